/*
 * Shows the activity_hide layout and then finishes itself as soon as it is resumed, so it is
 * visible only for a moment.
 */
package com.mobile.mainframe.commontools.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.urmet.neius.R;

public class HideActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hide);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.finish();
    }
}
