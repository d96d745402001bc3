/*
 * Runs file downloads one at a time on a single background thread, unzips each finished file next
 * to it, and reports every state change as a local broadcast carrying a copy of the DownloadObj.
 * Callers use the companion helpers, which send start intents to onStartCommand. There a download
 * is submitted to the executor and its Future is kept in tasks, or, if the same id is already
 * queued, it is cancelled as a pause. DownloadTask streams the response to disk, posts progress,
 * then extracts the file and removes its own entry from tasks. The tasks vector is also the lock
 * for mRecentDownloads, the set of ids that are extracting or finished, and later requests for
 * those ids are ignored.
 */
package com.syvinor.kidsongslcv.learning.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.log.Logger
import com.syvinor.kidsongslcv.games.Utility.ZipExtractor
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Vector
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

class FileDownloadService : Service() {
    /**
     * Holds each queued or running download with its Future. An entry leaves when its task ends,
     * when it is paused, or when the queue is cleared. Code walks it inside synchronized(tasks),
     * so a check and the removal that follows happen as one step.
     */
    var tasks = Vector<Pair<DownloadObj, Future<*>>>()

    /**
     * Created in onCreate and set to null in onDestroy. With a single thread, downloads run
     * strictly in the order they were submitted, and the rest wait.
     */
    private var executor: ExecutorService? = null

    /**
     * Holds the ids whose download reached extraction. An id is removed only when extraction
     * fails, so a completed id stays and further add requests for it are ignored while this
     * service instance lives. It is accessed under the tasks lock.
     */
    val mRecentDownloads = HashSet<String>()



    /**
     * Requires onCreate to have run, since executor is dereferenced with !!. The Future is stored
     * so the download can be cancelled later. A progress broadcast with the object's current
     * progress tells listeners that it is queued.
     */
    private fun addToQueue(download: DownloadObj) {
        val task = DownloadTask(download)
        val f = executor!!.submit(task)
        synchronized(tasks) {
            tasks.add(
                Pair(
                    download,
                    f
                )
            )
        }
        sendBroadcastMsg(getProgressIntent(download))
    }

    /**
     * cancel(true) interrupts the worker if this download is running, and DownloadTask checks for
     * that between reads. With isSendPaused, each removed download is reported as paused and its
     * paused state is saved.
     */
    private fun clearQueue(isSendPaused: Boolean =false) {
        synchronized(tasks) {
            val iter = tasks.iterator()
            while (iter.hasNext()) {
                val pair = iter.next()
                val download = pair.first
                pair.second.cancel(true)
                iter.remove()
                if (isSendPaused) {
                    sendBroadcastMsg(getPausedIntent(download))
                }
            }
        }
    }

    /**
     * Completed, error and paused copies are saved to prefs, so their status outlasts the
     * broadcast. Progress and intermediate copies are only broadcast.
     */
    private fun getCompletedIntent(download: DownloadObj): Intent {
        val intent = Intent(DOWNLOAD_ACTION)
        val copy: DownloadObj = download.copyInstance(100, 104)
        DownloadObj.saveToPrefs(copy)
        intent.putExtra("download_obj", copy)
        return intent
    }

    private fun getErrorIntent(download: DownloadObj, errorObj: DownloadObj.ErrorObj): Intent {
        val intent = Intent(DOWNLOAD_ACTION)
        val copy: DownloadObj = download.copyInstance(105, errorObj)
        DownloadObj.saveToPrefs(copy) //Save to prefs to get status
        intent.putExtra("download_obj", copy)
        return intent
    }

    private fun getIntermediateIntent(download: DownloadObj): Intent {
        val intent = Intent(DOWNLOAD_ACTION)
        val copy: DownloadObj = download.copyInstance(100, 103)
        intent.putExtra("download_obj", copy)
        return intent
    }

