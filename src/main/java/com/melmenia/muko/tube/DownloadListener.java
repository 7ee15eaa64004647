/*
 * Gets DownloadRequest's file-save events: the start id, error text, percent progress and saved
 * path.
 */
package com.melmenia.muko.tube;

public interface DownloadListener {
    public void onStarted(int downloadId);
    public void onError(String error);
    public void onProgress(int progress);
    public void onComplete(String userAgent, String filePath);

}
