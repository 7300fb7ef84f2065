package com.elnezo.fragment;

import android.os.Bundle;

import com.elnezo.app.Config;

/**
 * The Apps tab: the apps (category type 1) whose title holds "theKeywords".
 */
public class AppFragment extends ResultFragment {

    @Override
    protected void readArguments(Bundle bundle) {
        readTab(bundle, "apps", "1", Config.GET_FILES);
    }
}
