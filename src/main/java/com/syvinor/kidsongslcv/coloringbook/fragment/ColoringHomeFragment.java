/*
 * Runs the coloring book home screen: it lays out a title header and an animated icon row, and
 * opens free drawing or the design pack list when an icon's animation ends. onCreate picks a
 * density folder name, stores it in PackRegistry and deletes any existing asset folder for it at
 * the derived path. The download path (setDownloadLayout, initiateDownload, startDownload,
 * AssetDownloadTask) hides the icons, sizes a coloured progress bar and extracts a zip whose name
 * is built from the same folder name. When the extracted folder exists afterwards, the icon layout
 * is rebuilt from the stored root view. The nextScreenCalled flag blocks repeated navigation until
 * the next onResume.
 */
package com.syvinor.kidsongslcv.coloringbook.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import listener.DialogClickListener;
import listener.DialogEventListener;

import app.core.AnalyticsManager;
import app.core.AppFileManager;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.Logger;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.customview.CbAssetsLoader;
import com.syvinor.kidsongslcv.coloringbook.customview.ProgressItem;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.customview.CustomAnimatedView;
import com.syvinor.kidsongslcv.customview.CustomTextDesign;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.games.Utility.ZipExtractor;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.utility.DeviceScreen;

import com.google.gson.Gson;

import java.io.File;
import java.util.Locale;

