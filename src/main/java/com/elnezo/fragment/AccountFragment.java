/*
 * Fills the account screen from the user values held in AppController: name, email, mobile number,
 * wallet balance and a rounded profile picture. A button opens EditProfileImageActivity. The
 * fragment must be created with an argument bundle containing "theTitle", which becomes the
 * activity title.
 */
package com.elnezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.elnezo.R;
import com.elnezo.activity.EditProfileImageActivity;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

/**
 * The signed-in user's details as AppController holds them, and the way to a new profile
 * picture.
 */
public class AccountFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_account, container, false);
        // getArguments returns null when the fragment is created without a bundle, and this line
        // then throws NullPointerException.
        getActivity().setTitle(getArguments().getString("theTitle"));

        // The cast succeeds only while the Application instance is an AppController.
        AppController theUser = (AppController) getActivity().getApplication();
        ((TextView) view.findViewById(R.id.tv_account_name)).setText(theUser.getFirst_name() + " " + theUser.getLast_name());
        ((TextView) view.findViewById(R.id.tv_account_email)).setText(theUser.getEmail());
        ((TextView) view.findViewById(R.id.tv_account_mobile)).setText(theUser.getMobile());
        ((TextView) view.findViewById(R.id.tv_account_wallet)).setText(getString(R.string.txt_wallet_x, theUser.getWallet_credit(), theUser.getWallet_title()));

        // A null image name becomes the text "null" in the URL, so Glide keeps showing the
        // placeholder. The 120-pixel corner radius rounds the picture heavily.
        Glide.with(getActivity())
                .load(Config.PROFILE_IMAGE_URL + theUser.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .transform(new CenterCrop(), new RoundedCorners(120)))
                .into((ImageView) view.findViewById(R.id.iv_account_image));

        MaterialButton btn_edit_profile_image = view.findViewById(R.id.btn_edit_profile_image);
        btn_edit_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read once in onCreateView, so a new picture shows only after this
                // view is created again.
                startActivity(new Intent(getActivity(), EditProfileImageActivity.class));
            }
        });
        return view;
    }
}
