/*
 * Shows the user's saved activity records in a horizontal list, and lets them clear all records,
 * save one record's image to the gallery, or read an info message. onCreate resolves the record
 * duration, then init sizes every view from DeviceScreen, attaches MyActivitiesAdapter over
 * activityItems, loads the records and calls updateUI to switch between the list and the
 * empty-state text. onClick and the share branch of onItemClick share one debounce timestamp.
 * mSharePos carries state between dialogs and results: -1 makes a matching onActivityResult clear
 * everything, while an index makes it log a share event for that item. Saves go through the 1806
 * dialog to onDialogDownloadBtnClickListener.
 */
package com.syvinor.kidsongslcv.learning.activity

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.provider.MediaStore
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syvinor.kidsongslcv.R
import com.syvinor.kidsongslcv.activity.AppBaseActivity
import com.syvinor.kidsongslcv.application.AppController
import com.syvinor.kidsongslcv.customview.CircledBgLayout
import com.syvinor.kidsongslcv.customview.CustomTextView
import com.syvinor.kidsongslcv.customview.StateListImageView
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils
import com.syvinor.kidsongslcv.learning.adapter.MyActivitiesAdapter
import com.syvinor.kidsongslcv.learning.model.MyActivitiesItems
import com.syvinor.kidsongslcv.learning.util.PackUtil
import com.syvinor.kidsongslcv.learning.util.MyActivityRecords
import com.syvinor.kidsongslcv.model.AppDataStore
import com.syvinor.kidsongslcv.service.SoundService
import com.syvinor.kidsongslcv.utility.AppLinks
import com.syvinor.kidsongslcv.utility.AppUtils
import com.syvinor.kidsongslcv.utility.DeviceScreen

import app.core.AnalyticsManager
import app.core.InstanceProvider
import app.core.LayoutParamsHelper
import app.core.NavigationManager
import app.log.Logger
import app.notification.LocalNotificationHelper
import app.resources.ResourceIds
import state.AppState

import listener.DialogClickListener
import decoration.SpaceItemDecoration
import listener.ItemClickListener

import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.Locale

