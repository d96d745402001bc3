/*
 * Hosts the home screen fragment and relays events to it. onCreate sends the user back to the
 * splash flow when no plist data is loaded. Otherwise it adds YTHomeFragment and, off the main
 * thread, uploads watch data that was saved in preferences. Activity results trigger a watch-count
 * upload or an adapter refresh on the fragment. Dismissing the language dialog builds the dropdown
 * list of saved languages for the fragment.
 */
package com.syvinor.kidsongslcv.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;
import com.syvinor.kidsongslcv.fragment.YTHomeFragment;
import com.syvinor.kidsongslcv.model.AppDataStore;
import com.syvinor.kidsongslcv.model.LanguageVO;
import com.syvinor.kidsongslcv.user.ActiveUserType;
import com.syvinor.kidsongslcv.utility.PreferenceData;
import com.syvinor.kidsongslcv.utility.PushDataUtil;
import com.syvinor.kidsongslcv.utility.RecommendedVideo;

import listener.ConnectivityListener;
import app.core.NavigationManager;
import listener.DialogDismissListener;
import state.AppState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class YTHomeActivity extends AppBaseActivity implements ConnectivityListener, DialogDismissListener {

    public static final Companion Companion = new Companion();
    private static final String TAG = "YTHomeActivity";
    private YTHomeFragment mYTHomeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without plist data the activity redirects and returns before setContentView, so
        // mYTHomeFragment stays null; later fragment calls check for null.
        if (AppDataStore.getInstance().getPlistData() == null) {
            NavigationManager.getInstance().reDirectSplashActivity(this, null);
            return;
        }
        setContentView(R.layout.activity_yt_home);
        this.mYTHomeFragment = new YTHomeFragment();
        final FragmentTransaction transaction = YTHomeActivity.this.getSupportFragmentManager().beginTransaction();
        // The fragment sits on the back stack, so super.onBackPressed() alone would only pop it;
        // onBackPressed therefore calls finish() first.
        transaction.addToBackStack(null);
        transaction.add(R.id.yt_home_root, this.mYTHomeFragment);
        transaction.commit();
        updateWatchTime();
    }

    private final void updateWatchTime() {
        if (PreferenceData.getInstance().IsKeyContains("BG_FROM_VP_AND_CLR_THE_APP")) {
            // Decoding and upload run off the main thread. The key is removed after decoding
            // succeeds; stored data that cannot be decoded is discarded.
            new Thread(() -> {
                try {
                final RecommendedVideo.WatchDataFromQuitApp watchData = new com.google.gson.Gson().fromJson(PreferenceData.getInstance().getStringData("BG_FROM_VP_AND_CLR_THE_APP"), RecommendedVideo.WatchDataFromQuitApp.class);
                final String videoId = watchData.component1();
                final long watchedTime = watchData.component2();
                final int optimizedVideoWatchCount = watchData.component3();
                // Removal comes before the upload, so an upload that throws a RuntimeException
                // does not leave the key behind for the next launch. A missing string makes Gson
                // return null, and the resulting NullPointerException is caught the same way.
                PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP");
                PushDataUtil.insertData(videoId, watchedTime, optimizedVideoWatchCount);
                } catch (RuntimeException e) {
                    PreferenceData.getInstance().removeKey("BG_FROM_VP_AND_CLR_THE_APP");
                }
            }).start();
        }
    }

    @Override
    protected void onResume() {
        AppState.IsStartBgMusic = true;
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // Called on every resume, not only when onCreate found no plist data.
        NavigationManager.getInstance().reDirectSplashActivity(this, null);
        AppController.getInstance().setCurrentActivity(this);
        AppState.IsAppInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.IsAppInForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void OnDateTimeChanged() {}

    public final YTHomeFragment getMYTHomeFragment() {
        return this.mYTHomeFragment;
    }

    public final void setMYTHomeFragment(final YTHomeFragment yTHomeFragment) {
        this.mYTHomeFragment = yTHomeFragment;
    }

    @Override
    public void OnNetworkChanged(final boolean isConnected) {
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void PublishDialog(final String msg, final int flag) {

    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // An upload needs result 202 and the LocalStockUpload key together; 202 without the key
        // falls through and does nothing.
        if (resultCode == 202 && PreferenceData.getInstance().IsKeyContains("LocalStockUpload")) {
            if (this.mYTHomeFragment != null) {
                this.mYTHomeFragment.checkAndUpdateVideoWatchCountToServer();
            }
        }
        else if (resultCode == 20205) {
            if (this.mYTHomeFragment != null) {
                this.mYTHomeFragment.refreshAdapter();
            }
        }
    }

    @Override
    public void onDialogDismissed(final boolean isCancelled, final String tag, final Object data) {
        // Position of the active language in languageIdsList, or -1 if it is absent; the saved set
        // entries are compared with it and also used as indexes into languageNames, so the two
        // arrays are read as parallel.
        final String[] languageIdsList = LanguageVO.getInstance().languageIdsList;
        int indexOf = kotlin.collections.ArraysKt.indexOf(languageIdsList, ActiveUserType.getLanguage());
        final Set<String> hashSet = PreferenceData.getInstance().getStringSet("choosed_video_lag", new HashSet<>());
        ArrayList<String> list = new ArrayList<>();
        final String[] stringArray = this.getResources().getStringArray(R.array.languageNames);
        final Collection<String> mutableList = kotlin.collections.ArraysKt.toMutableList(stringArray);
        final List<String> languageNames = new ArrayList<>(mutableList);
        // HashSet order is unspecified, so the dropdown order follows set iteration. An entry that
        // is not a number makes Integer.parseInt throw.
        for (final String entry : hashSet) {
            final int languageIndex = Integer.parseInt(entry);
            if (indexOf == languageIndex) {
                // Once the active language is reached, indexOf becomes its position in the new
                // list. Example: active language at 3, set iterated as "1","3": entry 1 adds a
                // name, entry 3 sets indexOf to 1, giving two names.
                indexOf = list.size();
            }
            list.add(languageNames.get(languageIndex));
        }
        list.add(0, "Edit Language");
        // The prepended "Edit Language" shifts every position by one: the example's 1 becomes 2.
        // An active language missing from languageIdsList gives -1 + 1 = 0, which selects "Edit
        // Language".
        ++indexOf;
        if (this.mYTHomeFragment != null) {
            this.mYTHomeFragment.opendropdownlist(list, indexOf);
        }
    }

    /**
     * Single static holder with a private constructor; it exposes only the private TAG.
     */
    public static final class Companion {
        private Companion() {
        }

        public final String getTAG() {
            return YTHomeActivity.TAG;
        }
    }
}
