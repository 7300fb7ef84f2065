/*
 * Collects a user's email and password, checks them locally and posts them as JSON to the login
 * endpoint through the app-wide Volley queue. When the reply parses, the user and role ids go into
 * the "USER_SHARED" preferences and a second request reports device identifiers. The activity then
 * hands over to MainActivity. The button and progress bar are switched into a busy state before a
 * request and restored on every failure path, so the form can be retried.
 */
package com.elnezo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginAfterActivity extends AppCompatActivity {
    private String theTitle;
    TextInputEditText tf_email, tf_password;
    MaterialButton btn_login;
    TextView tv_register;
    ProgressBar progressBarLoginFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_login_after);

        // The permission prompt is asynchronous and the form below is built whatever the answer.
        // getImei later catches the SecurityException that a missing grant can cause.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_PHONE_STATE},
                    10);
        }

        tf_email = findViewById(R.id.tf_emailAfter);
        tf_password = findViewById(R.id.tf_passwordAfter);
        btn_login = findViewById(R.id.btn_loginAfter);
        tv_register = findViewById(R.id.tv_registerAfter);
        progressBarLoginFragment = findViewById(R.id.progressBarLoginFragmentAfter);
        progressBarLoginFragment.setVisibility(View.INVISIBLE);

        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginAfterActivity.this, RegisterAfterActivity.class);
                startActivity(i);
                // Finishing here removes this screen from the back stack, so Back from
                // registration does not return to it.
                finish();
            }
        });

        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startLogin();
            }
        });

    }

    public void startLogin() {
        String email = tf_email.getText().toString();
        String password = tf_password.getText().toString();

        if (email.equals("")) {
            Toast.makeText(LoginAfterActivity.this, getString(R.string.txt_please_enter_your_email_address), Toast.LENGTH_SHORT).show();
        } else if (!Config.isEmailValid(email)) {
            Toast.makeText(LoginAfterActivity.this, getString(R.string.txt_please_enter_a_valid_email_address), Toast.LENGTH_SHORT).show();
        } else if (password.equals("")) {
            Toast.makeText(LoginAfterActivity.this, getString(R.string.txt_please_enter_your_password), Toast.LENGTH_SHORT).show();
        } else if (password.length() < 6) {
            Toast.makeText(LoginAfterActivity.this, getString(R.string.txt_your_password_should_be_at_least_6_characters), Toast.LENGTH_SHORT).show();
        } else {
            // Hides the keyboard only when an input method is active, so the progress bar is not
            // covered.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
            // Disabling the button blocks duplicate submissions while a request is in flight. Both
            // listeners in volleyPerformLogin re-enable it on failure.
            btn_login.setEnabled(false);
            btn_login.setText(R.string.txt_please_wait);

            progressBarLoginFragment.setVisibility(View.VISIBLE);
            volleyPerformLogin(email, password);
        }
    }

    /**
     * Builds the login body, then queues a POST whose two listeners share this activity's views. A
     * JSONException while building is only printed, so the request is still sent with the keys
     * added up to that point.
     */
    public void volleyPerformLogin(String email, String password) {
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("email", email);
            my_object.put("password", password);
            my_object.put("locale", SplashActivity.lang_locale);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            // The reply must have the shape {"data":{"user":[{"id":...,"role_id":...}]}} with at
            // least one user. A missing key or an empty array throws JSONException and falls into
            // the catch below.
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray userArray = dataObject.getJSONArray("user");
                    JSONObject item = userArray.getJSONObject(0);
                    final String user_id = item.getString("id");

                    // commit() writes synchronously, so the stored ids exist before MainActivity
                    // starts.
                    SharedPreferences settings = getSharedPreferences("USER_SHARED", MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("user_id", item.getString("id"));
                    editor.putString("user_role_id", item.getString("role_id"));
                    editor.commit();

                    Log.d("MyTag", "Login Successful.");
                    // Queued without waiting for its reply, so a failed device report never blocks
                    // or undoes the login.
                    volleyPerformAddDeviceInfo(user_id, LoginAfterActivity.this);

                    Toast.makeText(LoginAfterActivity.this, R.string.txt_you_have_successfully_logged_in, Toast.LENGTH_LONG).show();
                    startActivity(new Intent(LoginAfterActivity.this, MainActivity.class));
                    // Finishing drops the login screen so Back from MainActivity does not return
                    // to it.
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shows the raw server reply so the user sees whatever the server sent instead
                    // of the expected shape.
                    Toast.makeText(LoginAfterActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);

                    btn_login.setEnabled(true);
                    btn_login.setText(R.string.txt_login);
                }
                // Runs after both the success and the parse-failure branches, so the spinner is
                // always hidden once a reply arrives.
                progressBarLoginFragment.setVisibility(View.INVISIBLE);
            }
        };

        // Handles transport and HTTP failures. It only logs and restores the form, with no message
        // to the user.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());

                btn_login.setEnabled(true);
                btn_login.setText(R.string.txt_login);
                progressBarLoginFragment.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestLogin = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_LOGIN, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestLogin);
    }

    /**
     * Gathers identifiers from the system settings, Build and the helpers below, then posts them
     * with the user id. Null from the MAC or IMEI helper is sent as "Unavailable", so those keys
     * are always present.
     */
    public void volleyPerformAddDeviceInfo(String user_id, Context context) {
        JSONObject my_object = new JSONObject();
        try {
            String androidID;
            androidID = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String buildSerialNumber = getDeviceSerial();

            String buildModel = Build.MODEL;
            String buildManufacturer = Build.MANUFACTURER;
            String buildProduct = Build.PRODUCT;
            // A new random UUID is made on every call, so each login reports a different value.
            String uuid = UUID.randomUUID().toString();

            String macAddress = getMacAddress(context);
            String imei = getImei(context);

            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("user_id", user_id);
            my_object.put("imei", imei != null ? imei : "Unavailable");
            my_object.put("android_id", androidID);
            my_object.put("build_serial_number", buildSerialNumber);
            my_object.put("build_model", buildModel);
            my_object.put("build_manufacturer", buildManufacturer);
            my_object.put("build_product", buildProduct);
            my_object.put("uuid", uuid);
            my_object.put("mac_address", macAddress != null ? macAddress : "Unavailable");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is only logged and never read.
        Response.Listener<JSONObject> listener = response -> {
            // Handle the success response here
            Log.d("MyTag", "Add device info Successful.");
        };

        Response.ErrorListener errorListener = error -> {
            // Handle the error response here
            Log.d("MyTag", "VolleyError: " + error.getMessage());
        };

        JsonObjectRequest requestAddDeviceInfo = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_ADD_DEVICE_INFO, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestAddDeviceInfo);
    }

    /**
     * Returns null when the Wi-Fi service is missing or any exception occurs. A null WifiInfo
     * would throw here and also end in null through the catch.
     */
    private String getMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                return wifiInfo.getMacAddress();  // Get MAC address
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Chooses the source by API level: "Unavailable" from Android 10 (Q) on, Build.getSerial() on
     * 8.0 to 9, and Build.SERIAL below that. Build.getSerial() throws SecurityException without
     * phone-state permission, which maps to "Unavailable".
     */
    private String getDeviceSerial() {
        try {
            String serialNumber = "Unavailable";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                serialNumber = "Unavailable";
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serialNumber = Build.getSerial();
            } else {
                serialNumber = Build.SERIAL;  // Fallback for older versions
            }

            return serialNumber;
        } catch (SecurityException e) {
            Log.e("MyTag", "SecurityException: Unable to access Serial Number.", e);
            return "Unavailable";
        } catch (Exception e) {
            Log.e("MyTag", "Exception occurred while getting Serial Number.", e);
            return "Unavailable";
        }
    }

    /**
     * From Android 10 on, returns "Unavailable" without touching TelephonyManager. Below that it
     * uses getImei on 8.0+ and getDeviceId earlier. A missing service or a thrown exception gives
     * "Unavailable", and a null from the platform call is passed back as null for the caller to
     * replace.
     */
    private String getImei(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("MyTag", "IMEI access is restricted on Android 10+.");
            return "Unavailable";
        }

        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    return telephonyManager.getImei();  // Get IMEI for Android 8.0+
                } else {
                    return telephonyManager.getDeviceId();  // Fallback for older versions
                }
            }
        } catch (SecurityException e) {
            Log.e("MyTag", "SecurityException: Unable to access IMEI.", e);
        } catch (Exception e) {
            Log.e("MyTag", "Exception occurred while getting IMEI.", e);
        }

        return "Unavailable";  // Fallback if IMEI cannot be accessed
    }
}