    private fun getPausedIntent(download: DownloadObj): Intent {
        val intent = Intent(DOWNLOAD_ACTION)
        val copy: DownloadObj =
            download.copyInstance(101)
        DownloadObj.saveToPrefs(copy) //Save to prefs to get status
        intent.putExtra("download_obj", copy)
        return intent
    }

    private fun getProgressIntent(download: DownloadObj): Intent {
        val intent = Intent(DOWNLOAD_ACTION)
        intent.putExtra(
            "download_obj", download.copyInstance(102)
        )

        return intent
    }

    // Cancels the queued task for this download and reports it as paused
    private fun removeFromQueue(download: DownloadObj) {
        removeTask(download.id)
        Logger.verbose(TAG, "getPausedIntent:: removeFromQueue")
        sendBroadcastMsg(getPausedIntent(download))
    }

    /**
     * Removes every entry with this id. Tasks that remove themselves pass isCancel = false, so
     * only the list entry goes and the running thread is not interrupted.
     */
    private fun removeTask(id: String, isCancel: Boolean = true) {
        synchronized(tasks) {
            val iter = tasks.iterator()
            while (iter.hasNext()) {
                val pair = iter.next()
                if (pair.first.id == id) {
                    if (isCancel) pair.second.cancel(true)
                    iter.remove()
                }
            }
        }
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app's process, which
     * listen for DOWNLOAD_ACTION.
     */
    private fun sendBroadcastMsg(intent: Intent) {
        val broadcaster: LocalBroadcastManager = LocalBroadcastManager.getInstance(this.applicationContext)
        broadcaster.sendBroadcast(intent)
    }

    /**
     * Clients get a LocalBinder, and through it this service instance directly, so binding works
     * only within the same process.
     */
    override fun onBind(arg0: Intent): IBinder? {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        executor = Executors.newSingleThreadExecutor()
    }

    /**
     * Queued downloads are cancelled and reported as paused before shutdownNow interrupts anything
     * still on the thread. After this, executor is null, so addToQueue must not run.
     */
    override fun onDestroy() {
        super.onDestroy()
        clearQueue(true)
        executor?.shutdownNow()
        executor = null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without an action, does nothing. The ignored-id cases return 2,
        // which is the same value as START_NOT_STICKY.
        if (intent != null && intent.action != null) {
            when (intent.action) {
                ACTION_CLEAR_QUEUES -> clearQueue(true)
                ACTION_ADD_QUEUE -> {
                    val download = intent.getSerializableExtra("download_obj") as DownloadObj
                    // The lookup and the add or remove run under one lock, so two requests for the
                    // same id cannot both enqueue it. The nested synchronized blocks in addToQueue
                    // and removeTask work because JVM monitors are reentrant.
                    synchronized(tasks) {
                        val isFound = tasks.any { itr -> itr.first.id == download.id }
                        // A second request for a queued id acts as a pause toggle: the first call
                        // queues it and the next cancels it and reports it paused. This does not
                        // apply if the id is already extracting or done.
                        if (isFound) {
                            Logger.verbose(TAG, "removed from queue")
                            if(!mRecentDownloads!!.contains(download.id))removeFromQueue(download) else return 2
                        } else {
                            Logger.verbose(TAG,"add to queue -> mRecentDownloads ${mRecentDownloads!!.contains(download.id)}")
                            if(!mRecentDownloads!!.contains(download.id)) addToQueue(download) else return 2
                        }
                    }
                }

                ACTION_ADD_QUEUES -> {
                    // A null list, which addToQueues still sends, results in no additions here.
                    val list1: ArrayList<DownloadObj>? = if (intent.extras != null) {
                        intent.extras!!
                            .getSerializable("download_obj") as ArrayList<DownloadObj>?
                    } else null
                    if (list1 != null)
                        for (download in list1) {
                            synchronized(tasks) {
                                val isIdFound = tasks.any { itr -> itr.first.id == download.id }
                                // Unlike the single add, a duplicate id here is skipped rather
                                // than toggled off.
                                if (!isIdFound && !mRecentDownloads!!.contains(download.id)) addToQueue(download)
                            }

                        }
                }
            }
        }
        return START_NOT_STICKY
    }

    private val mBinder = LocalBinder()

    inner class LocalBinder : Binder() {
        val service: FileDownloadService
            get() = this@FileDownloadService
    }

    /**
     * Runnable for one download. It keeps its connection so that close can disconnect it when run
     * ends, whatever the outcome.
     */
    inner class DownloadTask(val obj: DownloadObj) : Runnable {
        private var connection: HttpURLConnection? = null

        override fun run() {
            try {
                // Clears any error left over from an earlier attempt with the same object.
                obj.errorObj = null
                Logger.verbose(TAG, "download:: url:: ${obj.url}")
                Logger.verbose(TAG, "download:: filePath:: ${obj.filePath}")
                val file = File(obj.filePath ?: "")
                Logger.verbose(TAG, "download:: absolutePath:: ${file.absolutePath}")
                // The name is the last two parts of the url, for example ".../a/b/c.zip" gives
                // "b/c.zip". With no "/", lastIndexOf returns -1 and the whole url is kept.
                val fname = obj.url.substring(obj.url.lastIndexOf("/", obj.url.lastIndexOf("/") - 1) + 1)
                Logger.verbose(TAG, "download:: url:: $fname ${obj.url}")
                // filePath is treated as a directory and is created if missing. The zip goes
                // inside it under fname, and the folder part of fname is created below.
                if (!file.exists()) file.mkdirs()
                val new_file = File(file, fname!!)
                Logger.verbose(TAG, "download:: url:: ${obj.url}")
                Logger.verbose(TAG, "download:: file exists:: ${new_file.exists()}")
                Logger.verbose(TAG, "download:: file absolutePath ${obj.id} ${new_file.absolutePath}")
                val con = URL(obj.url).openConnection() as HttpURLConnection
                connection = con
                setConnectionSettings(con)
                // Any status other than 200 is reported as an error carrying the code, and the
                // task drops its own entry.
                if (con.responseCode != HttpURLConnection.HTTP_OK) {
                    sendBroadcastMsg(getErrorIntent(obj, DownloadObj.ErrorObj.getOtherErrorObj(con.responseCode)))
                    con.errorStream?.close()
                    removeTask(obj.id, false)
                    return
                }
                // contentLengthLong is -1 when the server sends no length. In that case total > 0
                // fails and no progress is posted during the copy.
                val total = con.contentLengthLong
                new_file.parentFile?.mkdirs()
                con.inputStream.use { input ->
                    new_file.outputStream().use { out ->
                        val buffer = ByteArray(8192)
                        var done = 0L
                        var n = input.read(buffer)
                        while (n != -1) {
                            // A paused (cancelled) download stops here; the pause was already reported.
                            if (Thread.currentThread().isInterrupted) return
                            out.write(buffer, 0, n)
                            done += n
                            // A broadcast goes out only when the whole percent changes. With total
                            // 200000, the first 8192-byte read gives 819200 / 200000 = 4, so
                            // progress becomes 4 and one broadcast is sent; later reads that stay
                            // at 4 send none.
                            if (total > 0 && (done * 100 / total).toInt() != obj.progress) {
                                obj.progress = (done * 100 / total).toInt()
                                sendBroadcastMsg(getProgressIntent(obj))
                            }
                            n = input.read(buffer)
                        }
                    }
                }
                // Nor is one whose connection ended after the pause: it is not extracted or reported complete.
                if (Thread.currentThread().isInterrupted) return
                extractFile(new_file.absolutePath, new_file)
            } catch (e: Exception) {
                Logger.verbose(TAG, "download:: Exception:: ${e.localizedMessage}")
                sendBroadcastMsg(getErrorIntent(obj, DownloadObj.ErrorObj.internetErrorObj))
                removeTask(obj.id, false)
            } finally {
                // Runs on every exit, including the early returns after an interrupt, so a
                // connection that was opened is always disconnected.
                close()
            }

        }

        /**
         * Once the id is added here, onStartCommand ignores new requests for it. The intermediate
         * broadcast marks that extraction has started.
         */
        private fun extractFile(filePath: String, file: File) {
            synchronized(tasks) { mRecentDownloads.add(obj.id) }
            sendBroadcastMsg(getIntermediateIntent(obj))
            val ziper = ZipExtractor(filePath)
            // Files are extracted into the folder that holds the zip.
            ziper.setFileDir(file.parentFile.absolutePath)
            // Any exception from unzip is discarded; unzip deletes the zip only once it has read it
            // through, so a zip still there means the extraction failed.
            try {
                ziper.unzip()
            } catch (e: java.lang.Exception) {
            }
            // On failure, the id is taken out of mRecentDownloads so the download can be queued
            // again.
            if (file.exists()) {
                synchronized(tasks) { mRecentDownloads.remove(obj.id) }
                sendBroadcastMsg(getErrorIntent(obj, DownloadObj.ErrorObj.corruptedErrorObj))
                removeTask(obj.id, false)
                return
            }

            Logger.verbose(TAG, "download:: Sleep ended...")
            // getCompletedIntent saves the completed state to prefs before the task removes its
            // entry.
            sendBroadcastMsg(getCompletedIntent(obj))
            removeTask(obj.id, false)
            Logger.verbose(TAG, "download:: Completed...")
        }

        fun close() {
            connection?.disconnect()
        }

        /**
         * Timeouts are in milliseconds: 10 seconds to connect and 20 seconds waiting on a read. A
         * timeout throws and is reported through the catch in run.
         */
        private fun setConnectionSettings(urlConnection: HttpURLConnection?) {
            urlConnection?.connectTimeout = 10000
            urlConnection?.readTimeout = 20000
        }

    }

    companion object {
        const val TAG = "FileDownloadService"
        const val ACTION_CLEAR_QUEUES = "add_clear_queues"
        const val ACTION_ADD_QUEUE = "add_to_queue"
        const val ACTION_ADD_QUEUES = "add_to_queues"
        const val DOWNLOAD_ACTION = "action_download"

        /**
         * Every helper here ignores a null context. BIND_AUTO_CREATE creates the service for the
         * binding if it is not already running.
         */
        fun bindService(con: Context?, serviceConnection: ServiceConnection) {
            con ?: return
            con.bindService(
                Intent(con, FileDownloadService::class.java),
                serviceConnection,
                BIND_AUTO_CREATE
            )
        }

        fun unbindService(con: Context?, serviceConnection: ServiceConnection) {
            con ?: return
            con.unbindService(serviceConnection)
        }

        /**
         * Starts the service with ACTION_ADD_QUEUE. Sending it again for an id that is still
         * queued pauses that download.
         */
        fun addToQueue(con: Context?, download: DownloadObj?) {
            con ?: return
            download ?: return
            val intent = Intent(con, FileDownloadService::class.java)
            intent.action = ACTION_ADD_QUEUE
            intent.putExtra("download_obj", download)
            con.startService(intent)

        }

        fun addToQueues(con: Context?, obj: DownloadObj?) {
            obj?: return
            addToQueues(con,arrayListOf(obj))
        }


        /**
         * An empty list returns early, but a null list still starts the service with a null extra.
         */
        fun addToQueues(con: Context?, lists: ArrayList<DownloadObj>?) {
            con ?: return
            if (lists != null && lists.isEmpty()) return
            val intent = Intent(con, FileDownloadService::class.java)
            intent.action = ACTION_ADD_QUEUES
            intent.putExtra("download_obj", lists)
            con.startService(intent)
        }


        /**
         * Once the service stops and no client is still bound, onDestroy cancels the remaining
         * downloads and reports them as paused.
         */
        fun stop(con: Context?) {
            con ?: return
            con.stopService(Intent(con, FileDownloadService::class.java))
        }
    }


}
