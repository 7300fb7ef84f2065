/*
 * Runs as a background job that asks a server for the latest app version and shows a notification
 * with a download link when that version is newer than the installed build. doWork starts the
 * request and returns success at once. The Volley response arrives later on its own callback, so
 * the job's result does not reflect whether the check or the notification happened.
 */
package com.elnezo;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckWorker extends Worker {

    public UpdateCheckWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        checkForUpdate();
        return Result.success();
    }

    /**
     * Builds a JSON body holding the api id and key, then posts it to the latest-version endpoint
     * through the app's shared request queue.
     */
    private void checkForUpdate() {

        JSONObject my_object = new JSONObject();

        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                Config.GET_LATEST_VERSION, my_object,
                response -> {
                    try {
                        // Expects the body shaped as data.version with version_code and
                        // download_url; any missing key throws JSONException, so no notification
                        // is shown. Only a version newer than the installed one is notified.
                        JSONObject versionObject = response.getJSONObject("data").getJSONObject("version");

                        int versionCode = Integer.parseInt(versionObject.getString("version_code"));
                        String downloadUrl = versionObject.getString("download_url");

                        // For example, a server code of 13 against the installed 12 notifies,
                        // while 12 or lower does nothing.
                        if (versionCode > BuildConfig.VERSION_CODE) {
                            sendUpdateNotification(downloadUrl);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Log.d("UpdateCheck", "Volley Error: " + error.getMessage())
        );

        // Add request to Volley queue
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Hands a fixed title and text, together with the download link, to NotificationHelper.
     */
    private void sendUpdateNotification(String downloadUrl) {
        NotificationHelper.showNotification(
                getApplicationContext(),
                "New Update Available!",
                "Tap to update now.",
                downloadUrl
        );
    }
}
