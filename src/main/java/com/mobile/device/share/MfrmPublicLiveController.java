package com.mobile.device.share;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Screen of a shared channel's live stream. Playing the stream is the renderer's work, which this
 * part of the program does not have: the screen shows the share's name.
 */
public class MfrmPublicLiveController extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("shareName"));
        setContentView(title);
    }
}