public class ColoringHomeFragment extends BaseFragment implements DialogClickListener,
        CustomAnimatedView.IconAnimateCallback {
    final int DESIGN_PACK = 0;
    final int FREE_DRAW = 1;
    private final String TAG = "CBHomeFragment";
    /**
     * Set when an icon starts navigation so a second animation end cannot open another screen;
     * cleared in onResume.
     */
    private boolean nextScreenCalled = false;
    /**
     * Root view kept from onViewCreated so the download task can rebuild the icon layout after
     * extraction.
     */
    private View mFullLayoutView;
    private DialogEventListener mCommonHeaderCallBack;

    private CustomAnimatedView mIconLayout;

    private LinearLayout headerTitle;
    private CustomTextDesign titTextLabel;

    /*
        Asset Download variables
     */
    private RelativeLayout mCBAssetDownloadLyt;
    private TextView progressTxt;
    private CbAssetsLoader seekBar;
    private TextView mDownloadingTxtView;
    /**
     * MAX and MIN map a 0–100 percentage onto a colors index, so progress 100 gives index 99.
     */
    private int MAX = 99;
    private int MIN = 0;
    /**
     * Last progress value drawn; starting at -1 means the first update, even 0, is never skipped
     * as a duplicate.
     */
    private int mTempProgress = -1;
    private String mFilePath;
    private int colors[] = {-7647786, -7647786, -7255601, -6863160, -6340160, -6079561, -5687120, -5425749, -5229659,
            -5164128, -5426019, -5491300, -5883491, -6340962, -7060575, -7648860, -8302681, -8956245, -9545042,
            -10198605, -10590795, -10983499, -11179850, -11180108, -11115086, -10853968, -10461781, -9939036,
            -9547361, -8762985, -8239984, -7520632, -6997632, -6277767, -5754256, -5164951, -4772255, -4379044,
            -3985321, -3591601, -3328950, -3065786, -2867903, -2669762, -2406086, -2338504, -2140107, -2072270,
            -1873872, -1805267, -1803220, -1669847, -1667544, -1599963, -1597406, -1595103, -1593568, -1657314,
            -1787106, -2047970, -2309088, -2636254, -3029212, -3422424, -4078036, -4602834, -5193167, -5914827,
            -6636743, -7424195, -8211648, -8999100, -9721018, -10574263, -11362227, -11953329, -12609967, -13004715,
            -13465000, -13794724, -14058401, -14191260, -14258585, -14325908, -14196367, -14067337, -13806213,
            -13610880, -13350011, -13088372, -12761197, -12434022, -12106335, -11778647, -11319374, -10925637,
            -10662462, -10465846, -10006063, -9874731
    };

    /**
     * Current percentage shared by the progress runnables and the download task; it is 0 until an
     * update arrives.
     */
    private int progressStatus = 0;

    /**
     * Sends an analytics event whose id is the tapped action, always under the "Fun Coloring"
     * category.
     */
    private void HomeEvent(String ac) {
        AnalyticsManager.Companion.getInstance()
                .setEventName("Home_UI_Action")
                .setId(ac)
                .setCategory("Fun Coloring")
                .startTracking();
    }

    /**
     * Sizes and fills the icon row below the logo; the logo height is derived from 67% of screen
     * width. Example: width 1000, height 2000 and a title height of 300 leave 1700, so a phone
     * gets height 1280 at y 300 + 272 = 572, and a tablet gets 1000 at y 300 + 442 = 742.
     */
    private void applyWorkAreaBg(View view) {
        try {
            boolean b = getResources().getBoolean(R.bool.is_mobile);
            int logoWidth = (int) (DeviceScreen.Width * 0.67f);
            int titleHeight = LayoutParamsHelper.INSTANCE.
                    heightProportional(getContext(), R.drawable.img_logo, logoWidth);
            int height = DeviceScreen.Height - titleHeight;
            int iconLayoutHeight, iconLayoutYPos;
            if (b) {
                iconLayoutHeight = (int) (DeviceScreen.Height * 0.64f);
                iconLayoutYPos = titleHeight + (int) (height * 0.16f);
            } else {
                iconLayoutHeight = (int) (DeviceScreen.Height * 0.50f);
                iconLayoutYPos = titleHeight + (int) (height * 0.26f);
            }

            mIconLayout = view.findViewById(R.id.icon_layout);
            LayoutParamsHelper.INSTANCE.initParams(mIconLayout, 0, iconLayoutHeight, 0, iconLayoutYPos);
            // The callback must be set before refresh so animation start and end reach
            // onIconAnimateStart and onIconAnimateEnd.
            mIconLayout.setCallback(this);
            mIconLayout.setItems(CustomAnimatedView.Companion.getColoringIcons(getContext()));
            mIconLayout.setViewHeight(iconLayoutHeight);
            mIconLayout.refresh(CustomAnimatedView.Companion.getFROM_SCREEN_CB());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void init(Context context) {

    }

    /**
     * Maps the resource-qualifier string from R.string.check_dp to an asset folder name; any
     * unmatched value falls through to "3x", and this must run before mFilePath is built in
     * onCreate.
     */
    private String getAssetsFileName() {
        String fileName = "1x";
        String check_dp = getResources().getString(R.string.check_dp);
        if (check_dp.equals("valuesmdpi")) {
            fileName = "1x";
        } else if (check_dp.equals("valueshdpi")) {
            // 1.5x
            fileName = "1.5x";
        } else if (check_dp.equals("valuesxhdpi") || check_dp.equals("values600dpimdpi")) {
            // 2x
            fileName = "2x";
        } else if (check_dp.equals("valuesxxhdpi") || check_dp.equals("valuesxxxhdpi") ||
                check_dp.equals("valuessw720dpimdpi")
                || check_dp.equals("valuessw720dpixhdpi") || check_dp.equals("valuessw720dpihdpi")) {
            // 3x
            fileName = "3x";
        } else {
            fileName = "3x";
        }
        return fileName;
    }

    /**
     * Places the download bar and its labels relative to screen size. Example: height 1000 with
     * DeviceRatio at least 1.5 and a header of 100 gives height 250; width 1000 gives a 620-wide
     * bar at x 190, bar height 70, and y 125 - 35 = 90.
     */
    private void setAssetsLoaderParams(View view) {

        int height = (int) ((DeviceScreen.DeviceRatio < 1.5 ?
                DeviceScreen.Height * 0.30f : DeviceScreen.Height * 0.35f)
                - LayoutParamsHelper.INSTANCE.headerHeight());

        int width = DeviceScreen.Width;

        int spinnerWidth = (int) (width * 0.62f);

        int xPos = (int) ((width - width * 0.62f) / 2.0f);

        seekBar = view.findViewById(R.id.seekBar0);
        // mutate gives this seek bar its own thumb drawable, so making it transparent does not
        // affect other views sharing it.
        seekBar.getThumb().mutate().setAlpha(0);

        int spinnerWidth_height = (int) (height * 0.28);
        seekBar.setY((height / 2f) - ((spinnerWidth_height / 2)));

        seekBar.setX(xPos);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(seekBar, spinnerWidth,
                spinnerWidth_height);

        progressTxt = view.findViewById(R.id.cb_download_percentage_progress);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(progressTxt, 0, (int) (height * 0.35));

        seekBar.setHeight(xPos, spinnerWidth_height);
        progressTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.30f);

        mDownloadingTxtView = (CustomTextView) view.findViewById(R.id.cb_downloading_txt);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mDownloadingTxtView, 0, (int) (height * 0.25f));
        mDownloadingTxtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.21f);

        // Draws the initial bar after a 100 ms delay. With progressStatus 0 the index is 0 * 99 /
        // 100 + 0 = 0; integer division happens before Math.round, so 50 gives 4950 / 100 = 49.
        ThreadHelper.invokeOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressItem progressItem = new ProgressItem();
                progressItem.progressItemPercentage = 0f;
                int colorIndex = (int) Math.round((progressStatus
                        * (MAX - MIN)) / 100) + MIN;
                progressItem.color = colors[colorIndex];
                progressTxt.setText(String.format(Locale.ENGLISH,
                        "%s%s", progressStatus, '%'));
                seekBar.update(progressItem, progressTxt);
                seekBar.invalidate();
            }
        }, 100);
    }

    /**
     * Header size, top margin and title text size are all fractions of screen height, e.g. height
     * 1270 gives a 200 px header and a title size of about 103 px.
     */
    private void setCommonHeaderLayout() {

        int flag_header_mgn_top = (int) (DeviceScreen.Height * 0.26f);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(headerTitle, 0,
                (int) (DeviceScreen.Height / 6.35f), 0,
                flag_header_mgn_top, 0, (int) (DeviceScreen.Height / 15.24f));

        LayoutParamsHelper.INSTANCE.setLinearLayoutParams(titTextLabel, 0,
                (int) ((DeviceScreen.Height / 12.27f) * 1.50f));

        titTextLabel.SetAttributes(getActivity(), (int) (DeviceScreen.Height / 12.27f),
                getString(R.string.bubble_anim_cb_title).toUpperCase(),
                Color.parseColor("#2119FC"));
    }

    /**
     * Called from the background task, so the text change is posted to the UI thread, and skipped
     * when the fragment no longer has an activity.
     */
    private void setDownloadFailedTxt() {
        try {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> mDownloadingTxtView
                        .setText(getResources().getString(R.string.al_cb_asset_download_failed)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
        Download Start Layout
     */
    private void setDownloadLayout(View view) {

        if (mIconLayout != null) {
            mIconLayout.setVisibility(View.GONE);
        }
        setAssetsLoaderParams(view); // for download ui placements

        initiateDownload();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        init(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        init(activity);
    }

    @Override
    public void onCancelBtnClickListener(int value) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The chosen folder name is stored globally because startDownload and onPostExecute read
        // it back from PackRegistry.
        PackRegistry.getInstance().setResourceFolder(getAssetsFileName());
        mFilePath = AppFileManager.getInstance().getAppRootPath(getActivity())
                + AppFileManager.getInstance().CB_AssetsPath
                + PackRegistry.getInstance().getResourceFolder();
        Logger.info(TAG, "mFilePath " + mFilePath + ", " + AppFileManager.getInstance().IsFileExists(mFilePath));
        // Any assets already extracted for this density are deleted, so initiateDownload will not
        // return early on stale content.
        if (AppFileManager.getInstance().IsFileExists(mFilePath)) {
            AppFileManager.removeDirectory(new File(mFilePath));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.info(TAG, " onCreateView called ");
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onDialogDownloadBtnClickListener(int value) {
        NavigationManager.getInstance().setNavigation2wifiSettings(getActivity());
    }

    @Override
    public void onIconAnimateEnd(int index, String name) {
        // Skips navigation when the fragment or activity is going away, since requireActivity and
        // the fragment transaction need a live host.
        if (isRemoving() || isDetached() || requireActivity().isFinishing()) {
            return;
        }

        // Re-enables taps that onIconAnimateStart disabled.
        if (mIconLayout != null) {
            mIconLayout.enable(true);
        }

        switch (name) {
            case "FREE_DRAW":
                if (!nextScreenCalled) {
                    HomeEvent("Free Draw");
                    nextScreenCalled = true;
                    // Free draw reuses a pack object parsed from a JSON string resource, retitled
                    // before being passed to the learning activity.
                    FenlaTraObj model = new Gson().fromJson(getString(R.string.learn_freedraw_def_obj), FenlaTraObj.class);
                    model.setTitle(getResources().getString(R.string.cb_free_draw));
                    NavigationManager.getInstance().setLearnChildPacksActivity(getActivity(), model,
                            20195, "fn_coloring");
                }
                break;
            case "DESIGN_PACK":
                if (!nextScreenCalled) {
                    nextScreenCalled = true;
                    HomeEvent("Design Packs");
                    ((CBHomeActivity) requireActivity()).callFragment(new ColorPackFragment());
                }
                break;

        }
    }


    @Override
    public void onIconAnimateStart(int index, String name) {

        // Icons stay disabled until the animation ends, so a second tap cannot start another
        // animation or navigation.
        if (mIconLayout != null) {
            mIconLayout.enable(false);
        }
        Logger.info("cbhomefrag onIconClicked", "::" + index);
        GameSoundPlayer.playSound(R.raw.game_click_memory);

    }

    /*
        Unzip method for assets
     */
    public void unzipFile(String filename, File outputDir) {
        // The output directory is given with a trailing separator, so extracted entry names are
        // appended directly to it.
        ZipExtractor zipExtractor = new ZipExtractor(filename);
        zipExtractor.setFileDir(outputDir.getPath() + File.separator);
        zipExtractor.unzip();
    }

    private void startDownload() {

        Logger.info(TAG, "startDownload " + AppDataStore.getInstance().getmBaseActivityCBUrl());
        Logger.info(TAG, "startDownload " + PackRegistry.getInstance().getResourceFolder());

        // The zip name is the base URL plus the density folder, e.g. folder "2x" gives base +
        // "2x.zip".
        String url_File = AppDataStore.getInstance().getmBaseActivityCBUrl()
                + PackRegistry.getInstance().getResourceFolder() + ".zip";
        Logger.info(TAG, "startDownload " + url_File);
        // Creating a new non-ui thread task to download file

        AssetDownloadTask downloadTask = new AssetDownloadTask();

        // Starting the download
        downloadTask.execute(url_File);

    }

    /**
     * Does nothing if the asset folder already exists; otherwise it waits 800 ms and starts the
     * download only if the fragment is still added and has an activity. The no-argument Handler
     * binds to the calling thread's looper, so this must be called from a looper thread such as
     * the main thread.
     */
    public void initiateDownload() {
        Logger.info(TAG, "initiateDownload");
        if (AppFileManager.getInstance().IsFileExists(mFilePath))
            return;

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && getActivity() != null) {
                    startDownload();
                }
            }
        }, 800);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, " onResume called ");
        // Returning to this screen clears the navigation guard so icons can open a screen again.
        if (nextScreenCalled) nextScreenCalled = false;
        if (getActivity() instanceof CBHomeActivity) {
            ((CBHomeActivity) getActivity()).setCurrentFragment(this);
        }
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.info(TAG, " onViewCreated called ");
        // Header and icon sizing need the inflated views, so they run here rather than in
        // onCreate.
        mFullLayoutView = view;

        if (mCommonHeaderCallBack != null) {
            mCommonHeaderCallBack.onHeaderChange(R.drawable.game_selector_backbutton, true);
        }

        mCBAssetDownloadLyt = (RelativeLayout) view.findViewById
                (R.id.cb_assets_download_container);

        // Layouts
        headerTitle = view.findViewById(R.id.headerTitle);

        // Textviews
        titTextLabel = view.findViewById(R.id.cb_pack_page_title);

        setCommonHeaderLayout(); // for title label
        applyWorkAreaBg(view);
    }

    /**
     * Extracts the asset zip off the UI thread, then rebuilds the icon row on the UI thread once
     * the folder is present.
     */
    private class AssetDownloadTask extends AsyncTask<String, Void, Void> {

        // Download Task
        @Override
        protected Void doInBackground(String... strUrl) {

            // The URL string itself is handed to unzipFile as the zip source, with the assets pack
            // directory as the target.
            String file_url = strUrl[0];
            try {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                unzipFile(file_url, AppFileManager.getInstance().
                        getAssetsPackDir(getActivity()));
            } catch (Exception e) {
                e.printStackTrace();
                Logger.info(TAG, "Exception " + e.getLocalizedMessage());
                // Cancelling makes AsyncTask skip onPostExecute, so a failed extraction never
                // rebuilds the icon layout; the user sees the failure text instead.
                cancel(true);
                setDownloadFailedTxt();
            }

            return null;
        }

        // Progress Bar Update
        private void onProgressUpdate(String... progress) {
            // Repeated percentages return early, so each distinct value is drawn once.
            progressStatus = Integer.parseInt(progress[0]);
            if (mTempProgress == progressStatus) return;
            mTempProgress = progressStatus;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SystemClock.sleep(1);
                    int colorIndex = (int) Math.round((progressStatus * (MAX - MIN)) / 100) + MIN;

                    // Guards the colors lookup so a percentage whose index would pass the array
                    // end draws nothing.
                    if ((colors.length - 1) < colorIndex) {
                        return;
                    }

                    ProgressItem progressItem = new ProgressItem();
                    progressItem.progressItemPercentage = progressStatus;
                    progressItem.color = colors[colorIndex];
                    progressTxt.setText(String.format(Locale.ENGLISH,
                            "%s%s", progressStatus, '%'));
                    seekBar.update(progressItem, progressTxt);
                    seekBar.invalidate();
                }
            });
        }

        // Reloads the icon layout once the extracted assets exist
        @Override
        protected void onPostExecute(Void result) {
            // The path is rebuilt from PackRegistry the same way as in onCreate, so it checks the
            // same density folder that was deleted there.
            String filePath = AppFileManager.getInstance().getAppRootPath(getActivity())
                    + AppFileManager.getInstance().CB_AssetsPath
                    + PackRegistry.getInstance().getResourceFolder();
            Logger.info(TAG, "mFilePath " + filePath + ", " + AppFileManager.getInstance().IsFileExists(filePath));
            if (AppFileManager.getInstance().IsFileExists(filePath)) {
                applyWorkAreaBg(mFullLayoutView);
            }
        }
    }
}
