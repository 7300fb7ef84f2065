/*
 * Reuses LoginFragment's screen and only swaps the message, the button label and the target
 * activity before the view is built.
 */
package com.elnezo.fragment;

import com.elnezo.R;
import com.elnezo.activity.RegisterAfterActivity;

/**
 * Leads to the sign-up form, RegisterAfterActivity.
 */
public class RegisterFragment extends LoginFragment {

    public RegisterFragment() {
        messageRes = R.string.txt_create_a_new_account;
        buttonRes = R.string.txt_register;
        formActivity = RegisterAfterActivity.class;
    }
}
