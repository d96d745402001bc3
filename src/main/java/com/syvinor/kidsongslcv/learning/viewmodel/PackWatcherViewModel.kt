/*
 * Watches the files and folders of learning activity packs on disk and signals through a LiveData
 * whenever one of them changes. watch(list) first stops every current observer and removes any
 * pending task. It then posts a background task that, after 2000 ms, calls watch(Any?) for each
 * item. That method picks a watch*Pack helper by the item's type, and the helper builds the pack's
 * paths and registers each one through addObserver. Observers live in packObserverMap keyed by
 * path until stop clears the map, and each reported event posts a signal to mFileData.
 */
package com.syvinor.kidsongslcv.learning.viewmodel

import android.app.Application
import android.os.FileObserver
import androidx.lifecycle.MutableLiveData
import com.syvinor.commons.viewmodel.BaseViewModel
import com.syvinor.kidsongslcv.learning.manager.FileEventObserver
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.LActCBObj
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj
import com.syvinor.kidsongslcv.learning.model.LActFreeDrawObj
import com.syvinor.kidsongslcv.learning.model.LActGameObj
import com.syvinor.kidsongslcv.learning.model.LActTracingObj
import com.syvinor.kidsongslcv.learning.util.PackUtil
import app.core.AppFileManager
import app.log.Logger
import java.io.File
import java.util.Hashtable

class PackWatcherViewModel(application: Application) : BaseViewModel(application), FileEventObserver.FileEventListener {
    /**
     * Carries only the fixed string "onFileEvent", so observers treat it as a bare change signal;
     * it never says which path changed.
     */
    val mFileData: MutableLiveData<String> = MutableLiveData()
    /**
     * Root learning directory, set in init; the tracing, game and find game pack folders are
     * resolved under it.
     */
    private var actFolder: File? = null
    /**
     * Delayed task from the last watch(list) call, kept so that a later call can remove it before
     * it runs.
     */
    private var pendingWatch: Runnable? = null
    /**
     * Keyed by absolute path and also used as the lock in addObserver and stop.
     */
    private var packObserverMap = Hashtable<String, FileEventObserver>()
    private fun addObserver(file: File?, eventMask: Int = FileObserver.DELETE_SELF) {
        addObserver(file?.absolutePath, eventMask)
    }

    /**
     * A null path or one already in the map returns with no change, so watching the same pack
     * again adds no duplicate and the mask of the first registration stays.
     */
    private fun addObserver(path: String?, eventMask: Int = FileObserver.DELETE_SELF) {
        synchronized(packObserverMap) {
            if (path == null || packObserverMap.containsKey(path)) return

            Logger.verbose(TAG, "watch:: $path")

            val observer = FileEventObserver(path, eventMask, this)
            observer.startWatching()
            packObserverMap[path] = observer
        }
    }


    /**
     * cbBlankPath must have at least two parent levels: for "/l/cb/blank/a.png" the CB folder is
     * "/l/cb", and the files "/l/cb/blank/a.png" and "/l/cb/saved/a.png" are watched along with
     * the hint, blank and saved folders.
     */
    private fun watchCbPack(obj: LActCBObj) {
        val file = File(obj.cbBlankPath)
        val filename = file.name
        val folderCB = File(file.parentFile.parentFile.absolutePath)
        val folderHint = File(folderCB, "hint")
        val folderBlank = File(folderCB, "blank")
        val folderSaved = File(folderCB, "saved")
        val extensionPath = AppFileManager.getInstance().getFileExtension(File(folderHint, filename).absolutePath)
        val extensionFile = File(extensionPath)

        //add all
        addObserver(folderCB)
        addObserver(folderHint)
        addObserver(folderBlank)
        addObserver(folderSaved)
        addObserver(extensionFile)
        addObserver(File(folderBlank, filename))
        addObserver(File(folderSaved, filename))
    }

    /**
     * The letter and number branches register the same set: the folder, id.json and id.png; any
     * other find game registers nothing, because fileImg stays null and addObserver ignores null.
     */
    private fun watchFindGamePack(folderFindGame: File, findGame: LActFindGameObj) {
        var fileImg: File? = null
        when {
            PackUtil.isFindLetterActivity(findGame) -> {
                addObserver(folderFindGame.absolutePath)
                addObserver(File(folderFindGame, "${findGame.id}.json"))
                fileImg = File(folderFindGame, "${findGame.id}.png")
            }
            PackUtil.isFindNumberActivity(findGame) -> {
                addObserver(folderFindGame.absolutePath)
                addObserver(File(folderFindGame, "${findGame.id}.json"))
                fileImg = File(folderFindGame, "${findGame.id}.png")
            }
        }
        addObserver(fileImg)
    }

