package com.syvinor.kidsongslcv.application;

import android.app.Application;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.firebase.FirebaseApp;
import com.syvinor.kidsongslcv.utility.DeviceScreen;
import com.syvinor.kidsongslcv.utility.PreferenceData;

/**
 * The Application. Holds the app-wide instance, the activity in front, the Volley request queue,
 * and fills DeviceScreen with the screen size.
 */
public class AppController extends Application {

    private static AppController mInstance;

    private AppCompatActivity mCurrentActivity;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        // Starts Firebase from the google_app_id resources when the build has them; without
        // them this returns null and Firebase stays off.
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * The activity last set by setCurrentActivity; null until a screen sets it.
     */
    public AppCompatActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(AppCompatActivity activity) {
        mCurrentActivity = activity;
    }

    /**
     * Queues a Volley request; the queue is made on first use.
     */
    public synchronized <T> void addToRequestQueue(Request<T> request) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(request);
    }

    /**
     * Full-screen immersive mode: status and navigation bars hidden until swiped in.
     */
    public void hideSystemUI(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Fills DeviceScreen for the landscape screen. Width and Height are the longer and shorter
     * side: the content size SplashActivity saved (prefs device_width/height), else the display
     * size. DeviceRatio is Width / Height, DeviceInch the display diagonal in inches, and
     * DeviceScreenSize is "large" on large and xlarge screens (tablets), else "small".
     */
    public void getDeviceMetrics() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = PreferenceData.getInstance().getData("device_width", 0);
        int height = PreferenceData.getInstance().getData("device_height", 0);
        if (width <= 0 || height <= 0) {
            width = Math.max(metrics.widthPixels, metrics.heightPixels);
            height = Math.min(metrics.widthPixels, metrics.heightPixels);
        }
        DeviceScreen.Width = width;
        DeviceScreen.Height = height;
        DeviceScreen.DeviceRatio = (float) width / height;
        double inchX = metrics.widthPixels / (double) metrics.xdpi;
        double inchY = metrics.heightPixels / (double) metrics.ydpi;
        DeviceScreen.DeviceInch = Math.sqrt(inchX * inchX + inchY * inchY);
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        DeviceScreen.DeviceScreenSize = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? DeviceScreen.DEVICE_LARGE : DeviceScreen.DEVICE_SMALL;
    }
}
