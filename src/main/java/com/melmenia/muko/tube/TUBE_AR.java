/*
 * Exit prompt shown over the main screen: the yes image closes the whole task, the no image opens
 * TUBE_AS again, and Back just closes the prompt.
 */
package com.melmenia.muko.tube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import videos.tube.videodownloder.R;

public class TUBE_AR extends AppCompatActivity {

    private AdInfo config;

    private AdPrefs configLoader;
    ImageView yesImage;
    ImageView noImage;

    @Override
    public void onBackPressed() {

        // Back closes the prompt and returns to the screen below.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // tube_r must contain views with the ids yesiv and noiv, or findViewById returns null and
        // setting the listeners throws.
        setContentView(R.layout.tube_r);

        configLoader = new AdPrefs(this);
        // load cached ads config
        config = configLoader.loadAdInfo();

        yesImage = findViewById(R.id.yesiv);
        noImage = findViewById(R.id.noiv);

        yesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // call the finishAffinity() method to close all the activities belonging to single task.
                finishAffinity();
            }
        });
        noImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A new TUBE_AS is started on top, and this prompt stays below it on the back
                // stack because it does not finish.
                Intent i = new Intent(getApplicationContext(), TUBE_AS.class);
                startActivity(i);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
