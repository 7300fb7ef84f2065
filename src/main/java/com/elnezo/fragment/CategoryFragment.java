package com.elnezo.fragment;

import androidx.fragment.app.Fragment;

/**
 * Created by MainActivity but shown by no menu or tab.
 */
public class CategoryFragment extends Fragment {
}
