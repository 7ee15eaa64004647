/*
 * Hosts a one-page ViewPager holding a ProgressListFragment and drives that list's progress
 * display from the main thread. After startProgressUpdates, a self-reposting runnable refreshes
 * the list every second while a fragment tagged "downloadsInProgress" is found. onDownloadsChanged
 * stops that loop and does one refresh, and onDestroy stops it and removes the page fragment. This
 * fragment registers itself as the list's progress, progress-update and download-event listener.
 * When a transfer finishes, it pops the back stack and removes itself.
 */
package com.melmenia.muko.videodownloder;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import videos.tube.videodownloder.R;

/**
 * This fragment contains a ViewPager with a ProgressListFragment inside.
 */


public class InProgressFragment extends BaseFragment
        implements TUBE_SCDS.FragmentEventListener, ProgressUpdateListener, ProgressListFragment.ProgressListener,
        CompletedListFragment.DataChangeListener, ProgressListFragment.DownloadEventListener {
    private ViewPager progressPager;
    /**
     * Main-thread handler the updater reposts itself on; created together with the view.
     */
    private Handler handler;
    private ProgressUpdater progressUpdater;
    private View rootView;
    private ProgressListFragment progressFragment;
    /**
     * Activity handed to the list fragment; null when the no-argument constructor was used.
     */
    private Activity activity;

    //An adapter for the progress list pager.
    class ProgressPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A view belongs to the page when it is that fragment's root view.
            return ((Fragment) object).getView() == view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // do nothing
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same fragment is returned for the single position; it is created in
            // onCreateView.
            return progressFragment;
        }
    }

    public InProgressFragment(Activity activity) {
        this.activity = activity;
    }

    /**
     * The fragment manager re-creates a restored fragment with this; the activity is then taken
     * from the host.
     */
    public InProgressFragment() {
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressPager.setCurrentItem(0);
    }

    //Refreshes the progress list every second while the progress fragment exists.
    class ProgressUpdater implements Runnable {

        @Override
        public void run() {
            // The tag lookup skips the refresh while the list fragment is not in the manager, but
            // the loop keeps going either way.
            if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("downloadsInProgress") != null) {
                progressFragment.refreshProgress();
            }
            // Reposting here keeps the refresh running every 1000 ms until removeCallbacks stops
            // it.
            handler.postDelayed(this, 1000);
        }
    }

    //starts the progress updater.
    @Override
    public void startProgressUpdates() {
        // Runs the first tick now on the UI thread; the handler posts the later ones.
        getActivity().runOnUiThread(progressUpdater);
    }

    @Override
    public void onPauseUpdates() {}

    @Override
    public void onDownloadsChanged() {
        // The loop is stopped, not restarted; only a later startProgressUpdates brings it back.
        handler.removeCallbacks(progressUpdater);
        // Make sure the progress fragment is alive before updating
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getFragmentManager().findFragmentByTag("downloadsInProgress") != null) {
                    progressFragment.refreshProgress();
                }
            }
        });
    }


    //on item added.
    @Override
    public void onItemAdded(String name, String extension) {}

    @Override
    public void onDataChanged() {}

    //on transfer finished.
    @Override
    public void onTransferFinished() {
        requireActivity().getSupportFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().remove(this).commit();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        setRetainInstance(true);
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.tube_j, container, false);
            requireActivity().onAttachFragment(this);
            // Bound to the main looper, so every tick runs on the UI thread.
            handler = new Handler(Looper.getMainLooper());
            progressUpdater = new ProgressUpdater();
            progressPager = rootView.findViewById(R.id.progress_pager);
            progressPager.setAdapter(new ProgressPagerAdapter());

            // Falls back to the host activity when this fragment was built by the no-argument
            // constructor.
            progressFragment = new ProgressListFragment(activity != null ? activity : requireActivity());
            progressFragment.setProgressUpdateListener(this);
            // Add the progress list fragment to the view pager
            getFragmentManager().beginTransaction().add(progressPager.getId(), progressFragment, "downloadsInProgress").commit();
            // commit is asynchronous, so these listeners are set before the list fragment's
            // lifecycle callbacks run.
            progressFragment.setProgressListener(this);
            progressFragment.setDownloadEventListener(this);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stop the refresh loop, which would otherwise keep reposting itself.
        if (handler != null) handler.removeCallbacks(progressUpdater);
        // Remove the child fragment before this one gets destroyed
        Fragment downloadProgressFragment = getFragmentManager().findFragmentByTag("downloadsInProgress");
        if(downloadProgressFragment != null) {
            // commitAllowingStateLoss lets the removal go through even when state has already been
            // saved by the time onDestroy runs.
            getFragmentManager().beginTransaction().remove(downloadProgressFragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }
}
