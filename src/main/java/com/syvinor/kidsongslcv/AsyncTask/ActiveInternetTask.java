package com.syvinor.kidsongslcv.AsyncTask;

import android.os.AsyncTask;

import com.syvinor.kidsongslcv.activity.AppBaseActivity;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks in the background whether the internet is really reachable (a connected network may
 * still have no route out), stores the answer in AppBaseActivity.appLastInternetState (1 or 0)
 * and then tells the listener.
 */
public class ActiveInternetTask extends AsyncTask<Void, Void, Boolean> {

    public interface NetworkListener {
        void OnNetworkChanged(boolean isConnected);
    }

    private final NetworkListener mListener;

    public ActiveInternetTask(NetworkListener listener) {
        mListener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // An empty 204 reply from the app's own content host means the request went out and came back.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://media.example/generate_204").openConnection();
            connection.setConnectTimeout(3000);
            connection.setReadTimeout(3000);
            connection.setUseCaches(false);
            boolean reachable = connection.getResponseCode() == 204;
            connection.disconnect();
            return reachable;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean isConnected) {
        AppBaseActivity.appLastInternetState = isConnected ? 1 : 0;
        mListener.OnNetworkChanged(isConnected);
    }
}
