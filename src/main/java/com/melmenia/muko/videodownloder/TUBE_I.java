/*
 * Activity with no layout that reads one preference, starts the next screen and finishes itself.
 */
package com.melmenia.muko.videodownloder;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melmenia.muko.tube.TUBE_AP;
import com.melmenia.muko.tube.TUBE_AU;

/**
 * Launcher: a first run asks for consent (TUBE_AP), later runs open the splash (TUBE_AU).
 */
public class TUBE_I extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same flag that TUBE_AP clears when the user accepts.
        boolean firstRun = getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
        // The default of true makes a missing preference count as a first run.
        startActivity(new Intent(this, firstRun ? TUBE_AP.class : TUBE_AU.class));
        // Finishing removes the launcher, so Back from the next screen does not land here.
        finish();
    }
}
