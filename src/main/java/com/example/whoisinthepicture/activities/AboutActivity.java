package com.example.whoisinthepicture.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.whoisinthepicture.BuildConfig;
import com.example.whoisinthepicture.R;

/**
 * About the game and its version. Opened with "isDoneLevels" after a catalog's last level, it says
 * that all of that catalog's levels are done instead.
 */
public class AboutActivity extends AppCompatActivity {

    private TextView mAboutTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        mAboutTextView = findViewById(R.id.about_TextView);
        if (getIntent().getBooleanExtra("isDoneLevels", false)) {
            mAboutTextView.setText(getString(R.string.done_levels_text));
        } else {
            mAboutTextView.setText(getString(R.string.about_text, BuildConfig.VERSION_NAME));
        }
    }
}
