/*
 * Shows a single centred button that starts VVideoActivity on each click. It keeps no state and
 * never finishes itself, so it stays on the back stack under each ad screen it opens.
 */
package com.garberix.tkmxw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The app's main screen, opened by SplashActivity. Its one button opens VVideoActivity, which
 * finishes back to here.
 */
public class MainActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button button = new Button(this);
        button.setText("看广告");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, VVideoActivity.class));
            }
        });
        // The button is the whole content, at its own size, centred by the FrameLayout gravity
        // rather than stretched to fill the window.
        setContentView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
