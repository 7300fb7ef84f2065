/*
 * Fetches and lists reviews for one content item in a RecyclerView. onCreate applies the locale
 * and reads contentId and theTitle from the extras before building the toolbar. It hides the
 * review card, shows the spinner, binds ReviewAdapter to reviewModelList and calls
 * volleyGetReviews once. The request sends the content id, reply_content_id 0 and limit 80; each
 * entry in data.reviews becomes a ReviewModel appended to the list the adapter shows. The card
 * appears when any reply arrives, and the spinner hides on both success and error.
 */
package com.elnezo.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.card.MaterialCardView;
import com.elnezo.R;
import com.elnezo.adapter.ReviewAdapter;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.model.ReviewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReviewActivity extends AppCompatActivity {
    private RecyclerView recyclerViewReview;
    private ReviewAdapter reviewAdapter;
    /**
     * This list is passed to ReviewAdapter; rows are appended to it in the response callback and
     * the adapter is then notified.
     */
    private List<ReviewModel> reviewModelList = new ArrayList<>();

    private ProgressBar progressBar;
    private String contentId;
    private String theTitle;
    private MaterialCardView materialCardViewReview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review);

        if (SplashActivity.lang_locale != null) {
            Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(ReviewActivity.this, locale);
        } else {
            Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(ReviewActivity.this, locale);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("contentId")) {
                contentId = bundle.getString("contentId");
                theTitle = bundle.getString("theTitle");
            }
        }

        // Runs after the extras are read so the subtitle shows the content title.
        initToolbar();

        materialCardViewReview = findViewById(R.id.materialCardViewReview);
        // The card stays hidden until a reply arrives; on a network error it stays hidden.
        materialCardViewReview.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerViewReview = findViewById(R.id.recyclerViewReview);
        // Fixed size tells RecyclerView that content changes do not alter its own dimensions, so
        // it can skip re-measuring itself.
        recyclerViewReview.setHasFixedSize(true);
        reviewAdapter = new ReviewAdapter(ReviewActivity.this, reviewModelList);
        reviewModelList.clear();
        recyclerViewReview.setLayoutManager(new LinearLayoutManager(ReviewActivity.this));
        recyclerViewReview.setAdapter(reviewAdapter);

        volleyGetReviews();
    }

    /**
     * Posts the content id with reply_content_id 0 and a limit of 80 to Config.GET_REVIEWS, then
     * turns each returned review into a ReviewModel for the list.
     */
    private void volleyGetReviews() {
        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("content_id", contentId);
            my_object.put("reply_content_id", 0);
            my_object.put("limit", 80);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Shown before parsing, so the card becomes visible even when the reply cannot be
                // read.
                materialCardViewReview.setVisibility(View.VISIBLE);
                try {
                    JSONObject dataObject = response.getJSONObject("data");
                    JSONArray jsonArray = dataObject.getJSONArray("reviews");

                    // An empty array only shows a toast; the loop below does nothing and the card
                    // stays empty.
                    if (jsonArray.length() == 0) {
                        Toast.makeText(ReviewActivity.this, getString(R.string.txt_no_review_found),
                                Toast.LENGTH_LONG).show();
                    }

                    // Every field is read with getString, so a missing key stops the loop partway.
                    // For example, if the third of five reviews lacks "rating", the first two stay
                    // in the list and the error toast is shown.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ReviewModel reviewModel = new ReviewModel();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        reviewModel.setId(obj.getString("id"));
                        reviewModel.setFirst_name(obj.getString("first_name"));
                        reviewModel.setLast_name(obj.getString("last_name"));
                        reviewModel.setProfile_image(obj.getString("profile_image"));
                        reviewModel.setTitle(obj.getString("title"));
                        reviewModel.setDescription(obj.getString("description"));
                        reviewModel.setRating(obj.getString("rating"));
                        // The server's created_at value is converted by Config.timeAgo before it
                        // is stored, so the model holds display text rather than the raw
                        // timestamp.
                        reviewModel.setCreated_at(Config.timeAgo(obj.getString("created_at"), getBaseContext()));
                        reviewModelList.add(reviewModel);
                        reviewAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    Toast.makeText(ReviewActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // The spinner is hidden whether parsing succeeded or failed.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged and the spinner cleared; the user sees no message and the
                // card stays hidden.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestReviews = new JsonObjectRequest(Request.Method.POST, Config.GET_REVIEWS, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(requestReviews);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_reviews));
        getSupportActionBar().setSubtitle(theTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
