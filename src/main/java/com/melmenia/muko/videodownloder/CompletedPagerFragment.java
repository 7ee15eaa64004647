package com.melmenia.muko.videodownloder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import videos.tube.videodownloder.R;

/**
 * Hosts a one-page ViewPager holding a CompletedListFragment, added under the tag
 * "downloadsCompleted".
 */
public class CompletedPagerFragment extends BaseFragment implements
        TUBE_SCDS.FragmentEventListener, ProgressListFragment.ProgressListener,
        CompletedListFragment.DataChangeListener, ProgressListFragment.DownloadEventListener {
    private View rootView;
    private ViewPager completedPager;
    private CompletedListFragment completedListFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // completedPager is set in onCreateView, which runs before this; item 0 is the only page.
        completedPager.setCurrentItem(0);
    }


    @Override
    public void onItemAdded(String message, String title) {
        Toast.makeText(y(), message, Toast.LENGTH_SHORT).show();
    }

    //on transfer finished.
    @Override
    public void onTransferFinished() {
        M1().P().U1();
        E().m().l(this).f();
    }

    //An adapter for the completed list pager.
    class CompletedPagerAdapter extends androidx.viewpager.widget.a {

        @Override
        public int d() {
            // Always exactly one page, the completed list.
            return 1;
        }

        @Override
        public boolean h(View arg0, Object arg1) {
            return ((Fragment) arg1).W() == arg0;
        }

        @Override
        public void a(ViewGroup container, int position, Object object) {
            // do nothing
        }

        @Override
        public Object g(ViewGroup container, int position) {
            // Always the same instance, which stays null until onCreateView has run.
            return completedListFragment;
        }
    }

    @Override
    public void onPauseUpdates() {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        G1(true);
        // The view is kept across calls, so the pager and child fragment are set up only once.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.tube_k, container, false);
            M1().S(this);

            // The tube_k layout reuses the id progress_pager for this pager.
            completedPager = rootView.findViewById(R.id.progress_pager);
            completedPager.setAdapter(new CompletedPagerAdapter());

            completedListFragment = new CompletedListFragment();
            // The listener is set before the fragment is added, so its callbacks reach this host.
            completedListFragment.setDataChangeListener(this);

            E().m().b(completedPager.getId(), completedListFragment, "downloadsCompleted").f();
        }
        return rootView;
    }

    @Override
    public void x0() {
        // Remove the child fragment before this one gets destroyed
        Fragment downloadsCompletedFragment = E().i0("downloadsCompleted");
        if(downloadsCompletedFragment != null) {
            E().m().l(downloadsCompletedFragment).f();
        }
        super.x0();
    }


}
