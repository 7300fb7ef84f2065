/*
 * Shows a single post and lets the reader comment on it. The post id comes from a deep-link URI's
 * "id" query parameter, or else from a "postId" intent extra, and is posted to the post-details
 * endpoint. The response fills the header views, the comment count and a WebView. The WebView's
 * direction comes from SplashActivity and its font size from saved preferences. Server ads and an
 * AdMob banner load only when flags held by AppController allow them. All three network calls show
 * the shared frameLayout overlay and progress bar when they start, and each callback hides them
 * again, whether the call succeeded or failed.
 */
package com.elnezo.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.elnezo.R;
import com.elnezo.adapter.AdAdapter;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.model.AdModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state is kept in fields. Request callbacks fill them, and the menu and comment handlers
 * read them later, so those handlers see null until the post-details response has arrived.
 */
public class PostDetailsActivity extends AppCompatActivity {

    /**
     * Set once in onCreate, from the URI or the extras. It stays null when neither source supplies
     * an id, and it is sent as "post_id" with each new comment.
     */
    private String postId;
    private FrameLayout frameLayout;
    private ProgressBar progressBarPostDetails;
    private ImageView imageViewPostDetailsImage;
    private TextView textViewPostDetailsTitle;
    private TextView textViewPostDetailsCategory;
    private TextView textViewPostDetailsDate;
    private TextView textViewPostDetailsViews;
    private WebView webViewPostContents;

    private String title;
    private String title_slug;
    private String image;
    private String post_contents;
    private String views;
    private String created_at;
    private String category_title;
    private String first_name;
    private String last_name;
    private String allow_comments;
    private String url;
    private String reference_title;
    private String reference_url;

    /**
     * The share text is built from this link, which onCreate forms as POST_DEEP_LINK_URL followed
     * by the post id.
     */
    private String post_deep_link;
    /**
     * Stored as a string but parsed with Integer.valueOf each time the WebView is set up, so the
     * saved preference must hold a decimal integer.
     */
    private String text_size;

    private MaterialCardView cardViewAd;
    /**
     * AdAdapter is built over this same list object, so ads appended here appear once
     * notifyDataSetChanged is called.
     */
    private List<AdModel> adModelList = new ArrayList<>();
    private RecyclerView recyclerViewAd;
    private AdAdapter adAdapter;
    /**
     * Only the exact string "1" turns on the server ad strip. A null or any other value leaves it
     * off.
     */
    private String show_advertising;

    private TextInputEditText tf_author_name;
    private TextInputEditText tf_author_email;
    private TextInputEditText tf_comment;
    private MaterialButton btn_add_comment;
    private TextView tv_show_comments;
    private MaterialCardView cardViewAddComment;
    private Space downSpace;
    /**
     * The raw count string from the post-details response. It labels the comments link and the
     * dialog button, and showComments checks it before opening CommentActivity.
     */
    private String total_comments;

