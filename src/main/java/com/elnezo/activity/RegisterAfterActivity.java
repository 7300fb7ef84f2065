/*
 * Collects sign-up details, checks them locally in a fixed order and posts them as JSON to the
 * registration endpoint through the app's shared Volley queue. A tap on the register button runs
 * startRegister, which stops at the first failing check with a toast. Only when every check passes
 * does it lock the button, show the progress bar and call volleyPerformRegister. Both the success
 * and the error callback restore the button and hide the progress bar. A reply carrying a user
 * entry, or a tap on the login link, opens LoginAfterActivity and finishes this screen.
 */
package com.elnezo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAfterActivity extends AppCompatActivity {
    TextView tv_login;

    TextInputEditText tf_first_name, tf_last_name, tf_mobile, tf_email, tf_password;

    MaterialCheckBox cb_newsletter, cb_terms;

    MaterialButton btn_register;

    private String theTitle;
    ProgressBar progressBarRegisterFragment;

    /**
     * Holds "0" or "1" for the newsletter checkbox and is set again on every attempt that passes
     * validation.
     */
    private String subscribe_to_newsletter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_register_after);

        tv_login = findViewById(R.id.tv_loginAfter);
        tf_first_name = findViewById(R.id.tf_first_nameAfterR);
        tf_last_name = findViewById(R.id.tf_last_nameAfterR);
        tf_mobile = findViewById(R.id.tf_mobileAfterR);
        tf_email = findViewById(R.id.tf_emailAfterR);
        tf_password = findViewById(R.id.tf_passwordAfterR);

        cb_newsletter = findViewById(R.id.cb_newsletterAfter);
        cb_terms = findViewById(R.id.cb_termsAfter);

        btn_register = findViewById(R.id.btn_registerAfter);
        progressBarRegisterFragment = findViewById(R.id.progressBarRegisterFragmentAfterR);
        // Kept hidden until a registration request is in flight.
        progressBarRegisterFragment.setVisibility(View.INVISIBLE);

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterAfterActivity.this, LoginAfterActivity.class);
                startActivity(intent);
                // Finishing removes this form from the back stack, so Back on the login screen
                // does not return to it.
                finish();
            }
        });

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRegister();
            }
        });
    }


    /**
     * Reads all five fields, then checks them in order: first name, last name, mobile, email
     * presence, email format, password presence, password length, then the terms checkbox. Only
     * the first failure is reported; for example, an empty first name with a malformed email shows
     * only the first-name toast.
     */
    public void startRegister() {
        String first_name = tf_first_name.getText().toString();
        String last_name = tf_last_name.getText().toString();
        String mobile = tf_mobile.getText().toString();
        String email = tf_email.getText().toString();
        String password = tf_password.getText().toString();

        // Only a truly empty string fails; text made only of spaces passes this and the later
        // empty checks.
        if (first_name.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_your_first_name), Toast.LENGTH_SHORT).show();
        } else if (last_name.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_your_last_name), Toast.LENGTH_SHORT).show();
        } else if (mobile.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_your_mobile_number), Toast.LENGTH_SHORT).show();
        } else if (email.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_your_email_address), Toast.LENGTH_SHORT).show();
        } else if (!Config.isEmailValid(email)) {
            Toast.makeText(this, getString(R.string.txt_please_enter_a_valid_email_address), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_your_password), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(this, getString(R.string.txt_your_password_should_be_at_least_6_characters), Toast.LENGTH_SHORT).show();
        } else if (!cb_terms.isChecked()) {
            Toast.makeText(this, R.string.txt_please_check_the_terms_of_service, Toast.LENGTH_SHORT).show();
        } else {
            // Hides the keyboard before the wait state so the progress bar and button text stay
            // visible.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Disabling the button stops a second tap from queuing another POST while this one is
            // pending; both callbacks turn it back on.
            btn_register.setEnabled(false);
            btn_register.setText(R.string.txt_please_wait);
            progressBarRegisterFragment.setVisibility(View.VISIBLE);


            // Starting from "0" each time means a box that was checked and then cleared sends "0"
            // on the next attempt.
            subscribe_to_newsletter = "0";
            if (cb_newsletter.isChecked()) {
                subscribe_to_newsletter = "1";
            }
            volleyPerformRegister(first_name, last_name, mobile, email, password, subscribe_to_newsletter);
        }
    }


    /**
     * Builds the JSON body from the validated fields plus the fixed api_id, api_key and the locale
     * held in SplashActivity, then queues a POST whose callbacks decide between moving to login
     * and restoring the form.
     */
    public void volleyPerformRegister(String first_name,
                                      String last_name,
                                      String mobile,
                                      String email,
                                      String password,
                                      String subscribe_to_newsletter) {
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("first_name", first_name);
            my_object.put("last_name", last_name);
            my_object.put("mobile", mobile);
            my_object.put("email", email);
            my_object.put("password", password);
            my_object.put("subscribe_to_newsletter", subscribe_to_newsletter);
            my_object.put("locale", SplashActivity.lang_locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success requires the shape data.user[0]; a missing "data", a missing "user"
                    // or an empty array all jump to the catch block.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray jsonArrayUser = dataObject.getJSONArray("user");
                    // Throws if the response holds no user entry
                    jsonArrayUser.getJSONObject(0);

                    Toast.makeText(RegisterAfterActivity.this, R.string.txt_you_have_successfully_register, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Registered: " + dataObject);

                    Intent intent = new Intent(RegisterAfterActivity.this, LoginAfterActivity.class);
                    startActivity(intent);
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // The whole raw response is shown to the user, so the server's own message is
                    // visible when it is not a success.
                    Toast.makeText(RegisterAfterActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }
                // Runs after both branches. On success it runs after finish(), which only changes
                // the views of a closing screen.
                btn_register.setEnabled(true);
                btn_register.setText(R.string.txt_register);
                progressBarRegisterFragment.setVisibility(View.INVISIBLE);
            }
        };

        // Network and HTTP errors are logged and shown as a connection error. The button is
        // re-enabled so the user can try again.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(RegisterAfterActivity.this, R.string.txt_network_connection_error, Toast.LENGTH_LONG).show();
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                btn_register.setEnabled(true);
                btn_register.setText(R.string.txt_register);
                progressBarRegisterFragment.setVisibility(View.INVISIBLE);
            }
        };

        // The body is my_object, sent to Config.PERFORM_REGISTER; Volley parses the reply as a
        // JSONObject before calling listener.
        JsonObjectRequest requestRegister = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_REGISTER, my_object, listener, errorListener);
        // The attempt may wait up to 60000 ms (60 s). The POST is not sent again on a timeout, since
        // the server may already have made the account.
        requestRegister.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the application-wide queue, and Volley delivers both callbacks on the main
        // thread, so they may touch views directly.
        AppController.getInstance().addToRequestQueue(requestRegister);
    }


}
