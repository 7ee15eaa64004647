/*
 * Hosts a one-page ViewPager whose only page is a CompletedListFragment, added into the pager's
 * container and registered with this fragment as its data-change listener. The pager adapter hands
 * back that fragment instead of building views. The fragment transactions, not the adapter, attach
 * and remove it. The page fragment is removed again in onDestroy, and onTransferFinished pops the
 * back stack and removes this fragment.
 */
package com.melmenia.muko.videodownloder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import videos.tube.videodownloder.R;

public class CompletedPagerFragment extends BaseFragment implements
        TUBE_SCDS.FragmentEventListener, ProgressListFragment.ProgressListener,
        CompletedListFragment.DataChangeListener, ProgressListFragment.DownloadEventListener {
    private View rootView;
    private ViewPager completedPager;
    private CompletedListFragment completedListFragment;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Page 0 is the only page the adapter reports.
        completedPager.setCurrentItem(0);
    }


    @Override
    public void onItemAdded(String name, String extension) {
        // Shows the added item's name, without its extension, in a short toast.
        Toast.makeText(getContext(), name, Toast.LENGTH_SHORT).show();
    }

    //on transfer finished.
    @Override
    public void onTransferFinished() {
        requireActivity().getSupportFragmentManager().popBackStack();
        getFragmentManager().beginTransaction().remove(this).commit();
    }

    //An adapter for the completed list pager.
    class CompletedPagerAdapter extends PagerAdapter {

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
        setRetainInstance(true);
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.tube_k, container, false);
            requireActivity().onAttachFragment(this);

            completedPager = rootView.findViewById(R.id.progress_pager);
            completedPager.setAdapter(new CompletedPagerAdapter());

            completedListFragment = new CompletedListFragment();
            completedListFragment.setDataChangeListener(this);

            // The list fragment is placed in the pager's view by id; commit runs later, so the
            // listener set above is already in place when the fragment starts.
            getFragmentManager().beginTransaction().add(completedPager.getId(), completedListFragment, "downloadsCompleted").commit();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Remove the child fragment before this one gets destroyed
        Fragment downloadsCompletedFragment = getFragmentManager().findFragmentByTag("downloadsCompleted");
        if(downloadsCompletedFragment != null) {
            // commitAllowingStateLoss lets the removal go through even when state has already been
            // saved by the time onDestroy runs.
            getFragmentManager().beginTransaction().remove(downloadsCompletedFragment).commitAllowingStateLoss();
        }
        super.onDestroy();
    }


}
