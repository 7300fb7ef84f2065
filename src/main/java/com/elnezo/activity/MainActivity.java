/*
 * Runs the app's main screen: a toolbar, a bottom navigation bar and one container that shows one
 * content fragment at a time. onCreate loads an interstitial ad when an ad unit id exists, asks
 * for storage access, applies the locale and sets up the toolbar. It then requests the saved
 * user's details over Volley, wires the bottom bar and initialises OneSignal. Bottom-bar taps and
 * toolbar menu items take the same path: pick a reused fragment instance, give it a Bundle with a
 * title, empty the back stack and replace the container. The toolbar menu shows login items or
 * account items depending on whether the application object holds a user id, which the details
 * request fills in.
 */
package com.elnezo.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.navigation.NavigationBarView;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.fragment.AccountFragment;
import com.elnezo.fragment.AppFragment;
import com.elnezo.fragment.BlogFragment;
import com.elnezo.fragment.CategoryFragment;
import com.elnezo.fragment.GameFragment;
import com.elnezo.fragment.HomeFragment;
import com.elnezo.fragment.LoginFragment;
import com.elnezo.fragment.PageFragment;
import com.elnezo.fragment.RegisterFragment;
import com.elnezo.fragment.ResultFragment;
import com.elnezo.fragment.SearchFragment;
import com.elnezo.fragment.SettingFragment;
import com.onesignal.OneSignal;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Opens the private "USER_SHARED" preferences file, which onCreate reads once for the saved
     * user id.
     */
    private SharedPreferences prefs;
    /**
     * Null means no stored login; in that case no user-details request is sent.
     */
    private String userId;

    /**
     * Holds a loaded interstitial until it is shown. It is null while loading, after a failed load
     * and right after a show.
     */
    private InterstitialAd mInterstitialAd;
    private Context context;

    MaterialToolbar toolbarMain;

    /**
     * Shared by the bottom-bar listener, the toolbar handler and onBackPressed, so all three act
     * on the same back stack and container.
     */
    final FragmentManager fragmentManager = getSupportFragmentManager();
    private BottomNavigationView bottomNavigationView;
    /**
     * Each fragment is created once per activity instance and reused. Returning to a screen
     * replaces the container with the same object, after its arguments have been overwritten by a
     * new setArguments call.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private AppFragment appFragment = new AppFragment();
    private GameFragment gameFragment = new GameFragment();
    private CategoryFragment categoryFragment = new CategoryFragment();
    private BlogFragment blogFragment = new BlogFragment();
    private AccountFragment accountFragment = new AccountFragment();
    private LoginFragment loginFragment = new LoginFragment();
    private RegisterFragment registerFragment = new RegisterFragment();
    private PageFragment pageFragment = new PageFragment();
    private SettingFragment settingFragment = new SettingFragment();
    private SearchFragment searchFragment = new SearchFragment();
    private ResultFragment resultFragment = new ResultFragment();
    /**
     * The fragment last chosen by either navigation path. If onOptionsItemSelected gets an id that
     * matches none of its branches, it commits whatever this already holds.
     */
    private Fragment fragment;
    /**
     * Sent to the chosen fragment under the "theTitle" key, filled from a string resource in the
     * current locale.
     */
    private String theTitle;
    private String theSubTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Init Interstitial Ad
        if (((AppController) getApplication()).getInterstitial_ad_unit_id() != null) {
            // Loading starts here, ahead of use, so that an ad can be ready when the settings item
            // is picked later.
            loadInterstitialAd();
        }

        // All-files access is granted on its settings screen from Android 11, not by a runtime
        // request; before that, storage is a runtime permission. Request code 1 is not handled in
        // this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                // The "package:" URI opens the access switch for this app rather than the list of
                // all apps.
                startActivity(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + getPackageName())));
            }
        } else {
            ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Change Language Locale
        if (SplashActivity.lang_locale != null) {
            // The language code from SplashActivity takes precedence, and Config.LOCALE is used
            // only when it is null. Either way the result goes through Config.changeLocale before
            // the toolbar and navigation titles are set below.
            Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(MainActivity.this, locale);
        } else {
            Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(MainActivity.this, locale);
        }

        // Init Toolbar
        toolbarMain = findViewById(R.id.toolbar_main);
        // Makes the toolbar the action bar, so it hosts the menu built in onCreateOptionsMenu and
        // prepared in onPrepareOptionsMenu.
        setSupportActionBar(toolbarMain);
        toolbarMain.setTitleTextColor(Color.WHITE);

        // Init SharedPreferences
        prefs = getSharedPreferences("USER_SHARED", MODE_PRIVATE);
        userId = prefs.getString("user_id", null);
        if (userId != null) {
            // The response is handled asynchronously and writes into AppController, not into any
            // field of this activity.
            volleyGetUserDetails(userId);
        }

        // Init Bottom Navigation
        bottomNavigation();

        // Init OneSignal
        oneSignalInitialize();

    }


    // Bottom Navigation
    private void bottomNavigation() {

        // BottomNavigationView
        bottomNavigationView = findViewById(R.id.bottomNavigationView);

        Menu menu = bottomNavigationView.getMenu();
        // Titles are set in code from string resources. Indexes 0 to 2 require the menu to have at
        // least three items, in the order apps, games, blog.
        menu.getItem(0).setTitle(getString(R.string.nav_apps));
        menu.getItem(1).setTitle(getString(R.string.nav_games));
        menu.getItem(2).setTitle(getString(R.string.nav_blog));

        final String id = ((AppController) this.getApplication()).getId();

        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                switch (item.getItemId()) {
                    // Because default catches every id other than games and blog, navigation_apps
                    // and any unknown item both show the apps fragment. The selection made at the
                    // end of bottomNavigation() runs this same path on startup.
                    default:
                        theTitle = "" + getString(R.string.nav_apps);
                        fragment = appFragment;
                        break;
                    case R.id.navigation_games:
                        theTitle = "" + getString(R.string.nav_games);
                        fragment = gameFragment;
                        break;
                    case R.id.navigation_blog:
                        theTitle = "" + getString(R.string.nav_blog);
                        fragment = blogFragment;
                        break;
                }

                Bundle bundle = new Bundle();
                bundle.putString("theTitle", theTitle);
                bundle.putString("theKeywords", "");
                fragment.setArguments(bundle);

                // The count is taken once, and popBackStack is called that many times. Each pop is
                // queued, so all entries present at the tap are popped before the replace
                // transaction queued after them runs.
                int count = fragmentManager.getBackStackEntryCount();
                for (int i = 0; i < count; ++i) {
                    fragmentManager.popBackStack();
                }

                // replace removes whatever fragment is in the container. The transaction is not
                // added to the back stack, so Back after a tab switch reaches the exit dialog.
                fragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.enter, R.anim.exit)
                        .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                        .commit();

                // Returning true marks the tapped item as selected in the bar.
                return true;
            }
        });

        // Set Default Apps Fragment in Bottom Navigation
        bottomNavigationView.setSelectedItemId(R.id.navigation_apps);

    }


    // Interstitial Ad
    public void loadInterstitialAd() {
        // Loading is asynchronous: success stores the ad in mInterstitialAd, failure clears it.
        // Apart from onCreate, a new load starts only after an ad is shown, so a failed load
        // leaves no ad until then.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, ((AppController) getApplication()).getInterstitial_ad_unit_id(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        Log.d("MyTag", "AdMob InterstitialAd Initialization Completed.");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d("MyTag", "loadAdError: " + loadAdError.toString());
                        mInterstitialAd = null;
                    }
                });
    }


    // onActivityResult
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For Fragment onActivityResult()
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Forwards the result to every fragment currently attached, so a fragment whose
            // request went through the activity still receives its result.
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }


    // onBackPressed
    @Override
    public void onBackPressed() {
        // Pops one entry when any exist. Neither navigation path here adds to the back stack, so
        // entries come only from transactions made elsewhere, such as inside fragments.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            Log.i("MyTag", "Popping backstack");
            fragmentManager.popBackStackImmediate();
        } else {
            Log.i("MyTag", "Nothing on backstack, calling super");

            // Exit Alert
            new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                    .setTitle(R.string.txt_exit)
                    .setMessage(R.string.txt_confirm_exit)
                    .setPositiveButton(R.string.txt_yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // finishAffinity closes this activity and those below it in the same
                            // task, and System.exit then ends the process.
                            finishAffinity();
                            System.exit(0);
                        }
                    })
                    .setNegativeButton(R.string.txt_no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Returning here only lets the dialog dismiss, which keeps the user on
                            // the current screen.
                            return;
                        }
                    })
                    .show();
        }
    }


    // onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_toolbar_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }


    // onPrepareOptionsMenu
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem menuToolbarLogin = menu.findItem(R.id.menu_toolbar_login);
        MenuItem menuToolbarRegister = menu.findItem(R.id.menu_toolbar_register);
        MenuItem menuToolbarAccount = menu.findItem(R.id.menu_toolbar_account);
        MenuItem menuToolbarBookmarks = menu.findItem(R.id.menu_toolbar_bookmarks);

        // Login state is taken from the id in AppController rather than from preferences. Until
        // something sets that id, for example the volleyGetUserDetails response, the login and
        // register items show and account and bookmarks stay hidden.
        if (((AppController) getApplication()).getId() != null) {
            menuToolbarAccount.setVisible(true);
            menuToolbarLogin.setVisible(false);
            menuToolbarRegister.setVisible(false);
            menuToolbarBookmarks.setVisible(true);
        } else {
            menuToolbarAccount.setVisible(false);
            menuToolbarLogin.setVisible(true);
            menuToolbarRegister.setVisible(true);
            menuToolbarBookmarks.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }


    // onOptionsItemSelected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // If the toolbar's up icon was pressed
        if (id == android.R.id.home) {
            this.finish();
        } else if (id == R.id.menu_toolbar_login) {
            theTitle = "" + getString(R.string.txt_login);
            fragment = loginFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);
        } else if (id == R.id.menu_toolbar_register) {
            theTitle = "" + getString(R.string.txt_register);
            fragment = registerFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);
        } else if (id == R.id.menu_toolbar_account) {
            theTitle = "" + getString(R.string.txt_my_account);
            fragment = accountFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);
        } else if (id == R.id.menu_toolbar_bookmarks) {
            theTitle = "" + getString(R.string.txt_bookmarks);
            // Bookmarks reuse the generic ResultFragment with a different set of arguments: file
            // type "allFiles", type id "0" and the Config bookmarks URL. Its keyword key is
            // "theKeyword", not the "theKeywords" used by the other screens.
            String theFileType = "allFiles";
            String theURL = Config.GET_BOOKMARKS;
            String theKeyword = "";
            fragment = resultFragment;

            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theFileType", theFileType);
            bundle.putString("theTypeId", "0");
            bundle.putString("theURL", theURL);
            bundle.putString("theKeyword", theKeyword);
            fragment.setArguments(bundle);
        } else if (id == R.id.menu_toolbar_pages) {
            theTitle = "" + getString(R.string.txt_pages);
            fragment = pageFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);
        } else if (id == R.id.menu_toolbar_settings) {
            theTitle = "" + getString(R.string.txt_settings);
            fragment = settingFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);

            // Show Interstitial Ad
            if (((AppController) getApplication()).getInterstitial_ad_status().equals("1")) {
                if (((AppController) getApplication()).getInterstitial_ad_unit_id() != null) {
                    if (mInterstitialAd != null) {
                        // An interstitial shows once, so the next one is loaded
                        mInterstitialAd.show(this);
                        // The reference is cleared before reloading, so a failed reload leaves it
                        // null instead of pointing at an ad that was already used.
                        mInterstitialAd = null;
                        loadInterstitialAd();
                    } else {
                        Log.d("MyTag", "The interstitial ad wasn't ready yet.");
                    }
                }
            }

        } else if (id == R.id.menu_toolbar_search) {
            theTitle = "" + getString(R.string.txt_search);
            fragment = searchFragment;
            Bundle bundle = new Bundle();
            bundle.putString("theTitle", theTitle);
            bundle.putString("theKeywords", "");
            fragment.setArguments(bundle);
        }

        // Empties the back stack in the same way as the bottom-bar listener, before replacing the
        // container.
        int count = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            fragmentManager.popBackStack();
        }

        fragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.enter, R.anim.exit)
                .replace(R.id.mainActivityRelativeLayoutContainer, fragment)
                .commit();

        // Returns the superclass result rather than true after the fragment transaction has been
        // committed.
        return super.onOptionsItemSelected(item);
    }


    // OneSignal Initialize
    public void oneSignalInitialize() {

        // The first level controls logcat output (verbose) and the second controls on-screen
        // alerts (none).
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // Initialize with your OneSignal App ID
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        Log.d("MyTag", "OneSignal Initialize Complete.");
    }


    // *********************************************************************************
    // *********************************************************************************
    // Volley Network Calls
    // *********************************************************************************
    // *********************************************************************************
    private void volleyGetUserDetails(String userId) {

        // Builds the POST body from api_id, api_key and the stored user id. A JSONException here
        // is only printed, and the request is still sent with whichever fields were added.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Expects a response shaped as data.user and data.wallet objects. Any missing
                    // key makes getJSONObject or getString throw, which stops at that field:
                    // values set before it stay set and later ones are skipped.
                    JSONObject dataObject = response.getJSONObject("data");

                    // Save User Details to AppController
                    JSONObject userObject = dataObject.getJSONObject("user");
                    // The details are stored on the application object, so other screens read them
                    // from there instead of from this activity.
                    AppController theUser = ((AppController) getApplication());
                    theUser.setId(userObject.getString("id"));
                    theUser.setEmail(userObject.getString("email"));
                    theUser.setFirst_name(userObject.getString("first_name"));
                    theUser.setLast_name(userObject.getString("last_name"));
                    theUser.setMobile(userObject.getString("mobile"));
                    theUser.setImage(userObject.getString("image"));
                    theUser.setOnesignal_player_id(userObject.getString("onesignal_player_id"));

                    theUser.setRole_id(userObject.getString("role_id"));
                    theUser.setStatus_id(userObject.getString("status_id"));
                    theUser.setLast_login(userObject.getString("last_login"));
                    theUser.setCreated_at(userObject.getString("created_at"));

                    // Save Wallet Details to AppController
                    JSONObject walletObject = dataObject.getJSONObject("wallet");
                    // The wallet fields come from a separate object from the user fields, so a
                    // missing "wallet" still leaves the user fields set.
                    theUser.setWallet_currency_id(walletObject.getString("currency_id"));
                    theUser.setWallet_title(walletObject.getString("title"));
                    theUser.setWallet_credit(walletObject.getString("credit"));

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                }
            }
        };

        // Network and HTTP errors are only logged, and AppController keeps whatever values it
        // already held.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Sends the JSON body by POST to Config.GET_USER_DETAILS through the shared queue in
        // AppController. Volley delivers both listeners on the main thread.
        JsonObjectRequest requestUserDetails = new JsonObjectRequest(Request.Method.POST, Config.GET_USER_DETAILS, my_object, responseListener, errorListener);
        AppController.getInstance().addToRequestQueue(requestUserDetails);
    }


}
