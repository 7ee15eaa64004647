/*
 * DownloadRequest passes onSuccess the parsed ApiResponse and passes onError a message or the raw
 * text.
 */
package com.melmenia.muko.tube;

public interface ResponseCallback {
    public void onSuccess(Object obj);
    public void onError(String obj);
}
