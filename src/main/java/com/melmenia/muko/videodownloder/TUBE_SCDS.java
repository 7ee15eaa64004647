/*
 * Hosts the downloads screen. onCreate adds CompletedPagerFragment. onPostCreate checks the saved
 * queue and, if it has entries, replaces that fragment with InProgressFragment on the back stack.
 * onAttachFragment registers any attached FragmentEventListener as TUBE_AD's single callback, and
 * onPause tells that callback to stop its updates.
 */
package com.melmenia.muko.videodownloder;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melmenia.muko.tube.TUBE_AD;

import videos.tube.videodownloder.R;

/**
 * Downloads screen: the completed list, covered by the in-progress list while the queue has entries.
 */
public class TUBE_SCDS extends AppCompatActivity {

    /**
     * Implemented by fragments that must stop refreshing when the screen pauses.
     */
    public interface FragmentEventListener {
        void onPauseUpdates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are built anew from the queue and history on disk, so a recreated screen
        // restores no saved fragment (the child lists sit in this manager, away from their hosts).
        super.onCreate(null);
        setContentView(R.layout.tube_scds);
        // commit is asynchronous; the fragment is placed once the manager executes pending
        // transactions.
        getSupportFragmentManager().beginTransaction().add(R.id.downloadsContainer, new CompletedPagerFragment()).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onStart has put the completed list in place; popping the back stack brings it back.
        if (DownloadList.load(this).getFirst() != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.downloadsContainer, new InProgressFragment(this))
                    .addToBackStack(null).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // Each listener fragment that attaches replaces the callback set before it, so the most
        // recent one wins.
        if (fragment instanceof FragmentEventListener) {
            TUBE_AD.getInstance().setCallback((FragmentEventListener) fragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing is called when no listener fragment has been registered.
        if (TUBE_AD.getInstance().getCallback() != null) {
            TUBE_AD.getInstance().getCallback().onPauseUpdates();
        }
    }
}
