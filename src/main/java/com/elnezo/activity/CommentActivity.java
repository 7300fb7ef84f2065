/*
 * Shows the comments of one post as a list. It reads the post id and title from the launching
 * intent, sets up the toolbar and a CommentAdapter backed by commentModelList, then sends one JSON
 * POST request. The response listener parses the returned comments into CommentModel objects and
 * appends them to that same list. The progress bar stays visible until the request finishes either
 * way, while the comment card appears only once a response arrives.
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
import com.elnezo.adapter.CommentAdapter;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.model.CommentModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends AppCompatActivity {

    private RecyclerView recyclerViewComment;
    /**
     * The adapter keeps this exact list, and the response listener appends to it, so it must not
     * be replaced by a new list once the adapter exists.
     */
    private List<CommentModel> commentModelList = new ArrayList<>();
    private CommentAdapter commentAdapter;
    private ProgressBar progressBar;
    private MaterialCardView materialCardViewComment;

    /**
     * Stays null when the intent has no "postId" extra; theTitle is read only when postId is
     * present.
     */
    private String postId;
    private String theTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // Custom Language Locale
        if (SplashActivity.lang_locale != null) {
            // A language chosen on the splash screen takes precedence; otherwise the default from
            // Config.LOCALE is applied.
            final Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(this, locale);
        } else {
            final Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(this, locale);
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("postId")) {
            postId = bundle.getString("postId");
            theTitle = bundle.getString("theTitle");
        }

        // initToolbar uses theTitle as the subtitle, so it has to run after the extras are read.
        initToolbar();

        materialCardViewComment = findViewById(R.id.materialCardViewComment);
        // Kept hidden until a response arrives, so an empty card is not shown while loading.
        materialCardViewComment.setVisibility(View.GONE);

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        recyclerViewComment = findViewById(R.id.recyclerViewComment);
        recyclerViewComment.setHasFixedSize(true);
        commentAdapter = new CommentAdapter(this, commentModelList);
        commentModelList.clear();
        recyclerViewComment.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewComment.setAdapter(commentAdapter);
        // Sent once per onCreate; results arrive later on the listener below.
        volleyGetComments();
    }



    private void volleyGetComments() {

        JSONObject my_object = new JSONObject();
        //Add some values to the json object
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // If postId is null, JSONObject.put removes the key, so the request then carries no
            // "post_id".
            my_object.put("post_id", postId);
            my_object.put("reply_post_id", 0);
            my_object.put("category_type_id", 3);
            // Caps the request at 80 comments.
            my_object.put("limit", 80);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> volleyListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // Shown for any successful response, even if the parsing below then fails.
                materialCardViewComment.setVisibility(View.VISIBLE);

                JSONObject dataObject;

                try {
                    dataObject = response.getJSONObject("data");
                    JSONArray theJsonStringArray = dataObject.getJSONArray("comments");
                    // An empty array only triggers the notice; the loop then adds nothing and the
                    // list stays empty.
                    if (theJsonStringArray.length() == 0) {
                        Toast.makeText(CommentActivity.this, getString(R.string.txt_no_comment_found), Toast.LENGTH_LONG).show();
                    }
                    for (int i = 0; i < theJsonStringArray.length(); i++) {

                        CommentModel commentModel = new CommentModel();
                        // dataObject is reused for each comment entry, because the outer "data"
                        // object is no longer needed once the array has been taken.
                        dataObject = theJsonStringArray.getJSONObject(i);

                        commentModel.setId(dataObject.getString("id"));
                        commentModel.setAuthor_name(dataObject.getString("author_name"));
                        commentModel.setComment(dataObject.getString("comment"));
                        // The raw timestamp is turned into relative text by Config.timeAgo before
                        // it is stored. A missing field throws here and stops the loop, but
                        // comments already added stay in the list.
                        commentModel.setCreated_at(Config.timeAgo(dataObject.getString("created_at"), getBaseContext()));

                        commentModelList.add(commentModel);
                        // Called after each item, so the list on screen grows as the parsing goes
                        // on.
                        commentAdapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.d("MyTag", "Volley Catch Error: " + e);
                    // A missing "data", "comments" or field shows the exception text to the user.
                    Toast.makeText(CommentActivity.this, "Volley Catch Error: " + e, Toast.LENGTH_LONG).show();
                }
                // Runs after both successful and failed parsing.
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged, the card stays hidden, and no message
                // is shown.
                Log.d("MyTag", "Volley Error 1: " + error);
                Log.d("MyTag", "Volley Error 2: " + error.getMessage());
                progressBar.setVisibility(View.INVISIBLE);
            }
        };

        JsonObjectRequest requestComments = new JsonObjectRequest(Request.Method.POST, Config.GET_COMMENTS, my_object, volleyListener, errorListener);
        AppController.getInstance().addToRequestQueue(requestComments);
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.txt_comments));
        getSupportActionBar().setSubtitle(theTitle);
        // The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home simply finishes this activity; every item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
