package com.melmenia.muko.videodownloder;

import androidx.fragment.app.Fragment;

/**
 * Common base of the downloads screen's fragments.
 */
public class BaseFragment extends Fragment {
}
