/*
 * Runs a GET request through VolleyRequestManager from an AsyncTask and acts as the request's
 * callback, forwarding timeout, error and success results to a stored listener. SetCallbackUrl
 * must be called before execute, because doInBackground reads Url when it starts.
 * clearCallbackListener detaches the listener, so later results are dropped.
 */
package com.syvinor.kidsongslcv.AsyncTask;

import android.os.AsyncTask;

import com.syvinor.kidsongslcv.volley.VolleyRequestManager;

public class VolleyRequestTask extends AsyncTask<Void, Void, Void> implements VolleyRequestManager.VolleyCallback{

    private VolleyRequestManager.VolleyCallback mVolleyCallback;
    private String Url;
    /**
     * Replaces both values; calling it after execute has started may not affect a request already
     * issued.
     */
    public void SetCallbackUrl(String mUrl, VolleyRequestManager.VolleyCallback listener) {
        Url=mUrl;
        mVolleyCallback = listener;
    }


    /**
     * Only nulls the field. A request already started then delivers no further callbacks to the listener.
     */
    public void clearCallbackListener() {
        if (mVolleyCallback!=null) {
            mVolleyCallback = null;
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Sets the worker thread to Java normal priority before the request is issued.
        Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                // This task, not the stored listener, is handed to the request manager.
                VolleyRequestManager.getInstance().VolleyGetMethod(Url, this);
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    public int OnTimeOutResponse() {
        // Reading the field once means a clear from another thread between the check and the call
        // cannot cause a null call; with no listener the timeout result is 0.
        VolleyRequestManager.VolleyCallback listener = mVolleyCallback;
        if (listener != null) {
            return listener.OnTimeOutResponse();
        }
        return 0;
    }
    @Override
    public void OnErrorResponse(int id) {
        // With no listener, errors and successes are silently dropped.
        if(mVolleyCallback!=null){
            mVolleyCallback.OnErrorResponse(id);
        }
    }

    @Override
    public void OnSuccessResponse(String result, int id) {
        if(mVolleyCallback!=null){
            mVolleyCallback.OnSuccessResponse(result,id);
        }
    }
}
