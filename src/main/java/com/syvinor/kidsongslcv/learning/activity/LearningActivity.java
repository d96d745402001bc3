/*
 * Screen that lists learning packs and sends each tapped pack to the matching activity screen.
 * onCreate restores saved state, then init wires the header, sets up the intro views, observes the
 * view model's pack and colour LiveData and starts loader 200. When packs arrive, the observer
 * builds the recycler adapter. With the intro enabled, a video plays with a MediaPlayer sound kept
 * in step with it, then the title animation runs, then postEnterAnimation fades in the header and
 * list and marks the intro finished. Player and title-animation handling runs either in
 * onStart/onStop or in onResume/onPause, chosen by useStartStopLifecycle.
 */
package com.syvinor.kidsongslcv.learning.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Ref;

import com.bumptech.glide.Glide;
import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.coloringbook.customview.CommonHeaderView;
import com.syvinor.kidsongslcv.customview.CommonHeaderBlur;
import com.syvinor.kidsongslcv.customview.ProgressWheel;
import com.syvinor.kidsongslcv.games.Utility.GameSoundPlayer;
import com.syvinor.kidsongslcv.games.Utility.ViewVisibilityUtils;
import com.syvinor.kidsongslcv.learning.adapter.FenlaTraAdapter2;
import com.syvinor.kidsongslcv.learning.adapter.OrientationAwareRecyclerView;
import com.syvinor.kidsongslcv.learning.adapter.ScrollStateHolder;
import com.syvinor.kidsongslcv.learning.customview.LearningTitleAnimView;
import com.syvinor.kidsongslcv.learning.customview.ZoomPlayerView_v2;
import com.syvinor.kidsongslcv.learning.manager.LearningManager;
import com.syvinor.kidsongslcv.learning.model.LActFindGameObj;
import com.syvinor.kidsongslcv.learning.model.LActWriteObj;
import com.syvinor.kidsongslcv.learning.model.LearnActivityObj;
import com.syvinor.kidsongslcv.learning.model.FenlaTraObj;
import com.syvinor.kidsongslcv.learning.model.LearningAnalyticsTempData;
import com.syvinor.kidsongslcv.learning.service.FileDownloadService;
import com.syvinor.kidsongslcv.learning.util.PackUtil;
import com.syvinor.kidsongslcv.learning.viewmodel.FenlaTraViewModel;
import com.syvinor.kidsongslcv.nativejnibridge.JniBitmapHolder;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.service.SoundService;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.AppUtils;
import com.syvinor.kidsongslcv.utility.BackgroundMusicPlayer;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.NetworkUtil;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import app.core.AnalyticsManager;
import app.core.DisplayHelper;
import app.core.LayoutParamsHelper;
import app.core.NavigationManager;
import app.log.DensityUtils;
import app.log.Logger;
import app.notification.LocalNotificationHelper;
import app.pack.migration.PackMigrationLoader;
import app.resources.ResourceIds;
import state.AppState;

import kotlin.text.StringsKt;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import listener.ItemClickListener;

import fenlatra.TitleAndList;

