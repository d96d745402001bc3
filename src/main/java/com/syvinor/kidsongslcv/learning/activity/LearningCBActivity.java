/*
 * Sets the page background from the pack colour extra, then finds or creates the drawing fragment
 * in that same container and sends the back key to it.
 */
package com.syvinor.kidsongslcv.learning.activity;

import android.graphics.Color;
import android.os.Bundle;

import com.syvinor.kidsongslcv.R;
import com.syvinor.kidsongslcv.activity.AppBaseActivity;
import com.syvinor.kidsongslcv.coloringbook.fragment.CBDrawFragment;

/**
 * Hosts CBDrawFragment for a colouring page (LActCBObj) or a free drawing (LActFreeDrawObj). The
 * fragment sets the result ("learn_activity_obj" with RESULT_OK) and finishes this activity.
 */
public class LearningCBActivity extends AppBaseActivity {
    private CBDrawFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_cb);
        // A missing or malformed colour string makes Color.parseColor throw, so the caller must
        // always pass this extra.
        findViewById(R.id.id_bg).setBackgroundColor(Color.parseColor(getIntent().getStringExtra("learn_cb_pack_color")));
        // After a re-creation the fragment manager has already restored the fragment in id_bg, so
        // looking it up first stops a second one being added on top.
        fragment = (CBDrawFragment) getSupportFragmentManager().findFragmentById(R.id.id_bg);
        if (fragment == null) {
            fragment = CBDrawFragment.getInstance(getIntent().getStringExtra("learn_pack_type"),
                    getIntent().getSerializableExtra("learn_activity_obj"));
            getSupportFragmentManager().beginTransaction().add(R.id.id_bg, fragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Only the fragment handles back; the activity's own back handling never runs, so leaving
        // is up to the fragment.
        fragment.onBackPressed();
    }
}
