/*
 * Consent screen: accept opens TUBE_AS on the first run only and records that run in the
 * "PREFERENCE" store, while decline closes every activity in the task.
 */
package com.melmenia.muko.tube;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import videos.tube.videodownloder.R;

public class TUBE_AP extends AppCompatActivity {

    Button acceptButton, declineButton;
    private AdInfo config;

    private AdPrefs configLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tube_aaa);

        configLoader = new AdPrefs(this);
        // load cached ads config
        config = configLoader.loadAdInfo();

        acceptButton = findViewById(R.id.btn_accept);
        declineButton = findViewById(R.id.btn_not_accept);

        acceptButton.setOnClickListener(v -> {

            // isFirstRun defaults to true when it is absent; once it is set to false, later taps
            // on accept do nothing.
            if (getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                    .getBoolean("isFirstRun", true)) {
                //the app is being launched for first time

                Intent intent = new Intent(TUBE_AP.this, TUBE_AS.class);
                // The flag is cleared only after the next screen starts, and apply() writes it in
                // the background.
                startActivity(intent);

                // record the fact that the app has been started at least once
                getSharedPreferences("PREFERENCE", MODE_PRIVATE).edit()
                        .putBoolean("isFirstRun", false).apply();
            }


        });
        declineButton.setOnClickListener(v -> finishAffinity());
    }
}
