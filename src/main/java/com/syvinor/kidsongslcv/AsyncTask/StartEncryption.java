/*
 * Runs AppFileManager.fileEncrypt on an AsyncTask background thread, passing the target file, then
 * the video file, then true. It returns nothing and has no callback, so callers cannot tell when
 * encryption has finished.
 */
package com.syvinor.kidsongslcv.AsyncTask;

import android.os.AsyncTask;

import androidx.annotation.Keep;

import app.core.AppFileManager;

import java.io.File;

@Keep
public class StartEncryption extends AsyncTask<Void, Void, Void> {

    File mTargetLocation;
    File VideoLocation;

    public StartEncryption(@androidx.annotation.NonNull File mTargetLocation, @androidx.annotation.NonNull File VideoLocation) {

        this.mTargetLocation = mTargetLocation;
        this.VideoLocation = VideoLocation;
    }

    @Override
    protected Void doInBackground(Void... params) {
        AppFileManager.getInstance().fileEncrypt(mTargetLocation,VideoLocation, true);
        return null;
    }

}
