/*
 * Host callbacks the progress list calls at each entry start and queue change.
 */
package com.melmenia.muko.videodownloder;

public interface ProgressUpdateListener {
    void startProgressUpdates();

    void onDownloadsChanged();
}
