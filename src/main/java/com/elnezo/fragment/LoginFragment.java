/*
 * Shows a message and one button that starts a form activity. The three protected fields choose
 * the message, the button label and the activity, and onCreateView reads them, so a subclass such
 * as RegisterFragment only sets them in its constructor. The screen title comes from the
 * "theTitle" argument, so arguments must be set before the fragment is shown.
 */
package com.elnezo.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.elnezo.R;
import com.elnezo.activity.LoginAfterActivity;

/**
 * Leads to the sign-in form, LoginAfterActivity. RegisterFragment leads to the sign-up form the
 * same way.
 */
public class LoginFragment extends Fragment {

    /**
     * These are read only when the view is built, so a subclass must change them before
     * onCreateView runs.
     */
    protected int messageRes = R.string.txt_sign_in_to_your_account;
    protected int buttonRes = R.string.txt_login;
    protected Class<?> formActivity = LoginAfterActivity.class;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_form, container, false);
        getActivity().setTitle(getArguments().getString("theTitle"));

        ((TextView) view.findViewById(R.id.tv_open_form)).setText(messageRes);
        MaterialButton btn_open_form = view.findViewById(R.id.btn_open_form);
        btn_open_form.setText(buttonRes);
        btn_open_form.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form is started from the host activity with no extras, so it receives
                // nothing from this fragment.
                startActivity(new Intent(getActivity(), formActivity));
            }
        });
        return view;
    }
}
