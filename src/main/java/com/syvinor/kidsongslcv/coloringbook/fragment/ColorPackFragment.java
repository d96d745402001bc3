/*
 * Shows coloring-book design packs in a horizontal RecyclerView and handles downloading, opening
 * and deleting them; when the isCBPack argument is false, it lists the user's saved free drawings
 * instead. Pack metadata comes from the fragment arguments or from a locally stored JSON file.
 * Per-pack download status lives in static maps on DownloadState, keyed by pack title, which this
 * fragment, its PackAdapter and ColorPackDownloadTask all read and write. A tap in onClickView
 * starts a ColorPackDownloadTask, cancels one, or opens a finished pack; the task reports back
 * through the PackCallbackListener methods, which reset shared state and refresh the adapter. In
 * kid mode a download covers the list with a full-screen progress view, and later code checks the
 * list's INVISIBLE visibility to tell that this screen is up.
 */
package com.syvinor.kidsongslcv.coloringbook.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import listener.DialogClickListener;

import com.syvinor.commons.view.InterceptorBouncyRecyclerView;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.coloringbook.activity.CBHomeActivity;
import com.syvinor.kidsongslcv.coloringbook.adapter.PackAdapter;
import com.syvinor.kidsongslcv.coloringbook.async.ColorPackDownloadTask;
import com.syvinor.kidsongslcv.coloringbook.model.CBPack;
import com.syvinor.kidsongslcv.coloringbook.model.CBReference;
import com.syvinor.kidsongslcv.coloringbook.model.PackRegistry;
import com.syvinor.kidsongslcv.coloringbook.utility.LastModifiedComparator;
import com.syvinor.kidsongslcv.customview.CustomTextView;
import com.syvinor.kidsongslcv.dialog.ParentalControlDialog2;
import com.syvinor.kidsongslcv.fragment.BaseFragment;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ThreadHelper;
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils;
import com.syvinor.kidsongslcv.learning.customview.CCircularLoaderView;
import com.syvinor.kidsongslcv.learning.customview.LearningHeaderView;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.util.BitmapTileBackgrounds;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.GlideImageLoader;
import com.syvinor.kidsongslcv.utility.NetworkUtil;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.StringListUtils;

import app.core.AnalyticsManager;
import app.core.AppFileManager;
import app.core.InstanceProvider;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;

import app.drawable.ResourceManager;
import app.log.Logger;

