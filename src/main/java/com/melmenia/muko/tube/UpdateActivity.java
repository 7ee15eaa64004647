/*
 * Full-screen update screen that TUBE_AS opens when the stored version code is "Update_Full". It
 * fills its headline, description and size labels from the cached config. Four controls, the
 * update button, both radio buttons and the video image, each open the stored update URL and then
 * close every activity in the task. Back has no override and simply returns to TUBE_AS.
 */
package com.melmenia.muko.tube;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import videos.tube.videodownloder.R;

public class UpdateActivity extends AppCompatActivity {
    private AdInfo config;

    private AdPrefs configLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // activity_update must hold every id looked up below; a missing one leaves a null view,
        // and the setText or setOnClickListener call on it throws.
        setContentView(R.layout.activity_update);

        configLoader = new AdPrefs(UpdateActivity.this);

        // load cached ads config
        config = configLoader.loadAdInfo();
        final ImageView mVideo = findViewById(R.id.playbuttonsgoo);
        final TextView mHeadline = findViewById(R.id.UpdatedApp);
        final  TextView mSize = findViewById(R.id.AppSize);
        final TextView mDescription = findViewById(R.id.AppDescription);
        // The values come straight from the cached config with no fallback; a null one leaves its
        // label empty.
        mHeadline.setText(config.getVersionHeadline());
        mDescription.setText(config.getVersionDescription());
        mSize.setText(config.getVersionSize());

        Button yesButton = findViewById(R.id.update);
        RadioButton noButton = findViewById(R.id.radioButton1);
        RadioButton laterButton = findViewById(R.id.radioButton2);
        // The radio buttons act as plain buttons: a tap opens the link at once, with no selection
        // step.
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uri.parse accepts any string, so whether the link opens depends on an app
                    // handling ACTION_VIEW for it; finishAffinity runs only after startActivity
                    // succeeds.
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getVersionUrl()));
                    startActivity(playIntent);
                    finishAffinity();
                }
                catch (ActivityNotFoundException anfe) {
                    // No app opens the stored link, so the screen stays as it is.
                    anfe.printStackTrace();
                }
            }
        });
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getVersionUrl()));
                    startActivity(playIntent);
                    finishAffinity();
                }
                catch (ActivityNotFoundException anfe) {
                    // No app opens the stored link, so the screen stays as it is.
                    anfe.printStackTrace();
                }
            }
        });
        // The update button does the same as the radio buttons and the image.
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getVersionUrl()));
                    startActivity(playIntent);
                    finishAffinity();
                }
                catch (ActivityNotFoundException anfe) {
                    // No app opens the stored link, so the screen stays as it is.
                    anfe.printStackTrace();
                }
            }
        });

        mVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getVersionUrl()));
                    startActivity(playIntent);
                    finishAffinity();
                }
                catch (ActivityNotFoundException anfe) {
                    // No app opens the stored link, so the screen stays as it is.
                    anfe.printStackTrace();
                }

            }
        });

    }
}
