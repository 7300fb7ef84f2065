/*
 * Fetches up to 50 rows from the server with one POST when its view is created and shows them in a
 * list. A progress bar shows while waiting, and a text reports an empty list or a network error.
 * readArguments fills the request fields; subclasses override it, usually through readTab, and may
 * also change listKey, imageUrl, detailsActivity and idExtra before onCreateView passes the last
 * three to ContentAdapter. The answer is read from data.<listKey>, and each entry becomes a
 * ContentModel that is added to the list the adapter was given.
 */
package com.elnezo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnezo.R;
import com.elnezo.activity.FileDetailsActivity;
import com.elnezo.adapter.ContentAdapter;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.model.ContentModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of files from the server: the files that "theURL" answers for "theTypeId" and
 * "theKeyword" (search results, bookmarks). AppFragment, GameFragment and BlogFragment show
 * their lists through it.
 */
public class ResultFragment extends Fragment {

    /**
     * Filled by readArguments. A key missing from the arguments leaves the field null, and
     * JSONObject.put with a null value then leaves that field out of the request.
     */
    protected String theTitle, theFileType, theTypeId, theURL, theKeyword;
    /** The answer's list, where a row's picture lives, and the screen a tap on a row opens. */
    protected String listKey = "files";
    protected String imageUrl = Config.FILE_IMAGE_URL;
    protected Class<?> detailsActivity = FileDetailsActivity.class;
    protected String idExtra = "fileId";

    /**
     * Passed to ContentAdapter. The response handler adds to it and then calls
     * notifyDataSetChanged.
     */
    private final List<ContentModel> contentModelList = new ArrayList<>();
    private ContentAdapter contentAdapter;
    private ProgressBar progressBarList;
    private TextView tvListEmpty;

    /** Reads what MainActivity or SearchFragment set; the tabs override it with their own list. */
    protected void readArguments(Bundle bundle) {
        theTitle = bundle.getString("theTitle");
        theFileType = bundle.getString("theFileType");
        theTypeId = bundle.getString("theTypeId");
        theURL = bundle.getString("theURL");
        theKeyword = bundle.getString("theKeyword");
    }

    /** A tab's list: its category type and URL, filtered by the tab's "theKeywords". */
    protected void readTab(Bundle bundle, String fileType, String typeId, String url) {
        // Tabs read the plural "theKeywords", while readArguments reads "theKeyword", so a tab's
        // filter comes from a different argument than a search's.
        theTitle = bundle.getString("theTitle");
        theKeyword = bundle.getString("theKeywords");
        theFileType = fileType;
        theTypeId = typeId;
        theURL = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        // This must run before the adapter is made, because a subclass's readArguments may change
        // imageUrl, detailsActivity and idExtra, which the constructor receives.
        readArguments(getArguments());
        getActivity().setTitle(theTitle);

        progressBarList = view.findViewById(R.id.progressBarList);
        tvListEmpty = view.findViewById(R.id.tvListEmpty);
        tvListEmpty.setVisibility(View.GONE);

        RecyclerView recyclerViewList = view.findViewById(R.id.recyclerViewList);
        contentAdapter = new ContentAdapter(getActivity(), contentModelList, imageUrl, detailsActivity, idExtra);
        // The list field lives with the fragment instance, so when the view is rebuilt (for
        // example on return from the back stack) this clear stops rows from the earlier load from
        // showing twice.
        contentModelList.clear();
        recyclerViewList.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerViewList.setAdapter(contentAdapter);

        volleyGetList();
        return view;
    }

    private void volleyGetList() {
        progressBarList.setVisibility(View.VISIBLE);

        JSONObject my_object = new JSONObject();
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            // A signed-out user has no stored id, so user_id is null and is left out of the
            // request.
            my_object.put("user_id", getActivity().getSharedPreferences("USER_SHARED", Context.MODE_PRIVATE).getString("user_id", null));
            my_object.put("file_type", theFileType);
            my_object.put("category_type_id", theTypeId);
            my_object.put("keyword", theKeyword);
            // Only one request is made, so at most 50 rows are ever shown.
            my_object.put("limit", 50);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Example: BlogFragment sets listKey to "posts", so the rows come from
                    // response.data.posts. A missing key, or an entry without id, title, image or
                    // category_title, throws and ends the loop, and the catch below then skips
                    // both notifyDataSetChanged and the empty-text update.
                    JSONArray jsonArray = response.getJSONObject("data").getJSONArray(listKey);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        ContentModel contentModel = new ContentModel();
                        contentModel.setId(obj.getString("id"));
                        contentModel.setTitle(obj.getString("title"));
                        contentModel.setImage(obj.getString("image"));
                        contentModel.setCategory_title(obj.getString("category_title"));
                        contentModelList.add(contentModel);
                    }
                    contentAdapter.notifyDataSetChanged();
                    // The empty text shows only when the answer held no rows at all.
                    tvListEmpty.setVisibility(contentModelList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    Log.d("MyTag", "Volley Catch Error: " + e);
                }
                // This runs after both a parsed answer and a parse failure, so the spinner stops
                // once any answer arrives.
                progressBarList.setVisibility(View.GONE);
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("MyTag", "Volley Error: " + error);
                // The empty-list view also shows the error. Its text is replaced here and is not
                // put back while this view exists.
                tvListEmpty.setText(R.string.txt_network_connection_error);
                tvListEmpty.setVisibility(View.VISIBLE);
                progressBarList.setVisibility(View.GONE);
            }
        };

        // Sent as a POST with the JSON body built above through the application's shared queue.
        // Volley calls both listeners on the main thread, so they can touch the views directly.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, theURL, my_object, listener, errorListener);
        AppController.getInstance().addToRequestQueue(request);
    }
}
