/*
 * Lets a logged-in user send a written abuse report about one content item named by the
 * "contentId" extra. onCreate applies the locale, reads the extras and the user id held by
 * AppController, and wires the submit button; with no user id, a tap only shows a login prompt.
 * startSendReportAbuse rejects empty text, locks the button and shows progress, then
 * volleySendReportAbuse posts user id, content id and text as JSON. A reply holding a "data"
 * object clears the field and opens a dialog whose only button closes the screen; any reply or
 * error re-enables the button.
 */
package com.elnezo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportAbuseActivity extends AppCompatActivity {
    private TextInputEditText tf_report_abuse;
    private MaterialButton btn_send_report_abuse;

    private String user_login_id;
    private String contentId;
    private String theTitle;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_abuse);

        // Uses the language chosen in SplashActivity when one is set, and otherwise Config.LOCALE.
        if (SplashActivity.lang_locale != null) {
            Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(ReportAbuseActivity.this, locale);
        } else {
            Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(ReportAbuseActivity.this, locale);
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        tf_report_abuse = findViewById(R.id.tf_report_abuse);
        btn_send_report_abuse = findViewById(R.id.btn_send_report_abuse);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // theTitle is read only when contentId is present; without that key both stay null and
            // the toolbar shows no subtitle.
            if (bundle.containsKey("contentId")) {
                contentId = bundle.getString("contentId");
                theTitle = bundle.getString("theTitle");
            }
        }

        // The id is read once here, so a login that happens while this screen stays open does not
        // enable sending until the activity is created again.
        if (((AppController) this.getApplication()).getId() != null) {
            user_login_id = ((AppController) this.getApplication()).getId();
        }

        btn_send_report_abuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user_login_id != null) {
                    startSendReportAbuse();
                } else {
                    Toast.makeText(ReportAbuseActivity.this.getApplicationContext(), getString(R.string.txt_please_login_to_your_account), Toast.LENGTH_LONG).show();
                }
            }
        });

        initToolbar();
    }

    /**
     * Validates the text, puts the screen into its waiting state and starts the request; the
     * callbacks in volleySendReportAbuse undo the waiting state.
     */
    public void startSendReportAbuse() {
        String report_abuse = tf_report_abuse.getText().toString();
        // Only an empty string is refused; whitespace alone counts as a report.
        if (report_abuse.equals("")) {
            Toast.makeText(this, getString(R.string.txt_please_enter_report_abuse_description), Toast.LENGTH_SHORT).show();
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // The disabled button stops duplicate reports while the request is pending.
            btn_send_report_abuse.setEnabled(false);
            btn_send_report_abuse.setText(R.string.txt_please_wait);
            progressBar.setVisibility(View.VISIBLE);

            volleySendReportAbuse(report_abuse);
        }
    }

    /**
     * Builds the JSON body with the fixed api_id and api_key, the logged-in user id and the
     * content id from the extras, then posts it to Config.SEND_REPORT_ABUSE.
     */
    private void volleySendReportAbuse(String report_abuse) {
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("user_id", user_login_id);
            my_object.put("content_id", contentId);
            my_object.put("report_abuse", report_abuse);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("MyTag", "Response: " + response);
                try {
                    // Throws if the response holds no data object
                    response.getJSONObject("data");
                    // The field is cleared before the dialog so the sent text is gone even if the
                    // screen stays open behind it.
                    tf_report_abuse.setText("");
                    new MaterialAlertDialogBuilder(ReportAbuseActivity.this, R.style.AlertDialogTheme)
                            .setTitle(R.string.txt_report_abuse)
                            .setMessage(R.string.txt_your_report_has_been_submitted_and_will_be_check_soon)
                            .setNegativeButton(R.string.txt_go_back, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog's only button closes the activity and returns to
                                    // the caller.
                                    finish();
                                }
                            })
                            .setCancelable(false)
                            .show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(ReportAbuseActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // Runs on both branches, including after the success dialog has been shown.
                btn_send_report_abuse.setEnabled(true);
                btn_send_report_abuse.setText(R.string.txt_submit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Errors are logged and shown as a connection error, and the button returns to "submit".
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ReportAbuseActivity.this, R.string.txt_network_connection_error, Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                btn_send_report_abuse.setEnabled(true);
                btn_send_report_abuse.setText(R.string.txt_submit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // No retry policy is set here, so Volley's default applies, unlike the registration
        // request, which disables retries.
        JsonObjectRequest requestReportAbuse = new JsonObjectRequest(Request.Method.POST, Config.SEND_REPORT_ABUSE, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestReportAbuse);
    }

    /**
     * Called at the end of onCreate, after the extras are read, so the subtitle receives the
     * content title.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_report_abuse));
        getSupportActionBar().setSubtitle(theTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen; the item is still passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
