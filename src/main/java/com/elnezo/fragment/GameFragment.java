package com.elnezo.fragment;

import android.os.Bundle;

import com.elnezo.app.Config;

/**
 * The Games tab: the games (category type 2) whose title holds "theKeywords".
 */
public class GameFragment extends ResultFragment {

    @Override
    protected void readArguments(Bundle bundle) {
        readTab(bundle, "games", "2", Config.GET_FILES);
    }
}
