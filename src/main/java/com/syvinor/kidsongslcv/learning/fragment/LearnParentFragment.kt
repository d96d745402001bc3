/*
 * Shows the learning activities of one pack as a grid in parent mode and starts, tracks and
 * deletes their downloads. The pack comes in through the fragment arguments, and the view model
 * then feeds activities into the list through its addData and updateData LiveData. Item clicks
 * either send "add_to_queue" intents to FileDownloadService or ask before removing a pack, while
 * local "action_download" broadcasts report progress and state back into the list. The click,
 * observer and receiver paths all edit one map of pending downloads, and each edit reports pending
 * and completed flags to the host. The host must implement DownloadStateCallback before onCreate
 * registers the receiver and onViewCreated binds the service, and onDestroyView undoes both.
 */
package com.syvinor.kidsongslcv.learning.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import listener.DialogClickListener

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.fragment.BaseFragment
import com.syvinor.kidsongslcv.learning.adapter.LearnParentActivityAdapter
import com.syvinor.kidsongslcv.learning.manager.LearningManager
import com.syvinor.kidsongslcv.learning.model.DownloadObj
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj
import com.syvinor.kidsongslcv.learning.service.FileDownloadService
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.learning.viewmodel.LearnActivityViewModel
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.user.ActiveUserType
import com.syvinor.kidsongslcv.utility.DeviceScreen
import com.syvinor.kidsongslcv.utility.PreferenceData

import app.core.AnalyticsManager
import app.core.InstanceProvider
import app.core.NavigationManager
import decoration.SpaceItemDecoration
import listener.ItemClickListener
import app.log.Logger
import app.drawable.ResourceManager

/**
 * Acts as the click listener for its own adapter and as the dialog listener for error alerts,
 * whose button callbacks are empty.
 */
class LearnParentFragment : BaseFragment(), ItemClickListener<LearnActivityObj>, DialogClickListener {

    /**
     * Set in onCreate and nulled in onDestroyView, so every use goes through a safe call.
     */
    private var viewModel: LearnActivityViewModel? = null
    private var mAdapter: LearnParentActivityAdapter? = null
    private var packObj: FenlaTraObj? = null
    /**
     * Adapter backing list. Rows are appended only by the addData observer and replaced in place
     * by removal updates or broadcasts.
     */
    private val activities = arrayListOf<LearnActivityObj>()
    /**
     * True only between onServiceConnected with a LocalBinder and onServiceDisconnected.
     */
    private var mIsBound: Boolean = false
    private var mDownloadService: FileDownloadService? = null
    /**
     * Downloads keyed by DownloadObj id. updateDownloadBtn adds or removes entries, and an empty
     * map is reported to the host as "nothing pending".
     */
    private val mPendDownloadMap = mutableMapOf<String, DownloadObj>()
    private val mDownloadReceiver = DownloadReceiver()
    /**
     * Assigned from the hosting context in onAttach and cleared in onDestroyView, so state reports
     * made after that are dropped.
     */
    var callback: DownloadStateCallback? = null

