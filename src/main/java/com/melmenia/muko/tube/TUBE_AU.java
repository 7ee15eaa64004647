/*
 * Splash screen that refreshes the ad config from the server before moving on. onCreate starts a
 * counting-up timer, loads the cached config into the static sharedConfig and checks the network.
 * When connected, a task runs 2.5 s later and sends the request; on a non-empty reply it saves the
 * new config, and on an empty reply or an error it keeps the cached one. In each of these cases it
 * then makes the s2 calls and opens TUBE_AS. When offline, a non-cancelable dialog offers Retry,
 * which repeats the whole check.
 */
package com.melmenia.muko.tube;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.s2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import videos.tube.videodownloder.R;

public class TUBE_AU extends AppCompatActivity {


    private Handler networkHandler;
    private Runnable networkCheckTask;
    /**
     * Milliseconds; 2500 delays the fetch by 2.5 seconds after a connected check.
     */
    private long networkCheckDelayMs = 2500;
    TUBE_AD app;

    private ArrayList<AppInfo> responseItems = new ArrayList<>();

    TextView countdownText;
    /**
     * Counts ticks of the countdown; it starts at 0 and is shown before each increment.
     */
    public int elapsedSeconds;


    private void scheduleNetworkCheck() {

        // Posted once and never repeated; onDestroy removes it if it has not run yet.
        networkHandler = new Handler();
        networkCheckTask = new NetworkCheckTask();
        networkHandler.postDelayed(networkCheckTask, networkCheckDelayMs);

    }
    class NetworkCheckTask implements Runnable {

        @Override
        public void run() {

            // The network is checked again when the task runs; if it dropped during the delay,
            // nothing further happens and the splash stays on screen.
            if (isNetworkAvailable()) {

                fetchAdConfig();
            }
        }
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Any active network counts here, even one that is not yet connected, whereas
        // checkInternetConnection also requires isConnected().
        return networkInfo != null;
    }

