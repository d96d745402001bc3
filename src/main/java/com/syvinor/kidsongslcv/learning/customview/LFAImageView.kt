/*
 * An image view that plays two frame animations, a looping one and a one-off action one, along
 * with an optional sound. Frame lists come from two sources, chosen by init's interval argument:
 * the file directories given to setDirectory, or asset folders named in the call. PNG names are
 * sorted and handed to the controllers with the per-animation intervals from setInterval, so
 * setDirectory and setInterval must run before init for their values to take effect. The sprite
 * methods later swap only the action frames. A new MediaPlayer is created on each playSound, and
 * pause and resume coordinate through the shared audioPaused flag.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.util.FrameAnimController
import app.log.Logger
import org.jetbrains.anko.doAsync
import java.io.File

class LFAImageView : AppCompatImageView {

    /**
     * init sets this controller to loop; the action controller is never set to loop here.
     */
    val loopAnimController = FrameAnimController()

    val actionAnimController = FrameAnimController()

    private var loopAnimDir: File? = null

    private var actionAnimDir: File? = null

    /**
     * Set only when pauseMediaPlayer actually paused a playing player, so a resume without a
     * matching pause does nothing.
     */
    private var audioPaused = false

    var clickCount = 1

    /**
     * Passed with every loop frame; the default of 50 applies unless setInterval runs before
     * frames are added.
     */
    private var loopInterval = 50

    private var actionInterval = 50

    var animationName = ""
    fun setAnimation(name: String) { animationName = name }

    /**
     * Stays null until initializeSound accepts an existing file, and playSound returns early while
     * it is null.
     */
    private var animSound: String? = null

    private var mediaPlayer: MediaPlayer? = null


    var isSequenceAnimation = false

    var isAnimating = false



    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Clears the action frames and reloads the PNGs sorted by name as plain strings, so "f10.png"
     * comes before "f2.png" unless names are zero-padded.
     */
    private fun replaceActionFrames(actionDirectory: File) {
        actionAnimController.removeAllFrames()
        actionDirectory.list()?.sortedBy { it }?.forEach { action ->
            if (action.endsWith("png")) {
                actionAnimController.addFrame(File(actionDirectory, action).absolutePath, actionInterval)
            }
        }
    }

    /**
     * Tears down both controllers and the player, then clears the background and bitmap so the
     * view holds no images.
     */
    fun destroy() {
        actionAnimController.destroy()
        loopAnimController.destroy()
        releaseMediaPlayer()
        background = null
        setImageBitmap(null)
    }

    /**
     * Both controllers are bound to this view with animationInterval; loop and action are asset
     * folder names used only in the non-zero branch.
     */
    fun init(animationInterval: Int, context: Context? = null, loop: String = "", action: String = "") {
        loopAnimController.init(this@LFAImageView, animationInterval)
        loopAnimController.setLooping(true)
        actionAnimController.init(this@LFAImageView, animationInterval)
        // 0 takes the frames from the set directories, anything else from the assets
        if (animationInterval == 0) {
            loopAnimDir?.list()?.sortedBy { it }?.forEach { frame ->
                if (frame.endsWith("png")) {
                    val loopFrameFile = File(loopAnimDir, frame)
                    loopAnimController.addFrame(loopFrameFile.absolutePath, loopInterval)
                }
            }
            actionAnimDir?.list()?.sortedBy { it }?.forEach { frame ->
                if (frame.endsWith("png")) {
                    val actionFrameFile = File(actionAnimDir, frame)
                    actionAnimController.addFrame(actionFrameFile.absolutePath, actionInterval)
                }
            }
        } else {
            // With a null context both lists are null and no frames are added.
            val loopFrames = context?.assets?.list(loop)
            val actionFrames = context?.assets?.list(action)
            loopFrames?.sortedBy { it }?.forEach { frame ->
                if (frame.endsWith("png")) {
                    // Asset frame paths are joined with the separator, e.g. loop "anim/loop" and
                    // "a.png" give "anim/loop/a.png".
                    loopAnimController.addFrame(loop + File.separator + frame, loopInterval)
                }
            }
            actionFrames?.sortedBy { it }?.forEach { frame ->
                if (frame.endsWith("png")) {
                    actionAnimController.addFrame(action + File.separator + frame, actionInterval)
                }
            }
        }
    }

    fun initializeSound(soundPath: String) {
        // An empty or missing path leaves any earlier animSound in place.
        if (soundPath.isNotEmpty() && File(soundPath).exists()) {
            animSound = soundPath
        }
    }

    val isActionDirectoryNotExist: Boolean get() {
        return if (!actionAnimDir?.exists()!!) true
        else if (actionAnimDir?.listFiles()?.isEmpty()!!) true
        else {
            actionAnimDir?.list()?.filter { it.endsWith("png") }?.size!! < 1
        }
    }

    /**
     * With no loop directory set, both comparisons with null are false and the count falls back to
     * 0, so the result is true.
     */
    val isLoopDirectoryNotExist: Boolean get() {
        return if (loopAnimDir?.exists() == false) true
        else if (loopAnimDir?.listFiles()?.size == 0) true
        else (loopAnimDir?.list()?.filter { it.endsWith("png") }?.size ?: 0) < 1
    }

    /**
     * Pauses only a playing player; on back press it also tears down the action controller, which
     * resumeMediaPlayer brings back with initializeHandler.
     */
    fun pauseMediaPlayer(isBackPressed: Boolean) {
        try {
            if (mediaPlayer?.isPlaying!!) {
                audioPaused = true
                mediaPlayer?.pause()
                if (isBackPressed) {
                    actionAnimController.destroy()
                }
            }
        } catch (e: Exception) {
            Logger.verbose("LFAImageView", "exception in back pressed")
        }
    }

    fun playSound() {
        val sound = animSound ?: run {
            return
        }
        // Releases the old player first, so at most one player is held.
        releaseMediaPlayer()
        mediaPlayer = MediaPlayer.create(context, Uri.parse(sound))
        mediaPlayer?.start()
        // The identity check ensures a completion only releases the player that is still current.
        mediaPlayer?.setOnCompletionListener { player ->
            if (mediaPlayer === player) releaseMediaPlayer()
        }
    }

    private fun releaseMediaPlayer() {
        mediaPlayer?.let {
            mediaPlayer?.release()
            mediaPlayer = null
        }
    }

    /**
     * Audio is resumed on both paths, but the action animation is restarted only after a back
     * press.
     */
    fun resumeMediaPlayer(isBackPressed: Boolean) {
        if (audioPaused) {
            audioPaused = false
            // Audio is always restarted; only the back-press path restarts the action animation,
            // matching what pauseMediaPlayer stopped.
            try {
                mediaPlayer?.start()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (isBackPressed) {
                actionAnimController.initializeHandler()
                actionAnimController.resume()
            }
        }
    }

    /**
     * first is the loop directory and second is the action directory.
     */
    fun setDirectory(mPath: Pair<File, File>) {
        loopAnimDir = mPath.first
        actionAnimDir = mPath.second
    }

    fun setInterval(mPair: Pair<Int, Int>) {
        loopInterval = mPair.first
        actionInterval = mPair.second
    }

    fun sprite1Animations(id: String, type: String) {
        // E.g. learning dir "/d", id "5" and type "jump" give "/d/5/Sprite1/jump" as the new
        // action folder.
        val animationFolderDir = "${LearningManager.getLearningDir(context).absolutePath}${File.separator}$id${File.separator}Sprite1"
        val actionDirectoryName = File(File(animationFolderDir), type)
        replaceActionFrames(actionDirectoryName)
    }

    /**
     * Same path as sprite1Animations, but under "Sprite2".
     */
    fun sprite2Animations(id: String, type: String) {
        val animationFolderDir = "${LearningManager.getLearningDir(context).absolutePath}${File.separator}$id${File.separator}Sprite2"
        val actionDirectoryName = File(File(animationFolderDir), type)
        replaceActionFrames(actionDirectoryName)
    }
}