    companion object {
        const val TAG = "LParentActFragment"

        /**
         * Builds the fragment with the pack stored under "learn_pack_obj", which onCreate reads
         * back with the same key.
         */
        fun getInstance(packObj: FenlaTraObj) = LearnParentFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable("learn_pack_obj", packObj)
            this.arguments = bundle
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement DownloadStateCallback fails here at attach time, before
        // any download state is reported.
        try {
            callback = context as DownloadStateCallback
        } catch (e: ClassCastException) {
            throw ClassCastException("Must implement \"OnPackDownloadCallback\" interface...")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_learn_parent_activity, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is non-null, so a fragment created without the "learn_pack_obj" argument throws
        // here.
        packObj = arguments?.getSerializable("learn_pack_obj") as FenlaTraObj
        viewModel = ViewModelProviders.of(this).get(LearnActivityViewModel::class.java)
        if (viewModel != null) {
            // The learning directory path is null when no activity is attached, and the final
            // argument is passed as false.
            viewModel!!.init(packObj, activity?.let { LearningManager.getLearningDir(it).absolutePath }, AppDataStore.getInstance().getmBaseLearningUrl(), false)
        }

        // Registers in onCreate, so broadcasts can reach the receiver before the view exists; the
        // receiver only acts on ids already in the activities list.
        val intentFilter = IntentFilter("action_download")
        activity?.let { LocalBroadcastManager.getInstance(it).registerReceiver(mDownloadReceiver, intentFilter) }
    }

    fun isPacksDownloading(): Boolean {
        var mPacksDownloading = false
        // Returns true only while the service is bound and its task list is non-empty, and false
        // when unbound.
        if (mIsBound) {
            if (mDownloadService?.tasks != null && mDownloadService?.tasks!!.isNotEmpty()) {
                mPacksDownloading = true
            }
        }

        return mPacksDownloading
    }

    /**
     * The recycler is set up before the observers attach, so that the first addData emission has
     * an adapter to notify.
     */
    private fun init() {
        initRecyclerView()
        viewModel?.addData?.observe(this, onDataAddObserver)
        viewModel?.updateData?.observe(this, onPackRemovedObserver)
        // Binding is asynchronous, and until ServiceConnector runs, mDownloadService stays null
        // and isPacksDownloading returns false.
        FileDownloadService.bindService(context, mConnection)
    }

    private fun initRecyclerView() {
        // The column count comes from resources, so it can differ between screen configurations,
        // and it drives both the grid span and the item width.
        val columnCount = resources.getInteger(R.integer.learn_parent_card_count)
        mAdapter = LearnParentActivityAdapter(activity!!, activities, this)
        view!!.findViewById<RecyclerView>(R.id.recycler)?.layoutManager = GridLayoutManager(activity, columnCount)

        view!!.findViewById<RecyclerView>(R.id.recycler)?.addItemDecoration(
                SpaceItemDecoration(
                        resources.getDimensionPixelSize(R.dimen.space_4dp),
                        (0.02 * DeviceScreen.Height).toInt(),
                        resources.getDimensionPixelSize(R.dimen.space_4dp),
                        0
                )
        )

        // Removing the item animator keeps rows from flickering on the frequent progress updates
        // sent by notifyUpdates.
        view!!.findViewById<RecyclerView>(R.id.recycler)?.itemAnimator = null

        // The item width is the screen width minus side margins and per-column spacing, split
        // evenly. For example, with Width 2000, Height 1200, space_4dp 8px and 3 columns: (2000 −
        // 30 − 24 − 60) / 3 = 628 px.
        mAdapter?.setItemSize(
                (DeviceScreen.Width - (0.025 * DeviceScreen.Height).toInt() -
                        (resources.getDimensionPixelSize(R.dimen.space_4dp) * columnCount) -
                        ((DeviceScreen.Width * 0.03).toInt())) / columnCount)

        view!!.findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.recycler)?.adapter = mAdapter
    }

