/*
 * Shows one downloadable app entry fetched by id and drives one button through Download, Update,
 * Open and Install. onCreate takes the id from a deep link or the "fileId" extra and fires the
 * details request. Its response fills the fields every later click handler reads, so the button
 * stays disabled until then. A download passes the role checks in checkPermission and is enqueued
 * with DownloadManager as title + ".apk" in public Downloads. A background thread polls its
 * progress, and a receiver matching downloadId records the path in SharedPreferences for
 * installApk. A second receiver swaps the button when package_name is installed or removed.
 */
package com.elnezo.activity;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.adapter.AdAdapter;
import com.elnezo.adapter.ImageGalleryAdapter;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.fragment.SearchFragment;
import com.elnezo.model.AdModel;
import com.elnezo.model.ImageGalleryModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most state lives in fields set by the details response and read later by click handlers,
 * receivers and the polling thread. Any handler that runs before that response sees null for
 * title, package_name, file_role_id and install_after_downloading.
 */
public class FileDetailsActivity extends AppCompatActivity {

    /**
     * Per-file download record, kept under two keys per file id (state and path) so it survives
     * the activity and matches the entry again on the next visit.
     */
    private SharedPreferences downloadStatePrefs;
    private static final String DOWNLOAD_STATE_PREFS = "download_state_prefs";
    /**
     * Key prefixes joined with the file id: for id "42" the state is stored under
     * "download_state_42" and the path under "download_path_42".
     */
    private static final String KEY_DOWNLOAD_STATE_PREFIX = "download_state_";
    private static final String KEY_DOWNLOAD_PATH_PREFIX = "download_path_";
    /**
     * Stored state values. Only DOWNLOADED changes the button on load; INSTALLED is always saved
     * with a null path, and NONE is also the default when no key exists.
     */
    private static final int DOWNLOAD_STATE_NONE = 0;
    private static final int DOWNLOAD_STATE_DOWNLOADED = 1;
    private static final int DOWNLOAD_STATE_INSTALLED = 2;

    /**
     * Request codes for runtime permissions. onRequestPermissionsResult acts only on the
     * write-storage code, where a grant resumes startDownloading.
     */
    private static final int REQUEST_WRITE_STORAGE_PERMISSION = 1;
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 10;
    /**
     * System download service, used both to enqueue the APK and, from the polling thread, to query
     * its status.
     */
    private DownloadManager downloadManager;
    /**
     * progressBar is shared by the details, gallery, ads, review and bookmark requests, so
     * whichever of them finishes first hides it; progressBarDownload shows only the APK download
     * percentage.
     */
    private ProgressBar progressBar, progressBarDownload;
    /**
     * Listens for package added, replaced and removed broadcasts; created and registered by
     * initAppStatusReceiver and unregistered in onDestroy.
     */
    private BroadcastReceiver appStatusReceiver;

    private TextView tv_user_role, tv_publisher_name, tv_title, tv_downloads, tv_volume, tv_category,
            tv_category_type_title, tv_about_content, tv_latest_changelog, tv_version_name, tv_download_type, tv_users_reviews, tv_show_reviews, tv_total_users_reviews, tv_stars_average, tv_stars_average2, tv_created_at, tv_updated_at;
    private WebView webViewAboutContent;
    /**
     * Filled from the first "fileDetails" object of the details response. All values stay as
     * strings, including numeric flags such as install_after_downloading ("0" means download only)
     * and file_role_id.
     */
    private String content_id, download_url, about_content, category_title, category_type_title, title, volume, title_slug, structure_id, category_id, user_id, image, views, downloads,
            special, featured, dl_after_rewarded_ad, allow_comments, allow_reviews, publisher_name, publisher_url, created_at, updated_at, status,
            package_name, latest_changelog, download_type, file_role_id, install_after_downloading;
    private ImageView file_image;
    private String id, image_id, system_requirements,
            access_permissions, images_gallery_id, version_code, version_name;
    private MaterialCardView cardViewAd, cardViewAddReview, cardViewImageGallery;
    private Space downSpace;
    private AdAdapter adAdapter;
    private List<AdModel> adModelList = new ArrayList<>();
    private RecyclerView recyclerViewAd;
    private ImageGalleryAdapter imageGalleryAdapter;
    private List<ImageGalleryModel> imageGalleryModelList = new ArrayList<>();
    private RecyclerView recyclerViewImageGallery;
    private TextInputEditText tf_review_title, tf_review_description;
    private RatingBar ratingBar;
    private MaterialButton btn_download, btn_add_review;
    /**
     * Id returned by DownloadManager.enqueue for the current download. The completion receiver and
     * the polling thread both filter on it, and it is 0 until a download starts.
     */
    private long downloadId;
    /**
     * show_advertising comes from AppController and turns on the in-house ad list only when it is
     * "1". file_deep_link is the configured file link URL with the id appended, used in the share
     * text.
     */
    private String show_advertising, file_deep_link;
    private SearchFragment searchFragment = new SearchFragment();
    private MenuItem menuToolbarAddToBookmark, menuToolbarRemoveFromBookmark;
    /**
     * user_login_id is the "user_id" saved in USER_SHARED, and null means a guest; user_role_id is
     * read only for logged-in users, so it stays null for guests.
     */
    private String user_login_id, user_role_id;
    /**
     * Review count and average exactly as the details response sends them, shown in text and
     * compared as strings in showReviews.
     */
    private String total_reviews, stars_average;

    /**
     * Holds the last login dialog built by showLoginDialog.
     */
    AlertDialog dialog;

    private ImageView imgGallery;

    MaterialToolbar toolbarFileDetails;

    /**
     * Bookmark status as the server reports it, "no" or "yes"; onPrepareOptionsMenu shows the add
     * or remove item from it, and it starts at "no" until the status request answers.
     */
    private String isBookmarked = "no";

    /**
     * Read from USER_SHARED with "16" as the default when no size was saved.
     */
    private String text_size;