class MyActivitiesFragment : AppBaseActivity(), View.OnClickListener,
    ItemClickListener<MyActivitiesItems>, DialogClickListener {

    companion object {
        const val TAG: String = "MyActivitiesFragment"
    }

    /**
     * Nullable because onDestroy drops it and init only creates it when the recycler is found, so
     * every use goes through ?. and silently does nothing when it is null.
     */
    private var mAdapter: MyActivitiesAdapter? = null
    /**
     * elapsedRealtime of the last accepted tap. onClick and the share branch of onItemClick both
     * read and write it, so a tap within 1000 ms of any accepted tap is ignored.
     */
    private var mLastClickedMillis: Long = 0

    /**
     * Changed only in place, with addAll in init and clear in onDataCleared and onDestroy, and
     * each change is followed by notifyDataSetChanged so the adapter redraws.
     */
    private var activityItems = ArrayList<MyActivitiesItems>()
    /**
     * -1 means no item is chosen. onActivityResult treats -1 as the delete path and any other
     * value as an index into activityItems, so it must be reset after each use.
     */
    private var mSharePos = -1
    /**
     * Passed to MyActivityRecords.load and formatted into the info message; the 48 here is also
     * the fallback the getter below uses when it is still positive.
     */
    private var mRecordDuration = 48
    /**
     * Positions already saved from this screen instance. A repeat save of the same position shows
     * the already-saved snackbar instead of writing again.
     */
    private val savedImageArray = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_activities)
        // Must come before init, because init passes mRecordDuration to MyActivityRecords.load.
        mRecordDuration = myActivityRecordDuration
        init()
    }


    override fun onDestroy() {
        super.onDestroy()
        activityItems.clear()
        findViewById<RecyclerView>(ResourceIds.recycler)?.adapter = null
        mAdapter = null
    }

    /**
     * Resolves in order: the plist key, then the current field if positive, then 48. For example,
     * with no plist entry and the field still at 48, it yields 48. A plist value whose text is not
     * an integer makes toInt throw NumberFormatException, which would fail onCreate.
     */
    private val myActivityRecordDuration: Int
        get() {
            var ans: Int
            val dict = AppDataStore.getInstance().plistData
            ans = if (dict != null && dict.containsKey("MyActivityRecordDuration")) {
                dict["MyActivityRecordDuration"].toString()
                    .toInt()
            } else if (mRecordDuration > 0) {
                mRecordDuration
            } else {
                48//default value 48
            }
            return ans
        }

    private fun init() {

        // All sizes are pixels derived from the screen. For example, Height 1080, Width 2160 and
        // DeviceRatio 2.0 give totalHeight 820 (820.8 truncated), totalWidth 302 (2160 × 0.14),
        // buttonHeight 70.2 and txtSize 81.
        val totalHeight = (DeviceScreen.Height * 0.76).toInt()
        val hRatio = if (DeviceScreen.DeviceRatio < 1.5) 0.15 else 0.14
        val totalWidth = (DeviceScreen.Width * hRatio).toInt()
        val buttonHeight =
            if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.05f else DeviceScreen.Height * 0.065f
        val txtSize =
            if (DeviceScreen.DeviceRatio < 1.5) DeviceScreen.Height * 0.055f else DeviceScreen.Height * 0.075f
        // The same size drives all three title texts and the bottom margins of title1 and title2
        // (8 and 4 px for txtSize 81).
        val sgf = txtSize

        //bg
        val bg = findViewById<CircledBgLayout>(ResourceIds.bg)
        if (bg != null)
            bg.drawDefaultBg(
                ContextCompat.getColor(this, R.color.bg_default),
                ContextCompat.getColor(this, R.color.drop_shadow_color),
                ContextCompat.getColor(this, R.color.bg_circles_default)
            )
        //equal size buttons
        val maxSize = LayoutParamsHelper.iconSize()
        //backbtn
        val backBtn = ResourceIds.back_btn
        LayoutParamsHelper.backBtnStandaloneParams(findViewById<ImageView>(backBtn))
        //deletebtn
        val deleteBtn = ResourceIds.delete_btn
        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(deleteBtn))
        //infobtn
        val infoBtn = ResourceIds.info_btn
        LayoutParamsHelper.backBtnParams(findViewById<ImageView>(infoBtn))
        val infoLayoutBtn = ResourceIds.icon_layout
        // The icon row's margin is 12% of the shared icon size, so it scales with the back, delete
        // and info buttons sized above.
        LayoutParamsHelper.initParams(
            findViewById<LinearLayout>(infoLayoutBtn),
            0, 0, 0, 0, (maxSize * 0.12f).toInt()
        )

        val recyclerView = ResourceIds.recycler
        LayoutParamsHelper.initParams(
            findViewById<RecyclerView>(recyclerView), 0, totalHeight
        )
        // Left padding of totalWidth insets the first card. Together with setClipToPadding(false)
        // below, cards still draw inside that padding while scrolling.
        LayoutParamsHelper.padding(
            findViewById(recyclerView),
            totalWidth, 0, 0, 0
        )

        val title1 = ResourceIds.title1
        LayoutParamsHelper.initParams(
            findViewById<CustomTextView>(title1), 0, 0, 0, (sgf * 0.1f).toInt()
        )
        val title2 = ResourceIds.title2
        LayoutParamsHelper.initParams(
            findViewById<CustomTextView>(title2), 0, 0, 0, (sgf * 0.05f).toInt()
        )

        val noData = ResourceIds.no_data_txt
        var tv: TextView? = findViewById(noData)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight)

        tv = findViewById(title1)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sgf)

        tv = findViewById(title2)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sgf)

        tv = findViewById(ResourceIds.title3)
        tv?.setTextSize(TypedValue.COMPLEX_UNIT_PX, sgf)

        val rv = findViewById<RecyclerView>(recyclerView)
        if (rv != null) {
            // The adapter is built only when the recycler exists. setSize hands it totalHeight,
            // the same height the recycler was given above.
            mAdapter = MyActivitiesAdapter(this, activityItems, this).apply {
                setSize(totalHeight)
            }
            rv.setClipToPadding(false)
            rv.layoutManager =
                LinearLayoutManager(
                    this,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
            val mPlayerListDivider: RecyclerView.ItemDecoration =
                SpaceItemDecoration(0, 0, totalWidth, 0)
            rv.addItemDecoration(mPlayerListDivider)
            rv.setHasFixedSize(true)
            rv.adapter = mAdapter
        }


        // Records are loaded after the adapter is attached, so this notify plus updateUI produce
        // the first visible state; an empty result leaves only the no-data text.
        activityItems.addAll(MyActivityRecords.load(this, mRecordDuration))
        mAdapter?.notifyDataSetChanged()
        updateUI()

        // The no-data text is also a click target: onClick closes the screen through it, but only
        // while the list is empty.
        tv = findViewById(noData)
        tv?.text = getString(R.string.my_activity_no_records)
        tv?.setOnClickListener(this)


        //setOnclickListener
        val backBtn1 = ResourceIds.back_btn
        findViewById<ImageView>(backBtn1)?.setOnClickListener(this)
        val deleteBtn1 = ResourceIds.delete_btn
        findViewById<ImageView>(deleteBtn1)?.setOnClickListener(this)
        val infoBtn1 = ResourceIds.info_btn
        findViewById<ImageView>(infoBtn1)?.setOnClickListener(this)
    }

    /**
     * Order matters: stored records are cleared first, then the in-memory list, then the adapter
     * is notified and updateUI hides the list and delete button.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun onDataCleared() {
        ViewVisibilityUtils.showHideView(findViewById<CustomTextView>(ResourceIds.no_data_txt), true)
        MyActivityRecords.clear(this)
        activityItems.clear()
        mAdapter?.notifyDataSetChanged()
        updateUI()
    }

    @SuppressLint("DefaultLocale")
    override fun onClick(v: View) {

        // Debounce: a second tap within one second of the last accepted one is dropped before any
        // branch runs.
        if (SystemClock.elapsedRealtime() - mLastClickedMillis < 1000) {
            return
        }
        mLastClickedMillis = SystemClock.elapsedRealtime()

        // Each branch compares the clicked view with the view looked up by id, so only views
        // registered in init can reach a branch.
        when (v) {
            findViewById<ImageView>(ResourceIds.back_btn) -> onBackPressed()

            findViewById<CircledBgLayout>(ResourceIds.bg),
            findViewById<CustomTextView>(ResourceIds.no_data_txt) -> {
                if (activityItems.isEmpty())
                    onBackPressed()
            }

            findViewById<ImageView>(ResourceIds.delete_btn) -> {
                SoundService.playSound(this@MyActivitiesFragment, R.raw.gamebuttonclicked)
                // The delete confirmation uses dialog id 1032. Its cancel callback resets
                // mSharePos to -1 before calling setParentalActivity with 1802, so a later
                // matching onActivityResult takes the clear-all path.
                InstanceProvider.getInstance().subscriptionValidation
                    .setActiveInternetView(
                        this,
                        getString(R.string.al_delete_confirmation).uppercase(Locale.getDefault()),
                        "",
                        getString(R.string.my_activities_delete),
                        getString(R.string.al_yes_btn),
                        getString(R.string.al_no_btn),
                        object : DialogClickListener {
                            override fun onCancelBtnClickListener(id: Int) {
                                mSharePos = -1
                                NavigationManager.getInstance().setParentalActivity(
                                    this@MyActivitiesFragment,
                                    false,
                                    1802
                                )
                            }

                            override fun onDialogDownloadBtnClickListener(id: Int) {}
                        }, 1032
                    )
            }

            findViewById<ImageView>(ResourceIds.info_btn) -> {
                SoundService.playSound(this@MyActivitiesFragment, R.raw.gamebuttonclicked)
                // The info dialog has no listener and a single OK button. String.format fills the
                // message's placeholder with mRecordDuration, for example 48.
                InstanceProvider.getInstance().subscriptionValidation
                    .setActiveInternetView(
                        this,
                        getString(R.string.al_info_title),
                        "",
                        String.format(getString(R.string.my_activities_info_msg), mRecordDuration),
                        getString(R.string.al_ok_btn),
                        "",
                        null,
                        1029
                    )
            }
        }
    }

    override fun onItemClick(id: Int, position: Int, item: MyActivitiesItems) {

        // Only the share control inside an item is handled; other ids are ignored. The position is
        // stored before the dialog opens, so the dialog's result knows which item was chosen.
        if (id == R.id.share) {
            if (SystemClock.elapsedRealtime() - mLastClickedMillis < 1000) {
                return
            }
            mLastClickedMillis = SystemClock.elapsedRealtime()

            SoundService.playSound(
                applicationContext,
                R.raw.gamebuttonclicked
            )

            mSharePos = position
            // This activity is the listener, and id 1806 is what onDialogDownloadBtnClickListener
            // checks before saving.
            InstanceProvider.getInstance().subscriptionValidation.setActiveInternetView(
                this,
                getString(R.string.Save_to_gallery_title),
                "",
                getString(R.string.Save_to_gallery_content),
                "YES",
                "NO",
                this@MyActivitiesFragment,
                1806
            )
        }
    }

    private fun updateUI() {
        ViewVisibilityUtils.showHideView(
            findViewById(ResourceIds.no_data_txt),
            activityItems.isEmpty()
        )
        ViewVisibilityUtils.showHideView(
            findViewById(ResourceIds.delete_btn),
            !activityItems.isEmpty()
        )
        ViewVisibilityUtils.showHideView(
            findViewById(ResourceIds.recycler),
            !activityItems.isEmpty()
        )
    }

    /**
     * Only logs the id; declining the save dialog leaves mSharePos unchanged.
     */
    override fun onCancelBtnClickListener(id: Int) {
        Logger.verbose(
            TAG, "onActivityResult:: " +
                    "OnCancelBtnClickListener -> $id"
        )
    }

    override fun onDialogDownloadBtnClickListener(id: Int) {
        Logger.verbose(
            TAG, "onActivityResult:: " +
                    "OnDialogDownloadBtnClickListener -> $id"
        )
        // Only the save-to-gallery dialog (1806) acts; other ids are just logged.
        if (id == 1806) {
            if (savedImageArray.contains(mSharePos)) {
                //already saved image
                showSnackBar(
                    getString(R.string.activity_already_saved),
                    ContextCompat.getColor(this, R.color.clr_flag_english_dd)
                )
            } else {
                // The position is recorded before saving, and mSharePos is read as an index, so it
                // must still be a valid position in activityItems at this point.
                savedImageArray.add(mSharePos)
                val item = activityItems[mSharePos]
                Logger.verbose(
                    TAG, "onActivityResult:: " +
                            "OnDialogDownloadBtnClickListener -> " + item.imgPath
                )
                PackUtil.saveMediaToStorage(this@MyActivitiesFragment, item.imgPath)
                showSnackBar(
                    getString(R.string.activity_save_image_success),
                    ContextCompat.getColor(this, R.color.clr_flag_english_dd)
                )
                mSharePos = -1
            }
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.verbose(TAG, "onActivityResult:: requestCode -> $requestCode")
        Logger.verbose(TAG, "onActivityResult:: resultCode -> $resultCode")
        // Both codes must match. With mSharePos at -1, as the delete dialog leaves it, a delete
        // event is tracked and all records are cleared. Otherwise, for example after a share tap
        // at position 2, a share event carrying item 2's activityId and packId is tracked and the
        // selection is reset.
        if (resultCode == 1802 && requestCode == 20192) {
            if (mSharePos == -1) {

                AnalyticsManager.getInstance()
                    .setEventName("Learning_UI_Action")
                    .setId("My Activity Delete")
                    .setCategory("My Activity")
                    .startTracking()

                onDataCleared()
            } else {
                val item = activityItems[mSharePos]
                AnalyticsManager.getInstance()
                    .setEventName("Learning_UI_Action")
                    .setId(item.activityId)
                    .setCategory("My Activity Share")
                    .setVariant(item.packId)
                    .startTracking()

                mSharePos = -1
            }
        }
    }

    /**
     * Nothing happens if the recycler is missing or the item at position has no bound view holder,
     * for example when it is scrolled off screen.
     */
    private fun share(position: Int, outputPath: String) {
        val rv = findViewById<RecyclerView>(ResourceIds.recycler)
        if (rv != null) {
            val vh = rv.findViewHolderForAdapterPosition(position)
            if (vh != null) {
                val v = vh.itemView
                if (v != null) {
                    Logger.verbose(TAG, "doAsync")
                    val shareBtn1 = ResourceIds.share
                    // The share button is hidden before the view is drawn into the cache, so it
                    // does not appear in the captured image. The finally block shows it again
                    // whatever happens.
                    v.findViewById<StateListImageView>(shareBtn1)?.visibility = View.INVISIBLE
                    v.isDrawingCacheEnabled = true
                    v.buildDrawingCache(true)
                    val share = Bitmap.createBitmap(v.drawingCache)
                    v.isDrawingCacheEnabled = false

                    var fos: FileOutputStream? = null
                    try {
                        // The capture goes to a new temporary JPEG in cacheDir, written at quality
                        // 100, and that file is passed to shareFile with outputPath and the store
                        // link.
                        val file = File.createTempFile(
                            "_temp_my_activity_share", ".jpg",
                            cacheDir
                        )
                        Logger.verbose(TAG, "path ${file.absolutePath}")
                        fos = FileOutputStream(file)
                        share.compress(Bitmap.CompressFormat.JPEG, 100, fos)
                        NavigationManager.getInstance()
                            .shareFile(
                                this,
                                file,
                                outputPath,
                                "Share with...",
                                AppLinks.getPlayStoreUrl(
                                    this@MyActivitiesFragment
                                )
                            )
                        fos.flush()
                    } catch (e: Exception) {
                        Logger.debug(TAG, e.localizedMessage)
                    } finally {
                        val shareBtn2 = ResourceIds.share
                        v.findViewById<StateListImageView>(shareBtn2)?.visibility = View.VISIBLE
                        share.recycle()
                        fos?.close()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // The click sound is started before the default back handling closes the screen.
        SoundService.playSound(this@MyActivitiesFragment, R.raw.game_click_game_home)
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Handles a pending notification video once: the id is cleared before playback starts, so
        // a later onResume does not play it again.
        this@MyActivitiesFragment.runOnUiThread {
            Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching1 ")
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                Logger.info(TAG, "Home Screen OnResume ConstantData.isAppLaunching2 ")
                val id = AppState.LocalNotificationVideoId
                AppState.LocalNotificationVideoId = null
                LocalNotificationHelper.getInstance().LocalVideoNotifyPlayVideo(id, false)
            }
        }
    }

    private fun addMediaToGallery(uri: Uri?) {
        // A null uri is ignored. Any exception from building or sending the scan broadcast is
        // swallowed, so a failed scan never reaches the caller.
        if (uri == null) {
            return
        }
        try {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            mediaScanIntent.data = uri
            val appContext = AppController.getInstance().applicationContext

            appContext.sendBroadcast(mediaScanIntent)
        } catch (e: Exception) {

        }
    }

    /**
     * Saves Image to gallery using ContentResolver
     * @param outputPath File-Path of the image
     */
    private fun addImageToGallery(outputPath: String?, context: Context) {
        // Puts outputPath under RELATIVE_PATH on API 29 and later and under DATA on earlier
        // versions. The Uri returned by insert is not used; a scan of outputPath is requested
        // afterwards and the success snackbar always follows.
        val values = ContentValues()

        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        val columnName =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                MediaStore.Images.Media.RELATIVE_PATH
            } else {
                MediaStore.Images.Media.DATA
            }

        values.put(columnName, outputPath)

        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

        addMediaToGallery(Uri.parse(outputPath))

        showSnackBar(
            getString(R.string.al_cb_save_image_success),
            ContextCompat.getColor(this, R.color.clr_flag_english_dd)
        )
    }
}