    override fun onItemClick(viewId: Int, position: Int, item: LearnActivityObj) {
        when (viewId) {
            // A viewId of 0 is handled the same way as a tap on the download icon.
            R.id.download_icon, 0 -> {
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                // Free-for-ever users pass only when PackUtil accepts the item's free flag, and a
                // missing flag is treated as "NO". All other users always pass.
                val proceed = if (ActiveUserType.isFREE_FOR_EVER()) {
                    PackUtil.getFreeActivity(if (item.free != null) item.free!! else "NO")
                } else true

                // A user who is refused is sent to the subscription screen, and nothing is queued.
                if (!proceed) {
                    NavigationManager.getInstance().setSubscriptionActivity(activity, true)
                } else {
                    // Nothing to download (104 = download complete)
                    if (item.downloadObj == null || item.downloadObj!!.state == 104 || item.downloadObj!!.state == 103) {
                        // States 104 and 103, or a missing download object, only show a message
                        // naming the pack. The snackbar check stops repeated taps from stacking
                        // messages.
                        if (!isSnackBarShowing()) {
                            val copy = String.format(getString(R.string.notify_access_activity_msg), packObj?.title?.trim() ?: "")
                            showSnackBar(copy, ResourceManager.getColor(activity, R.color.clr_flag_english_gradient))
                        }
                    } else {
                        Logger.verbose(TAG, "onItemClick:: downloadState:: ${item.downloadObj?.state}")
                        val intent = Intent(activity!!, FileDownloadService::class.java)
                        intent.action = "add_to_queue"
                        intent.putExtra("download_obj", item.downloadObj)

                        // When the object is not paused, updateDownloadBtn receives true and adds
                        // it to the pending map. When it is paused, the object is removed from the
                        // map before the service is asked to queue it.
                        val downloadState = item.downloadObj != null && !item.downloadObj!!.isPaused()
                        updateDownloadBtn(item.downloadObj, downloadState)

                        // The service is started rather than bound here, so the queued download
                        // keeps going independently of the binding made in init.
                        activity?.startService(intent)
                        // Runs after the intent is sent, and only tracks the event when the object
                        // was paused and its id is not yet stored in PreferenceData.
                        trackDownloadInitiated(item)
                    }
                }
            }
            R.id.delete_btn -> {
                SoundService.playSound(activity?.applicationContext, R.raw.gamebuttonclicked)
                // Asks for confirmation first. Only the positive button asks the view model to
                // remove the pack at this position, and cancelling does nothing.
                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                        activity,
                        getString(R.string.al_warning_title),
                        "",
                        getString(R.string.al_delete_msg),
                        getString(R.string.al_yes_btn),
                        getString(R.string.al_no_btn),
                        object : DialogClickListener {
                            override fun onDialogDownloadBtnClickListener(which: Int) {
                                viewModel?.removePack(position, item)
                            }

                            override fun onCancelBtnClickListener(which: Int) {

                            }
                        },
                        150
                )
            }
        }
    }

    /**
     * Accepts only LearnActivityObj values that have a download object. Any other emission is
     * ignored and no row is added.
     */
    private val onDataAddObserver = Observer<Any> { data ->
        if (data != null && data is LearnActivityObj && data.downloadObj != null) {
            activities.add(data)
            // Items already in state 104 are appended without touching the pending map. All other
            // items are counted as pending before the row is inserted.
            val pause = data.downloadObj?.state == 104
            if (!pause) updateDownloadBtn(data.downloadObj, true)
            mAdapter?.notifyItemInserted(activities.size - 1)
        }
    }

    /**
     * The pair carries the list index and the replacement item, and index and item must match the
     * activities list.
     */
    private val onPackRemovedObserver = Observer<Pair<Int, Any>> {
        if (it != null) {
            val packRemovedIndex = it.first
            val data = it.second
            if (data is LearnActivityObj) {
                // Replaces the row instead of removing it, so adapter positions stay stable.
                activities[packRemovedIndex] = data
                // Locks on the service's tasks list while removing the id from mRecentDownloads.
                // Nothing happens when the service is not bound.
                mDownloadService?.run { synchronized(tasks) { mRecentDownloads.remove(data.id) } }
                mAdapter?.notifyUpdates(packRemovedIndex, data)

                // After a removal the item's download object is added back to the pending map, so
                // the host sees a pending download again.
                updateDownloadBtn(data.downloadObj, true)

                Logger.verbose(TAG, "updateDownloadBtn onPackDeleted:: ${data.id}")
                AnalyticsManager.getInstance().setEventName("Learning_Download").setId(data.id).setCategory("Download Deleted").setVariant(packObj?.id).setLocation("ParentMode").startTracking()
            }
        }
    }

    override fun onDialogDownloadBtnClickListener(which: Int) {

    }

    override fun onCancelBtnClickListener(which: Int) {

    }

    /**
     * Tears down in the opposite direction to setup: receiver, dialog, service binding, then list
     * state and observers.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        callback = null
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mDownloadReceiver)

        // Dismisses any dialog tagged "Dialog" that is still showing, so it does not outlive this
        // fragment's view.
        val dialog = (activity?.supportFragmentManager?.findFragmentByTag("Dialog")) as DialogFragment?

        if (dialog != null) {
            Logger.verbose(TAG, "onBackPress:: dialog not null")

            val alertDialog = dialog.dialog
            if (alertDialog != null && alertDialog.isShowing) {
                Logger.verbose(TAG, "onBackPress:: dismiss()")
                alertDialog.dismiss()
            }
        }

        // Unbinds and stops the service in every case.
        FileDownloadService.unbindService(context, mConnection)
        // Stops the service even when downloads are still queued, so leaving this screen ends
        // them.
        FileDownloadService.stop(activity)
        packObj = null
        activities.clear()
        mPendDownloadMap.clear()
        // The observers were registered with this fragment as owner, so they are removed
        // explicitly before the view model reference is dropped.
        viewModel?.addData?.removeObservers(this)
        viewModel?.addDatas?.removeObservers(this)
        viewModel?.updateData?.removeObservers(this)
        viewModel = null
        mAdapter = null
        // Reads the view after super.onDestroyView, which relies on the view still being attached
        // at this point.
        view!!.findViewById<RecyclerView>(R.id.recycler)?.adapter = null
    }

    private fun trackDownloadInitiated(item: LearnActivityObj) {
        // Reports "Download Initiated" only once per id: it skips ids already stored in
        // PreferenceData and objects that are not paused.
        if (!PreferenceData.getInstance().IsKeyContains(item.id) && item.downloadObj != null && item.downloadObj!!.isPaused()) {
            AnalyticsManager.getInstance().setEventName("Learning_Download").setId(item.id).setCategory("Download Initiated").setVariant(packObj?.id).setLocation("ParentMode").startTracking()
        }
    }

    /**
     * Despite its name, this function touches no button. It updates the pending map and then
     * reports the aggregate state to the host.
     */
    private fun updateDownloadBtn(downloadObj: DownloadObj?, pause: Boolean) {
        if (downloadObj == null) return
        // A true pause argument adds or overwrites the entry by id, so duplicate calls keep a
        // single entry. False removes the entry and does nothing if it is absent.
        if (pause) {
            mPendDownloadMap[downloadObj.id] = downloadObj
        } else {
            mPendDownloadMap.remove(downloadObj.id)
        }

        Logger.verbose(TAG, "updateDownloadBtn:: mPendDownloadMap:: size ${mPendDownloadMap.size}")

        // Completed only when every activity has state 104. An empty list also counts as
        // completed, because any() returns false.
        val downloadCompleted = !activities.any {
            it.downloadObj?.state != 104
        }

        // For example, with one item pending and two rows where one is in state 104, the host
        // receives (false, false). After that item finishes, it receives (true, true).
        callback?.onDownloadStateChanged(mPendDownloadMap.isEmpty(), downloadCompleted)
    }

    /**
     * Queues every paused item the user may download in one service call. Items the free-user
     * check refuses are skipped without a prompt.
     */
    fun queueAll() {
        val downloadObjs = arrayListOf<DownloadObj>()
        // Items without a download object and items that are not paused are filtered out first, so
        // running downloads are not queued again.
        val filteredList =
                activities.filter { it.downloadObj != null && it.downloadObj!!.isPaused() }

        for (item in filteredList) {
            if (item.downloadObj != null) {
                val proceed = if (ActiveUserType.isFREE_FOR_EVER()) {
                    PackUtil.getFreeActivity(if (item.free != null) item.free!! else "NO")
                } else true

                if (proceed) {
                    downloadObjs.add(item.downloadObj!!)
                    trackDownloadInitiated(item)
                }
            }
        }

        // Returns early when no item qualifies, so the map and the host's state stay as they were.
        if (downloadObjs.isEmpty()) return
        // The map is cleared and pending is reported as true in one step. Later broadcasts then
        // refill the map one item at a time.
        mPendDownloadMap.clear()
        callback?.onDownloadStateChanged(true, false)
        FileDownloadService.addToQueues(activity, downloadObjs)

        AnalyticsManager.getInstance().setEventName("Learning_Download").setCategory("Download All Initiated").setVariant(packObj?.id).setLocation("ParentMode").startTracking()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter() {
        mAdapter?.notifyDataSetChanged()
    }

    interface DownloadStateCallback {
        fun onDownloadStateChanged(downloadPending: Boolean, downloadCompleted: Boolean)
    }

    /**
     * Keeps the service reference only for a LocalBinder. Any other binder leaves the fragment
     * unbound.
     */
    private inner class ServiceConnector : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger.verbose("LearnParentActivity111", "onServiceConnected")
            if (binder !is FileDownloadService.LocalBinder) return

            mIsBound = true
            mDownloadService = binder.service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            Logger.verbose("LearnParentActivity111", "onServiceDisconnected")
            mIsBound = false
            mDownloadService = null
        }
    }

    private val mConnection: ServiceConnection = ServiceConnector()

    /**
     * Matches broadcasts to rows by id, updates the row's state, and acts on states 101, 104 and
     * 105. Other states only refresh the row.
     */
    private inner class DownloadReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            Logger.verbose(TAG, "onReceive:: ${intent.action}")

            when (intent.action) {
                "action_download" -> {
                    // An intent without a DownloadObj extra is ignored.
                    val downloadObj = intent.getSerializableExtra("download_obj") as DownloadObj?
                            ?: return

                    Logger.verbose(TAG, "onItemClick:: mDownloadReceiver:: downloadState:: ${downloadObj.state}:: progress:: ${downloadObj.progress}")

                    // The scan covers the whole list, so if ids repeat, the last matching index
                    // wins.
                    var index = -1
                    activities.forEachIndexed { current, activity ->
                        if (downloadObj.id == activity.id) index = current
                    }

                    // Ids that belong to other packs, or that arrive before the row is added, are
                    // dropped.
                    if (index == -1) return

                    val activityObj = activities[index]
                    // The row's download object is replaced with the broadcast one, so later
                    // clicks and queueAll read the newest state.
                    activityObj.downloadObj = downloadObj

                    mAdapter?.notifyUpdates(index, activityObj)

                    when (downloadObj.state) {
                        // A paused download goes back into the pending map.
                        101 -> {
                            Logger.verbose(TAG, "DOWNLOAD_PAUSED")
                            updateDownloadBtn(downloadObj, true)
                        }
                        // Removing a finished download from the map can make the map empty. The
                        // host then receives pending true, plus completed when every row is in
                        // state 104.
                        104 -> {
                            Logger.verbose(TAG, "DOWNLOAD_COMPLETE")
                            updateDownloadBtn(downloadObj, false)
                            AnalyticsManager.getInstance().setEventName("Learning_Download").setId(activityObj.id).setCategory("Download Completed").setVariant(packObj?.id).setLocation("ParentMode").startTracking()
                        }
                        // A failed download is kept pending, its error message is logged to
                        // analytics, and an alert is shown 100 ms later.
                        105 -> {
                            updateDownloadBtn(downloadObj, true)
                            Logger.verbose(TAG, "DOWNLOAD_ERROR:: ${downloadObj.id}")
                            AnalyticsManager.getInstance().setEventName("Learning_Download").setId(activityObj.id).setItemName(downloadObj.errorMessage).setCategory("Download Failed").setVariant(packObj?.id).setLocation("ParentMode").startTracking()
                            mUiHandler?.postDelayed({
                                // The delayed block checks again that the fragment is still
                                // attached and that no "Dialog" fragment is showing, so error
                                // alerts do not stack.
                                if (!isRemoving && !isDetached) {
                                    val isDialog = activity?.supportFragmentManager?.findFragmentByTag("Dialog")
                                    val dialogFragment = isDialog as DialogFragment?
                                    val isDialogOpen = dialogFragment?.dialog != null && dialogFragment.dialog!!.isShowing

                                    if (!isDialogOpen && downloadObj.errorObj != null) {
                                        val errorObj = downloadObj.errorObj

                                        // Only error types 1 to 4 show an alert. Any other type,
                                        // or a null error object, shows nothing.
                                        when (errorObj?.errorType) {
                                            2 -> {
                                                Logger.verbose(TAG, "DOWNLOAD_ERROR_ACTION:: ERROR_TYPE_SPACE")
                                                // The space figure from the error object is
                                                // formatted into the low-storage message, and it
                                                // defaults to 0 when the error object is null.
                                                val spaceNeeded = if (errorObj != null) errorObj.spaceNeeded else 0L
                                                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                                                        activity,
                                                        getString(R.string.al_low_space_title),
                                                        "",
                                                        String.format(getString(R.string.al_low_storage_msg), spaceNeeded),
                                                        getString(R.string.al_ok_btn),
                                                        "", this@LearnParentFragment,
                                                        1029
                                                )
                                            }
                                            1 -> {
                                                Logger.verbose(TAG, "DOWNLOAD_ERROR_ACTION:: ERROR_TYPE_INTERNET")
                                                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                                                        activity,
                                                        getString(R.string.al_act_internet_req_title),
                                                        "",
                                                        getString(R.string.al_internet_req_try_again_msg),
                                                        getString(R.string.al_ok_btn),
                                                        "", this@LearnParentFragment,
                                                        1032
                                                )
                                            }
                                            // Types 4 and 3 share the same generic message and the
                                            // same dialog id as the internet case.
                                            4, 3 -> {
                                                Logger.verbose(TAG, "DOWNLOAD_ERROR_ACTION:: ERROR_TYPE_OTHER")
                                                InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                                                        activity,
                                                        getString(R.string.al_sorry_title),
                                                        "",
                                                        getString(R.string.al_learn_download_prob_msg),
                                                        getString(R.string.al_ok_btn),
                                                        "", this@LearnParentFragment,
                                                        1032
                                                )
                                            }
                                        }
                                    }
                                }
                            }, 100)
                        }
                    }
                }
            }
        }
    }
}