import kotlin.collections.CollectionsKt;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LearningActivity extends AppBaseActivity implements ItemClickListener<FenlaTraObj>, LoaderManager.LoaderCallbacks<Object>, CommonHeaderView.CommonHeaderCallback, LearningTitleAnimView.EnterAnimationCallback, CommonHeaderBlur.CommonHeaderBlurCallback, ZoomPlayerView_v2.PlaybackCallback {
    @NotNull
    public static final Companion Companion = new Companion();
    /**
     * Bundle key written by onSaveInstanceState and read back by initSavedState, so a recreated
     * screen knows whether the intro already finished.
     */
    @NotNull
    public static final String PARAM_IS_VIDEO_ANIMATION_FINISHED = "com.syvinor.nurseryrhymespro.isVideoAnimationFinished";
    /**
     * Base learning URL copied from AppDataStore in init. It is saved to the bundle and pushed
     * back into AppDataStore by initSavedState, and cleared in onDestroy.
     */
    @Nullable
    private String _mTmpLearnBaseUrl;
    private FenlaTraAdapter2 mAdapter;
    /**
     * Intro soundtrack played next to the video. It is created only when the intro is enabled,
     * follows the video through onVideoStarted/Paused/Resumed, and is released in onVideoError and
     * onDestroy.
     */
    @Nullable
    private MediaPlayer mIntroSoundMP;
    @Nullable
    private FenlaTraViewModel mPackVM;
    
    /**
     * Set by onTimerFinished while the intro is still showing. The end action in
     * postEnterAnimation clears it and shows the base times-up then.
     */
    private boolean mShowTimesUpNeedToShow;
    
    /**
     * Guard that makes postEnterAnimation's reveal run only once.
     */
    private boolean postAnimationCalled;
    @NotNull
    private final String mTag;
    /**
     * Replaced as a whole by mActsObserver2. initChildModule reads it, and so does
     * showNetworkSnackBar.
     */
    @NotNull
    private List<TitleAndList> learnPacks;
    /**
     * Per-position background colours. The colour observer appends to it, and onItemClick indexes
     * it by list position.
     */
    @NotNull
    private ArrayList<Integer> mInitialBgColors;
    private boolean isVideoAnimationEnabled;
    private boolean isVideoAnimationFinished;
    /**
     * Freed in onDestroy.
     */
    @NotNull
    private final JniBitmapHolder jniBitmapHolder;
    @NotNull
    private final Observer<List<TitleAndList>> mActsObserver2;
    @NotNull
    private final Observer<List<Integer>> mInitialColorsObserver;
    /**
     * Free-forever status as seen at construction and at each onPause. onActivityResult compares
     * it with the current status to decide whether to refresh the list.
     */
    private boolean subscribePreviousMode;
    /**
     * Built in onCreate from the saved bundle, handed to each new adapter, and written back in
     * onSaveInstanceState.
     */
    @Nullable
    private ScrollStateHolder scrollStateHolder;

    public LearningActivity() {
        super();
        mTag = LearningActivity.class.getSimpleName();

        learnPacks = new ArrayList<>();
        mInitialBgColors = new ArrayList<>();
        isVideoAnimationEnabled = ActiveUserType.isFunLearningAnimNeedToShow;
        // Without the intro, the animation counts as finished from the start. This keeps
        // background music and the times-up logic from waiting on a video that never plays.
        isVideoAnimationFinished = !isVideoAnimationEnabled;
        jniBitmapHolder = new JniBitmapHolder();
        subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER();
        // The progress wheel is hidden on every emission, even a null one. A null list keeps the
        // previous packs. Any other list replaces them and rebuilds the adapter from scratch.
        mActsObserver2 = (list) -> {
            ViewVisibilityUtils.showHideView(((ProgressWheel)this.findViewById(ResourceIds.progress)), false);
            if (list == null) {
                return;
            } else {
                this.learnPacks = (List)list;
                this.initChildModule();
            }
        };
        mInitialColorsObserver = (list) -> {
            // Colours are appended, not replaced, so repeated emissions add to the list and shift
            // nothing already stored.
            if (list != null) {
                this.mInitialBgColors.addAll(list);
            }
        };
    }

    /**
     * Sends at most one stored learning-analytics record per resume. The JSON under the preference
     * key is parsed, the key is removed before tracking so a later resume does not resend it, and
     * an event is raised. The label is trimmed and appended straight onto the category, so a label
     * of " Letters " gives "Activity TracingLetters". A missing or empty value skips everything.
     */
    private final void checkAndUpdateTrackActivityToServer() {
        String info = PreferenceData.getInstance().getStringData("learn_analytics_temp_obj");
        boolean flagNeedToAnalyticsSubmit2Server = !TextUtils.isEmpty(info);
        if (flagNeedToAnalyticsSubmit2Server) {
            LearningAnalyticsTempData tempData=new Gson().fromJson(info, LearningAnalyticsTempData.class);
            PreferenceData.getInstance().removeKey("learn_analytics_temp_obj");

            AnalyticsManager.Companion.getInstance().setEventName("Learning_Activities").setId(tempData != null ? tempData.getId() : null).setCategory("Activity Tracing" + (tempData != null && tempData.getLabel() != null ? StringsKt.trim(tempData.getLabel()).toString() : "")).setVariant(tempData != null ? tempData.getParentId() : null).startTracking();
        }
    }

    /**
     * Order matters: initAnimViews shows the progress wheel before the observers can hide it
     * again. The view model is taken activity-scoped, so it survives configuration changes. The
     * observers are bound to this lifecycle, so they only receive data while the screen is active.
     * loadActivities then makes the pack list emit.
     */
    private void init() {
        this._mTmpLearnBaseUrl = AppDataStore.getInstance().getmBaseLearningUrl();
        CommonHeaderBlur headerBlur = this.findViewById(ResourceIds.common_header_layout);
        if (headerBlur != null) {
            headerBlur.setLeftIconVisibility(R.drawable.selector_back_icon);
        }
        headerBlur = this.findViewById(ResourceIds.common_header_layout);
        if (headerBlur != null) {
            headerBlur.setRightIconVisibility(R.drawable.selector_progress_report, R.drawable.selector_my_activities);
        }
        this.initAnimViews();
        FenlaTraViewModel viewModel = ViewModelProviders.of(this).get(FenlaTraViewModel.class);
        mPackVM = viewModel;
        if (viewModel != null) {
            LiveData packwriteDatas = viewModel.getPackwriteDatas();
            if (packwriteDatas != null) {
                packwriteDatas.observe(this, mActsObserver2);
            }
        }

        FenlaTraViewModel mPackVM = this.mPackVM;
        if (mPackVM != null) {
            LiveData bgColorDatas = mPackVM.getBgColorDatas();
            if (bgColorDatas != null) {
                bgColorDatas.observe(this, mInitialColorsObserver);
            }
        }

        FenlaTraViewModel packViewModel = this.mPackVM;
        if (packViewModel != null) {
            packViewModel.loadActivities();
        }

        // Called from onCreate on the main thread, so runOnUiThread runs this at once.
        // onCreateLoader supplies a PackMigrationLoader, and onLoadFinished ignores its result.
        this.runOnUiThread(() -> {
            this.loader(200, null, this);
        });
    }

    /**
     * Prepares the intro. The title is set up with a 1300 ms top delay and a final Y offset of
     * minus 26% of screen height; a 2000 px screen gives -520. With the intro enabled, the video
     * is shown while the list and header are made invisible and the soundtrack is created. Without
     * it, the header callback is attached at once and the title animation starts with false.
     */
    @SuppressLint(value = {"ResourceType"})
    private final void initAnimViews() {
        ViewVisibilityUtils.showHideView(((ProgressWheel)this.findViewById(ResourceIds.progress)), true);
        ViewVisibilityUtils.showHideView(((LearningTitleAnimView)this.findViewById(ResourceIds.titleAnimView)), false);
        LearningTitleAnimView titleView = this.findViewById(ResourceIds.titleAnimView);
        if (titleView != null) {
            LearningTitleAnimView callbackView = titleView.setCallback(this);
            if (callbackView != null) {
                String title = this.getString(R.string.bubble_anim_learn_title);
                LearningTitleAnimView textView = callbackView.setText(title, 0);
                if (textView != null) {
                    LearningTitleAnimView delayedView = textView.setAnimateTopDelay(1300L);
                    if (delayedView != null) {
                        delayedView.setViewFinalYOffset(-(int)(DeviceScreen.Height * 0.26F));
                    }
                }
            }
        }

        if (this.isVideoAnimationEnabled) {
            ViewVisibilityUtils.showHideView(((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView)), true);
            ((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView)).setVideoAssetName("intro_fun_learning_final.mp4").setonCompletedListener(this);
            ViewVisibilityUtils.showInvisibleView(((OrientationAwareRecyclerView)this.findViewById(ResourceIds.mainRecycler)), false);
            ViewVisibilityUtils.showInvisibleView(((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)), false);
            View headerView = (CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout);
            if (headerView != null) {
                // Hide the header parts until the enter animation reveals them
                headerView.post(() -> {
                    if (!this.isDestroyed() && !this.isFinishing()) {
                        View headerChild = null;
                        if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                            headerChild = (ImageView)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_back);
                        }

                        if (headerChild != null) {
                            headerChild.setAlpha(0.0F);
                        }

                        headerChild = null;
                        if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                            headerChild = (ImageView)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_logo);
                        }

                        if (headerChild != null) {
                            View header = (CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout);
                            // The logo is moved up by the full header height, so that
                            // postEnterAnimation can slide it back to 0. If the header is not
                            // found, the offset is 0.
                            headerChild.setTranslationY((float)(-(header != null ? header.getHeight() : 0)));
                        }

                        headerChild = null;
                        if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                            headerChild = (LinearLayout)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_right);
                        }

                        if (headerChild != null) {
                            headerChild.setAlpha(0.0F);
                        }

                        headerChild = null;
                        if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                            headerChild = (LinearLayout)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_right_start);
                        }

                        if (headerChild != null) {
                            headerChild.setAlpha(0.0F);
                        }

                        View progressView = (ProgressWheel)this.findViewById(ResourceIds.progress);
                        if (progressView != null) {
                            // The progress wheel is faded out as well; postEnterAnimation fades it
                            // back to full alpha.
                            progressView.setAlpha(0.0F);
                        }

                    }
                });
            }

            // Created only in the intro branch. MediaPlayer.create returns null if creation fails,
            // which is why every use below checks for null.
            this.mIntroSoundMP = MediaPlayer.create(this, R.raw.intro_fun_learning_final);
        } else {
            CommonHeaderBlur headerBlur = this.findViewById(ResourceIds.common_header_layout);
            if (headerBlur != null) {
                // Only the no-intro path attaches the header callback here. With the intro, it is
                // attached in postEnterAnimation's end action, so header taps do nothing while the
                // intro runs.
                headerBlur.setCallbackListener((CommonHeaderBlur.CommonHeaderBlurCallback)this);
            }

            LearningTitleAnimView animView = this.findViewById(ResourceIds.titleAnimView);
            if (animView != null) {
                animView.startAnimation(false);
            }
        }

    }

    /**
     * Top padding of the list depends on the screen. It is 17% of screen height when the aspect
     * ratio is above 2.0, 12.5% on tablets and 15% otherwise. Bottom padding is 15% of the top.
     * For example, a 2000 px phone at ratio 1.8 gets top 300 and bottom 45. Each call builds a new
     * adapter and layout manager.
     */
    private final void initChildModule() {
        double paddingValue;
        if (DeviceScreen.DeviceRatio > 2.0) {
            paddingValue = 0.17;
        } else if (DisplayHelper.INSTANCE.isTablet()) {
            paddingValue = 0.125;
        } else {
            paddingValue = 0.15;
        }

        double paddingFactor = paddingValue * DeviceScreen.Height;
        LayoutParamsHelper.INSTANCE.padding((OrientationAwareRecyclerView)this.findViewById(ResourceIds.mainRecycler), 0, (int)paddingFactor, 0, (int)(paddingFactor * 0.15));
        FenlaTraAdapter2 adapter = new FenlaTraAdapter2(scrollStateHolder,this);
        mAdapter = adapter;
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        OrientationAwareRecyclerView recyclerView = this.findViewById(ResourceIds.mainRecycler);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(manager);
        }

        recyclerView = this.findViewById(ResourceIds.mainRecycler);
        if (recyclerView != null) {
            // Tells RecyclerView that content changes do not resize the list view itself.
            recyclerView.setHasFixedSize(true);
        }

        recyclerView = this.findViewById(ResourceIds.mainRecycler);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.mAdapter);
        }

        // Items are set after the adapter is attached, so the new list is bound straight away.
        this.mAdapter.setItems((List)this.learnPacks);
    }

    /**
     * Must run before init: it puts the saved URL into AppDataStore, which init then copies. It
     * also sets the intro flags, which initAnimViews reads. If the saved flag says finished, the
     * global and local "enabled" flags are cleared, so a recreated screen skips the video.
     */
    private void initSavedState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("com.syvinor.kidsongslcv.constant.key.string_id")) {
                AppDataStore.getInstance().setmBaseLearningUrl(savedInstanceState.getString("com.syvinor.kidsongslcv.constant.key.string_id"));
            }

            if (savedInstanceState.containsKey(PARAM_IS_VIDEO_ANIMATION_FINISHED)) {
                boolean bIsVideoAnimationFinished = savedInstanceState.getBoolean(PARAM_IS_VIDEO_ANIMATION_FINISHED, false);
                this.isVideoAnimationFinished = bIsVideoAnimationFinished;
                ActiveUserType.isFunLearningAnimNeedToShow = !bIsVideoAnimationFinished;
                this.isVideoAnimationEnabled = !bIsVideoAnimationFinished;
            }
        }

    }

    public final boolean getPostAnimationCalled() {
        return postAnimationCalled;
    }

    public final void setPostAnimationCalled(boolean postAnimationCalled) {
        this.postAnimationCalled = postAnimationCalled;
    }

    /**
     * Request code 20195 is the one used when opening the write, snow and child-pack screens.
     * Either that request or result code 20184 triggers a full list refresh, but only if the
     * free-forever status changed since the last snapshot. Request 20192 with result 1802 is
     * tracked and then opens the progress report.
     */
    @Override
    @SuppressLint(value = {"NotifyDataSetChanged"})
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (20195 == requestCode || 20184 == resultCode) {
            if (this.subscribePreviousMode != ActiveUserType.isFREE_FOR_EVER()) {
                RecyclerView.Adapter<?> adapter = this.mAdapter;
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == 20192 && resultCode != 0 && resultCode == 1802) {
            AnalyticsManager.Companion.getInstance().setEventName("Learning_UI_Action").setId("Progress Report").setCategory("Fun Learning").startTracking();
            NavigationManager.getInstance().setProgressActivity(this);
        }

    }

    /**
     * In start/stop mode with an intro player present, onStop is run first so the player is paused
     * and released before finishing. Every path then plays the click sound, stops the download
     * service and finishes.
     */
    @Override
    public void onBackPressed() {
        if (this.isVideoAnimationEnabled && DensityUtils.Companion.useStartStopLifecycle()) {
            Player player = null;
            if ((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView) != null) {
                player = ((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView)).getPlayer();
            }

            if (player != null) {
                this.onStop();
            }
        }

        SoundService.Companion.playSound(this.getApplicationContext(), R.raw.game_click_game_home);
        FileDownloadService.Companion.stop(this);
        this.finish();
    }

    /**
     * The layout must be set before any findViewById. scrollStateHolder is built before init, so
     * it exists when the observer later builds the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_learn_child2);
        this.scrollStateHolder = new ScrollStateHolder(savedInstanceState);
        this.initSavedState(savedInstanceState);
        this.init();
    }

    /**
     * Returns a PackMigrationLoader whatever the id is, after logging the request time.
     */
    @NotNull
    @Override
    public Loader<Object> onCreateLoader(int id, @Nullable Bundle args) {
        Logger.verbose(this.mTag, "Loader timing:: onCreateLoader " + id + ' ' + System.currentTimeMillis());
        return new PackMigrationLoader(this);
    }

    /**
     * Frees the native bitmap, destroys the title animation and stops downloads. It then detaches
     * the adapter from the list, removes the pack-list observers and releases the intro sound,
     * clearing both references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        jniBitmapHolder.freeBitmap();

        if (((LearningTitleAnimView) findViewById(ResourceIds.titleAnimView)) != null)
            ((LearningTitleAnimView) findViewById(ResourceIds.titleAnimView)).destroy();

        FileDownloadService.Companion.stop(this);
        mInitialBgColors.clear();

        OrientationAwareRecyclerView recyclerView = findViewById(ResourceIds.mainRecycler);
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
        }

        _mTmpLearnBaseUrl = null;
        FenlaTraViewModel mPackVM = this.mPackVM;
        if (mPackVM != null) {
            LiveData packwriteDatas = mPackVM.getPackwriteDatas();
            if (packwriteDatas != null) {
                packwriteDatas.removeObservers(this);
            }
        }

        this.mPackVM = null;
        MediaPlayer introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.release();
        }
        this.mIntroSoundMP = null;
    }

    /**
     * Routes a tapped pack. A free-forever user tapping a non-free pack goes to subscription.
     * Otherwise a write pack opens the write screen. A snow pack whose first activity is already
     * on disk opens the snow screen. A single-activity ALPHABET or NUMBER pack on disk with a
     * find-game object opens FindGameActivity. Everything else falls through to the child-pack
     * screen.
     */
    @Override
    public void onItemClick(int section, int pos, FenlaTraObj t) {
        int bgColor = 0;
        //If its paid user no issue
        if (ActiveUserType.isFREE_FOR_EVER() && !PackUtil.Companion.getFreeActivity((t.getFree()==null)?"NO":t.getFree())){
            NavigationManager.getInstance().setSubscriptionActivity(this, true);
        }else {
            Integer bgColorValue;
            // Out-of-range positions fall back to colour 0; with 3 stored colours, position 5 gets
            // 0.
            if (!mInitialBgColors.isEmpty() && mInitialBgColors.size() - 1 >= pos) {
                bgColorValue = (Integer) mInitialBgColors.get(pos);
            } else {
                bgColorValue = 0;
            }

            bgColor = bgColorValue;

            if (PackUtil.Companion.isWriteActivity(t,this)) {
                NavigationManager.getInstance().setWriteActivity(this, t, pos, 20195);
            } else {
                if (PackUtil.Companion.isSnowActivity(t)) {
                    //current activity is snow activity and its ready for render
                    ArrayList<LearnActivityObj> snowActivities = t.getActivities();
                    String snowActivityId = (snowActivities != null && snowActivities.get(0) != null) ? snowActivities.get(0).getId() : null;
                    // The pack is opened as a snow screen only when the first activity's directory
                    // already exists under the learning directory. Otherwise it falls through to
                    // the checks below.
                    if(new File(LearningManager.Companion.getLearningDir(this).getAbsolutePath(),snowActivityId).exists()){
                        ArrayList<LearnActivityObj> renderActivities = t.getActivities();
                        String renderActivityId = (renderActivities != null && renderActivities.get(0) != null) ? renderActivities.get(0).getId() : null;
                        LActWriteObj obj = (LActWriteObj) PackUtil.Companion.getLActWriteObj(LearningActivity.this, new File(LearningManager.Companion.getLearningDir(LearningActivity.this).getAbsolutePath(), renderActivityId), AppDataStore.getInstance().getmBaseLearningUrl(), t.getId(),t.getActivities().get(0));
                        NavigationManager.getInstance().setSnowActivity(this,obj,pos, 20195);
                        return;
                    }
                }
                ArrayList<LearnActivityObj> activities = t.getActivities();
                if (activities != null && activities.size()==1 && ("ALPHABET".equals(t.getType()) || "NUMBER".equals(t.getType()))){
                    ArrayList<LearnActivityObj> gameActivities = t.getActivities();
                    String gameActivityId = (gameActivities != null && gameActivities.get(0) != null) ? gameActivities.get(0).getId() : null;
                    if(new File(LearningManager.Companion.getLearningDir(this).getAbsolutePath(),gameActivityId).exists()){
                        ArrayList<LearnActivityObj> renderActivities = t.getActivities();
                        String renderActivityId = (renderActivities != null && renderActivities.get(0) != null) ? renderActivities.get(0).getId() : null;
                        // The result is typed as Object. Only a real LActFindGameObj launches the
                        // game; anything else falls through to the child-pack screen.
                        Object gameObj = PackUtil.Companion.getLActTFindGameObj(this, new File(LearningManager.Companion.getLearningDir(LearningActivity.this).getAbsolutePath(), renderActivityId), AppDataStore.getInstance().getmBaseLearningUrl(), t.getId(),t.getActivities().get(0));
                        if(gameObj instanceof LActFindGameObj) {
                            LActFindGameObj obj = (LActFindGameObj) gameObj;
                            obj.setThumb(t.getThumb());
                            Intent intent = new Intent(this, FindGameActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("learn_activity_obj", (Serializable) gameObj);
                            // The game receives a one-item list holding this object, opened at
                            // position 0.
                            intent.putExtra("learn_activity_objs", CollectionsKt.arrayListOf(new LActFindGameObj[]{ obj }));
                            intent.putExtra("learn_pack_type", t.getType());
                            intent.putExtra("learn_pack_id", t.getId());
                            intent.putExtra("bounce_animation", false);
                            // REORDER_TO_FRONT brings an existing FindGameActivity instance
                            // forward instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivityForResult(intent, 901);
                            return;
                        }
                    }
                }
                NavigationManager.getInstance().setLearnChildPacksActivity(this, t, bgColor, 20195, "fn_learning");
            }
        }
    }

    @Override
    public void onLeftIconClicked() {
        this.onBackPressed();
    }

    @Override
    public void onLeftStartIconClicked() {
        this.onBackPressed();
    }

    /**
     * The loader's result is not used here.
     */
    @Override
    public void onLoadFinished(@NotNull Loader<Object> loader, @Nullable Object data) {
    }

    @Override
    public void onLoaderReset(@NotNull Loader<Object> loader) {
    }

    /**
     * Pauses the soundtrack and takes the free-forever snapshot that onActivityResult compares
     * against. When not in start/stop mode, it also pauses and releases the video player and stops
     * the title animation, mirroring onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MediaPlayer introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.pause();
        }

        this.subscribePreviousMode = ActiveUserType.isFREE_FOR_EVER();
        if (!DensityUtils.Companion.useStartStopLifecycle()) {
            ZoomPlayerView_v2 videoPlayer = this.findViewById(ResourceIds.videoView);
            if (videoPlayer != null) {
                ZoomPlayerView_v2 pausedPlayer = videoPlayer.pause();
                if (pausedPlayer != null) {
                    pausedPlayer.releasePlayer();
                }
            }

            LearningTitleAnimView titleAnimView = this.findViewById(ResourceIds.titleAnimView);
            if (titleAnimView != null) {
                titleAnimView.stop();
            }
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so the flag already holds the intro state while the base
        // class resumes.
        AppState.IsStartBgMusic = this.isVideoAnimationFinished;
        super.onResume();
        if (!DensityUtils.Companion.useStartStopLifecycle()) {
            LearningTitleAnimView titleAnimView = this.findViewById(ResourceIds.titleAnimView);
            if (titleAnimView != null) {
                titleAnimView.start();
            }

            // The player is rebuilt only while the intro is unfinished and the video has not
            // completed, because onPause released it.
            if (!this.isVideoAnimationFinished) {
                ZoomPlayerView_v2 videoPlayer = this.findViewById(ResourceIds.videoView);
                if (videoPlayer != null) {
                    boolean notCompleted = !videoPlayer.isCompleted();
                    if (notCompleted) {
                        videoPlayer = this.findViewById(ResourceIds.videoView);
                        if (videoPlayer != null) {
                            videoPlayer = videoPlayer.initPlayer();
                            if (videoPlayer != null) {
                                videoPlayer.resume();
                            }
                        }
                    }
                }
            }
        }

        // Sends any stored analytics record once per resume.
        checkAndUpdateTrackActivityToServer();
        runOnUiThread(() -> {
            Logger.info(mTag, "$ OnResume ConstantData.isAppLaunching1 ");
            if (!AppUtils.isNullOrEmpty(AppState.LocalNotificationVideoId)) {
                Logger.info(mTag, "$ OnResume ConstantData.isAppLaunching2 ");
                // The pending notification video id is cleared before it is played, so it plays
                // only once even if onResume runs again.
                String mLocalNotifyVideoId = AppState.LocalNotificationVideoId;
                AppState.LocalNotificationVideoId = null;
                LocalNotificationHelper instance = LocalNotificationHelper.Companion.getInstance();
                instance.LocalVideoNotifyPlayVideo(mLocalNotifyVideoId, false);
            }
        });
    }

    @Override
    public void onRightEndIconClicked() {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        // Both right-hand icons open the parental screen the same way, with request code 1802.
        NavigationManager.getInstance().setParentalActivity(this, false, 1802);
    }

    @Override
    public void onRightIconClicked() {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        NavigationManager.getInstance().setParentalActivity(this, false, 1802);
    }

    @Override
    public void onRightStartIconClicked() {
        GameSoundPlayer.playSound(R.raw.gamebuttonclicked);
        AnalyticsManager.Companion.getInstance().setEventName("Learning_UI_Action").setId("My Activity").setCategory("Fun Learning").startTracking();
        NavigationManager.getInstance().setMyActivities(this);
    }

    /**
     * Saves under the same keys initSavedState reads. The scroll holder then adds its own state.
     */
    @Override
    protected void onSaveInstanceState(@NotNull Bundle outState) {
        outState.putString("com.syvinor.kidsongslcv.constant.key.string_id", this._mTmpLearnBaseUrl);
        outState.putBoolean(PARAM_IS_VIDEO_ANIMATION_FINISHED, this.isVideoAnimationFinished);
        super.onSaveInstanceState(outState);
        scrollStateHolder.onSaveInstanceState(outState);
    }

    /**
     * Start/stop-mode counterpart of onResume's animation and player restart.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (DensityUtils.Companion.useStartStopLifecycle()) {
            LearningTitleAnimView titleAnimView = this.findViewById(ResourceIds.titleAnimView);
            if (titleAnimView != null) {
                titleAnimView.start();
            }

            if (!this.isVideoAnimationFinished) {
                ZoomPlayerView_v2 videoPlayer = this.findViewById(ResourceIds.videoView);
                if (videoPlayer != null) {
                    boolean notCompleted = !videoPlayer.isCompleted();
                    if (notCompleted) {
                        videoPlayer = this.findViewById(ResourceIds.videoView);
                        if (videoPlayer != null) {
                            videoPlayer = videoPlayer.initPlayer();
                            if (videoPlayer != null) {
                                videoPlayer.resume();
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Start/stop-mode counterpart of onPause: the player is released, not just paused, and is
     * rebuilt on the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (DensityUtils.Companion.useStartStopLifecycle()) {
            ZoomPlayerView_v2 videoPlayer = this.findViewById(ResourceIds.videoView);
            if (videoPlayer != null) {
                ZoomPlayerView_v2 pausedPlayer = videoPlayer.pause();
                if (pausedPlayer != null) {
                    pausedPlayer.releasePlayer();
                }
            }

            LearningTitleAnimView titleAnimView = this.findViewById(ResourceIds.titleAnimView);
            if (titleAnimView != null) {
                titleAnimView.stop();
            }
        }

    }

    /**
     * While the global intro flag is set, the base times-up is deferred rather than dropped.
     * postEnterAnimation's end action shows it once the reveal completes.
     */
    @Override
    public void onTimerFinished() {
        if (ActiveUserType.isFunLearningAnimNeedToShow) {
            Logger.verbose(this.mTag, "onTimerFinished if");
            this.mShowTimesUpNeedToShow = true;
        } else {
            Logger.verbose(this.mTag, "onTimerFinished else");
            super.onTimerFinished();
        }

    }

    /**
     * Frees the player, then makes the title visible and brings it above the video. A shutter
     * colour of 0 is transparent, so no black frame covers the title. The title animation then
     * starts with true, unlike false in the no-intro path.
     */
    @Override
    public void onVideoCompleted() {
        Logger.verbose(this.mTag, "onVideoCompleted");
        ZoomPlayerView_v2 videoPlayer = this.findViewById(ResourceIds.videoView);
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }

        ((LearningTitleAnimView)this.findViewById(ResourceIds.titleAnimView)).setVisibility(0);
        LearningTitleAnimView titleView = this.findViewById(ResourceIds.titleAnimView);
        if (titleView != null) {
            titleView.bringToFront();
        }

        StyledPlayerView playerView = (ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView);
        if (playerView != null) {
            playerView.setShutterBackgroundColor(0);
        }

        LearningTitleAnimView titleAnimView = this.findViewById(ResourceIds.titleAnimView);
        if (titleAnimView != null) {
            titleAnimView.startAnimation(true);
        }

    }

    /**
     * The soundtrack is stopped and released, then the normal completion path runs, so the screen
     * is still revealed when the video fails.
     */
    @Override
    public void onVideoError() {
        Logger.verbose(this.mTag, "onVideoError");
        MediaPlayer introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.stop();
        }

        introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.release();
        }

        this.mIntroSoundMP = null;
        this.onVideoCompleted();
    }

    @Override
    public void onVideoPaused() {
        MediaPlayer introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.pause();
        }

    }

    /**
     * Seeks the soundtrack to the video's current position in milliseconds before starting it;
     * video at 3500 ms seeks the sound to 3500. With no player, it seeks to 0.
     */
    @Override
    public void onVideoResumed() {
        MediaPlayer introSound = this.mIntroSoundMP;
        int position = 0;
        if (introSound != null) {
            Player player = null;
            if ((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView) != null) {
                player = ((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView)).getPlayer();
            }

            if (player != null) {
                position = (int)player.getCurrentPosition();
            }

            introSound.seekTo(position);
        }

        introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.start();
        }

    }

    @Override
    public void onVideoStarted() {
        MediaPlayer introSound = this.mIntroSoundMP;
        if (introSound != null) {
            introSound.start();
        }

        Logger.verbose(this.mTag, "onVideoStarted");
    }

    /**
     * Runs once. It hides the video and shows the list and header. The progress wheel is re-shown
     * only if it is still marked visible. Header parts and the progress wheel then fade or slide
     * in over 500 ms after a 10 ms delay. Finally, if offline, the network check is started.
     */
    @Override
    @SuppressLint(value = {"ResourceType"})
    public void postEnterAnimation() {
        if (!this.postAnimationCalled) {
            this.postAnimationCalled = true;
            ViewVisibilityUtils.showInvisibleView(((ZoomPlayerView_v2)this.findViewById(ResourceIds.videoView)), false);
            ViewVisibilityUtils.showInvisibleView(((OrientationAwareRecyclerView)this.findViewById(ResourceIds.mainRecycler)), true);
            ViewVisibilityUtils.showInvisibleView(((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)), true);
            if (ViewVisibilityUtils.WidgetVisible(((ProgressWheel)this.findViewById(ResourceIds.progress)))) {
                ViewVisibilityUtils.showInvisibleView(((ProgressWheel)this.findViewById(ResourceIds.progress)), true);
            }

            View animatedView = null;
            if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                animatedView = (ImageView)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_back);
            }

            if (animatedView != null) {
                ViewPropertyAnimator animator = animatedView.animate();
                if (animator != null) {
                    ViewPropertyAnimator alphaAnimator = animator.alpha(1.0F);
                    if (alphaAnimator != null) {
                        ViewPropertyAnimator durationAnimator = alphaAnimator.setDuration(500L);
                        if (durationAnimator != null) {
                            ViewPropertyAnimator delayedAnimator = durationAnimator.setStartDelay(10L);
                            if (delayedAnimator != null) {
                                delayedAnimator.start();
                            }
                        }
                    }
                }
            }

            animatedView = null;
            if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                animatedView = (ImageView)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_logo);
            }

            if (animatedView != null) {
                ViewPropertyAnimator animator = animatedView.animate();
                if (animator != null) {
                    ViewPropertyAnimator translationAnimator = animator.translationY(0.0F);
                    if (translationAnimator != null) {
                        ViewPropertyAnimator durationAnimator = translationAnimator.setDuration(500L);
                        if (durationAnimator != null) {
                            ViewPropertyAnimator delayedAnimator = durationAnimator.setStartDelay(10L);
                            if (delayedAnimator != null) {
                                delayedAnimator.start();
                            }
                        }
                    }
                }
            }

            animatedView = null;
            if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                animatedView = (LinearLayout)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_right);
            }

            if (animatedView != null) {
                ViewPropertyAnimator animator = animatedView.animate();
                if (animator != null) {
                    ViewPropertyAnimator alphaAnimator = animator.alpha(1.0F);
                    if (alphaAnimator != null) {
                        ViewPropertyAnimator durationAnimator = alphaAnimator.setDuration(500L);
                        if (durationAnimator != null) {
                            ViewPropertyAnimator delayedAnimator = durationAnimator.setStartDelay(10L);
                            if (delayedAnimator != null) {
                                delayedAnimator.start();
                            }
                        }
                    }
                }
            }

            animatedView = null;
            if ((ProgressWheel)this.findViewById(ResourceIds.progress) != null) {
                animatedView = (ProgressWheel)this.findViewById(ResourceIds.progress);
            }

            if (animatedView != null) {
                ViewPropertyAnimator animator = animatedView.animate();
                if (animator != null) {
                    ViewPropertyAnimator alphaAnimator = animator.alpha(1.0F);
                    if (alphaAnimator != null) {
                        ViewPropertyAnimator durationAnimator = alphaAnimator.setDuration(500L);
                        if (durationAnimator != null) {
                            ViewPropertyAnimator delayedAnimator = durationAnimator.setStartDelay(10L);
                            if (delayedAnimator != null) {
                                delayedAnimator.start();
                            }
                        }
                    }
                }
            }

            animatedView = null;
            if ((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout) != null) {
                animatedView = (LinearLayout)((CommonHeaderBlur)this.findViewById(ResourceIds.common_header_layout)).findViewById(ResourceIds.id_ch_right_start);
            }

            if (animatedView != null) {
                ViewPropertyAnimator animator = animatedView.animate();
                if (animator != null) {
                    ViewPropertyAnimator alphaAnimator = animator.alpha(1.0F);
                    if (alphaAnimator != null) {
                        ViewPropertyAnimator durationAnimator = alphaAnimator.setDuration(500L);
                        if (durationAnimator != null) {
                            ViewPropertyAnimator delayedAnimator = durationAnimator.setStartDelay(10L);
                            if (delayedAnimator != null) {
                                // The finishing steps hang off the right-start icon's fade. They
                                // run only if that view exists and its animation ends. They mark
                                // the intro done, clear the global flag, resume music when in the
                                // foreground, attach the header callback and show any deferred
                                // times-up.
                                ViewPropertyAnimator endActionAnimator = delayedAnimator.withEndAction(() -> {
                                    this.isVideoAnimationFinished = true;
                                    ActiveUserType.isFunLearningAnimNeedToShow = false;
                                    if (AppState.IsAppInForeground) {
                                        BackgroundMusicPlayer.getInstance().resumeMusic(this);
                                    }

                                    CommonHeaderBlur headerBlur = this.findViewById(ResourceIds.common_header_layout);
                                    if (headerBlur != null) {
                                        headerBlur.setCallbackListener((CommonHeaderBlur.CommonHeaderBlurCallback)this);
                                    }

                                    // Show the deferred times-up screen now that the intro is over
                                    if (this.mShowTimesUpNeedToShow) {
                                        this.mShowTimesUpNeedToShow = false;
                                        super.onTimerFinished();
                                    }

                                });
                                if (endActionAnimator != null) {
                                    endActionAnimator.start();
                                }
                            }
                        }
                    }
                }
            }

            // When offline, the image preload below decides whether the offline message appears.
            if (!NetworkUtil.getInstance().checkInternetConnection(this)) {
                this.showNetworkSnackBar();
            }

        }
    }


    /**
     * Preloads the image of the first pack's first item. DisplayedImageListener shows the offline
     * snack bar if that load fails. Nothing happens when there are no packs or the first pack is
     * empty, and each call uses a fresh flag.
     */
    private final void showNetworkSnackBar() {
        if (!this.learnPacks.isEmpty()) {
            if (!((TitleAndList)this.learnPacks.get(0)).getList().isEmpty()) {
                Ref.BooleanRef displayed = new Ref.BooleanRef();
                Glide.with((Activity)this).load(PackUtil.Companion.getPackUrl((FenlaTraObj)((TitleAndList)this.learnPacks.get(0)).getList().get(0))).listener(new DisplayedImageListener(displayed, this)).preload();
            }
        }

    }

    public static final class Companion {
        private Companion() {
        }

    }
}
