/*
 * Sends the device's messaging token to the server from a WorkManager job. doWork reads "fcmToken"
 * from the input data and calls sendRegistrationToServer. That method queues a
 * TokenRegistrationRequest on the shared Volley queue and blocks on a latch until one of the two
 * listeners fires. Only the success listener sets the flag that doWork checks afterwards.
 */
package com.syvinor.kidsongslcv.utility;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.concurrent.CountDownLatch;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.syvinor.kidsongslcv.application.AppController;

public final class RegistrationWorker extends Worker {

    /**
     * The Volley response listener writes this flag and doWork reads it on the worker thread;
     * volatile makes the write visible across the two threads.
     */
    private volatile boolean registrationSucceeded = false;

    public RegistrationWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    /**
     * The worker reports success without a token or once the server accepts it, and asks
     * WorkManager to retry when the request fails. It waits for Volley's callbacks before returning.
     */
    @Override
    public ListenableWorker.Result doWork() {
        Data intputData = getInputData();
        String fcmToken = intputData.getString("fcmToken");
        if (fcmToken != null) {
            sendRegistrationToServer(fcmToken);
            if (!registrationSucceeded) {
                return ListenableWorker.Result.retry();
            }
        }
        ListenableWorker.Result result = ListenableWorker.Result.success();
        return result;
    }

    private void sendRegistrationToServer(String token) {
        try {
            final CountDownLatch latch = new CountDownLatch(1);
            Response.Listener<String> res_listener = new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The server reply is not used.
                    registrationSucceeded = true;
                    latch.countDown();
                }
            };
            Response.ErrorListener error_listener = new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    latch.countDown();
                }
            };


            TokenRegistrationRequest stringRequest = new TokenRegistrationRequest(token, res_listener,
                    error_listener);
            // Sets a 3000 ms timeout, one retry and a backoff multiplier of 1.0, so Volley makes
            // at most two attempts before it calls the error listener.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(3000, 1, 1.0f));
            AppController.getInstance().addToRequestQueue(stringRequest);
            // Blocks the worker's background thread until either listener counts down. An
            // interrupt lands in the catch with the flag still false, so doWork returns retry.
            latch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
