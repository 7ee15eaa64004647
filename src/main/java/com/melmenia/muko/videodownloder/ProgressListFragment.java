/*
 * Works through the saved download queue one entry at a time. onCreateView loads DownloadList and
 * calls startNext, which builds a DownloadRequest with this fragment as its DownloadListener.
 * onProgress stores the head entry's percent for refreshProgress. onComplete and onError drop the
 * head, tell the listeners and start the next entry, until an empty queue ends in
 * ProgressListener.onTransferFinished. The three listener setters must be called before the view
 * is created, because the callbacks call them without null checks.
 */
package com.melmenia.muko.videodownloder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.melmenia.muko.tube.AppUtils;
import com.melmenia.muko.tube.DownloadListener;
import com.melmenia.muko.tube.DownloadRequest;
import com.melmenia.muko.tube.DownloadType;

import videos.tube.videodownloder.R;

/**
 * The in-progress list: downloads the DownloadList queue one entry at a time, first entry first.
 */
public class ProgressListFragment extends BaseFragment implements DownloadListener {

    /**
     * Told that the queue is empty so the host can leave the in-progress list.
     */
    public interface ProgressListener {
        void onTransferFinished();
    }

    /**
     * Given the file name (without extension) and the extension of each finished entry.
     */
    public interface DownloadEventListener {
        void onItemAdded(String name, String extension);
    }

    /**
     * Comes from the constructor and serves as the Context for loading the queue, inflating rows,
     * toasts and requests.
     */
    private final Activity activity;
    private DownloadList downloads;
    /**
     * Percent of the head entry only; startNext resets it to 0 and onProgress overwrites it.
     */
    private int progress;
    private LinearLayout list;
    private ProgressUpdateListener progressUpdateListener;
    private ProgressListener progressListener;
    private DownloadEventListener downloadEventListener;

    public ProgressListFragment(Activity activity) {
        this.activity = activity;
    }

    public void setProgressUpdateListener(ProgressUpdateListener progressUpdateListener) {
        this.progressUpdateListener = progressUpdateListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setDownloadEventListener(DownloadEventListener downloadEventListener) {
        this.downloadEventListener = downloadEventListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (LinearLayout) inflater.inflate(R.layout.progress_list, container, false);
        // The queue is read from disk each time the view is created, so entries added elsewhere
        // are picked up here.
        downloads = DownloadList.load(activity);
        // Starts before the view is returned; with an empty queue the fragment is not yet resumed,
        // so onResume makes the onTransferFinished call.
        startNext();
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A queue that ran out while the screen was stopped is left now that it can be.
        if (downloads.getFirst() == null) progressListener.onTransferFinished();
    }

    //Redraws each queued entry with its title and percent; only the first one is running.
    public void refreshProgress() {
        // Rebuilds every row on each call rather than updating rows in place.
        list.removeAllViews();
        for (DownloadEntry entry : downloads.getDownloads()) {
            TextView item = (TextView) LayoutInflater.from(activity).inflate(R.layout.progress_item, list, false);
            // The head is found by identity: with "Clip" first at progress 40 it reads "Clip
            // 40%", and every later entry reads 0%.
            item.setText(entry.title + "  " + (entry == downloads.getFirst() ? progress : 0) + "%");
            list.addView(item);
        }
    }

    private void startNext() {
        DownloadEntry entry = downloads.getFirst();
        if (entry == null) {
            // Leaving the list needs a screen that is not stopped; otherwise onResume does it.
            if (isResumed()) progressListener.onTransferFinished();
            return;
        }
        // Reset before the request so the next refresh does not show the previous entry's percent.
        progress = 0;
        // The DOWNLOAD branch fetches the target URL and saves under the url as the file name.
        new DownloadRequest.DownloadRequestBuilder()
                .setContext(activity)
                .setType(DownloadType.DOWNLOAD)
                .setTargetUrl(entry.url)
                .setUrl(entry.fileName + "." + entry.extension)
                .setProgressListener(this)
                .build();
    }

    @Override
    public void onStarted(int downloadId) {
        // Called for each entry as it starts, not once per queue.
        progressUpdateListener.startProgressUpdates();
    }

    @Override
    public void onProgress(int progress) {
        // Only stored; nothing is shown until refreshProgress runs.
        this.progress = progress;
    }

    @Override
    public void onComplete(String userAgent, String filePath) {
        // After the screen is gone the entry stays queued, and the next visit fetches it again.
        if (!isAdded()) return;
        // Read before removeFirst, which drops it from the queue.
        DownloadEntry entry = downloads.getFirst();
        downloads.removeFirst(activity);
        // Always told, so a missing DownloadEventListener throws here.
        downloadEventListener.onItemAdded(entry.fileName, entry.extension);
        // The completed list is told too, but only when a fragment with that tag exists; it must
        // implement DownloadEventListener or the cast fails.
        Fragment completed = getFragmentManager().findFragmentByTag("downloadsCompleted");
        if (completed != null) {
            ((DownloadEventListener) completed).onItemAdded(entry.fileName, entry.extension);
        }
        onEntryDone();
    }

    @Override
    public void onError(String error) {
        // Same guard as onComplete, so a failure after the screen is gone keeps the entry queued.
        if (!isAdded()) return;
        AppUtils.showToast(activity, error, Toast.LENGTH_LONG);
        // A failed entry is dropped, not retried; the toast is the only trace of it.
        downloads.removeFirst(activity);
        onEntryDone();
    }

    private void onEntryDone() {
        // The host hears about the changed queue before the next entry starts.
        progressUpdateListener.onDownloadsChanged();
        startNext();
    }
}