import download.DownloadState;
import listener.PackCallbackListener;
import com.google.gson.Gson;
import state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ColorPackFragment extends BaseFragment
        implements View.OnClickListener, PackAdapter.PackClickListener, PackCallbackListener, DialogClickListener, ParentalControlDialog2.SubmitListener, LearningHeaderView.BackButtonListener {
    public static final String TAG = "ColorPackFragment";

    private InterceptorBouncyRecyclerView recyclerView;
    /**
     * Design packs in adapter order. Only the design-pack branch of runThread fills it, so it
     * stays null in free-draw mode.
     */
    private ArrayList<CBPack> mPacksList;
    /**
     * Kid-mode download screen; it is non-null only between addDownloadView and
     * onCBDownloadBackClick.
     */
    private View cbDownloadView;
    private RelativeLayout mainContentArea, mainContentAreaLayout;
    private CCircularLoaderView progressView;
    private CustomTextView progressText;
    /**
     * Index into mPacksList of the pack on the kid-mode download screen. addDownloadView sets it,
     * and the back, completion and network handlers read it.
     */
    private int mCurrentDownloadPos;
    /**
     * Set while a delete confirmation is open; either dialog answer clears it.
     */
    public boolean isDeleteIconClicked = false;
    private Activity activity;
    private CustomTextView mFreeDrawBtn;
    private CustomTextView mDesignPackBtn;
    /**
     * Marks that the drawing adapter is installed, so setFreeDrawList skips rebuilding it.
     */
    private boolean mFreeDrawChoose = false;
    /**
     * Row chosen for deletion by onPackDelete. It is -1 until then, and onDeleteVideo does nothing
     * while it is negative.
     */
    private int mAdapterPos = -1;
    /**
     * Free-drawing row awaiting delete confirmation; deleteFile uses it to index the adapter's
     * list.
     */
    private int index;
    /**
     * Saved drawings found on disk, rebuilt after each deletion. Its size decides between showing
     * the drawing list and the empty message.
     */
    private ArrayList<CBPack> freeDrawObjects = new ArrayList<>();
    private LinearLayout mColoringBookTabLayout;
    private PackAdapter mColorPackAdapter = null;
    private RelativeLayout mWhiteBgLyt;
    /**
     * Set when the subscription screen is opened from a dialog, so onResume knows to redraw the
     * list on return.
     */
    private boolean subscribeCalled = false;
    private CustomTextView mFreeDrawMsg;
    /**
     * Pack catalogue. It is taken from the "mCBRefData" argument when present, otherwise parsed
     * from the local file in readJsonFromLocal.
     */
    private CBReference mCBRefData;
    /**
     * Marks that the design-pack adapter is installed, so setColoringBookList skips rebuilding it.
     */
    private boolean mDesignPackChoose = false;
    /**
     * True shows design packs, false shows saved drawings; it defaults to true when the argument
     * is absent.
     */
    private boolean isCBPack = true;
    /**
     * Time of the last accepted pack tap, from SystemClock.elapsedRealtime, used to drop taps
     * under 100 ms apart.
     */
    private long mLastClickTimeDownload;

    /**
     * Gives each pack a status entry of 0 in mCircularProgressPack without overwriting existing
     * entries. This way the Integer lookups compared with 0 and 1 in onClickView never unbox a
     * missing value.
     */
    private void setProgressPack() {
        for (int i = 0; i < mPacksList.size(); i++) {
            if (!DownloadState.mCircularProgressPack.containsKey(mPacksList.get(i).getPackTitle())) {
                DownloadState.mCircularProgressPack.put(mPacksList.get(i).getPackTitle(), 0);
            }
        }
    }

    /**
     * Restores the downloaded pack titles saved under "packlist_key" into PackRegistry. Nothing
     * changes when the key is absent or its value is null.
     */
    private void getPackList() {
        if (PreferenceData.getInstance().IsKeyContains("packlist_key")) {
            String mPackList = PreferenceData.getInstance().getStringData("packlist_key");
            if (mPackList != null)
                PackRegistry.getInstance().setDownloadedPackList(StringListUtils.getInstance().String2List(mPackList));
        }
    }

    /**
     * Parses the catalogue only when none came in the arguments. For each pack with a saved
     * progress preference, that value is copied into the progress map only if the pack's folder or
     * its .zip file is still on disk, so a pack missing from storage counts as not downloaded.
     * Every pack's status is then reset to 0, overwriting any in-progress state. Any exception,
     * including a failed parse, is printed and swallowed.
     */
    private void readJsonFromLocal() {
        try {
            if (mCBRefData == null) {
                String mPlistName = AppFileManager.getInstance().readPlistDataFromFile(getActivity(), AppFileManager.getInstance().mPlistFileName);
                Logger.info("readJsonFromLocal", " mPlistName " + mPlistName);
                mCBRefData = new Gson().fromJson(mPlistName, CBReference.class);
            }
            Logger.info("readJsonFromLocal", " mCBDataClass " + mCBRefData);

            List<CBPack> mPackList = mCBRefData.getColoringBook().getCBPacks();
            for (CBPack mPack : mPackList) {
                // The title plus "-%-pack_key" forms the per-pack key used both in preferences and
                // in mOriginalPackDownloadProgressMap.
                if (PreferenceData.getInstance().IsKeyContains(mPack.getPackTitle() + "-%-pack_key")) {
                    if (AppFileManager.getInstance().IsZipFileExist(getActivity(), AppFileManager.getInstance().getColorPackDir(getActivity()).toString() + "/" + mPack.getPackUrl())) {
                        DownloadState.mOriginalPackDownloadProgressMap.put(mPack.getPackTitle() + "-%-pack_key", PreferenceData.getInstance().getData(mPack.getPackTitle() + "-%-pack_key"));
                    } else if (AppFileManager.getInstance().IsZipFileExist(getActivity(), AppFileManager.getInstance().getColorPackDir(getActivity()).toString() + "/" + mPack.getPackUrl() + ".zip")) {
                        DownloadState.mOriginalPackDownloadProgressMap.put(mPack.getPackTitle() + "-%-pack_key", PreferenceData.getInstance().getData(mPack.getPackTitle() + "-%-pack_key"));
                    }
                }
                DownloadState.mCircularProgressPack.put(mPack.getPackTitle(), 0);
            }
            getPackList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text size scales with screen height: on a 1000 px tall screen it is 40 px below ratio 1.5
     * and 48 px otherwise.
     */
    private void showFreeDrawMsg() {
        if (DeviceScreen.DeviceRatio < 1.5) {
            mFreeDrawMsg.setAutoTextSize(0, (int) (DeviceScreen.Height * 0.04F));
        } else {
            mFreeDrawMsg.setAutoTextSize(0, (int) (DeviceScreen.Height * 0.048F));
        }
        mFreeDrawMsg.setVisibility(View.VISIBLE);
    }

    /**
     * Also looks up mFreeDrawMsg, which showFreeDrawMsg needs, so this must run before runThread.
     * Parent mode hides the header entirely. Kid mode registers this fragment as the header's back
     * listener and shows the upper-cased title.
     */
    private void setHeaderParams(View view) {
        mFreeDrawMsg = view.findViewById(R.id.id_draw_empty_msg);
        LearningHeaderView mLearningHeaderView = view.findViewById(R.id.cb_pack_header);
        if (ActiveUserType.isParentMode()) {
            ViewVisibilityUtils.showHideView(mLearningHeaderView, false);
        } else {
            String mHeaderTitle = getString(R.string.cb_design_packs);
            mLearningHeaderView.init(this, false);
            mLearningHeaderView.setTitle(mHeaderTitle.toUpperCase());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the host activity's header and title animation while this fragment is shown;
        // onBackButtonClicked shows them again.
        if (getActivity() != null) {
            ViewVisibilityUtils.showInvisibleView(getActivity().findViewById(R.id.cb_home_header), false);
            ViewVisibilityUtils.showInvisibleView(getActivity().findViewById(R.id.titleAnimView), false);
        }
        Bundle mBundle = getArguments();
        if (mBundle != null) {
            isCBPack = mBundle.containsKey("isCBPack") ? mBundle.getBoolean("isCBPack") : true;
            mCBRefData = mBundle.containsKey("mCBRefData") ? (CBReference) mBundle.getSerializable("mCBRefData") : null;
        }
        // Only design-pack mode needs the catalogue and the saved download state.
        if (isCBPack)
            readJsonFromLocal();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cb_packs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drawings must be loaded before runThread, since setFreeDrawList uses their count to
        // choose between the list and the empty message.
        freeDrawObjects.addAll(initChildFreeDraw());
        Logger.info("pckFragmnt ", ", -- freeDrawObjects- " + freeDrawObjects.size() + " , obj->" + freeDrawObjects.toString());
        Logger.info("CBPackFragment ", " mCbViewModel data " + mCBRefData + ", -- freeDrawObjects- " + freeDrawObjects.size());
        setHeaderParams(view);
        runThread(view);
        // Runs after readJsonFromLocal has reset statuses, filling in any pack still missing an
        // entry.
        if (isCBPack)
            setProgressPack();
    }

    /**
     * Sizes the content area to the full screen width and to the screen height minus the header
     * height.
     */
    private void setWorkAreaParams(View v) {
        int HEIGHT = DeviceScreen.Height - LayoutParamsHelper.INSTANCE.headerHeight();
        mainContentArea = v.findViewById(R.id.cb_pack_main_content_area);
        mainContentAreaLayout = v.findViewById(R.id.cb_list_paint_layout);
        LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mainContentArea, DeviceScreen.Width, HEIGHT);
        if (!ActiveUserType.isParentMode() && isCBPack) {
            JniBitmapHolder mJniBitmapHolder;
            mJniBitmapHolder = new JniBitmapHolder();
            // The full-screen bitmap is handed to JniBitmapHolder and the Java copy is recycled at
            // once. getBitmapAndFree returns a bitmap for BitmapTileBackgrounds.tiles2, which
            // tiles the pattern drawable over a solid colour. Only kid mode in design-pack mode
            // gets this background.
            Bitmap bpFullBG = Bitmap.createBitmap(DeviceScreen.Width, DeviceScreen.Height, Bitmap.Config.ARGB_8888);
            mJniBitmapHolder.storeBitmap(bpFullBG);
            bpFullBG.recycle();
            Drawable dynamicBG = BitmapTileBackgrounds.tiles2(65, getContext(), Color.parseColor("#072e7c"), mJniBitmapHolder.getBitmapAndFree(), R.drawable.fn_color_bg_pattern, false, true);
            mainContentAreaLayout.setBackground(dynamicBG);
        }
    }

    /**
     * All of this runs on the calling thread. It sets up the content area and a horizontal list,
     * then fills the list with design packs or with saved drawings.
     */
    private void runThread(View v) {
        setWorkAreaParams(v);
        recyclerView = v.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        if (isCBPack) {
            mPacksList = (ArrayList<CBPack>) mCBRefData.getColoringBook().getCBPacks();
            Logger.info("setColoringBookList runThread", "::" + mPacksList.toString());
            // An adapter that already exists is reused rather than rebuilt.
            if (mColorPackAdapter == null) {
                mColorPackAdapter = new PackAdapter(getActivity(), mPacksList, this, "FUN COLORING");
            }
            recyclerView.setAdapter(mColorPackAdapter);
        } else {
            setFreeDrawList(v);
        }

        if (ActiveUserType.isParentMode()) {
            recyclerView.removeTouchListener();
        }
    }

    /**
     * Does nothing when the drawing list is already showing. With drawings present, it replaces
     * the adapter with a "FREEDRAW" one and flags that tab as chosen; with none, it only shows the
     * empty message.
     */
    private void setFreeDrawList(View v) {
        if (!mFreeDrawChoose) {
            if (freeDrawObjects.size() > 0) {
                mDesignPackChoose = false;
                mFreeDrawChoose = true;
                mColorPackAdapter = null;
                mColorPackAdapter = new PackAdapter(getActivity(), freeDrawObjects, this, "FREEDRAW");
                recyclerView.setAdapter(mColorPackAdapter);
            } else {
                showFreeDrawMsg();
            }
        }
    }

    /**
     * Switches back to the design-pack tab unless it is already chosen. It marks the tab selected,
     * swaps the two button colours and installs a fresh "FUN COLORING" adapter over mPacksList.
     */
    private void setColoringBookList() {
        if (!mDesignPackChoose) {
            mColoringBookTabLayout.setSelected(true);
            mFreeDrawBtn.setTextColor(ContextCompat.getColor(activity, R.color.clr_flag_english_btn));
            mDesignPackBtn.setTextColor(ContextCompat.getColor(activity, android.R.color.white));
            mDesignPackChoose = true;
            mFreeDrawChoose = false;
            mColorPackAdapter = null;
            mColorPackAdapter = new PackAdapter(getActivity(), mPacksList, this, "FUN COLORING");
            recyclerView.setAdapter(mColorPackAdapter);
        }
    }

    /**
     * Removes the downloaded pack chosen by onPackDelete. It clears the pack's progress entries
     * and preference key, drops it from the downloaded list and re-saves that list. It then
     * deletes the pack folder and its saved-colorings folder before redrawing the row. Any
     * exception is printed and the remaining steps are skipped.
     */
    private void onDeleteVideo() {
        Logger.info("CBPackFragment test ", " onDeleteVideo  mAdapterPos " + mAdapterPos);
        try {
            if (mAdapterPos < 0) return;

            String packTitile = mPacksList.get(mAdapterPos).getPackTitle();

            AnalyticsManager.Companion.getInstance().
                    setEventName("Fun_Coloring").
                    setId(packTitile).
                    setCategory("Download Deleted").
                    setVariant("Design Packs").
                    setLocation("ParentMode").
                    startTracking();

            DownloadState.mOriginalPackDownloadProgressMap.put(packTitile + "-%-pack_key", 0);
            PreferenceData.getInstance().removeKey(packTitile + "-%-pack_key");
            DownloadState.mCircularProgressPack.put(packTitile, 0);
            DownloadState.mOriginalPackDownloadProgressMap.put(packTitile + "-%-original", 0);
            PreferenceData.getInstance().removeKey(packTitile + "-%-pack_key");

            Logger.info("CBPackFragment test ", " onDeleteVideo  mAdapterPos " + mAdapterPos);
            Logger.info("CBPackFragment test ", " onDeleteVideo  ColorPackPropertyVO.getInstance().getDownloadedPackList() " + PackRegistry.getInstance().getDownloadedPackList());

            // Clearing the current-download marker lets another download be tracked.
            DownloadState.mCurrentlyDownLoadingPack = "";
            PackRegistry.getInstance().getDownloadedPackList().remove(packTitile);

            Logger.info("CBPackFragment test ", " onDeleteVideo 1  PreferenceData.getInstance(). " + PreferenceData.getInstance().getStringData("packlist_key"));
            Logger.info("CBPackFragment test ", " onDeleteVideo  mAdapterPos " + mAdapterPos);
            // Re-saving keeps "packlist_key" in step with PackRegistry, which getPackList restores
            // from on the next start.
            PreferenceData.getInstance().setStringData("packlist_key", StringListUtils.getInstance().list2String(PackRegistry.getInstance().getDownloadedPackList()));
            Logger.info("CBPackFragment test ", " onDeleteVideo after  PreferenceData.getInstance(). " + PreferenceData.getInstance().getStringData("packlist_key"));
            AppFileManager.getInstance().deleteRecursive(new File(AppFileManager.getInstance().getColorPackDir(getActivity()), mPacksList.get(mAdapterPos).getPackUrl()));
            AppFileManager.getInstance().deleteRecursive(new File(AppFileManager.getInstance().getAppRootPath(getActivity(), AppFileManager.getInstance().CB_SavedColoring, mPacksList.get(mAdapterPos).getPackUrl())));

            if (mColorPackAdapter != null) mColorPackAdapter.notifyItemChanged(mAdapterPos);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a white rounded rectangle on a transparent bitmap of the given size. The rectangle is
     * inset 1 px at each side and spans 7.5% to 95% of the height, with 90 px corners; a 1000 by
     * 400 input gives the rectangle (1, 30, 999, 380).
     */
    private Drawable whiteBgDrawable(int part1, int part2) {
        Paint actualPaint;
        Bitmap outputBitmap;
        Canvas canvas;
        int TOPIC_LAYOUT_WIDTH = part1;
        int TOPIC_LAYOUT_HEIGHT = part2;
        actualPaint = new Paint();
        actualPaint.setColor(Color.WHITE);

        int left = 1, right = TOPIC_LAYOUT_WIDTH - 1, top = (int) ((double) 0.075 * TOPIC_LAYOUT_HEIGHT), bottom = (int) (0.95 * TOPIC_LAYOUT_HEIGHT), rx = 90, ry = 90;

        outputBitmap = Bitmap.createBitmap(TOPIC_LAYOUT_WIDTH, TOPIC_LAYOUT_HEIGHT, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(outputBitmap);

        RectF mainRect = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(mainRect, rx, ry, actualPaint);
        return new BitmapDrawable(getResources(), outputBitmap);

    }

    /**
     * Handles a pack tap; free-draw mode only shows a notice. A pack whose progress is below
     * DownloadState.PACK_PERCENTAGE is toggled by its status: 0 starts a download, 1 cancels the
     * running task and resets to 0, and any other value hides the download button. A pack whose
     * progress equals PACK_PERCENTAGE opens in kid mode, while parent mode only shows a notice.
     */
    @Override
    public void onClickView(PackAdapter.PackViewHolder mSingleTonPacksHolder, int pos) {

        if (!isCBPack && !isSnackBarShowing()) {
            showSnackBar(getString(R.string.notify_access_freedraw_packs_msg), ResourceManager.ColorCompat.getColor(getActivity(), R.color.clr_flag_english_gradient));
            return;
        }
        if (pos < 0) return;
        try {
            // Taps closer than 100 ms to the last accepted one are ignored, so a double tap cannot
            // start and then cancel a download.
            if (SystemClock.elapsedRealtime() - mLastClickTimeDownload < 100L) {
                return;
            }
            mLastClickTimeDownload = SystemClock.elapsedRealtime();
            String mPackName = mPacksList.get(pos).getPackTitle();
            String mSingleTonPackTitle = mSingleTonPacksHolder.mTittleText.getText().toString();
            // Seeds a 0 progress entry so the comparison below never unboxes null.
            if (!DownloadState.mOriginalPackDownloadProgressMap.containsKey(mPackName + "-%-pack_key")) {
                DownloadState.mOriginalPackDownloadProgressMap.put(mPackName + "-%-pack_key", 0);
            }
            if (DownloadState.mOriginalPackDownloadProgressMap.get(mPackName + "-%-pack_key") < DownloadState.PACK_PERCENTAGE) {
                if (DownloadState.mCircularProgressPack.get(mPackName) == 0) {
                    // Parent mode switches the row to the pause icon and keeps the list visible;
                    // kid mode covers the list with the download screen once the task has started.
                    if (ActiveUserType.isParentMode()) {
                        mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_playlist_pause_btn, null));
                        AnalyticsManager.Companion.getInstance().
                                setEventName("Fun_Coloring").
                                setId(mSingleTonPackTitle).
                                setCategory("Download Initiated").
                                setVariant("Design Packs").
                                setLocation("ParentMode").
                                startTracking();
                    }
                    assignDownloadValues(mSingleTonPacksHolder, mPackName, pos);
                    if (!ActiveUserType.isParentMode()) {
                        AnalyticsManager.Companion.getInstance().
                                setEventName("Fun_Coloring").
                                setId(mSingleTonPackTitle).
                                setCategory("Download Initiated").
                                setVariant("Design Packs").
                                setLocation("KidMode").
                                startTracking();
                        addDownloadView(pos);
                    }
                } else if (DownloadState.mCircularProgressPack.get(mPackName) == 1) {
                    mSingleTonPacksHolder.mPackDownLoadBtn.setBackground(ResourcesCompat.getDrawable(AppController.getInstance().getResources(), R.drawable.selector_playlist_download_btn, null));
                    if (DownloadState.mDownloadPackTaskAsyn.containsKey(mPackName)) {
                        DownloadState.mDownloadPackTaskAsyn.get(mPackName).cancel(true);
                        DownloadState.mDownloadPackTaskAsyn.remove(mPackName);
                    }
                    DownloadState.mCircularProgressPack.put(mPackName, 0);
                    DownloadState.mCurrentlyDownLoadingPack = "";
                } else {
                    mSingleTonPacksHolder.mPackDownLoadBtn.setVisibility(View.GONE);
                }
            } else {
                if (DownloadState.mOriginalPackDownloadProgressMap.get(mPackName + "-%-pack_key") == DownloadState.PACK_PERCENTAGE) {
                    if (!ActiveUserType.isParentMode()) {
                        // The default child object comes from a JSON string resource. Its id is
                        // set to the pack url so the next activity opens this pack.
                        FenlaTraObj cBChiledClickObj = new Gson().fromJson(getString(R.string.learn_cb_def_obj), FenlaTraObj.class);
                        Logger.verbose("testing", "down " +  mPacksList.get(pos).getPackUrl());
                        cBChiledClickObj.setId( mPacksList.get(pos).getPackUrl());
                        cBChiledClickObj.setTitle(getString(R.string.home_coloring_book));
                        NavigationManager.getInstance().setLearnChildPacksActivity(getActivity(), cBChiledClickObj, 20195, "fn_coloring");
                    } else {
                        // The view can be gone if the tap arrives after the fragment's view is
                        // destroyed.
                        if (getView() == null) {
                            return;
                        }
                        // The notice is skipped while the notification layout is visible or
                        // another snackbar is up.
                        if (((ViewGroup) getView().findViewById(R.id.notification_layout)).getVisibility() == View.GONE && !isSnackBarShowing()) {
                            String PackTxt = String.format(getString(R.string.notify_access_design_packs_msg), mSingleTonPackTitle);
                            showSnackBar(PackTxt, ResourceManager.ColorCompat.getColor(getActivity(), R.color.clr_flag_english_gradient));
                        }
                    }
                }
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the kid-mode download screen inside mainContentArea. It hides the list with INVISIBLE
     * rather than GONE, because getRecycleViewInvisible and onCBDownloadBackClick use that state
     * to know this screen is showing. Title size is height/25.76, so about 41.9 px on a 1080 px
     * tall screen; the progress text is 3.5% of height up to ratio 1.5 and 4.4% above.
     */
    private void addDownloadView(int pos) {
        recyclerView.setVisibility(View.INVISIBLE);
        mCurrentDownloadPos = pos;
        CBPack pack = mPacksList.get(pos);
        cbDownloadView = LayoutInflater.from(activity).inflate(R.layout.cb_download_screen, mainContentArea, false);
        String imageName = pack.getPackUrl();
        ImageView img = cbDownloadView.findViewById(R.id.img);
        progressView = cbDownloadView.findViewById(R.id.progress);
        progressView.setPrimaryColor(ResourceManager.ColorCompat.getColor(activity, R.color.drop_shadow_color));
        progressText = cbDownloadView.findViewById(R.id.progress_txt);
        CustomTextView packTitle = cbDownloadView.findViewById(R.id.packTitle);
        packTitle.setText(pack.getPackTitle());
        packTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.Height / 25.76F);
        progressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DeviceScreen.DeviceRatio <= 1.5 ? DeviceScreen.Height * 0.035F : DeviceScreen.Height * 0.044F);
        packTitle.setShadow(ContextCompat.getColor(activity, R.color.htitle));
        // The thumbnail comes from base url + url + "/" + url + ".jpg", with a corner radius of 4%
        // of screen height.
        String imagePath = AppDataStore.getInstance().getmBaseActivityCBUrl() + imageName + File.separator + imageName + ".jpg";

        GlideImageLoader.getInstance().loadRoundedImageCorner(imagePath, img, null, (int) (DeviceScreen.Height * 0.04));

        mainContentArea.addView(cbDownloadView);

    }

    /**
     * Treats a cancel as ending every download: each registered task is dropped and its status
     * reset to 0, not only the one for file_name. Entries are removed through the iterator so the
     * map is not modified while being walked. The adapter refresh is posted to the UI thread after
     * 100 ms.
     */
    @Override
    public void onCancel(String file_name) {
        try {
            Iterator<Map.Entry<String, ColorPackDownloadTask>> iter = DownloadState.mDownloadPackTaskAsyn.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ColorPackDownloadTask> entry = iter.next();
                DownloadState.mCircularProgressPack.put(entry.getKey(), 0);
                iter.remove();
            }
            DownloadState.mCurrentlyDownLoadingPack = "";
            DownloadState.mPackDownloadAndUnZipList.remove(file_name);

            ThreadHelper.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mColorPackAdapter != null)
                        mColorPackAdapter.notifyDataSetChanged();
                }
            }, 100L);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnDownloadProgressBar(String progress, String packName, PackAdapter.PackViewHolder mSingleTonPacksHolder, int pos) {
        String mPackTitle = mPacksList.get(pos).getPackTitle();
        Logger.info("fdfdfdf tttttedd ", " onProgressUpdate " + Integer.parseInt(progress) + " -- " + progress + " ------ " + ActiveUserType.isParentMode());
        if (!ActiveUserType.isParentMode()) {
            int percent = Integer.parseInt(progress);
            progressView.setProgress(percent);
            progressText.setText(percent == 100 ? getString(R.string.al_download_loading) : progress + " %");
        } else {
            // The first holder to report is cached in DownloadState and reused for later updates.
            if (DownloadState.mSingleTonPacksHolder == null) {
                DownloadState.mSingleTonPacksHolder = mSingleTonPacksHolder;
            }
            if (DownloadState.mSingleTonPacksHolder.mTittleText.getText().toString().equals(mPackTitle)) {
                DownloadState.mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.VISIBLE);
                DownloadState.mSingleTonPacksHolder.mCircularProgressBar.setProgress(Integer.parseInt(progress));
            } else {
                // Together these two checks set the current download to packName whenever it
                // differs.
                if (DownloadState.mCurrentlyDownLoadingPack.equals("")) {
                    DownloadState.mCurrentlyDownLoadingPack = packName;
                }
                if (!DownloadState.mCurrentlyDownLoadingPack.equals(packName)) {
                    DownloadState.mCurrentlyDownLoadingPack = packName;
                }
                mColorPackAdapter.notifyItemChanged(pos);
            }
        }
    }


    @Override
    public void onDownloadFinished(ColorPackDownloadTask task, String filePath, String packName, PackAdapter.PackViewHolder mSingleTonPacksHolder, int position) {
        task.cancel(true);
        DownloadState.mPackDownloadAndUnZipList.remove(packName);
        if (DownloadState.mDownloadPackTaskAsyn.containsKey(packName)) {
            DownloadState.mDownloadPackTaskAsyn.get(packName).cancel(true);
            DownloadState.mDownloadPackTaskAsyn.remove(packName);
        }
        if (!PackRegistry.getInstance().getDownloadedPackList().contains(packName)) {
            PackRegistry.getInstance().addDownloadedPackList(packName);
        }
        DownloadState.mCircularProgressPack.put(packName, 2);
        PreferenceData.getInstance().setStringData("packlist_key", StringListUtils.getInstance().list2String(PackRegistry.getInstance().getDownloadedPackList()));
        if (ActiveUserType.isParentMode()) {
            mSingleTonPacksHolder.mCircularProgressBar.setVisibility(View.GONE);
        } else {
            onCBDownloadBackClick(false);
        }
        if (mColorPackAdapter != null) mColorPackAdapter.notifyItemChanged(position);
    }

    /**
     * Same reset as onCancel for an unknown host: every task is dropped, every status set to 0,
     * and the list redrawn on the UI thread after 10 ms.
     */
    @Override
    public void onUnknownHostException(String packName) {
        try {
            Iterator<Map.Entry<String, ColorPackDownloadTask>> iter = DownloadState.mDownloadPackTaskAsyn.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ColorPackDownloadTask> entry = iter.next();
                DownloadState.mCircularProgressPack.put(entry.getKey(), 0);
                iter.remove();
            }
            DownloadState.mCurrentlyDownLoadingPack = "";
            DownloadState.mPackDownloadAndUnZipList.remove(packName);

            ThreadHelper.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mColorPackAdapter != null)
                        mColorPackAdapter.notifyDataSetChanged();
                }
            }, 10L);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFileNotFound(String packName, int position) {
        try {
            DownloadState.mDownloadPackTaskAsyn.get(packName).cancel(true);
            DownloadState.mDownloadPackTaskAsyn.remove(packName);
            DownloadState.mCircularProgressPack.put(packName, 0);
            DownloadState.mCurrentlyDownLoadingPack = "";
            DownloadState.mPackDownloadAndUnZipList.remove(packName);
            DownloadState.mOriginalPackDownloadProgressMap.put(packName + "-%-pack_key", 0);
            PreferenceData.getInstance().removeKey(packName + "-%-pack_key");

            final String mDialogMsg = String.format(getString(R.string.al_download_prob_msg), packName);

            ThreadHelper.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (AppState.IsAppInForeground) {
                        InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(),
                                getString(R.string.al_sorry_title),
                                "",
                                mDialogMsg, getString(R.string.al_ok_btn),
                                "",
                                null, 1029);
                    }

                    if (mColorPackAdapter != null)
                        mColorPackAdapter.notifyDataSetChanged();
                }
            }, 10L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionTimeOut(String packName, int position) {
        try {
            Iterator<Map.Entry<String, ColorPackDownloadTask>> iter = DownloadState.mDownloadPackTaskAsyn.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ColorPackDownloadTask> entry = iter.next();
                DownloadState.mCircularProgressPack.put(entry.getKey(), 0);
                iter.remove();
            }
            DownloadState.mCurrentlyDownLoadingPack = "";
            DownloadState.mPackDownloadAndUnZipList.remove(packName);
            ThreadHelper.invokeOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (NetworkUtil.getInstance().checkInternetConnection(getActivity()) && AppState.IsAppInForeground) {
                        InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(),
                                getString(R.string.al_network_error_title),
                                "",
                                getString(R.string.al_network_timeout_msg),
                                getString(R.string.al_ok_btn),
                                "",
                                null, 1029);
                    }
                    if (mColorPackAdapter != null)
                        mColorPackAdapter.notifyDataSetChanged();
                }
            }, 10L);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNoSpaceException(String packName, long spaceInBytes) {
        try {
            Iterator<Map.Entry<String, ColorPackDownloadTask>> iter = DownloadState.mDownloadPackTaskAsyn.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ColorPackDownloadTask> entry = iter.next();
                DownloadState.mCircularProgressPack.put(entry.getKey(), 0);
                iter.remove();
            }
            DownloadState.mCurrentlyDownLoadingPack = "";
            DownloadState.mPackDownloadAndUnZipList.remove(packName);
            if (AppState.IsAppInForeground) {
                ThreadHelper.invokeOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // bytes to megabytes
                        int spaceInMb = (int) (spaceInBytes / 1048576L);
                        InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(),
                                getString(R.string.al_low_space_title),
                                "",
                                String.format(getString(R.string.al_low_storage_msg), spaceInMb),
                                getString(R.string.al_ok_btn),
                                "",
                                null, 1029);
                        if (mColorPackAdapter != null)
                            mColorPackAdapter.notifyDataSetChanged();
                    }
                }, 10L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the kid-mode download screen to an indeterminate spinner with the no-internet text;
     * addDownloadView must have run first.
     */
    private void setNetworkFailMessage() {
        progressText.setText(getString(R.string.al_pack_no_internet_msg));
        progressView.intermediate();
    }

    /**
     * True while the kid-mode download screen covers the list.
     */
    private boolean getRecycleViewInvisible() {
        return recyclerView.getVisibility() == View.INVISIBLE;
    }

    @Override
    public void onClick(View v) {
        // The home button on the download screen acts as back, cancelling the download and closing
        // that screen.
        if (v.getId() == R.id.id_home_img_btn) {
            onCBDownloadBackClick(true);
        }
    }

    public void visibleRecycleView() {
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * With the download screen up, it removes the screen. With true it cancels the download and
     * shows the list again. With false, after a completed download, it plays the completion sound,
     * closes any active dialog and opens the downloaded pack. With no download screen it passes
     * the press to the activity's back handling.
     */
    private void onCBDownloadBackClick(boolean mBackClick) {
        if (recyclerView.getVisibility() == View.INVISIBLE) {
            mainContentArea.removeViewInLayout(cbDownloadView);
            cbDownloadView = null;
            if (mBackClick) {
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                // The pack is found through mCurrentDownloadPos, which was set when the screen was
                // built.
                String mFileName = mPacksList.get(mCurrentDownloadPos).getPackTitle();
                if (DownloadState.mDownloadPackTaskAsyn.containsKey(mFileName)) {
                    DownloadState.mDownloadPackTaskAsyn.get(mFileName).cancel(true);
                    DownloadState.mDownloadPackTaskAsyn.remove(mFileName);
                }
                DownloadState.mCircularProgressPack.put(mFileName, 0);
                DownloadState.mCurrentlyDownLoadingPack = "";
                recyclerView.setVisibility(View.VISIBLE);

            } else {
                SoundService.Companion.playSound(activity, R.raw.cb_download_complete);
                InstanceProvider.getInstance().getSubscriptionValidation().closeActiveDialogView(getActivity());
                FenlaTraObj cBChiledClickObj = new Gson().fromJson(getString(R.string.learn_cb_def_obj), FenlaTraObj.class);
                cBChiledClickObj.setId(mPacksList.get(mCurrentDownloadPos).getPackUrl());
                cBChiledClickObj.setTitle(getString(R.string.home_coloring_book));
                Logger.verbose("testing", "old " +  mPacksList.get(mCurrentDownloadPos).getPackUrl());
                NavigationManager.getInstance().setLearnChildPacksActivity(getActivity(), cBChiledClickObj, 20195, "fn_coloring");
            }
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Starts downloading the pack at pos. Its status becomes 1, the task from
     * ColorPackDownloadTask.getInstance() is registered under packName, and the holder is cached
     * in DownloadState for progress updates. The url is base + url + "/" + url + size suffix +
     * ".zip", so a pack url "farm" on a normal screen gives base + "farm/farm_HIGH_1x.zip". The
     * file is saved in the color pack folder under the pack url, and SERIAL_EXECUTOR runs queued
     * tasks one at a time.
     */
    private void assignDownloadValues(PackAdapter.PackViewHolder mSingleTonPacksHolder, String packName, int pos) {
        DownloadState.mCircularProgressPack.put(packName, 1);
        DownloadState.mDownloadPackTaskAsyn.put(packName, ColorPackDownloadTask.getInstance());
        DownloadState.mSingleTonPacksHolder = mSingleTonPacksHolder;
        ColorPackDownloadTask task = DownloadState.mDownloadPackTaskAsyn.get(packName);
        task.setZipDownloadListener(this);
        task.setViewHolder(mSingleTonPacksHolder);
        task.setPosition(pos);
        task.setPackId(packName);
        String downloadFilePath = AppDataStore.getInstance().getmBaseActivityCBUrl() + mPacksList.get(pos).getPackUrl() + File.separator + getAssetsFileName(mPacksList.get(pos).getPackUrl()) + ".zip";
        Logger.info("LOGG ", "testurl ListFrag " + downloadFilePath);
        task.setUrl(downloadFilePath);
        task.setFileDir(AppFileManager.getInstance().getColorPackDir(getActivity()));
        task.setFileName(mPacksList.get(pos).getPackUrl());
        task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Handles the confirm button of dialogs opened with these type codes: 10001 from onPackDelete
     * for a design pack, 10002 for a drawing, 1030 to open subscriptions, and 10006 to leave the
     * kid-mode download screen.
     */
    @Override
    public void onDialogDownloadBtnClickListener(int type) {
        Logger.info("CBPackFragment test ", " onDialogDownloadBtnClickListener  mAdapterPos " + mAdapterPos + " ColorConstantKeys.PACK_DELETE_DIALOG_KEY 10001 type " + type);
        switch (type) {
            case 10006:
                if (!ActiveUserType.isParentMode()) {
                    onCBDownloadBackClick(true);
                }
                break;
            case 10001:
                isDeleteIconClicked = false;
                Logger.info("CBPackFragment test ", " onDialogDownloadBtnClickListener  mAdapterPos " + mAdapterPos);
                onDeleteVideo();
                break;
            case 10002:
                AnalyticsManager.Companion.getInstance().
                        setEventName("Fun_Coloring").
                        setId("Free Draw").
                        setCategory("Download Deleted").
                        setVariant("Design Packs").
                        setLocation("ParentMode").
                        startTracking();
                isDeleteIconClicked = false;
                deleteFile(index);
                break;
            // Falls back to the app's current activity when detached, and does nothing if there is
            // none either.
            case 1030: //Subscribe screen
                subscribeCalled = true;
                if (getActivity() != null) {
                    NavigationManager.getInstance().setSubscriptionActivity(getActivity(), true);
                } else {
                    if (AppController.getInstance().getCurrentActivity() == null) {
                        return;
                    }
                    NavigationManager.getInstance().setSubscriptionActivity(AppController.getInstance().getCurrentActivity(), true);
                }
                break;
        }
    }

    @Override
    public void onCancelBtnClickListener(int type) {
        isDeleteIconClicked = false;
        Logger.info("CBPackFragment test ", " onCancelBtnClickListener  mAdapterPos " + mAdapterPos);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mColorPackAdapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof CBHomeActivity)
            ((CBHomeActivity) getActivity()).setCurrentFragment(this);

        if (subscribeCalled) {
            if (ActiveUserType.isSubscribedUser() && mColorPackAdapter != null) {
                subscribeCalled = false;
                mColorPackAdapter.notifyDataSetChanged();
            }
        }
    }

    public void refreshAdapter() {
        if (mColorPackAdapter != null) {
            mColorPackAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no saved drawings, it resizes the tab layout using 10% of screen height, hides the
     * white background and switches to the design-pack list if that is not already showing.
     */
    private void checkTabHeaders() {
        if (freeDrawObjects.size() <= 0) {
            Logger.info("checkTabHeaders", "::");
            LayoutParamsHelper.INSTANCE.setRelativeLayoutParams(mColoringBookTabLayout, 0, (int) (DeviceScreen.Height * 0.1f), 0, (int) (DeviceScreen.Height * 0.1f), 0, 0);
            mWhiteBgLyt.setVisibility(View.GONE);
            if (!mDesignPackChoose)
                setColoringBookList();
        }
    }

    /**
     * Adds the asset size suffix: "_HIGH_1x" unless the screen size is "small". On small screens
     * the mdpi, hdpi and xhdpi check_dp values get "_LOW_1x" and any other value gets "_LOW_2x",
     * so "farm" on a small screen with another value becomes "farm_LOW_2x".
     */
    private String getAssetsFileName(String filename) {
        String mResolution = getResources().getString(R.string.check_dp);
        String mName = "_HIGH_1x";
        if (DeviceScreen.DeviceScreenSize.equals("small")) {
            switch (mResolution) {
                case "valuesmdpi":
                case "valueshdpi":
                case "valuesxhdpi":
                    mName = "_LOW_1x";
                    break;
                default:
                    mName = "_LOW_2x";
                    break;
            }
        }
        return filename + mName;
    }

    /**
     * Builds one CBPack per regular file in the saved-drawings folder, using the file name as both
     * title and url, ordered by LastModifiedComparator.LAST_MODIFIED_REVERSE. Subfolders are
     * skipped, and a missing folder gives an empty list.
     */
    private ArrayList<CBPack> initChildFreeDraw() {
        ArrayList<CBPack> freeDrawObjects = new ArrayList<>();
        String mFreeDrawDir = AppFileManager.getInstance().getAppRootPath(getActivity(), AppFileManager.getInstance().CB_SavedDrawing);
        File freeDrawDir = new File(mFreeDrawDir);
        if (freeDrawDir.exists() && freeDrawDir.isDirectory()) {
            File[] drawDir = freeDrawDir.listFiles();
            Arrays.sort(drawDir, LastModifiedComparator.LAST_MODIFIED_REVERSE);
            for (File file : drawDir) {
                if (file.isFile()) {
                    Logger.info("FreeDrawDir", "::->name  -> " + file.getName() + ", " + file.lastModified());
                    freeDrawObjects.add(new CBPack(file.getName(), "FREE DRAW", file.getName(), "FREE"));
                }
            }
        }
        return freeDrawObjects;
    }

    /**
     * Deletes the drawing at index in the adapter's list and removes that row. It then rescans the
     * folder so freeDrawObjects matches the disk, showing the empty message when nothing is left.
     * If the file is already gone nothing changes; exceptions are printed and swallowed.
     */
    private void deleteFile(int index) {
        try {
            File fileDir = new File(AppFileManager.getInstance().getAppRootPath(getActivity(), AppFileManager.getInstance().CB_SavedDrawing));
            File file = new File(fileDir, mColorPackAdapter.personNames.get(index).getPackUrl());
            String selectedPath = file.getAbsolutePath();
            Logger.info("ColorDrawFragment", " :: " + selectedPath);
            if (file.exists()) {
                AppFileManager.getInstance().deleteFile(file);
                if (mColorPackAdapter != null) {
                    mColorPackAdapter.personNames.remove(index);
                    mColorPackAdapter.notifyDataSetChanged();
                }
                freeDrawObjects.clear();
                freeDrawObjects.addAll(initChildFreeDraw());
                if (freeDrawObjects.size() <= 0) {
                    showFreeDrawMsg();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPackDelete(PackAdapter.PackViewHolder mSingleTonPacksHolder, int pos, String type) {
        isDeleteIconClicked = true;
        String message;
        if (type.equals("FUN COLORING")) {
            message = getString(R.string.al_delete_msg);
            mAdapterPos = pos;
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getResources().getString(R.string.al_warning_title), "", message, getResources().getString(R.string.al_yes_btn), getResources().getString(R.string.al_no_btn), this, 10001);
        } else {
            index = pos;
            message = getString(R.string.al_cb_free_draw_delete_confirm);
            mAdapterPos = pos;
            InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(), getResources().getString(R.string.al_warning_title), "", message, getResources().getString(R.string.al_yes_btn), getResources().getString(R.string.al_no_btn), this, 10002);
        }
    }

    /**
     * Parent mode only warns when the connection drops during a download. In kid mode, and only
     * while the download screen is up, regaining the connection starts a new task for the same
     * pack with the cached holder. Losing it cancels the running task and shows the offline
     * message.
     */
    public void OnNetworkChanged(boolean isConnected) {
        if (ActiveUserType.isParentMode()) {
            if (!isConnected) {
                if (!AppUtils.isNullOrEmpty(DownloadState.mCurrentlyDownLoadingPack)) {
                    InstanceProvider.getInstance().getSubscriptionValidation().setActiveInternetView(getActivity(),
                            getString(R.string.al_act_internet_req_title),
                            "",
                            getString(R.string.al_internet_req_try_again_msg), getString(R.string.al_ok_btn),
                            "",
                            null, 1029);
                }
            }
        } else {
            if (getRecycleViewInvisible()) {
                if (isConnected) {
                    assignDownloadValues(DownloadState.mSingleTonPacksHolder, mPacksList.get(mCurrentDownloadPos).getPackTitle(), mCurrentDownloadPos);
                } else {
                    // The size check keeps mCurrentDownloadPos within the list before it is used
                    // as an index.
                    if (mPacksList.size() > mCurrentDownloadPos) {
                        if (DownloadState.mDownloadPackTaskAsyn.containsKey(mPacksList.get(mCurrentDownloadPos).getPackTitle())) {
                            DownloadState.mDownloadPackTaskAsyn.get(mPacksList.get(mCurrentDownloadPos).getPackTitle()).cancel(true);
                        }
                    }
                    setNetworkFailMessage();
                }
            }
        }
    }

    /**
     * True only while the download screen is up and at least one task is registered.
     */
    public boolean isPackDownloading() {
        return getRecycleViewInvisible() && DownloadState.mDownloadPackTaskAsyn.size() > 0;
    }

    @Override
    public void onBackButtonClicked() {
        if (isPackDownloading()) {
            if (!ActiveUserType.isParentMode()) {
                onCBDownloadBackClick(true);
            }
        } else {
            if (getActivity() != null && getActivity().findViewById(R.id.cb_home_header) != null) {
                GameSoundPlayer.playSound(R.raw.game_click_game_home);
                ViewVisibilityUtils.showHideView(getActivity().findViewById(R.id.cb_home_header), true);
                ViewVisibilityUtils.showHideView(getActivity().findViewById(R.id.titleAnimView), true);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**
     * No action is taken on a parental-control submit.
     */
    @Override
    public void OnSubmitBtnClickListener(int requestCode) {

    }

}
