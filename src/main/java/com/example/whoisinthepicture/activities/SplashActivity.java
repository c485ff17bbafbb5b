/*
 * Shows the splash layout and posts finish() to the main looper, so the screen closes by itself
 * two seconds after onCreate without starting anything else.
 */
package com.example.whoisinthepicture.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.example.whoisinthepicture.R;

/**
 * Shows the title over MainActivity while the catalogs load, then closes by itself.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before finish() runs; MainActivityTest idles three seconds and then
     * expects the splash to be finishing.
     */
    private static final int SPLASH_TIME_MS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, SPLASH_TIME_MS);
    }
}
