/*
 * Runs the startup screen: it reads the installed app version, the stored user id and the
 * language, then sends Volley POST requests whose JSON replies are copied into the AppController
 * application object. Settings, AdMob configuration and, when a user id is stored, user details
 * are queued together, and their completion order is not fixed. Only the settings reply moves
 * startup forward: after it is stored, the flow goes to the latest-version check when
 * Config.CHECK_VERSION is set, then to the maintenance check. That check either shows a blocking
 * maintenance dialog or opens MainActivity and finishes. A request error shows a Try again button
 * that recreates the activity and so repeats the whole sequence.
 */
package com.elnezo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elnezo.AppUpdateScheduler;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-launch state lives in fields because the Volley and dialog callbacks run after onCreate has
 * returned and read it from there.
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * Public and static so other classes can read the chosen language code; it holds "en" until
     * onCreate replaces it with the stored value or Config.LOCALE, and the settings request sends
     * it as its locale field.
     */
    public static String lang_locale = "en";
    /**
     * Null until onCreate reads it from preferences, with Config.DIRECTION as the fallback when no
     * direction was saved.
     */
    public static String lang_direction;

    /**
     * The private "USER_SHARED" preferences file, the source of the stored user id and language
     * choice.
     */
    private SharedPreferences prefs;
    /**
     * Shared by all four requests: each request shows it, and each network error listener hides
     * it; among the success handlers only the user-details one hides it.
     */
    private ProgressBar progressBar;
    /**
     * Null when no user id was saved, in which case the user-details request is not sent at all.
     */
    private String userId;
    /**
     * These six fields are filled from the latest-version reply; they are fields rather than
     * locals because the update dialog's button listeners run later and read download_url from
     * here.
     */
    private String version_title;
    private String version_code;
    private String version_name;
    private String upgrade_alarm;
    private String download_url;
    private String release_date;

    /**
     * Set in onCreate from the package info and compared against the server's version_code to
     * decide whether an update dialog appears.
     */
    int installedAppVersionCode;
    String installedAppVersionName;

    /**
     * Filled with app_name and app_description once the settings reply arrives; until then they
     * show whatever the layout holds.
     */
    private TextView textViewTitle, textViewAppDescription;
    /**
     * Hidden at start and shown by the failure paths, each of which gives it a listener that
     * recreates the activity.
     */
    private MaterialButton btn_try_again_splash_activity;

    /**
     * Order matters here: the progress bar and button are looked up before any request is queued,
     * because the request methods use the progress bar at once and their callbacks use the button;
     * the language is read before volleyGetAllSettings because that request sends lang_locale.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_splash);

        // schedule update check
        AppUpdateScheduler.scheduleUpdateCheck(this);

        // get installed app version code & name
        try {
            // Flags 0 asks for the basic package info of this app's own package, which carries its
            // version code and name.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            installedAppVersionCode = pInfo.versionCode;
            installedAppVersionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Falls back so the version comparison can still run; with -1, any server version_code
            // of 0 or more counts as newer and triggers the update dialog.
            installedAppVersionCode = -1;
            installedAppVersionName = "unknown";
        }

        // load animation
        Animation anim_down_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_down_in);
        // Both logo animations start at once and run while the network requests below are in
        // flight.
        findViewById(R.id.logo).startAnimation(anim_down_in);

        Animation anim_up_in = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_up_in);
        findViewById(R.id.logo_big).startAnimation(anim_up_in);


        // admob initialize
        admobInitialize();


        // These are written by the settings success listener with the server's app name and
        // description.
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewAppDescription = findViewById(R.id.textViewAppDescription);

        // get progress bar id
        progressBar = findViewById(R.id.progressBar);

        // get button id
        btn_try_again_splash_activity = findViewById(R.id.btn_try_again_splash_activity);
        // Kept hidden until a failure path makes it visible, so a normal start never shows it.
        btn_try_again_splash_activity.setVisibility(View.GONE);


        // shared preferences
        prefs = this.getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);


        // get user id from shared preferences
        userId = prefs.getString("user_id", null);
        // A logged-out start skips the user-details request, so AppController's user and wallet
        // fields are not touched in that case.
        if (userId != null) {
            volleyGetUserDetails(userId);
        }


        // translations lang start

        // get already selected from shared preferences
        lang_locale = prefs.getString("lang_locale", Config.LOCALE);
        // Each preference falls back to its Config default when the user has never picked a
        // language.
        lang_direction = prefs.getString("lang_direction", Config.DIRECTION);


        // Built from the language code alone, so "en" gives a Locale with language en and no
        // country; it is passed to Config.changeLocale together with this activity.
        Locale new_loc = new Locale(lang_locale);
        Config.changeLocale(this, new_loc);


        // translations lang end


        // get all app settings
        volleyGetAllSettings();

        // get adMob configuration
        volleyGetAdMobConfiguration();


    }


    /**
     * action volley get application settings
     */
    private void volleyGetAllSettings() {

        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // create json object
        JSONObject my_object = new JSONObject();

        // The puts use constant keys, so they are not expected to throw; the catch only satisfies
        // JSONException being a checked exception.
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Sends the value read from preferences in onCreate, which is why that read has to
            // happen before this method is called.
            my_object.put("locale", lang_locale);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Volley delivers this callback on the main thread, which lets it set text and show
        // dialogs directly.
        Response.Listener<JSONObject> listener_main = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Expects the shape {"data":{"settings":[{...}]}} and uses only the first
                    // array element; a missing key, an empty array or any missing field below
                    // throws JSONException into the catch, with every setter called before the
                    // failing field already applied. getString turns a numeric value into its
                    // string form, so a number 1 is stored as "1".
                    JSONObject object = response.getJSONObject("data");
                    JSONArray json_array_data = object.getJSONArray("settings");
                    JSONObject json_object_data_0 = json_array_data.getJSONObject(0);


                    // store all data to AppController - Application class
                    ((AppController) getApplication()).setApp_name(json_object_data_0.getString("app_name"));
                    ((AppController) getApplication()).setApp_description(json_object_data_0.getString("app_description"));
                    ((AppController) getApplication()).setWebsite_url(json_object_data_0.getString("website_url"));
                    ((AppController) getApplication()).setInstallation_url(json_object_data_0.getString("installation_url"));
                    ((AppController) getApplication()).setTerms_url(json_object_data_0.getString("terms_url"));
                    ((AppController) getApplication()).setEmail_address(json_object_data_0.getString("email_address"));
                    ((AppController) getApplication()).setPhone1(json_object_data_0.getString("phone1"));
                    ((AppController) getApplication()).setPhone2(json_object_data_0.getString("phone2"));
                    ((AppController) getApplication()).setAddress(json_object_data_0.getString("address"));
                    ((AppController) getApplication()).setLatitude(json_object_data_0.getString("latitude"));
                    ((AppController) getApplication()).setLongitude(json_object_data_0.getString("longitude"));
                    ((AppController) getApplication()).setCalendar_type(json_object_data_0.getString("calendar_type"));
                    ((AppController) getApplication()).setTimezone(json_object_data_0.getString("timezone"));
                    ((AppController) getApplication()).setLight_logo_mobile(json_object_data_0.getString("light_logo_mobile"));
                    ((AppController) getApplication()).setDark_logo_mobile(json_object_data_0.getString("dark_logo_mobile"));
                    ((AppController) getApplication()).setBreadcrumbs_image(json_object_data_0.getString("breadcrumbs_image"));
                    ((AppController) getApplication()).setLight_ic_launcher(json_object_data_0.getString("light_ic_launcher"));
                    ((AppController) getApplication()).setDark_ic_launcher(json_object_data_0.getString("dark_ic_launcher"));
                    ((AppController) getApplication()).setFacebook(json_object_data_0.getString("facebook"));
                    ((AppController) getApplication()).setInstagram(json_object_data_0.getString("instagram"));
                    ((AppController) getApplication()).setWhatsapp(json_object_data_0.getString("whatsapp"));
                    ((AppController) getApplication()).setTelegram(json_object_data_0.getString("telegram"));
                    ((AppController) getApplication()).setSkype(json_object_data_0.getString("skype"));
                    ((AppController) getApplication()).setTwitter(json_object_data_0.getString("twitter"));
                    ((AppController) getApplication()).setLinkedin(json_object_data_0.getString("linkedin"));
                    ((AppController) getApplication()).setCustom(json_object_data_0.getString("custom"));
                    ((AppController) getApplication()).setOnesignal_app_id(json_object_data_0.getString("onesignal_app_id"));
                    ((AppController) getApplication()).setOnesignal_rest_api_key(json_object_data_0.getString("onesignal_rest_api_key"));
                    ((AppController) getApplication()).setYoutube_api_key(json_object_data_0.getString("youtube_api_key"));
                    ((AppController) getApplication()).setGoogle_map_api_key(json_object_data_0.getString("google_map_api_key"));
                    ((AppController) getApplication()).setPage_terms(json_object_data_0.getString("page_terms"));
                    ((AppController) getApplication()).setPage_privacy(json_object_data_0.getString("page_privacy"));
                    ((AppController) getApplication()).setPage_about(json_object_data_0.getString("page_about"));
                    ((AppController) getApplication()).setPage_advertisement(json_object_data_0.getString("page_advertisement"));
                    ((AppController) getApplication()).setMaintenance_text(json_object_data_0.getString("maintenance_text"));
                    ((AppController) getApplication()).setMaintenance_android(json_object_data_0.getString("maintenance_android"));
                    ((AppController) getApplication()).setRegistration(json_object_data_0.getString("registration"));
                    ((AppController) getApplication()).setEmail_verification(json_object_data_0.getString("email_verification"));
                    ((AppController) getApplication()).setMobile_verification(json_object_data_0.getString("mobile_verification"));
                    ((AppController) getApplication()).setShow_advertising(json_object_data_0.getString("show_advertising"));
                    ((AppController) getApplication()).setSwitch_language(json_object_data_0.getString("switch_language"));
                    ((AppController) getApplication()).setLocale(json_object_data_0.getString("locale"));


                    // set text to the TextView
                    textViewTitle.setText(json_object_data_0.getString("app_name"));
                    textViewAppDescription.setText(json_object_data_0.getString("app_description"));


                    // Settings must be stored before either branch runs, because
                    // maintenanceModeCheck reads maintenance_android and maintenance_text back
                    // from AppController and would not see this reply's values if called earlier.
                    if (Config.CHECK_VERSION) {
                        // get latest app version
                        volleyGetLatestVersion();

                    } else {

                        // check if maintenance mode activated
                        maintenanceModeCheck();

                    }


                } catch (JSONException e) {
                    // A malformed settings reply is treated like a network failure, because no
                    // later step of the startup chain runs from here.
                    e.printStackTrace();

                    // show error message
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                    // Show Try again button
                    btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                    // recreate() destroys and rebuilds this activity, so onCreate runs again and
                    // every request is sent anew from the start.
                    btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // reload activity
                            recreate();
                        }
                    });

                    // the response may carry API keys, so only the exception is logged
                    Log.d("MyTag", "Volley Catch Error: " + e);

                }

            }
        };

        // Volley calls this for timeouts, connection failures and HTTP error statuses, after the
        // retries allowed by the request's retry policy are used up.
        Response.ErrorListener errorListener_main = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progress bar
                progressBar.setVisibility(View.GONE);

                // show error message
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                // Show Try again button
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // reload activity
                        recreate();
                    }
                });

                Log.d("MyTag", "Volley Error 1: " + error);
                // getMessage() can be null for some error types, so the line above also logs the
                // error object itself.
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

            }
        };

        // JsonObjectRequest sends my_object as the POST body and parses the reply as a JSONObject;
        // a reply that is not a JSON object reaches the error listener, not listener_main.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_ALL_SETTINGS, my_object, listener_main, errorListener_main);

        // Raises the first attempt's timeout to 60000 ms for this request; with Volley's default
        // of one retry and backoff multiplier 1, the retry waits up to 120000 ms, so an
        // unresponsive server takes about three minutes before errorListener_main runs.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queues the request through AppController.getInstance(); the call returns at once and the
        // reply comes later through the listeners above.
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * action volley get ADMOB configurations
     */
    private void volleyGetAdMobConfiguration() {

        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // create json object
        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Unlike the other bodies, the id here is put as an integer, not a string.
            my_object.put("id", 1);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stores the ad configuration and nothing more: it does not hide the progress bar or
        // advance startup, which stays with the settings reply.
        Response.Listener<JSONObject> listener_main = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // Same reply shape as the settings call, with the array under "adMob"; only
                    // its first element is read.
                    JSONObject object = response.getJSONObject("data");
                    JSONArray json_array_data = object.getJSONArray("adMob");
                    JSONObject json_object_data_0 = json_array_data.getJSONObject(0);

                    // store all data to AppController - Application class
                    ((AppController) getApplication()).setApplication_id(json_object_data_0.getString("application_id"));
                    ((AppController) getApplication()).setApp_open_ad_unit_id(json_object_data_0.getString("app_open_ad_unit_id"));
                    ((AppController) getApplication()).setApp_open_ad_status(json_object_data_0.getString("app_open_ad_status"));
                    ((AppController) getApplication()).setBanner_ad_unit_id(json_object_data_0.getString("banner_ad_unit_id"));
                    ((AppController) getApplication()).setBanner_ad_size(json_object_data_0.getString("banner_ad_size"));
                    ((AppController) getApplication()).setBanner_ad_status(json_object_data_0.getString("banner_ad_status"));
                    ((AppController) getApplication()).setInterstitial_ad_unit_id(json_object_data_0.getString("interstitial_ad_unit_id"));
                    ((AppController) getApplication()).setInterstitial_ad_clicks(json_object_data_0.getString("interstitial_ad_clicks"));
                    ((AppController) getApplication()).setInterstitial_ad_status(json_object_data_0.getString("interstitial_ad_status"));


                } catch (JSONException e) {
                    // A parse failure here is logged without a toast or Try again button, so
                    // startup carries on without the ad fields from this reply.
                    e.printStackTrace();

                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);

                }

            }
        };

        // Shares the toast and Try again button with the other requests; when several fail, each
        // sets the same kind of recreate listener, so the last one set wins with identical
        // behavior.
        Response.ErrorListener errorListener_main = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progress bar
                progressBar.setVisibility(View.GONE);

                // show error message
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                // Show Try again button
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // reload activity
                        recreate();
                    }
                });

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

            }
        };

        // No retry policy is set, so Volley's default policy applies: a 2500 ms timeout and one
        // retry, far shorter than the settings request.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_ADMOB_CONFIGURATION, my_object, listener_main, errorListener_main);

        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * action volley get user details
     */
    private void volleyGetUserDetails(String id) {

        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // create json object
        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // Sends the user id read from preferences, as a string.
            my_object.put("id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Expects "data" to hold a "user" object and a "wallet" object, and stores their fields
        // into AppController.
        Response.Listener<JSONObject> listener_main = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONObject object = response.getJSONObject("data");
                    JSONObject json_object_data_user = object.getJSONObject("user");

                    // store all data to AppController - Application class
                    ((AppController) getApplication()).setId(json_object_data_user.getString("id"));
                    ((AppController) getApplication()).setEmail(json_object_data_user.getString("email"));
                    ((AppController) getApplication()).setFirst_name(json_object_data_user.getString("first_name"));
                    ((AppController) getApplication()).setLast_name(json_object_data_user.getString("last_name"));
                    ((AppController) getApplication()).setMobile(json_object_data_user.getString("mobile"));
                    ((AppController) getApplication()).setImage(json_object_data_user.getString("image"));
                    ((AppController) getApplication()).setOnesignal_player_id(json_object_data_user.getString("onesignal_player_id"));
                    ((AppController) getApplication()).setRole_id(json_object_data_user.getString("role_id"));
                    ((AppController) getApplication()).setStatus_id(json_object_data_user.getString("status_id"));
                    ((AppController) getApplication()).setLast_login(json_object_data_user.getString("last_login"));
                    ((AppController) getApplication()).setCreated_at(json_object_data_user.getString("created_at"));


                    // The wallet is read after all user fields are stored, so a reply without a
                    // wallet object leaves the user fields set but goes to the catch before the
                    // progress bar is hidden.
                    JSONObject json_object_data_wallet = object.getJSONObject("wallet");
                    ((AppController) getApplication()).setWallet_currency_id(json_object_data_wallet.getString("currency_id"));
                    ((AppController) getApplication()).setWallet_title(json_object_data_wallet.getString("title"));
                    ((AppController) getApplication()).setWallet_credit(json_object_data_wallet.getString("credit"));


                    // hide progress bar
                    progressBar.setVisibility(View.GONE);


                } catch (JSONException e) {
                    // A malformed user reply shows the same toast and Try again button as a
                    // network failure.
                    e.printStackTrace();

                    // show error message
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                    // Show Try again button
                    btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                    btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // reload activity
                            recreate();
                        }
                    });

                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);

                }

            }
        };

        // Called when the user-details request fails at the network or HTTP level; it does not
        // affect whether the settings chain reaches MainActivity.
        Response.ErrorListener errorListener_main = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progress bar
                progressBar.setVisibility(View.GONE);

                // show error message
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                // Show Try again button
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // reload activity
                        recreate();
                    }
                });

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

            }
        };

        // Uses Volley's default retry policy, as the AdMob request does.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_USER_DETAILS, my_object, listener_main, errorListener_main);
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * action volley get latest version app
     */
    private void volleyGetLatestVersion() {


        // show progress bar
        progressBar.setVisibility(View.VISIBLE);

        // create json object
        JSONObject my_object = new JSONObject();

        // Only the credentials are sent; the reply does not depend on locale or user.
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only from the settings success path, so AppController already holds the
        // maintenance values when this callback calls maintenanceModeCheck.
        Response.Listener<JSONObject> listener_main = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {


                    // All six fields are read before any decision, so a reply missing any of them
                    // goes to the catch without showing a dialog.
                    JSONObject object = response.getJSONObject("data");
                    JSONObject json_object_data_version = object.getJSONObject("version");

                    version_title = json_object_data_version.getString("title");
                    version_code = json_object_data_version.getString("version_code");
                    version_name = json_object_data_version.getString("version_name");
                    upgrade_alarm = json_object_data_version.getString("upgrade_alarm");
                    download_url = json_object_data_version.getString("download_url");
                    release_date = json_object_data_version.getString("release_date");


                    // Compares version codes as integers: an installed code of 12 against a server
                    // "13" gives 12 < 13 and shows a dialog, while an installed code equal to or
                    // above the server's goes straight to maintenanceModeCheck.
                    if (installedAppVersionCode < Integer.parseInt(version_code)) {

                        // Exactly "1" selects the forced-update dialog, whose second button closes
                        // the app; any other value selects the dialog whose Later button continues
                        // startup.
                        if (upgrade_alarm.equals("1")) {

                            // setCancelable(false) stops Back or an outside tap from dismissing
                            // the dialog, so the user has to press one of its two buttons.
                            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(version_title)
                                    .setMessage(getString(R.string.txt_a_new_version_of_the_application_is_available))
                                    .setPositiveButton(R.string.txt_download, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Opens download_url with whatever app handles
                                            // ACTION_VIEW for that URI, then finishes this
                                            // activity so startup goes no further.
                                            Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                                            startActivity(openURL);
                                            finish();
                                        }
                                    })
                                    .setNeutralButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // Ends this activity without starting MainActivity, so
                                            // the user cannot pass the forced update.
                                            finish();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                        } else {

                            // The optional-update dialog; it has the same Download action, but its
                            // neutral button lets startup continue.
                            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                                    .setTitle(version_title)
                                    .setMessage(R.string.txt_a_new_version_of_the_application_is_available)
                                    .setPositiveButton(R.string.txt_download, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            Intent openURL = new Intent(Intent.ACTION_VIEW, Uri.parse(download_url));
                                            startActivity(openURL);
                                            finish();
                                        }
                                    })
                                    .setNeutralButton(R.string.txt_later, new DialogInterface.OnClickListener() {
                                        // Resumes the normal flow exactly as when no update is
                                        // available.
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // later button
                                            maintenanceModeCheck();
                                        }
                                    })
                                    .setCancelable(false)
                                    .show();

                        }

                    } else {

                        // check if maintenance mode activated
                        maintenanceModeCheck();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();

                    // A parse failure here reaches neither the maintenance check nor MainActivity,
                    // so it offers the Try again button
                    progressBar.setVisibility(View.GONE);
                    btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                    btn_try_again_splash_activity.setOnClickListener(view -> recreate());
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);

                }

            }
        };

        // Called when the version request fails at the network or HTTP level; since the
        // maintenance check never runs, Try again is the way forward.
        Response.ErrorListener errorListener_main = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // hide progress bar
                progressBar.setVisibility(View.GONE);

                // show error message
                Toast.makeText(getApplicationContext(), getString(R.string.txt_network_connection_error), Toast.LENGTH_LONG).show();

                // Show Try again button
                btn_try_again_splash_activity.setVisibility(View.VISIBLE);
                btn_try_again_splash_activity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // reload activity
                        recreate();
                    }
                });

                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

            }
        };

        // Uses Volley's default retry policy, with no longer timeout as the settings request has.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_LATEST_VERSION, my_object, listener_main, errorListener_main);
        AppController.getInstance().addToRequestQueue(request);

    }


    /**
     * Check maintenance mode, otherwise go to MainActivity.class
     */
    public void maintenanceModeCheck() {

        // Precondition: volleyGetAllSettings has already stored these values, which holds for both
        // callers, since each runs only after the settings reply was processed.
        String maintenance_android = ((AppController) getApplication()).getMaintenance_android();
        String maintenance_text = ((AppController) getApplication()).getMaintenance_text();


        // Only the exact string "1" turns maintenance on; any other value, such as "0", continues
        // to MainActivity.
        if (maintenance_android.equals("1")) {

            // The dialog cannot be dismissed, and its one button finishes this activity, so
            // startup stops here while maintenance is on.
            new MaterialAlertDialogBuilder(SplashActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.txt_maintenance_title)
                    .setMessage(maintenance_text)
                    .setPositiveButton(R.string.txt_ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .show();

        } else {

            // to goto next Activity in after 0ms & finish this acivity
            new Handler().postDelayed(new Runnable() {
                // Even with a 0 ms delay, the Runnable runs on a later pass of the calling
                // thread's message loop, after the current callback has returned.
                @Override
                public void run() {
                    // Starting MainActivity and then finishing takes the splash off the back
                    // stack, so Back from MainActivity does not return here.
                    Intent i = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, 0);

        }


    }


    /**
     * Initialize the Google Mobile Ads SDK.
     */
    public void admobInitialize() {

        // Initialization runs in the background and nothing in startup waits for it; the callback
        // only logs, and the ad settings come separately from volleyGetAdMobConfiguration.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("MyTag", "AdMob Initialize Complete.");
            }
        });

    }


}
