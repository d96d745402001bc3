/*
 * Stand-in for the music service's sign-in screen (a sign-in service that is not rebuilt here).
 * NavigationManager.setSpotifyLoginActivity starts it for request 20201; it only says that the
 * music service is not available and goes back to Home with a cancelled result.
 */
package com.syvinor.kidsongslcv.spotify;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.syvinor.kidsongslcv.R;

public class SpotifyLoginActivity extends Activity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setGravity(Gravity.CENTER);
        message.setText(R.string.music_service_not_available);
        setContentView(message);
        setResult(RESULT_CANCELED);
        handler.postDelayed(this::finish, 2000L);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