    private void initSdkAndOpenNext() {
        // Reads the static sharedConfig, which is reloaded after a response that has an entry;
        // otherwise it still holds the value loaded in onCreate.
        s2.A1(s2.z.VERBOSE,s2.z.NONE);
        s2.K0(this);
        // OneSignal Initialization

        s2.x1(
                sharedConfig.getOneSignalId());
        s2.d1(true);
        // Posting to the main looper runs openNextScreen on the main thread whatever thread the
        // caller is on; with delay 0 it runs after the current message finishes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                openNextScreen();
            }
        }, 0);
    }

    private void fetchAdConfig() {
        // mkdir makes only the last level of the path, so this relies on the DCIM folder already
        // existing.
        if (!TUBE_AD.saveDirectory.exists()) {
            Log.e("DIR==>", "CREATE");
            TUBE_AD.saveDirectory.mkdir();
        }
        // fetch ads config
        configLoader.startRequest(new RequestConfig(DownloadType.ADID, buildRequestJson(), new ResponseCallback() {
            @Override
            public void onSuccess(Object data) {
                // A null result is ignored: no config is saved and no next screen opens.
                if (data != null) {
                    responseItems.clear();
                    ApiResponse response = (ApiResponse) data;
                    responseItems.addAll(response.getComments());
                    // Only the first item is used; with none, the cached config is kept. A null
                    // list throws at addAll.
                    if (responseItems.isEmpty()) {
                        initSdkAndOpenNext();
                        return;
                    }
                    AppInfo object = responseItems.get(0);
                    String liveStatus = object.getLiveStatus();
                    String company = object.getAdsCompany();
                    String versionCode = object.getVersionCode();
                    String versionHeadline = object.getUpdateHeadline();
                    String versionSize = object.getUpdateSize();
                    String versionDescription = object.getUpdateDescription();
                    String versionUrl = object.getUpdateUrl();
                    String oneSignalId = object.getOneSignalId();
                    // The comparison is case-sensitive, so only the exact string "true" keeps the
                    // received values; "True" or any other value stores empty strings instead.
                    if (liveStatus.equals("true")) {
                        // save the received config
                        configLoader.saveAdInfo(new AdInfo()
                                .setAdsCompany(company)
                                .setVersionCode(versionCode)
                                .setVersionHeadline(versionHeadline)
                                .setVersionSize(versionSize)
                                .setVersionDescription(versionDescription)
                                .setVersionUrl(versionUrl)
                                .setOneSignalId(oneSignalId));
                        // Reloaded after the save rather than built from the values above, so
                        // sharedConfig holds what loadAdInfo returns.
                        sharedConfig = configLoader.loadAdInfo();
                    } else {
                        // live status false
                        // reset all config values to empty
                        configLoader.saveAdInfo(new AdInfo()
                                .setAdsCompany("")
                                .setVersionCode("")
                                .setVersionHeadline("")
                                .setVersionSize("")
                                .setVersionDescription("")
                                .setVersionUrl("")
                                .setOneSignalId(""));
                        sharedConfig = configLoader.loadAdInfo();
                    }
                    initSdkAndOpenNext();
                }
            }

            @Override
            public void onError(String error) {
                // Logs and goes on with the cached config, so the splash does not stay open.
                Log.e("error", error);
                initSdkAndOpenNext();
            }
        }, new ConnectionListener() {
            @Override
            public void onNoInternet() {
            }
        }));
    }


    private static AdInfo sharedConfig;
    private AdPrefs configLoader;

    public void hideSystemUi() {
        // HONEYCOMB is API 11 and KITKAT is API 19. APIs 12 to 18 hide only the navigation bar, 19
        // and up also use sticky immersive mode so the bar hides again after a swipe, and 11 or
        // lower change nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Example: for a package named p.q the result is {"functionality":"ad_id","article_id":"p.q"}.
     * accumulate on a fresh object adds each key once, just like put, and if a JSONException
     * occurs the object built so far is still returned.
     */
    public String buildRequestJson() {
        JSONObject requestJSONObject = new JSONObject();
        try {
            String functionality = "ad_id";
            String articleId = getPackageName();
            requestJSONObject.accumulate("functionality", functionality);
            requestJSONObject.accumulate("article_id", articleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = requestJSONObject.toString();
        JsonLogger.log("JSON", json);
        return json;
    }

    /**
     * Returns false on every path; the outcome of the check comes through the scheduled task or
     * the dialog instead.
     */
    public Boolean checkInternetConnection() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // Check for network connections
        if (null != networkInfo && networkInfo.isConnected()) {
            scheduleNetworkCheck();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Internet Connection Failed");
            builder.setCancelable(false);
            builder.setMessage("Please Check Your Internet connection ");
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // Each Retry while still offline shows a new dialog; a Retry that finds a
                    // connection schedules the fetch.
                    checkInternetConnection();
                }
            });
            builder.show();
        }
        return false;
    }

    public void openNextScreen(){
        Intent i = new Intent(getApplicationContext(), TUBE_AS.class);
        startActivity(i);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tube_v);
        countdownText = findViewById(R.id.textView);

        // Runs for 30 seconds in 1-second steps: about thirty ticks show 0, 1, 2 and so on, then
        // the text becomes "FINISH!!". The timer only updates the label and does not decide when
        // the next screen opens.
        new CountDownTimer(30000, 1000) { // adjust the milli seconds here

            public void onFinish() {
                countdownText.setText("FINISH!!");
            }

            public void onTick(long millisUntilFinished) {
                countdownText.setText(String.valueOf(elapsedSeconds));
                elapsedSeconds++;
            }
        }.start();
        app = TUBE_AD.getInstance();

        configLoader = new AdPrefs(TUBE_AU.this);
        // load cached ads config
        sharedConfig = configLoader.loadAdInfo();

        // Runs after sharedConfig is loaded, so the later s2 calls have a config even if the
        // request fails.
        checkInternetConnection();

        hideSystemUi();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A recreated splash schedules its own check, so this one's must not run as well.
        if (networkHandler != null) networkHandler.removeCallbacks(networkCheckTask);
    }


}