    /**
     * Inflates the layout and applies the language, then shows a "please wait" page and starts the
     * post request. Ad loading and the comment button are wired up after that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_details);
        initToolbar();

        // SplashActivity's static language code takes priority. Config.LOCALE is the fallback when
        // the app has not gone through the splash screen in this process.
        if(SplashActivity.lang_locale != null) {
            Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(this, locale);
        } else {
            Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(this, locale);
        }

        SharedPreferences pref = this.getSharedPreferences("USER_SHARED", MODE_PRIVATE);
        // Falls back to "16" when no size has been saved, so the WebView default font size becomes
        // 16.
        text_size = pref.getString("text_size", String.valueOf(16));

        // The overlay and progress bar are made visible here, before any request, so the screen
        // stays covered until a callback hides them.
        frameLayout = findViewById(R.id.frameLayout);
        frameLayout.setVisibility(View.VISIBLE);

        progressBarPostDetails = findViewById(R.id.progressBarPostDetails);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        textViewPostDetailsTitle = findViewById(R.id.textViewPostDetailsTitle);
        textViewPostDetailsCategory = findViewById(R.id.textViewPostDetailsCategory);
        textViewPostDetailsDate = findViewById(R.id.textViewPostDetailsDate);
        textViewPostDetailsViews = findViewById(R.id.textViewPostDetailsViews);
        imageViewPostDetailsImage = findViewById(R.id.imageViewPostDetailsImage);
        webViewPostContents = findViewById(R.id.webViewPostContents);

        cardViewAd = findViewById(R.id.cardViewAd);
        cardViewAddComment = findViewById(R.id.cardViewAddComment);
        downSpace = findViewById(R.id.downSpace);

        show_advertising = ((AppController) this.getApplication()).getShow_advertising();
        tf_author_name = findViewById(R.id.tf_author_name);
        tf_author_email = findViewById(R.id.tf_author_email);
        tf_comment = findViewById(R.id.tf_comment);
        btn_add_comment = findViewById(R.id.btn_add_comment);
        tv_show_comments = findViewById(R.id.tv_show_comments);
        // Only a signed-in user, meaning AppController has a non-null id, gets name and email
        // filled in. For example, "Ana" and "Ruiz" become "Ana Ruiz".
        if(((AppController) this.getApplication()).getId() != null) {
            tf_author_name.setText(
                    ((AppController) this.getApplication()).getFirst_name()
                            + " " + ((AppController) this.getApplication()).getLast_name()
            );
            tf_author_email.setText(((AppController) this.getApplication()).getEmail());
        }

        WebSettings webSettings = webViewPostContents.getSettings();
        // A saved value of "18", for example, becomes a default font size of 18 for the post text.
        webSettings.setDefaultFontSize(Integer.valueOf(text_size));
        String mimeType = "text/html; charset=UTF-8";
        String encoding = "utf-8";
        // Both the html dir attribute and the CSS direction come from
        // SplashActivity.lang_direction, and the font is loaded from the app's asset folder. The
        // same header is built again when the real content arrives.
        String html_header =
                "<html dir='" + SplashActivity.lang_direction + "'><head><style type=\"text/css\">" +
                        "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}" +
                        "body{font-family: MyFont;color: #424242; text-align:justify;" +
                        " direction:" + SplashActivity.lang_direction + "; line-height:24px;" +
                        "}" +
                        "</style></head><body>";
        String html_footer = "</body></html>";
        String html_data_loading = html_header + getString(R.string.txt_please_wait) + html_footer;
        // A null base URL and history URL are passed, so the page has no origin and nothing is
        // added to back history.
        webViewPostContents.loadDataWithBaseURL(null, html_data_loading, mimeType, encoding, null);

        // get extras for deep linking
        Intent intent = getIntent();
        // URI data wins over extras. When the activity is opened from a link, any "postId" extra
        // is ignored.
        Uri data = intent.getData();

        if (data != null) {
            postId = data.getQueryParameter("id");

            post_deep_link = Config.POST_DEEP_LINK_URL + postId;

            // A link without an "id" parameter makes no request.
            if (postId != null) {
                volleyGetOnePost(postId);
            }
        } else { // get extras from the intent
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // An extras bundle without the "postId" key starts no request, and postId stays
                // null.
                if (bundle.containsKey("postId")) {
                    postId = bundle.getString("postId");
                    post_deep_link = Config.POST_DEEP_LINK_URL + postId;

                    volleyGetOnePost(postId);
                }
            }
        }

        // The literal goes first, so a null flag from AppController cannot throw here.
        if("1".equals(show_advertising)) {
            getRandomAd();
        }

        // Validation and sending happen in startAddComment. The form card is shown or hidden
        // later, depending on the post's allow_comments value.
        btn_add_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAddComment();
            }
        });

        // show Banner Ad if value does not equal null
        if (((AppController) this.getApplication()).getBanner_ad_unit_id() != null) {
            showBannerAd();
        }
    }

    /**
     * Posts the id and expects data.postDetails (an array) plus data.totalComments. Only the first
     * array element is read. Any missing key throws a JSONException, which closes the screen.
     */
    private void volleyGetOnePost(String id) {
        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        //create JSONObject
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // JSONObject.getJSONObject and getString throw when a key is absent, so every
                    // field read below is required. A single missing one skips all later view
                    // updates.
                    JSONObject obj = response.getJSONObject("data");
                    JSONArray postArrayList = obj.getJSONArray("postDetails");

                    // getJSONObject(0) also throws on an empty postDetails array, and that takes
                    // the same finish path.
                    JSONObject jsonObject = postArrayList.getJSONObject(0);

                    // The count is stored before the post fields are read, so the comments link
                    // works even if a later field lookup fails.
                    total_comments = obj.getString("totalComments");

                    tv_show_comments.setText(getBaseContext().getResources().getString(R.string.txt_show_comments, total_comments));
                    // The click handler is attached only after a response has parsed this far, so
                    // the count text can be tapped only after a successful load.
                    tv_show_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showComments();
                        }
                    });

                    title = jsonObject.getString("title");
                    title_slug = jsonObject.getString("title_slug");
                    image = jsonObject.getString("image");
                    post_contents = jsonObject.getString("post_contents");
                    views = jsonObject.getString("views");
                    created_at = jsonObject.getString("created_at");
                    category_title = jsonObject.getString("category_title");
                    first_name = jsonObject.getString("first_name");
                    last_name = jsonObject.getString("last_name");
                    allow_comments = jsonObject.getString("allow_comments");
                    // Only "1" shows the add-comment card. Any other value hides it.
                    if(allow_comments.equals("1")) {
                        cardViewAddComment.setVisibility(View.VISIBLE);
                    } else {
                        cardViewAddComment.setVisibility(View.GONE);
                    }

                    url = jsonObject.getString("url");
                    reference_title = jsonObject.getString("reference_title");
                    reference_url = jsonObject.getString("reference_url");

                    textViewPostDetailsTitle.setText(title);
                    // The image URL is POST_IMAGE_URL joined to the returned file name.
                    // ic_thumbnail is shown until it loads, and DiskCacheStrategy.ALL caches both
                    // the source and the resized versions.
                    Glide.with(PostDetailsActivity.this)
                            .load(Config.POST_IMAGE_URL + image)
                            .apply(new RequestOptions()
                                    .placeholder(R.drawable.ic_thumbnail)
                                    .fitCenter()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                            )
                            .into(imageViewPostDetailsImage);
                    textViewPostDetailsCategory.setText(category_title);
                    // created_at is passed to Config.timeAgo as a raw string, and the returned
                    // text is displayed as is.
                    textViewPostDetailsDate.setText(Config.timeAgo(created_at, getBaseContext()));
                    textViewPostDetailsViews.setText(views);
                    // fromHtml(...).toString() reduces post_contents to plain text, so its markup
                    // is dropped; the text is escaped for the page and its line breaks kept. Only
                    // the header's style shapes what the WebView renders.
                    String postContent = TextUtils.htmlEncode(Html.fromHtml(post_contents).toString()).replace("\n", "<br>");

                    // Rebuilds the same header with the current text_size and lang_direction, then
                    // replaces the "please wait" page with the escaped post text.
                    WebSettings webSettings = webViewPostContents.getSettings();
                    webSettings.setDefaultFontSize(Integer.valueOf(text_size));
                    String mimeType = "text/html; charset=UTF-8";
                    String encoding = "utf-8";
                    String html_header =
                            "<html dir='" + SplashActivity.lang_direction + "'><head><style type=\"text/css\">" +
                                    "@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}" +
                                    "body{font-family: MyFont;color: #424242; text-align:justify; " +
                                    "direction:" + SplashActivity.lang_direction + "; line-height:24px;" +
                                    "" +
                                    "}" +
                                    "</style></head><body>";
                    String html_footer = "</body></html>";
                    String htmlData = html_header + postContent + html_footer;
                    webViewPostContents.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Log.d("MyTag", "Volley Catch Error: " + response);

                    // finish() does not stop this method, so the overlay is still hidden by the
                    // lines after the catch.
                    finish();
                }

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Network and HTTP failures leave the "please wait" page in place and only remove the
        // overlay. The screen stays open.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Volley Error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // The body goes out as JSON in a POST, even though the call only reads data.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, Config.GET_POST_DETAILS, my_object, listener, errorListener);

        // Volley post request with parameters
        request.setRetryPolicy(new DefaultRetryPolicy(60000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With a 60000 ms timeout, one retry and the default backoff multiplier of 1, the retry
        // waits up to 120000 ms. The whole request can therefore take about three minutes before
        // the error listener runs.
        AppController.getInstance().addToRequestQueue(request);
    }

    // Start of getRandomAd() method
    private void getRandomAd() {
        // load ads from the server
        recyclerViewAd = findViewById(R.id.recyclerViewAd);
        // The list is laid out horizontally further down. Fixed size tells RecyclerView that
        // adapter changes do not resize the view itself.
        recyclerViewAd.setHasFixedSize(true);
        adAdapter = new AdAdapter(this, adModelList);

        // Clearing after the adapter is built is harmless because both share one list. Repeat
        // calls start from an empty strip.
        adModelList.clear();

        recyclerViewAd.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewAd.setAdapter(adAdapter);

        // run volley function
        volleyGetAds();
    } // End of getRandomAd() method

    /**
     * Asks for at most 8 ads. Each parsed ad is appended to adModelList and the card is revealed.
     * No retry policy is set, so Volley's default timeout applies.
     */
    private void volleyGetAds() {
        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        //create JSONObject
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("ad_type_id", 3);
            my_object.put("ad_place_id", 15);
            my_object.put("limit", 8);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    JSONObject obj = response.getJSONObject("data");

                    JSONArray postArray = obj.getJSONArray("ads");

                    // An empty "ads" array leaves the card hidden. Each ad that does parse is
                    // added at once, so a bad entry at index 2 keeps ads 0 and 1.
                    for (int i = 0; i < postArray.length(); i++) {
                        AdModel adModel = new AdModel();
                        JSONObject jsonObject = postArray.getJSONObject(i);

                        adModel.setId(jsonObject.getString("id"));
                        adModel.setTitle(jsonObject.getString("title"));
                        adModel.setDescription(jsonObject.getString("description"));
                        adModel.setImage(jsonObject.getString("image"));
                        adModel.setUrl(jsonObject.getString("url"));

                        adModelList.add(adModel);
                        adAdapter.notifyDataSetChanged();
                        // The card becomes visible with the first ad and is set visible again for
                        // each later one.
                        cardViewAd.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);

                    // Unlike the post request, a bad ad response only shows a toast. The screen
                    // stays open and the overlay is still cleared below.
                    Toast.makeText(PostDetailsActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Volley post request with parameters
        JsonObjectRequest requestPost = new JsonObjectRequest(Request.Method.POST, Config.GET_ADS, my_object, listener, errorListener);

        // Adding the request to the queue
        AppController.getInstance().addToRequestQueue(requestPost);
    }

    // Start showBannerAd() method
    public void showBannerAd() {
        // The AdView is created in code and added to bannerAdView, which must be a RelativeLayout
        // for the cast to work. The ad itself is requested three seconds later.
        final FrameLayout frmContainer = findViewById(R.id.frmContainer);
        final View adContainer = findViewById(R.id.bannerAdView);

        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.BANNER);

        // Assign variable to the Ad Unit ID from AppController
        mAdView.setAdUnitId(((AppController) this.getApplication()).getBanner_ad_unit_id());
        ((RelativeLayout) adContainer).addView(mAdView);

        // show or hide Ad from AppController values
        if (((AppController) this.getApplication()).getBanner_ad_status().equals("1")) {
            frmContainer.setVisibility(View.VISIBLE);
            adContainer.setVisibility(View.VISIBLE);
            downSpace.setVisibility(View.VISIBLE);
        }

        // delay AdRequest to show advert
        Handler handler = new Handler();
        // Loading waits 3000 ms. The 140-pixel bottom padding is applied only at that moment, not
        // when the containers are first shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                frmContainer.setPadding(0, 0, 0, 140);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }, 3000);

        // The listener is attached before the delayed load runs, so both load outcomes reach it.
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                Log.d("MyTag", "AdMob BannerAd Finishes Loading.");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("MyTag", "AdMob BannerAd Failed To Load: " + loadAdError);
                // A failed load hides the frame, the ad container and the spacer. This reverses
                // the visibility set above and removes the empty gap.
                frmContainer.setVisibility(View.GONE);
                adContainer.setVisibility(View.GONE);
                downSpace.setVisibility(View.GONE);
            }

            @Override
            public void onAdOpened() {

            }

            public void onAdClicked() {
                Log.d("MyTag", "AdMob BannerAd Clicked.");
            }

            public void onAdClosed() {
            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    /**
     * Checks run in a fixed order: name, email present, email format, comment present, then
     * comment length. Only the first failure is reported, and only a form that passes every check
     * is sent.
     */
    public void startAddComment() {
        String author_name = tf_author_name.getText().toString();
        String author_email = tf_author_email.getText().toString();
        String comment = tf_comment.getText().toString();

        if (author_name.equals("")) {

            Toast.makeText(PostDetailsActivity.this, "Please enter your full name.", Toast.LENGTH_SHORT).show();

        } else if(author_email.equals("")) {

            Toast.makeText(PostDetailsActivity.this, "Please enter your email address.", Toast.LENGTH_SHORT).show();

        } else if(!Config.isEmailValid(author_email)) {

            Toast.makeText(PostDetailsActivity.this, "Please enter a valid email address.", Toast.LENGTH_SHORT).show();

        } else if (comment.equals("")) {

            Toast.makeText(PostDetailsActivity.this, "Please enter your comment.", Toast.LENGTH_SHORT).show();

        } else if(comment.length() < 3) {

            Toast.makeText(PostDetailsActivity.this, "Your comment should be at least 3 characters.", Toast.LENGTH_SHORT).show();

        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the focused view's window token. This relies on
            // getCurrentFocus() returning a view while text input is active.
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }

            // disable the button after one click for some time while processing data
            btn_add_comment.setEnabled(false);
            btn_add_comment.setText(R.string.txt_please_wait);

            progressBarPostDetails.setVisibility(View.VISIBLE);
            frameLayout.setVisibility(View.VISIBLE);

            // run volley to add comment
            volleyAddComment(author_name, author_email, comment);
        }
    }

    /**
     * Sends the comment as a top-level reply to postId. Only a response containing "data" counts
     * as success, and both callbacks restore the button and clear the overlay.
     */
    public void volleyAddComment(String author_name, String author_email, String comment) {
        frameLayout.setVisibility(View.VISIBLE);
        progressBarPostDetails.setVisibility(View.VISIBLE);

        // create JSONObject
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // postId is whatever onCreate resolved. JSONObject.put with a null value removes the
            // key rather than sending it.
            my_object.put("post_id", postId);
            my_object.put("reply_post_id", 0);
            my_object.put("category_type_id", 3);
            my_object.put("author_name", author_name);
            my_object.put("author_email", author_email);
            my_object.put("comment", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The "data" object is not read further. Its presence alone separates success
                    // from the catch path, which shows the raw response in a toast.
                    JSONObject obj = response.getJSONObject("data");

                    // set text to default
                    tf_author_name.setText("");
                    tf_author_email.setText("");
                    tf_comment.setText("");

                    // display Alert Dialog
                    new MaterialAlertDialogBuilder(PostDetailsActivity.this, R.style.AlertDialogTheme)
                    .setTitle(R.string.txt_add_comment)
                    .setMessage(R.string.txt_your_comment_has_been_submitted_and_will_be_displayed_after_admin_approval)
                    .setPositiveButton(getBaseContext().getResources().getString(R.string.txt_show_comments, total_comments), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            showComments();
                        }
                    })
                    .setNegativeButton(R.string.txt_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    }).setCancelable(false).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PostDetailsActivity.this, response + "", Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }

                // enable the button again after processing data
                btn_add_comment.setEnabled(true);
                btn_add_comment.setText(R.string.txt_add_comment);

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());

                // enable the button again after processing data
                btn_add_comment.setEnabled(true);
                btn_add_comment.setText(R.string.txt_add_comment);

                progressBarPostDetails.setVisibility(View.INVISIBLE);
                frameLayout.setVisibility(View.INVISIBLE);
            }
        };

        // Timeout 40000 ms with one retry and the default multiplier of 1, so the retry allows up
        // to 80000 ms.
        JsonObjectRequest requestAddComment = new JsonObjectRequest(Request.Method.POST, Config.ADD_COMMENT, my_object, listener, errorListener);

        // Volley post request with parameters
        requestAddComment.setRetryPolicy(new DefaultRetryPolicy(40000,
                1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(requestAddComment);
    }

    /**
     * Opens CommentActivity with the post id and title, unless the count is missing or exactly
     * "0". The check compares strings, so a count sent as "00" would not be caught.
     */
    private void showComments() {
        // total_comments stays null until the post details have loaded
        if(total_comments == null || total_comments.equals("0")) {
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_comment_found), Toast.LENGTH_LONG).show();
        } else {
            Intent commentIntent = new Intent(this, CommentActivity.class);
            commentIntent.putExtra("postId", postId);
            commentIntent.putExtra("theTitle", title);
            startActivity(commentIntent);
        }
    }

    /**
     * The title is cleared so the toolbar shows no text. The up arrow is handled as
     * android.R.id.home in onOptionsItemSelected.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_post_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch handles one menu id. Unknown ids just toast their own title, and every
        // branch still falls through to the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();

            // action in the Post Details Activity
        } else if (item.getItemId() == R.id.action_post_share) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // A title of "Hello", for example, gives "Hello", a blank line, then the deep link.
            // Before the post loads, title is null and appears as "null".
            String shareBody = title + "\n\n" + post_deep_link;
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
            // createChooser always shows the picker, even when the user has set a default sharing
            // app.
            startActivity(Intent.createChooser(shareIntent, "Share via"));

        } else if (item.getItemId() == R.id.action_post_bookmark) {
            Toast.makeText(getApplicationContext(), "Bookmark soon", Toast.LENGTH_SHORT).show();

            // action in the Post Details Activity
        } else if (item.getItemId() == R.id.action_show_comments) {
            // Follows the same gating as the count link, so a count that is still null only shows
            // the "no comments" toast.
            showComments();

            // for all cases
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }
}
