/*
 * DownloadRequest calls this instead of showing a toast when no network is available.
 */
package com.melmenia.muko.tube;

public interface ConnectionListener {
    public void onNoInternet();
}
