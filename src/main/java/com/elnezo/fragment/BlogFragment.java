package com.elnezo.fragment;

import android.os.Bundle;

import com.elnezo.activity.PostDetailsActivity;
import com.elnezo.app.Config;

/**
 * The Blog tab: the blog posts (category type 3); a tap opens PostDetailsActivity.
 */
public class BlogFragment extends ResultFragment {

    @Override
    protected void readArguments(Bundle bundle) {
        readTab(bundle, "posts", "3", Config.GET_POSTS);
        listKey = "posts";
        imageUrl = Config.POST_IMAGE_URL;
        detailsActivity = PostDetailsActivity.class;
        idExtra = "postId";
    }
}
