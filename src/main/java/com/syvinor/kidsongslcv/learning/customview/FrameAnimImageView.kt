/*
 * Plays a looping frame animation on this image view, built from the PNG files in one assets
 * folder. `init` binds the controller to this view and turns on looping. It then lists the folder,
 * sorts the names and adds each PNG as a frame with the same interval. Last, it draws the first
 * frame and starts playback. `destroy` tears down the controller and clears both the background
 * and the bitmap.
 */
package com.syvinor.kidsongslcv.learning.customview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import app.log.Logger
import com.syvinor.kidsongslcv.learning.util.FrameAnimController
import java.io.File

class FrameAnimImageView : AppCompatImageView {
    val loopAnimController: FrameAnimController = FrameAnimController()
    /**
     * Every frame gets this same interval value; there is no per-frame timing.
     */
    private var loopInterval = 50

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    fun destroy() {
        loopAnimController.destroy()
        background = null
        setImageBitmap(null)
    }

    fun init(
        animType: Int,
        context: Context? = null,
        loop: String = "",
        action: String = ""
    ) {
        Logger.verbose("urlurl", "loop $loop")
        loopAnimController.init(this, animType)
        loopAnimController.setLooping(true)
        // If `context` is null or the listing returns null, no frames are added, but
        // `drawInitialFrame` and `start` still run on an empty controller.
        val files = context?.assets?.list(loop)
        files?.let { f ->
            f.sortedWith(
                StringComparator()
            ).forEach { fi ->
                if (fi.endsWith("png")) {
                    // The frame path joins folder and file name; for example, loop "anim" and
                    // "01.png" give "anim/01.png".
                    loopAnimController.addFrame("${loop}${File.separator}$fi", loopInterval)
                }
            }
        }
        loopAnimController.drawInitialFrame()
        loopAnimController.start()
    }

    /**
     * Plain string order decides the frame order, so "frame10.png" comes before "frame2.png";
     * numeric order holds only when the numbers have equal width.
     */
    class StringComparator : Comparator<String> {
        override fun compare(lhs: String, rhs: String): Int {
            return compareValues(lhs, rhs)
        }
    }
}
