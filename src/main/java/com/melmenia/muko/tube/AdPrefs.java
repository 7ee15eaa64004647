/*
 * Stores AdInfo values in the app's private preferences and starts the network request that
 * fetches them. loadAdInfo and saveAdInfo map each field to its PrefKeys entry. startRequest turns
 * a RequestConfig into a DownloadRequest, and constructing that request starts the work. Results
 * go to the listeners carried by the config.
 */
package com.melmenia.muko.tube;

import android.content.Context;
import android.content.SharedPreferences;

import videos.tube.videodownloder.R;

public class AdPrefs {
    private SharedPreferences sharedPrefs;
    private SharedPreferences adPrefs;
    private Context context;


    /**
     * Both preference fields open the file named by the app_name string, so reads and writes
     * through either one see the same data.
     */
    public AdPrefs(Context context) {
        this.context = context;
        sharedPrefs = context.getSharedPreferences(AppUtils.getText(context, R.string.app_name), Context.MODE_PRIVATE);
        adPrefs = context.getSharedPreferences(AppUtils.getText(context, R.string.app_name), Context.MODE_PRIVATE);

    }


    /**
     * A key missing from the file yields null for that field, so on a fresh install every field of
     * the returned AdInfo is null.
     */
    public AdInfo loadAdInfo() {

        return new AdInfo()
                .setAdsCompany(adPrefs.getString(PrefKeys.ADS_COMPANY, null))
                .setVersionCode(adPrefs.getString(PrefKeys.VERSION_CODE, null))
                .setVersionHeadline(adPrefs.getString(PrefKeys.VERSION_UPDATE_HEADLINE, null))
                .setVersionSize(adPrefs.getString(PrefKeys.VERSION_UPDATE_SIZE, null))
                .setVersionDescription(adPrefs.getString(PrefKeys.VERSION_UPDATE_DESCRIPTION, null))
                .setVersionUrl(adPrefs.getString(PrefKeys.VERSION_UPDATE_URL, null))
                .setOneSignalId(adPrefs.getString(PrefKeys.ONESIGNAL_ID, null));
    }

    /**
     * obj must not be null. commit writes synchronously on the calling thread, and a null field
     * passed to putString removes that key.
     */
    public void saveAdInfo(AdInfo obj) {

        SharedPreferences.Editor editor = adPrefs.edit();

        editor.putString(PrefKeys.ADS_COMPANY, obj.getAdsCompany());
        editor.putString(PrefKeys.VERSION_CODE, obj.getVersionCode());
        editor.putString(PrefKeys.VERSION_UPDATE_HEADLINE, obj.getVersionHeadline());
        editor.putString(PrefKeys.VERSION_UPDATE_SIZE, obj.getVersionSize());
        editor.putString(PrefKeys.VERSION_UPDATE_DESCRIPTION, obj.getVersionDescription());
        editor.putString(PrefKeys.VERSION_UPDATE_URL, obj.getVersionUrl());
        editor.putString(PrefKeys.ONESIGNAL_ID, obj.getOneSignalId());

        editor.commit();
    }


    /**
     * The method is always POST. Only the ADID type sets the target URL, the loading title and the
     * type; for any other type these stay null. The cancelled flag is passed as showProgress and
     * the destination as the user agent. The built request is not kept, because its constructor
     * starts the work.
     */
    public void startRequest(RequestConfig config) {

        String
                targetUrl = null,
                title = null,
                method = HttpMethod.POST.name();

        DownloadType type = null;
        if (config.getType() == DownloadType.ADID) {
            targetUrl = ApiConfig.ADS_JSON_URL;
            title = AppUtils.getText(context, R.string.loading);
            type = DownloadType.ADID;

        }

        new DownloadRequest.DownloadRequestBuilder()
                .setContext(context)
                .setTitle(title)
                .setTargetUrl(targetUrl)
                .setMethod(method)
                .setUrl(config.getUrl())
                .setResultListener(config.getResultListener())
                .setShowProgress(config.isCancelled())
                .setConnectionListener(config.getConnectionListener())
                .setProgressListener(config.getProgressListener())
                .setUserAgent(config.getDestination())
                .setType(type)
                .build();

    }

}