    /**
     * Builds the screen in a fixed order. Views and preferences come first, then the ad and
     * content requests, the review button and both receivers, and the toolbar last. The requests
     * only run once an id is found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale from SplashActivity wins when it was set; otherwise the configured default
        // locale is applied.
        setContentView(R.layout.activity_file_details);

        if (SplashActivity.lang_locale != null) {
            Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(this, locale);
        } else {
            Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(this, locale);
        }

        // Request permission to read external storage
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // When the permission is already held nothing else happens; the result of the request
            // below is not handled by onRequestPermissionsResult, whose only case is the
            // write-storage code.
            Log.d("MyTag", "Permission is granted.");
            // Permission is already granted
        } else {
            Log.d("MyTag", "Permission is not granted.");
            // Permission is not granted, request permission
            ActivityCompat.requestPermissions(this, new String[]{
                    android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_READ_EXTERNAL_STORAGE);
        }

        // Retrieving data from shared preferences
        SharedPreferences preferences = getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE);
        // Stored as a string, so the default is the text "16" rather than an int.
        text_size = preferences.getString("text_size", String.valueOf(16));

        // Private file holding the per-file download state and APK path records.
        downloadStatePrefs = getSharedPreferences(DOWNLOAD_STATE_PREFS, MODE_PRIVATE);

        progressBar = findViewById(R.id.progressBar);
        progressBarDownload = findViewById(R.id.progressBarDownload);

        tv_title = findViewById(R.id.tv_title);
        tv_publisher_name = findViewById(R.id.tv_publisher_name);
        tv_downloads = findViewById(R.id.tv_downloads);
        tv_volume = findViewById(R.id.tv_volume);
        tv_category = findViewById(R.id.tv_category);
        tv_category_type_title = findViewById(R.id.tv_category_type_title);
        tv_about_content = findViewById(R.id.tv_about_content);
        tv_latest_changelog = findViewById(R.id.tv_latest_changelog);
        tv_version_name = findViewById(R.id.tv_version_name);
        tv_download_type = findViewById(R.id.tv_download_type);

        tv_user_role = findViewById(R.id.tv_user_role);
        tv_users_reviews = findViewById(R.id.tv_users_reviews);
        tv_created_at = findViewById(R.id.tv_created_at);
        tv_updated_at = findViewById(R.id.tv_updated_at);

        file_image = findViewById(R.id.file_image);

        cardViewAd = findViewById(R.id.cardViewAd);
        downSpace = findViewById(R.id.downSpace);
        show_advertising = ((AppController) this.getApplication()).getShow_advertising();

        cardViewAddReview = findViewById(R.id.cardViewAddReview);
        tf_review_title = findViewById(R.id.tf_review_title);
        tf_review_description = findViewById(R.id.tf_review_description);
        tv_show_reviews = findViewById(R.id.tv_show_reviews);
        tv_total_users_reviews = findViewById(R.id.tv_total_users_reviews);
        tv_stars_average = findViewById(R.id.tv_stars_average);
        tv_stars_average2 = findViewById(R.id.tv_stars_average2);
        btn_add_review = findViewById(R.id.btn_add_review);
        ratingBar = findViewById(R.id.ratingBar);

        cardViewImageGallery = findViewById(R.id.cardViewImageGallery);
        cardViewImageGallery.setVisibility(View.GONE); // We hide the CardView by default

        imgGallery = findViewById(R.id.imgGallery);

        btn_download = findViewById(R.id.btn_download);
        // Kept disabled because its label and click action depend on package_name and
        // version_code, which only the details response supplies.
        btn_download.setEnabled(false);

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

        // The role is read only when a user id exists, so checkPermission, which tests
        // user_login_id first, never reaches its role parsing for a guest.
        user_login_id = preferences.getString("user_id", null);
        if (user_login_id != null) {
            user_role_id = preferences.getString("user_role_id", null);
        }

        // The in-house ad list is fetched only when the app-wide setting is exactly "1"; a null
        // setting also skips it.
        if ("1".equals(show_advertising)) {
            getRandomAd();
        }

        // The AdMob banner is built only when a unit id is configured.
        if (((AppController) this.getApplication()).getBanner_ad_unit_id() != null) {
            showBannerAd();
        }

        // A deep link carries the entry in its "id" query parameter; for "...?id=42" both id and
        // content_id become "42" and the share link ends in "42".
        Uri data = getIntent().getData();
        if (data != null) {
            id = data.getQueryParameter("id");
            content_id = data.getQueryParameter("id");

            // File Deep Link
            file_deep_link = Config.FILE_DEEP_LINK_URL + id;

            // A link without an "id" parameter fires no request, so the button stays disabled.
            if (id != null) {
                volleyGetOneFile(id);
                volleyViewsPlusOne(id);
                getImagesGallery(id);
            }
        } else {
            // Without link data the id comes from the "fileId" extra. With neither source, id
            // stays null, nothing is requested and onResume skips its check.
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("fileId")) {
                id = extras.getString("fileId");
            }

            if (extras != null && extras.containsKey("fileId")) {
                content_id = extras.getString("fileId");

                // File Deep Link
                file_deep_link = Config.FILE_DEEP_LINK_URL + id;

                // Details, view count and gallery go out in parallel; their responses can arrive
                // in any order.
                volleyGetOneFile(id);
                volleyViewsPlusOne(id);
                getImagesGallery(id);
            }
        }

        // When the user is not logged in
        btn_add_review.setOnClickListener(v -> {
            // The gate uses AppController's id, while volleyAddReview sends user_login_id from
            // preferences as the reviewer.
            if (((AppController) this.getApplication()).getId() != null) {
                startAddReview();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_please_login_to_your_account), Toast.LENGTH_LONG).show();
            }
        });

        // Registered before the details response arrives; until then package_name is null, so no
        // package broadcast can match.
        initAppStatusReceiver();

        // The download completion broadcast comes from the download provider,
        // so the receiver is registered as exported; it stays registered until the activity is
        // destroyed, so a download that finishes while the user is away is not missed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The exported flag argument exists only from API 33, so older versions use the
            // two-argument form.
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                    Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }

        // Runs before the details response, so the title set here is still null; the response sets
        // it again.
        initToolbar();

    }

    // Download State
    private void saveDownloadState(String fileId, int state, String filePath) {
        // Writes both keys in one edit. apply saves asynchronously, and a null path is stored as a
        // null string, which getDownloadPath then returns as null.
        downloadStatePrefs.edit()
                .putInt(KEY_DOWNLOAD_STATE_PREFIX + fileId, state)
                .putString(KEY_DOWNLOAD_PATH_PREFIX + fileId, filePath)
                .apply();
    }

    private int getDownloadState(String fileId) {
        // Returns DOWNLOAD_STATE_NONE when the file has never been recorded.
        return downloadStatePrefs.getInt(KEY_DOWNLOAD_STATE_PREFIX + fileId, DOWNLOAD_STATE_NONE);
    }

    private String getDownloadPath(String fileId) {
        // Null both when nothing was recorded and after an INSTALLED or NONE record, since those
        // save a null path.
        return downloadStatePrefs.getString(KEY_DOWNLOAD_PATH_PREFIX + fileId, null);
    }

    private void initAppStatusReceiver() {
        appStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Package broadcasts carry a "package:" URI, and its scheme-specific part is the
                // bare package name, e.g. "package:com.example.app" gives "com.example.app".
                String action = intent.getAction();
                if (intent.getData() != null) {
                    String packageName = intent.getData().getSchemeSpecificPart();

                    // Added and replaced both count as installed. During an update the system also
                    // sends a removal first, so the button can pass through the uninstalled state
                    // before settling on Open.
                    if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                            Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                        // App was installed or updated
                        Log.d("MyTag", "App installed/updated: " + packageName);
                        // Only the package shown on this screen matters; the equals call on the
                        // broadcast's name also returns false while package_name is still null.
                        if (packageName != null && packageName.equals(package_name)) {
                            updateButtonAfterInstall();
                        }
                    } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                        // App was uninstalled
                        Log.d("MyTag", "App uninstalled: " + packageName);
                        // Check the uninstalled app
                        if (packageName != null && packageName.equals(package_name)) {
                            updateButtonAfterUninstall();
                        }
                    }
                }
            }
        };
        // The package scheme is needed because these broadcasts carry package URIs; a filter
        // without a data scheme would not match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(appStatusReceiver, filter);
    }

    // Update Button Status After Installing the App
    private void updateButtonAfterInstall() {
        // Switches the button to Open and records INSTALLED with a null path. Because
        // updateButtonBasedOnDownloadState reacts only to DOWNLOADED, a later reload or resume
        // leaves the label the details response chooses.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btn_download.setText(R.string.txt_open);
                btn_download.setEnabled(true);

                // Update the click listener
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApp(package_name);
                    }
                });

                // Update download_state
                saveDownloadState(content_id, DOWNLOAD_STATE_INSTALLED, null);
            }
        });
    }

    // Update Button Status After Uninstalling the App
    private void updateButtonAfterUninstall() {
        // Chooses between reinstalling a kept APK and downloading again, depending on whether the
        // recorded path still points to a file.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Check download_state
                String filePath = getDownloadPath(content_id);
                // After an install through this screen the path is null, so uninstalling leads to
                // the Download label. Only a DOWNLOADED record whose file is still in Downloads
                // offers Install.
                if (filePath != null && new File(filePath).exists()) {
                    btn_download.setText("Install");
                    btn_download.setEnabled(true);

                    btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            installApk();
                        }
                    });
                } else {
                    // "0" means the entry is download-only, so the plain Download label is used;
                    // any other value uses Download and Install.
                    if (install_after_downloading.equals("0")) {
                        btn_download.setText(R.string.txt_download);
                    } else {
                        btn_download.setText(R.string.txt_download_and_install);
                    }
                    btn_download.setEnabled(true);

                    btn_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            beforeDownloading();
                        }
                    });
                }
            }
        });
    }

    // Check download status and update buttons
    private void updateButtonBasedOnDownloadState() {
        // Checks the saved record for the current id and switches the button to Install only when
        // state is DOWNLOADED and the file still exists. In every other case it leaves the label
        // and listener already set.
        int downloadState = getDownloadState(id);
        String filePath = getDownloadPath(id);

        if (downloadState == DOWNLOAD_STATE_DOWNLOADED && filePath != null) {
            // Check if the downloaded file exists
            File apkFile = new File(filePath);
            // The record can outlive the file, for example when the user deletes it from
            // Downloads, so existence is checked before offering Install.
            if (apkFile.exists()) {
                btn_download.setText("Install");
                btn_download.setEnabled(true);

                // Update button click event
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApk();
                    }
                });

                return;
            }
        }
    }

    // Get File Details
    private void volleyGetOneFile(String id) {

        // Shown until the response or error arrives; other requests share the same bar.
        progressBar.setVisibility(View.VISIBLE);

        // Request body with the api credentials and the entry id; put on a fresh object can only
        // fail for invalid values, so the catch only logs.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Takes the first element of "fileDetails". An empty array, a missing key or a
                    // non-string field throws JSONException, which ends the activity below.
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray fileDetailsArray = dataObject.getJSONArray("fileDetails");

                    JSONObject json_data = fileDetailsArray.getJSONObject(0);

                    // The totals are kept as strings and formatted into string resources, e.g. a
                    // total of "3" fills the show-reviews and users-reviews templates.
                    total_reviews = dataObject.getString("totalReviews");
                    stars_average = dataObject.getString("starsAverage");
                    tv_show_reviews.setText(getBaseContext().getResources().getString(R.string.txt_show_reviews, total_reviews));

                    tv_show_reviews.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showReviews();
                        }
                    });

                    tv_total_users_reviews.setText(getBaseContext().getResources().getString(R.string.txt_users_reviews_x, total_reviews));
                    tv_stars_average2.setText(getBaseContext().getResources().getString(R.string.txt_x_from_5, stars_average));

                    user_id = json_data.getString("user_id");
                    structure_id = json_data.getString("structure_id");
                    category_id = json_data.getString("category_id");

                    category_title = json_data.getString("category_title");
                    category_type_title = json_data.getString("category_type_title");
                    // Only the exact values "Apps" and "Games" change this label; any other type
                    // leaves the layout's text.
                    if (category_type_title.equals("Apps")) {
                        tv_category_type_title.setText(getResources().getString(R.string.txt_app));
                    }
                    if (category_type_title.equals("Games")) {
                        tv_category_type_title.setText(getResources().getString(R.string.txt_game));
                    }
                    file_role_id = json_data.getString("role_id");

                    images_gallery_id = json_data.getString("images_gallery_id");

                    title = json_data.getString("title");
                    title_slug = json_data.getString("title_slug");

                    image = json_data.getString("image");
                    download_url = json_data.getString("download_url");
                    about_content = json_data.getString("about_content");
                    allow_comments = json_data.getString("allow_comments");
                    package_name = json_data.getString("package_name");

                    install_after_downloading = json_data.getString("install_after_downloading");

                    allow_reviews = json_data.getString("allow_reviews");

                    // The add-review card is shown only when the entry allows reviews with "1".
                    if (allow_reviews.equals("1")) {
                        cardViewAddReview.setVisibility(View.VISIBLE);
                    } else {
                        cardViewAddReview.setVisibility(View.GONE);
                    }

                    views = json_data.getString("views");

                    downloads = json_data.getString("downloads");
                    special = json_data.getString("special");
                    featured = json_data.getString("featured");
                    dl_after_rewarded_ad = json_data.getString("dl_after_rewarded_ad");

                    volume = json_data.getString("volume");

                    version_code = json_data.getString("version_code");
                    version_name = json_data.getString("version_name");

                    system_requirements = json_data.getString("system_requirements");
                    access_permissions = json_data.getString("access_permissions");
                    latest_changelog = json_data.getString("latest_changelog");
                    publisher_name = json_data.getString("publisher_name");
                    publisher_url = json_data.getString("publisher_url");
                    download_type = json_data.getString("download_type");
                    created_at = json_data.getString("created_at");
                    updated_at = json_data.getString("updated_at");

                    // checkIfAppIsInstalled is called again in each branch below, querying
                    // PackageManager each time; it returns the installed version code or 0.
                    Log.d("MyTag", "check: " + checkIfAppIsInstalled(package_name));
                    // 0 means not installed, so the label depends on install_after_downloading and
                    // a click goes through beforeDownloading.
                    if (checkIfAppIsInstalled(package_name) == 0) {
                        if (install_after_downloading.equals("0")) {
                            btn_download.setText(R.string.txt_download);
                        } else {
                            btn_download.setText(R.string.txt_download_and_install);
                        }

                        btn_download.setEnabled(true);

                        // Set the click listener
                        btn_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beforeDownloading();
                            }
                        });
                    } else if (checkIfAppIsInstalled(package_name) >= Long.parseLong(version_code)) {
                        btn_download.setText(R.string.txt_open);
                        btn_download.setEnabled(true);

                        // Set the click listener
                        btn_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openApp(package_name);
                            }
                        });

                    } else if (checkIfAppIsInstalled(package_name) < Long.parseLong(version_code)) {
                        btn_download.setText(R.string.txt_update);

                        btn_download.setEnabled(true);

                        // Set the click listener
                        btn_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                beforeDownloading();
                            }
                        });
                    }

                    tv_title.setText(title);
                    // The toolbar was set up before the title arrived
                    setTitle(title);
                    tv_publisher_name.setText(publisher_name);
                    tv_downloads.setText(downloads);
                    tv_category.setText(category_title);

                    tv_volume.setText(volume);
                    tv_version_name.setText(version_name);

                    // download_type codes map to labels: "1" free, "2" paid, "3" in-app purchase.
                    // Other codes leave the layout text.
                    if (download_type.equals("1")) {
                        tv_download_type.setText(getResources().getString(R.string.txt_free));
                    }

                    if (download_type.equals("2")) {
                        tv_download_type.setText(getResources().getString(R.string.txt_paid));
                    }

                    if (download_type.equals("3")) {
                        tv_download_type.setText(getResources().getString(R.string.txt_in_app_purchase));
                    }

                    // file_role_id "0" is for guests, "10" for all users and "11" for VIP users.
                    // Only "11" also puts the money icon on the download button. checkPermission
                    // uses the same numbers.
                    if (file_role_id.equals("0")) {
                        tv_user_role.setText(getResources().getString(R.string.txt_guests));
                    }

                    if (file_role_id.equals("10")) {
                        tv_user_role.setText(getResources().getString(R.string.txt_all_users));
                    }

                    if (file_role_id.equals("11")) {
                        tv_user_role.setText(getResources().getString(R.string.txt_vip_users));
                        Drawable icon = ContextCompat.getDrawable(FileDetailsActivity.this, R.drawable.ic_money_1);
                        btn_download.setIcon(icon);
                    }

                    // Shown twice in different forms, e.g. total "3" and average "4.5" give "3 " +
                    // users text and "4.5 / 5".
                    tv_users_reviews.setText(total_reviews + " " + getResources().getString(R.string.txt_users));
                    tv_stars_average.setText(stars_average + " / 5");

                    // Config.humanDate is only called from API 24; below that both date fields
                    // keep the layout text.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_created_at.setText(Config.humanDate(created_at));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        tv_updated_at.setText(Config.humanDate(updated_at));
                    }

                    // For strip tags
                    String rawTextAboutContent = Html.fromHtml(about_content).toString();
                    // Parsed twice so escaped markup also renders: "&lt;b&gt;Hi&lt;/b&gt;" becomes
                    // the text "<b>Hi</b>" on the first pass and bold "Hi" on the second.
                    tv_about_content.setText(Html.fromHtml(rawTextAboutContent));

                    String rawTextLatestChangelog = Html.fromHtml(latest_changelog).toString();
                    tv_latest_changelog.setText(Html.fromHtml(rawTextLatestChangelog));

                    // Loads the entry icon from the configured image base URL plus the file name,
                    // showing the thumbnail placeholder while loading, cropped with 32 px rounded
                    // corners and cached on disk in every form.
                    Glide.with(FileDetailsActivity.this)
                            .load(Config.FILE_IMAGE_URL + image)
                            .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail).fitCenter()
                                    .transform(new CenterCrop(), new RoundedCorners(32))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate())
                            .into(file_image);

                    // Runs after the version branches, so a recorded APK that is still in
                    // Downloads turns the label into Install whichever branch ran above.
                    updateButtonBasedOnDownloadState();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);
                    // Any parse failure closes the screen, since the button and handlers depend on
                    // these fields.
                    finish();
                }

                // Reached after success and after a parse failure alike.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors only show a toast; the activity stays open with the
                // button disabled.
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_ONE_FILE, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);

        // Runs right after queueing, before the response. It uses only the saved record for id, so
        // a kept APK can enable Install before the details arrive.
        updateButtonBasedOnDownloadState();
    }

    // Returns the installed version code of the app, or 0 if it is not installed
    private long checkIfAppIsInstalled(String packageName) {
        // Asks PackageManager for the package; a package it does not know throws
        // NameNotFoundException, caught below.
        PackageManager pm = getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);

            // Obtaining installed application information
            String versionName = packageInfo.versionName;
            // The version code is what gets compared with the server's version_code; versionName
            // is only logged.
            long versionCode = getVersionCode(packageInfo);

            Log.d("MyTag", "App is installed. Version: " + versionName + " (Code: " + versionCode + ")");
            return versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("MyTag", "App is not installed." + packageName);

            // 0 doubles as "not installed", which volleyGetOneFile checks before comparing version
            // codes.
            return 0;
        }
    }

    /**
     * From API 28 the long version code is read, combining the major and minor parts; older
     * releases only have the int versionCode.
     */
    private long getVersionCode(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return packageInfo.getLongVersionCode();
        } else {
            return packageInfo.versionCode;
        }
    }

    // Open the app
    private void openApp(String packageName) {
        PackageManager pm = getPackageManager();
        // Null when the package is missing or has no launcher activity, which leads to the toast
        // instead of a crash.
        Intent intent = pm.getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent);
            Log.d("MyTag", "Open clicked." + packageName);
        } else {
            Log.d("MyTag", "App is not installed.");
            Toast.makeText(this, "App is not installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download-only entries ("0") go straight to the role checks. Others first need permission to
     * install unknown apps, since the APK is installed right after downloading.
     */
    private void beforeDownloading() {
        if (install_after_downloading.equals("0")) {
            checkPermission();
        } else {
            installUnknownApps();
        }
    }

    // This method handles the permissions for Android versions, so when granted, the installation can continue
    private void installUnknownApps() {
        Log.d("MyTag", "Install Unknown Apps !");

        // Stays false when the pre-API 26 setting cannot be read, which shows the settings alert.
        boolean allow = false;

        // From API 26 the permission is per app; before that it is the global unknown-sources
        // setting, where 1 means allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            allow = getPackageManager().canRequestPackageInstalls();
        } else {
            try {
                allow = Settings.Secure.getInt(getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS) == 1;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        // When not allowed the user is sent toward settings, and nothing resumes afterwards; the
        // button has to be tapped again.
        if (!allow) {
            Log.d("MyTag", "Install Unknown Apps: Not Allow");
            installUnknownAppsAlert();
        }

        if (allow) {
            Log.d("MyTag", "Install Unknown Apps: Allow");
            checkPermission();
        }
    }

    /**
     * Offers the unknown-apps settings screen on API 26 and later, and the security settings
     * screen on older versions, where the global switch lives.
     */
    private void installUnknownAppsAlert() {
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.txt_install_unknown_apps)
                .setMessage(getString(R.string.txt_to_install_apps_from, getString(R.string.app_name)))
                .setPositiveButton(R.string.txt_open_settings, (dialogInterface, i) -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
                    } else {
                        startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                    }

                })
                .setNegativeButton(R.string.txt_close, (dialogInterface, i) -> {

                })
                .show();
    }

    /**
     * Decides whether the current user may download. Guests can download only guest files (role
     * 0), and other files ask them to log in. Users with a role of 9 or lower pass for any file.
     * Roles 10 and up pass for files 0 and 10, and only role 11 passes for VIP files (11). A user
     * with role 10 on a file with role 11 gets the no-permission message. When
     * dl_after_rewarded_ad is "1", this method only disables the button and changes its label, and
     * does not call startDownloading.
     */
    private void checkPermission() {
        if (user_login_id == null) {
            // Guests can download only files with role 0; any other file role shows the login
            // dialog.
            if (Integer.parseInt(file_role_id) == 0) {

                // Ad Rewarded (Download)
                if ("1".equals(dl_after_rewarded_ad)) {
                    btn_download.setEnabled(false);
                    btn_download.setText(R.string.app_name);
                    showMessageDialog(R.string.txt_you_have_no_permission_to_download_this_file);
                } else {
                    startDownloading();
                }

            } else {
                // Display a login dialog
                showLoginDialog();
            }
        } else {
            // Roles 9 and below pass every file role; no file check is made in this branch.
            if (Integer.parseInt(user_role_id) <= 9) {

                // Ad Rewarded (Download)
                if ("1".equals(dl_after_rewarded_ad)) {
                    btn_download.setEnabled(false);
                    btn_download.setText(R.string.txt_waiting_to_see_the_ad);
                    Toast.makeText(getApplicationContext(), getString(R.string.txt_after_viewing_the_ad_the_download_will_begin), Toast.LENGTH_LONG).show();
                } else {
                    startDownloading();
                }

            } else if (Integer.parseInt(user_role_id) >= 10) {

                // Only this branch asks for write-storage permission before downloading; the other
                // branches call startDownloading directly.
                if (Integer.parseInt(file_role_id) == 0 || Integer.parseInt(file_role_id) == 10) {

                    // Ad Rewarded (Download)
                    if ("1".equals(dl_after_rewarded_ad)) {
                        btn_download.setEnabled(false);
                        btn_download.setText(R.string.txt_waiting_to_see_the_ad);
                        Toast.makeText(getApplicationContext(), getString(R.string.txt_after_viewing_the_ad_the_download_will_begin), Toast.LENGTH_LONG).show();
                    } else {

                        // Below API 29, writing to the public Downloads directory needs
                        // WRITE_EXTERNAL_STORAGE. When it is missing, the request result in
                        // onRequestPermissionsResult starts the download on grant.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            // Check for WRITE_EXTERNAL_STORAGE permission
                            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE_PERMISSION);
                            } else {
                                startDownloading();
                            }
                        } else {
                            startDownloading();
                        }

                    }

                } else if (Integer.parseInt(file_role_id) == 11) {

                    // VIP files need the user's role to be exactly 11.
                    if (Integer.parseInt(user_role_id) == 11) {

                        // Ad Rewarded (Download)
                        if ("1".equals(dl_after_rewarded_ad)) {
                            btn_download.setEnabled(false);
                            btn_download.setText(R.string.txt_waiting_to_see_the_ad);
                            Toast.makeText(getApplicationContext(), getString(R.string.txt_after_viewing_the_ad_the_download_will_begin), Toast.LENGTH_LONG).show();
                        } else {
                            startDownloading();
                        }

                    } else {
                        showMessageDialog(R.string.txt_you_have_no_permission_to_download_this_file);
                    }
                } else {
                    showMessageDialog(R.string.txt_you_have_no_permission_to_download_this_file);
                }

            }
        }
    }

    /**
     * Opens the login screen on top of this one, so returning lands back on this entry;
     * user_login_id is only read in onCreate.
     */
    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginAfterActivity.class);
        startActivity(intent);
    }

    private void openRegisterActivity() {
        Intent intent = new Intent(this, RegisterAfterActivity.class);
        startActivity(intent);

    }

    /**
     * Built with the platform AlertDialog and fixed English texts, unlike the other dialogs, which
     * use string resources. Login and Register open their screens, and Cancel only dismisses the
     * dialog.
     */
    private void showLoginDialog() {
        // Create a new AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Login Required");
        builder.setMessage("You need to log in to download the app.");

        // Add a login button to the dialog
        builder.setPositiveButton("Login", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the login screen
                openLoginActivity();
            }
        });

        // Add a register button to the dialog
        builder.setNegativeButton("Register", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Open the register screen
                openRegisterActivity();
            }
        });

        // Add a cancel button to the dialog
        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Show the dialog
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows a string resource by id in a dialog whose only button closes it.
     */
    private void showMessageDialog(int msg) {
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.txt_message)
                .setMessage(msg)
                .setNegativeButton(R.string.txt_close, (dialogInterface, i) -> {

                })
                .show();
    }

    // Starts downloading the APK into the public Downloads directory, named after the title
    private void startDownloading() {
        // Everything below expects title, id, content_id and download_url from the details
        // response.
        Log.d("MyTag", "Download starting...");

        // Disabled for the whole download; only the completion receiver enables it again.
        btn_download.setEnabled(false);
        btn_download.setText(R.string.txt_downloading);

        // Counts downloads (+1)
        volleyDownloadsPlusOne(id);

        // Add or edit downloaded files; a guest's download is recorded under user 0, and the
        // guest stays a guest
        volleyInsertUpdateContentsDownloaded(user_login_id == null ? "0" : user_login_id, content_id);

        // Show the download progress
        progressBarDownload.setVisibility(View.VISIBLE);

        // The download manager renames a download whose name is taken, while the install looks
        // for this name, so an older copy of the file goes first
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), title + ".apk").delete();

        // download_url is used as received; Uri.parse does not check it.
        Uri uri = Uri.parse(download_url);
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // The file name is built from the title here, in the completion receiver and in
        // installApk; all three must match for the install to find the file.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, title + ".apk");

        // Download notification stays visible and shows completion
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Start the download
        downloadId = downloadManager.enqueue(request);

        // Update the progress bar
        updateDownloadProgress();
    }

    // Download Completed Alert
    private void downloadCompletedAlert() {
        new MaterialAlertDialogBuilder(this, R.style.AlertDialogTheme)
                .setTitle(R.string.txt_download_completed)
                .setMessage(getString(R.string.txt_downloaded_xxx_successfully, title) + getString(R.string.txt_to_find_the_downloaded_file))
                .setPositiveButton(R.string.txt_ok, (dialogInterface, i) -> {

                })
                .show();
    }

    // Broadcast Receiver for download completion
    private BroadcastReceiver downloadCompleteReceiver = new BroadcastReceiver() {
        // Runs for every completed download on the device, since the receiver is exported;
        // everything but the tracked id is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {

            // -1 is the fallback when the broadcast carries no id; it never matches a real enqueue
            // id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadId != id) {
                return;
            }

            Log.d("MyTag", "Download completed!");

            // Re-enables the button that startDownloading disabled and hides the download bar.
            btn_download.setEnabled(true);
            progressBarDownload.setVisibility(View.INVISIBLE);
            Toast.makeText(getApplicationContext(), getString(R.string.txt_downloaded_xxx_successfully, title), Toast.LENGTH_LONG).show();

            // Rebuilds the same Downloads path startDownloading chose, e.g. title "Maps" gives
            // ".../Download/Maps.apk", and records it as DOWNLOADED under content_id.
            String downloadFileNamePath = title + ".apk";
            File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String appDownloadFileNamePath = new File(downloadsDirectory, downloadFileNamePath).getAbsolutePath();

            saveDownloadState(content_id, DOWNLOAD_STATE_DOWNLOADED, appDownloadFileNamePath);

            // Download-only entries switch to Install and show the completed dialog; the others
            // show Installing and open the installer themselves.
            if (install_after_downloading.equals("0")) {
                btn_download.setText("Install");
                // Update button click event
                btn_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        installApk();
                    }
                });

                downloadCompletedAlert();
            } else {
                btn_download.setText("Installing");
                // The no-argument Handler uses the looper of the thread running onReceive, here
                // the main thread. The installer opens after 500 ms, and the button then offers
                // Install again in case it was cancelled.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Start the installation after a short delay
                        installApk();

                        btn_download.setText("Install");

                        // Update button click event
                        btn_download.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                installApk();
                            }
                        });

                    }
                }, 500);
            }

        }

    };

    // Installs the downloaded APK from the public Downloads directory
    private void installApk() {
        // Looks for the APK by the title-based name rather than the recorded path, so it depends
        // on title being set.
        Log.d("MyTag", "Start installing APK!");

        String downloadFileNamePath = title + ".apk";
        File downloadsDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File apkFile = new File(downloadsDirectory, downloadFileNamePath);

        // A missing file resets the record and the button to the download flow, below.
        if (apkFile.exists()) {
            Log.d("MyTag", "File exists at: " + apkFile.getAbsolutePath());

            try {
                // Create an install intent
                Intent install = new Intent(Intent.ACTION_VIEW);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // For Android 7.0 (N) and above, use FileProvider

                    Uri contentUri = FileProvider.getUriForFile(this, "com.elnezo.fileprovider", apkFile);
                    install.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    // Each activity that can open the APK gets read and write access to the
                    // content URI before the intent is sent.
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY);
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Log.d("MyTag", "Granting permission to package: " + packageName);
                    }

                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // NEW_TASK lets the installer run in its own task.
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // For older versions of Android, use direct Uri
                    Uri apkUri = Uri.fromFile(apkFile);
                    install.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                // Start the installation activity
                startActivity(install);

                // Mark as installed
                saveDownloadState(content_id, DOWNLOAD_STATE_INSTALLED, null);

                Log.d("MyTag", "Installation intent started successfully");
            } catch (Exception e) {
                // If launching the installer fails, the user is told and the system downloads list
                // is opened instead, so the APK can be installed by hand.
                Toast.makeText(this, "Error installing app: " + e.getMessage(), Toast.LENGTH_LONG).show();
                Log.e("MyTag", "Error installing APK: " + e.getMessage(), e);
                e.printStackTrace();

                try {
                    // Open the Downloads
                    Intent intent = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    Toast.makeText(this, "Please find and install " + downloadFileNamePath + " manually", Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    Log.e("MyTag", "Couldn't open Downloads: " + ex.getMessage());
                }
            }
        } else {
            Log.d("MyTag", "APK file does not exist at: " + apkFile.getAbsolutePath());
            Toast.makeText(this, "Downloaded file not found", Toast.LENGTH_LONG).show();

            // Clears the stale record so later loads and resumes stop offering Install.
            saveDownloadState(content_id, DOWNLOAD_STATE_NONE, null);

            if (install_after_downloading.equals("0")) {
                btn_download.setText(R.string.txt_download);
            } else {
                btn_download.setText(R.string.txt_download_and_install);
            }

            // The button goes back to the download flow; its label follows
            // install_after_downloading as in volleyGetOneFile.
            btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    beforeDownloading();
                }
            });
        }
    }

    // Downloads Plus One (Count Downloads)
    private void volleyDownloadsPlusOne(String id) {

        // Body carries the entry id whose download count the server increments.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Success is only logged; the shown download count is not refreshed.
                Log.d("MyTag", "Download Plus On: " + response);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures show a toast but do not affect the download already enqueued.
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.DOWNLOADS_PLUS_ONE, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    // Insert and Update Downloaded Files
    private void volleyInsertUpdateContentsDownloaded(String user_login_id, String content_id) {

        // Reports which user downloaded which entry; guests arrive here with "0" from
        // startDownloading.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("user_id", user_login_id);
            my_object.put("content_id", content_id);
            // Sent as the number 4 rather than a string, unlike the ids.
            my_object.put("device_type_id", 4);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("MyTag", "Insert or Update contents downloaded: " + response);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.INSERT_OR_UPDATE_CONTENTS_DOWNLOADED, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    // Views Plus One (Counts views)
    private void volleyViewsPlusOne(String id) {

        // Called from onCreate, so each creation of this activity counts one view for the id.
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The response is only logged.
                Log.d("MyTag", "Views Plus One: " + response);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.VIEWS_PLUS_ONE, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Attaches a horizontal list with a fresh adapter and then requests the gallery; the card
     * stays hidden until an image arrives.
     */
    private void getImagesGallery(String id) {
        recyclerViewImageGallery = findViewById(R.id.recyclerViewImageGallery);
        // Fixed size tells RecyclerView that item changes do not resize the list itself.
        recyclerViewImageGallery.setHasFixedSize(true);

        imageGalleryAdapter = new ImageGalleryAdapter(this, imageGalleryModelList);

        // Clearing older imageGalleryModel
        imageGalleryModelList.clear();

        // Setting Horizontally Layout
        recyclerViewImageGallery.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewImageGallery.setAdapter(imageGalleryAdapter);

        // VolleyGetImagesGallery
        volleyGetImagesGallery(id);
    }

    // Get Images Gallery
    private void volleyGetImagesGallery(String id) {
        // Shares progressBar with the other requests.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray imagesArray = dataObject.getJSONArray("images");

                    // Each image is appended and the adapter refreshed. The card becomes visible
                    // only when at least one image exists, so an empty array keeps it hidden.
                    for (int i = 0; i < imagesArray.length(); i++) {
                        ImageGalleryModel imageGalleryModel = new ImageGalleryModel();
                        JSONObject jsonObject = imagesArray.getJSONObject(i);

                        imageGalleryModel.setId(jsonObject.getString("id"));
                        imageGalleryModel.setImage(jsonObject.getString("image"));

                        imageGalleryModelList.add(imageGalleryModel);
                        imageGalleryAdapter.notifyDataSetChanged();

                        cardViewImageGallery.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response is only logged; images parsed before the failure stay
                    // shown.
                    Log.d("MyTag", "Volley Image Gallery Catch Error: " + e);
                }

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error when a volley error occurs.
                Log.d("MyTag", "Volley Image Gallery Error 1: " + error);
                Log.d("MyTag", "Volley Image Gallery Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_IMAGE_GALLERY, my_object
                , listener, errorListener);

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    // Get Random Ads
    private void getRandomAd() {
        // Same setup as the gallery: a horizontal list with a fresh adapter over adModelList, then
        // the request.
        recyclerViewAd = findViewById(R.id.recyclerViewAd);
        recyclerViewAd.setHasFixedSize(true);

        adAdapter = new AdAdapter(this, adModelList);

        // Clearing older adModel
        adModelList.clear();

        // Setting Horizontally Layout
        recyclerViewAd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAd.setAdapter(adAdapter);

        // VolleyGetAds
        volleyGetAds();
    }

    // Get Ads
    private void volleyGetAds() {
        // Asks for up to 8 ads; the type and place ids are sent as given.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("ad_type_id", 3);
            my_object.put("ad_place_id", 13);
            my_object.put("limit", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray adsArray = dataObject.getJSONArray("ads");

                    // The ad card is shown only when the response holds at least one ad.
                    for (int i = 0; i < adsArray.length(); i++) {
                        AdModel adModel = new AdModel();
                        JSONObject jsonObject = adsArray.getJSONObject(i);

                        adModel.setId(jsonObject.getString("id"));
                        adModel.setTitle(jsonObject.getString("title"));
                        adModel.setDescription(jsonObject.getString("description"));
                        adModel.setImage(jsonObject.getString("image"));
                        adModel.setUrl(jsonObject.getString("url"));

                        adModelList.add(adModel);
                        adAdapter.notifyDataSetChanged();

                        cardViewAd.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    // Unlike the gallery, a parse error here also shows a toast.
                    Toast.makeText(FileDetailsActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error when a volley error occurs.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object
                , listener, errorListener);

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    // Show Banner Ad
    public void showBannerAd() {
        // Adds an AdView to the bannerAdView container, which the cast requires to be a
        // RelativeLayout. The container is shown only when the banner status is "1", and the ad
        // loads after a delay.
        FrameLayout frmContainer = findViewById(R.id.frmContainer);
        View adContainer = findViewById(R.id.bannerAdView);
        AdView mAdView = new AdView(this);

        mAdView.setAdSize(AdSize.BANNER);

        mAdView.setAdUnitId(((AppController) this.getApplication()).getBanner_ad_unit_id());
        ((RelativeLayout) adContainer).addView(mAdView);

        // With any other status the containers keep their layout visibility, but the ad is still
        // requested below.
        if ("1".equals(((AppController) this.getApplication()).getBanner_ad_status())) {
            frmContainer.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            downSpace.setVisibility(View.VISIBLE);
        }

        // After four seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                frmContainer.setPadding(0, 0, 0, 140);

                // Set up the AdRequest
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load the ad
                mAdView.loadAd(adRequest);
            }
        }, 4000);

        // Set the AdListener for the banner ad
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Called when the ad finished loading
                Log.d("MyTag", "AdMob BannerAd Finishes Loading.");
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdClicked() {
                Log.d("MyTag", "AdMob BannerAd Clicked.");
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Called when an ad request fails to load
                Log.d("MyTag", "AdMob BannerAd Failed To Load: " + adError);
                // A failed load hides the container, the ad view and the spacer below the content.
                frmContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                downSpace.setVisibility(View.GONE);
            }
        });
    }

    // Add Review
    public void startAddReview() {

        // Get values from EditText
        String review_title = tf_review_title.getText().toString();
        // The rating is a float from the RatingBar, e.g. 3.5 with half stars; 0 means no stars
        // were set.
        String review_description = tf_review_description.getText().toString();
        float rating = ratingBar.getRating();

        // Only empty fields are rejected; text made only of spaces is sent.
        if (review_title.equals("")) {
            Toast.makeText(FileDetailsActivity.this, getString(R.string.txt_please_enter_title), Toast.LENGTH_SHORT).show();
        } else if (review_description.equals("")) {
            Toast.makeText(FileDetailsActivity.this, getString(R.string.txt_please_enter_description), Toast.LENGTH_SHORT).show();
        } else {
            // Hide the keyboard
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden only while an input method is taking text, using the focused
            // view's window token.
            if (inputManager.isAcceptingText()) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // Disabled so the review cannot be sent twice; both response paths enable it again.
            btn_add_review.setEnabled(false);
            btn_add_review.setText(R.string.txt_please_wait);

            progressBar.setVisibility(View.VISIBLE);

            // Add Review
            volleyAddReview(review_title, review_description, rating);
        }
    }

    // Add Review
    public void volleyAddReview(String review_title, String review_description, float rating) {
        // progressBar was already shown by startAddReview; this call keeps it visible for direct
        // callers.
        progressBar.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            // Reviewer id from preferences; reply_content_id 0 marks a top-level review.
            my_object.put("user_id", user_login_id);
            my_object.put("content_id", id);
            my_object.put("reply_content_id", 0);
            my_object.put("title", review_title);
            my_object.put("description", review_description);
            my_object.put("rating", rating);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only checks that "data" exists; a missing key throws and shows the raw
                    // response as a toast instead of the dialog.
                    JSONObject dataObject = response.getJSONObject("data");

                    // Clearing the text fields
                    tf_review_title.setText("");
                    tf_review_description.setText("");

                    new MaterialAlertDialogBuilder(FileDetailsActivity.this, R.style.AlertDialogTheme)
                            .setTitle(R.string.txt_add_review)
                            .setMessage(R.string.txt_your_review_has_been_submitted_and_will_be_displayed_after_admin_approval)
                            .setPositiveButton(getBaseContext().getResources().getString(R.string.txt_show_reviews, total_reviews), (dialogInterface, i) -> {
                                showReviews();
                            })
                            .setNegativeButton(R.string.txt_close, (dialogInterface, i) -> {

                            })
                            .setCancelable(false)
                            .show();

                } catch (JSONException e) {
                    e.printStackTrace();

                    Toast.makeText(FileDetailsActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }

                // Reached after both success and parse failure, restoring the button for another
                // review.
                btn_add_review.setEnabled(true);
                btn_add_review.setText(R.string.txt_add_review);

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error when a volley error occurs.
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());

                btn_add_review.setEnabled(true);
                btn_add_review.setText(R.string.txt_add_review);

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest requestAddReview = new JsonObjectRequest(Request.Method.POST, Config.ADD_REVIEW, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        requestAddReview.setRetryPolicy(new DefaultRetryPolicy(40000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(requestAddReview);
    }

    // Show Reviews
    private void showReviews() {

        // Compares the string from the details response, so only exactly "0" counts as no reviews.
        // Otherwise ReviewActivity gets the id and title.
        if (total_reviews.equals("0")) {
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_review_found), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, ReviewActivity.class);
            intent.putExtra("contentId", id);
            intent.putExtra("theTitle", title);
            startActivity(intent);
        }
    }

    // Initialize Toolbar
    private void initToolbar() {
        // The toolbar becomes the action bar with white title text and an up arrow;
        // onOptionsItemSelected handles that arrow with finish.
        toolbarFileDetails = findViewById(R.id.toolbar_file_details);

        setSupportActionBar(toolbarFileDetails);
        toolbarFileDetails.setTitleTextColor(Color.WHITE);

        // Called from onCreate before the details arrive, so the title is still null here; the
        // response sets it again.
        setTitle(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // Inflates the toolbar menu; bookmark items are set up only for logged-in users
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflating menu from xml resource
        getMenuInflater().inflate(R.menu.menu_toolbar_file_details, menu);

        // Is Bookmarked
        if (user_login_id != null) {
            // Menu items are looked up again on each inflation, since invalidateOptionsMenu builds
            // a new menu. Guests never get them assigned, which is why onPrepareOptionsMenu checks
            // the login too.
            menuToolbarAddToBookmark = menu.findItem(R.id.menu_toolbar_add_to_bookmark);
            menuToolbarRemoveFromBookmark = menu.findItem(R.id.menu_toolbar_remove_from_bookmark);
            // Each inflation asks the server for the bookmark status again.
            volleyCheckBookmarkStatus();
        }

        return true;
    }

    /**
     * Asks whether the logged-in user has bookmarked this entry and stores "yes" or "no" in
     * isBookmarked.
     */
    private void volleyCheckBookmarkStatus() {

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("user_id", user_login_id);
            my_object.put("content_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");

                    // Server value, expected as "yes" or "no" by onPrepareOptionsMenu.
                    String status = dataObject.getString("is_bookmarked");

                    // Rebuild the menu so the bookmark items reflect the status; rebuilding asks
                    // for the status again, so only a change rebuilds it
                    if (!status.equals(isBookmarked)) {
                        isBookmarked = status;
                        invalidateOptionsMenu();
                    }

                } catch (JSONException e) {
                    // A malformed status response is rethrown as an unchecked exception instead of
                    // being logged.
                    throw new RuntimeException(e);
                }
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.BOOKMARK_STATUS, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);

    }

    // Add File to Bookmark
    private void volleyAddToBookmark() {

        // The add item is disabled until the response, so repeated taps do not send duplicate
        // requests.
        progressBar.setVisibility(View.VISIBLE);
        menuToolbarAddToBookmark.setEnabled(false);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("user_id", user_login_id);
            my_object.put("content_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");

                    menuToolbarAddToBookmark.setEnabled(true);
                    // Stores the server's new status and rebuilds the menu. The rebuild re-runs
                    // the status check, which matches and stops there.
                    isBookmarked = dataObject.getString("is_bookmarked");
                    invalidateOptionsMenu();

                    Toast.makeText(getApplicationContext(), getString(R.string.txt_successfully_added_to_the_bookmarked), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                // Hidden only after a successful parse.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error when a volley error occurs.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.ADD_TO_BOOKMARK, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    // Remove File from Bookmark
    private void volleyRemoveFromBookmark() {

        progressBar.setVisibility(View.VISIBLE);
        // Mirrors volleyAddToBookmark: the remove item is disabled until the response comes back.
        menuToolbarRemoveFromBookmark.setEnabled(false);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");

            my_object.put("user_id", user_login_id);
            my_object.put("content_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Create a listener for the request response
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject dataObject = response.getJSONObject("data");

                    menuToolbarRemoveFromBookmark.setEnabled(true);
                    // Status from the server; the menu rebuild then shows the add item again.
                    isBookmarked = dataObject.getString("is_bookmarked");
                    invalidateOptionsMenu();

                    Toast.makeText(getApplicationContext(), getString(R.string.txt_successfully_removed_from_the_bookmarked), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Log the error when a volley error occurs.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        // Create a JsonObjectRequest
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.REMOVE_FROM_BOOKMARK, my_object
                , listener, errorListener);

        // To avoid duplicate requests and timeout
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add the request to the request queue
        AppController.getInstance().addToRequestQueue(request);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Only for logged-in users, because only then are the two bookmark items assigned.
        super.onPrepareOptionsMenu(menu);

        // Hide or Show Menu Item
        if (user_login_id != null) {
            // Is Bookmarked
            if (isBookmarked.equals("no")) {

                // "no" shows only the add item, "yes" only the remove item; any other value leaves
                // the visibility from the menu resource.
                menuToolbarAddToBookmark.setVisible(true);
                menuToolbarRemoveFromBookmark.setVisible(false);

            } else if (isBookmarked.equals("yes")) {

                menuToolbarAddToBookmark.setVisible(false);
                menuToolbarRemoveFromBookmark.setVisible(true);
            }
        }

        return true;
    }

    // This method allows specific actions to be performed when a menu item in the
    // action bar is clicked.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item id maps to one action. The call still ends in super, whose result is returned.
        int itemId = item.getItemId();

        // The toolbar's up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.menu_toolbar_add_to_bookmark) {
            volleyAddToBookmark();
        } else if (itemId == R.id.menu_toolbar_remove_from_bookmark) {
            volleyRemoveFromBookmark();

        } else if (itemId == R.id.menu_toolbar_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");

            // Share text is the formatted description with the title followed by the deep link,
            // e.g. a link ending in "42" for entry "42".
            String shareBody =
                    "" + getString(R.string.txt_share_file_description, title) + file_deep_link;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            startActivity(Intent.createChooser(shareIntent, "Share via"));
        } else if (itemId == R.id.menu_toolbar_reviews) {
            showReviews();
        } else if (itemId == R.id.menu_toolbar_report_abuse) {
            Intent intent = new Intent(this, ReportAbuseActivity.class);
            // Sends content_id, which onCreate sets to the same value as id.
            intent.putExtra("contentId", content_id);
            intent.putExtra("theTitle", title);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on the first start too, and again when coming back from the
        // installer or from settings.
        super.onResume();

        // Check download state when returning to the activity
        if (id != null) {
            Log.d("MyTag", "onResume: Checking download state for id: " + id);
            // Re-checks the saved record, so a file that finished downloading or was deleted while
            // the user was away changes the button.
            updateButtonBasedOnDownloadState();
        } else {
            Log.d("MyTag", "onResume: id is null, cannot check download state");
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers were registered in onCreate and are removed here; each is in its own try
        // so a failure on one does not skip the other.
        super.onDestroy();

        // Unregister the BroadcastReceiver to avoid IllegalArgumentException
        try {
            // Try to unregister the receiver
            unregisterReceiver(downloadCompleteReceiver);
        } catch (IllegalArgumentException e) {
            // If the receiver was not registered, log the error
            Log.e("MyTag", "Receiver was not registered: " + e.getMessage());
        }

        try {
            // The null check covers a receiver that was never created.
            if (appStatusReceiver != null) {
                unregisterReceiver(appStatusReceiver);
            }
        } catch (Exception e) {
            Log.e("MyTag", "Error unregistering appStatusReceiver: " + e.getMessage());
        }
    }

    // Polls the DownloadManager once a second and shows the progress until the download succeeds or fails
    private void updateDownloadProgress() {
        // Runs on its own thread, since DownloadManager queries hit a content provider; the UI is
        // updated through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    // Filters on the current downloadId, read fresh on each pass.
                    query.setFilterById(downloadId);

                    Cursor cursor = downloadManager.query(query);
                    // No row means the download no longer exists, for example after it was
                    // removed, so the thread ends.
                    if (cursor.moveToFirst()) {
                        int statusIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        int status = cursor.getInt(statusIndex);

                        // Success or failure ends the loop; pending, running and paused downloads
                        // keep being polled.
                        if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                            cursor.close();
                            break;
                        }

                        int bytesDownloadedIndex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        int bytesTotalIndex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                        int bytesDownloaded = cursor.getInt(bytesDownloadedIndex);
                        int bytesTotal = cursor.getInt(bytesTotalIndex);

                        // Multiplying by 100L keeps the math in long: 30,000,000 bytes times 100
                        // would pass the int maximum of 2,147,483,647. Half of 10,485,760 bytes
                        // gives 524,288,000 / 10,485,760 = 50.
                        final int progress = (int) ((bytesDownloaded * 100L) / bytesTotal);

                        // Views may only be touched on the main thread, so the label and bar are
                        // updated there.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                btn_download.setText(getString(R.string.txt_downloading) + " " + progress + "%");
                                progressBarDownload.setProgress(progress);
                            }
                        });
                    } else {
                        cursor.close();
                        return;
                    }

                    // The cursor is closed on every pass before sleeping.
                    cursor.close();

                    try {
                        // Polls once per second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the write-storage request from checkPermission is handled here. A grant starts the
        // download that was waiting for it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_WRITE_STORAGE_PERMISSION) {
            // grantResults is empty when the request was interrupted, which counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed with downloading
                startDownloading();
            } else {
                // Permission not granted
                Toast.makeText(this, "Permission denied. Cannot download file.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
