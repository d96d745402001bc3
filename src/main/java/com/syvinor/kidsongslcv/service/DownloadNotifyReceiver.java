/*
 * Turns a download-complete broadcast into a display message and passes it to the registered
 * listener, clearing the shared downloading flag in AppState along the way. The listener is
 * expected to be set through SetReceiverListener before a broadcast arrives.
 */
package com.syvinor.kidsongslcv.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.log.Logger;

import state.AppState;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.application.AppController;

import java.util.Locale;

public class DownloadNotifyReceiver extends BroadcastReceiver {

    private OnRequestReceiverListener mRequestReceiverListener;
    public interface OnRequestReceiverListener {
        void OnRequestReceiver(String msg);
    }
    public void UnregisterListener() {
        if (mRequestReceiverListener != null)
            mRequestReceiverListener = null;
    }
    public void SetReceiverListener(OnRequestReceiverListener mListener){
            mRequestReceiverListener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The current activity is preferred over the receiver's context, so string resources are
        // resolved through it when one exists.
        if(AppController.getInstance().getCurrentActivity()!=null)
              context=AppController.getInstance().getCurrentActivity();
        if(context==null)
            return;
        String strMsg = intent.getStringExtra("downloaded_video_name");//for the file name
        //-------------As download is complete, resetting the flag-------------
        AppState.IsDownloading = false;
        int snackDisplayNameType = intent.getIntExtra("snack_display_name_type", 0);
        // Type 1 passes the raw file name through unchanged. Any other value, including a missing
        // extra, builds a formatted message.
        if(snackDisplayNameType != 1){
            String newStrMsg = String.format(Locale.ENGLISH, context.getString(R.string.single_video_downloaded_notify),
                    strMsg);
            // With more than one download, the message uses AppState.DownloadedVideoName plus the
            // count of other videos: a count of 3 reports the name and 2.
            if(AppState.mDownloadedVideoCount > 1){
                newStrMsg = String.format(Locale.ENGLISH, context.getString(R.string.multiple_video_downloaded_notify),
                        AppState.DownloadedVideoName,(AppState.mDownloadedVideoCount-1));
            }
            Logger.info("DownloadNotifyReceiver","newStrMsg "+newStrMsg+", "+AppState.mDownloadedVideoCount);
            strMsg = newStrMsg;
        }
        mRequestReceiverListener.OnRequestReceiver(strMsg);

    }
}
