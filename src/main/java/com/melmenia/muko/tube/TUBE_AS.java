/*
 * Main screen reached after the splash and consent steps. It loads the cached ad config, makes a
 * series of s2 calls with the stored OneSignal id, may show an update prompt chosen by the
 * config's version code, and opens TUBE_SCDS from the Go image. Back opens the exit prompt TUBE_AR
 * unless the static exitDialogShown flag is set, in which case one press only clears the flag.
 */
package com.melmenia.muko.tube;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melmenia.muko.videodownloder.TUBE_SCDS;
import com.onesignal.s2;

import videos.tube.videodownloder.R;

public class TUBE_AS extends AppCompatActivity {


    ImageView goButton;
    private AdInfo config;
    /**
     * Static, so its value outlives this activity and is shared by every instance.
     */
    public static boolean exitDialogShown = false;
    private AdPrefs configLoader;


    ProgressDialog progressDialog;




    @Override
    public void onBackPressed() {
        // Example: with the flag true, Back clears it and stays here; the next Back opens TUBE_AR.
        if (!exitDialogShown) {
            Intent i2 = new Intent(TUBE_AS.this, TUBE_AR.class);
            startActivity(i2);
        } else {
            exitDialogShown = false;
        }
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.tube_s);

        configLoader = new AdPrefs(TUBE_AS.this);

        // load cached ads config
        config = configLoader.loadAdInfo();

        // These s2 calls run each time this screen is created, using whatever id the cached config
        // holds.
        s2.A1(s2.z.VERBOSE,s2.z.NONE);
        s2.K0(this);
        // OneSignal Initialization

        s2.x1(
                config.getOneSignalId());

        s2.d1(true);

        // Runs during onCreate, so a prompt appears as soon as the screen does, while the lines
        // below still run.
        showUpdateDialog();

        goButton = findViewById(R.id.Go);
        goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TUBE_SCDS.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Picks the prompt by the stored version code, compared ignoring case: "Update_First" shows a
     * dialog over this screen, "Update_Full" opens UpdateActivity, and any other value shows
     * nothing. Any exception inside, including one from a null version code, is caught and
     * printed, so the screen still loads.
     */
    private void showUpdateDialog() {

        try {
            if (config.getVersionCode().equalsIgnoreCase("Update_First")) {
                // ProgressDialog sets up its own layout when it is first shown, so show() comes
                // before setContentView for the custom layout to replace it, and the views are
                // looked up only after that.
                progressDialog = new ProgressDialog(this);
                progressDialog.show();
                progressDialog.setContentView(R.layout.tube_w);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                progressDialog.setIndeterminate(true);
                // Back and touches outside cannot cancel it, so the dialog stays until one of its
                // controls leaves the app.
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                final ImageView mVideo = progressDialog.findViewById(R.id.playbuttonsgoo);
                final TextView mHeadline = progressDialog.findViewById(R.id.UpdatedApp);
                final  TextView mSize = progressDialog.findViewById(R.id.AppSize);
                final TextView mDescription = progressDialog.findViewById(R.id.AppDescription);
                mHeadline.setText(config.getVersionHeadline());
                mDescription.setText(config.getVersionDescription());
                mSize.setText(config.getVersionSize());

                Button btnYes = progressDialog.findViewById(R.id.btn_yes);
                TextView btnNo = progressDialog.findViewById(R.id.btn_no);
                // All three controls, yes, no and the image, open the stored update URL and close
                // every activity in the task; none of them only dismisses the dialog.
                btnYes.setOnClickListener(new View.OnClickListener() {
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
                btnNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent playIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(config.getVersionUrl()));
                            startActivity(playIntent);                             finishAffinity();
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
            if (config.getVersionCode().equalsIgnoreCase("Update_Full")) {
                Intent i = new Intent(TUBE_AS.this, UpdateActivity.class);
                startActivity(i);
            }
        }

        catch (Exception e) {
            e.printStackTrace();
        }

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