    /**
     * For any id other than "NEW", watches the blank file and its parent folder.
     */
    private fun watchFreeDrawPack(obj: LActFreeDrawObj) {
        if (obj.id == "NEW") return

        val folderFreeDraw = File(obj.cbBlankPath)
        val folderBlank = folderFreeDraw.parent

        //add all
        addObserver(folderBlank)
        addObserver(obj.cbBlankPath)
    }

    /**
     * The pack and Assets folders use DELETE_SELF, while Android, Audio and Images use DELETE, so
     * removing an entry inside them also reports.
     */
    private fun watchGamePack(packFolder: File) {
        val folderGame = File(packFolder, "Assets")
        val folderAudio = File(packFolder, "Audio")
        val folderImages = File(packFolder, "Images")
        val folderAndroid = File(folderGame, "Android")

        //add all
        addObserver(packFolder)
        addObserver(folderGame)
        addObserver(folderAndroid, FileObserver.DELETE)
        addObserver(folderAudio, FileObserver.DELETE)
        addObserver(folderImages, FileObserver.DELETE)
    }

    private fun watchTracingPack(folderTracing: File, tracing: LActTracingObj) {
        when {
            PackUtil.isTracingCharActivity(tracing) -> {
                addObserver(folderTracing.absolutePath)
                addObserver(File(folderTracing, "${tracing.id}.json"))
                addObserver(File(folderTracing, "${tracing.id}.png"))
            }
            PackUtil.isTracingWordActivity(tracing) -> {
                addObserver(folderTracing.absolutePath)
                val word = tracing.tracingObject
                // One json and one png per character, e.g. id "t1" with word "cat" gives t1_c,
                // t1_a and t1_t; a repeated letter maps to the same path and is added once.
                for (i in word.indices) {
                    val ch = word[i]
                    addObserver(File(folderTracing, "${tracing.id}_${ch}.json"))
                    addObserver(File(folderTracing, "${tracing.id}_${ch}.png"))
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        stop()
        actFolder = null
    }

    /**
     * Called by each FileEventObserver registered with this as its listener.
     */
    override fun onFileEvent(event: Int, path: String?) {
        // skip inotify IN_IGNORED (0x8000) events
        if (32768 == event) return

        Logger.verbose(TAG, "onEvent:: $event\npath:: $path")
        Logger.verbose(TAG, "onEvent:: hasObservers:: ${mFileData.hasObservers()}\thasActiveObservers:: ${mFileData.hasActiveObservers()}")
        mUiHandler.post {
            mFileData.postValue("onFileEvent")
        }
    }

    /**
     * Every observer is stopped and the map emptied, so a later watch registers all of its paths
     * from scratch.
     */
    fun stop() {
        if (packObserverMap.isEmpty()) return
        synchronized(packObserverMap) {
            for (entry in packObserverMap) {
                entry.value.stopWatching()
            }
            packObserverMap.clear()
        }
    }

    /**
     * Returns mFileData for any input, including types with no branch, which register nothing.
     */
    fun watch(lastObject: Any?): MutableLiveData<String> {
        // Only the tracing branch uses this folder.
        val packFolder = File(actFolder, PackUtil.getActivityId(lastObject))
        when (lastObject) {
            is LActTracingObj -> {
                watchTracingPack(packFolder, lastObject)
            }
            is LActCBObj -> {
                watchCbPack(lastObject)
            }
            is LActGameObj -> {
                // A game's activity id names its level; the pack folder is named by its id.
                watchGamePack(File(actFolder, lastObject.id))
            }
            is LActFreeDrawObj -> {
                watchFreeDrawPack(lastObject)
            }
            is LActFindGameObj -> {
                // getActivityId names no find game; its folder is named by its id.
                watchFindGamePack(File(actFolder, lastObject.id), lastObject)
            }
            else -> {

            }
        }

        return mFileData
    }

    /**
     * A null list leaves the current observers untouched; the copy keeps later changes to the
     * caller's list out of the delayed task.
     */
    fun watch(list: List<Any>?) {
        if (list == null) return

        val clonedList: MutableList<Any> = ArrayList(list)
        // Old observers and any pending watch are dropped first, so only the new list is watched.
        stop()
        // When mBgHandler is null nothing is scheduled, even though stop has already run.
        val bgHandler = mBgHandler
        pendingWatch?.let { bgHandler?.removeCallbacks(it) }
        val task = Runnable {
            for (any in clonedList) {
                watch(any)
            }
        }
        pendingWatch = task
        // A new call within these 2000 ms replaces the task, so only the latest list gets
        // registered.
        bgHandler?.postDelayed(task, 2000)
    }

    companion object {
        const val TAG: String = "LPackWatcherVM"
    }

    init {
        actFolder = LearningManager.getLearningDir(context)
    }
}
