/*
 * Lets a signed-in user replace their profile picture. It loads the current image, opens the image
 * picker on entry and whenever the image is tapped, and keeps the picked bitmap as an encoded
 * string from ImagePickerUtil. The edit button sends that string, with the old and new image names
 * and the user id, in a POST request. On success the new name, with ".jpeg" appended, is stored in
 * AppController and MainActivity is started. The button can only send after onActivityResult has
 * filled codedImage.
 */
package com.elnezo.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.elnezo.R;
import com.elnezo.app.AppController;
import com.elnezo.app.Config;
import com.elnezo.app.ImagePickerUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfileImageActivity extends AppCompatActivity {

    private ImageView iv_profile_image;
    private MaterialButton btn_edit;
    private String userId;
    /**
     * Built once per onCreate from a random number and the user id; it is sent as new_image_name
     * and stored with ".jpeg" added after success.
     */
    private String newImageName;
    private String oldImageName;
    /**
     * Stays empty until a picture is picked; the edit button refuses to send while it equals "".
     */
    private String codedImage = "";
    private final int READ_WRITE_EXTERNAL_REQUEST_CODE = 1;
    /**
     * Matched in onActivityResult to recognise the picker's result.
     */
    private final int REQUEST_CHOOSE_IMAGE_GALLERY = 2;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile_image);

        // Custom Language Locale
        if (SplashActivity.lang_locale != null) {
            final Locale locale = new Locale(SplashActivity.lang_locale);
            Config.changeLocale(this, locale);
        } else {
            final Locale locale = new Locale(Config.LOCALE);
            Config.changeLocale(this, locale);
        }

        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        iv_profile_image = findViewById(R.id.iv_profile_image);
        btn_edit = findViewById(R.id.btn_edit);

        userId = ((AppController) this.getApplication()).getId();
        // With no stored user id the user is sent to MainActivity. The return skips the rest of
        // setup, which needs userId.
        if (userId == null) {
            Intent intent = new Intent(EditProfileImageActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        // Used both to build the current image URL and as old_image_name in the upload request.
        oldImageName = ((AppController) this.getApplication()).getImage();

        // Crops to fill the view, then rounds the corners with a 120 px radius; the result is
        // cached on disk.
        Glide.with(EditProfileImageActivity.this)
                .load(Config.PROFILE_IMAGE_URL + oldImageName)
                .apply(new RequestOptions().fitCenter()
                        .transform(new CenterCrop(), new RoundedCorners(120))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate())
                .into(iv_profile_image);

        Random generator = new Random();
        // nextInt gives 0 to 999999. For example, 4821 with userId "17" gives "img_482117".
        int randomValue = generator.nextInt(1000000);
        newImageName = "img_" + randomValue + userId;

        // Request storage permission if not yet granted, then open gallery
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_REQUEST_CODE);
            Log.d("MyTag", "Permission added.");
            ImagePickerUtil.showImagePicker(this, REQUEST_CHOOSE_IMAGE_GALLERY);
        }
        // Has a permission
        else {
            Log.d("MyTag", "Has permission.");
            ImagePickerUtil.showImagePicker(this, REQUEST_CHOOSE_IMAGE_GALLERY);
        }

        // Tapping the image repeats the same check, so another picture can be chosen.
        iv_profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(EditProfileImageActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(EditProfileImageActivity.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_EXTERNAL_REQUEST_CODE);
                    Log.d("MyTag", "Permission added.");
                    ImagePickerUtil.showImagePicker(EditProfileImageActivity.this, REQUEST_CHOOSE_IMAGE_GALLERY);
                } else {
                    Log.d("MyTag", "Has permission.");
                    ImagePickerUtil.showImagePicker(EditProfileImageActivity.this, REQUEST_CHOOSE_IMAGE_GALLERY);
                }
            }
        });

        // Submit Button
        btn_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks the upload until a picture has been picked.
                if (codedImage.equals("")) {
                    Toast.makeText(EditProfileImageActivity.this, R.string.txt_please_select_an_image, Toast.LENGTH_LONG).show();
                    return;
                } else {
                    volleyEditProfileImage();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes are ignored, so codedImage keeps its earlier
        // value.
        if (requestCode == REQUEST_CHOOSE_IMAGE_GALLERY && resultCode == RESULT_OK) {
            if (null != data && data.getData() != null) {
                Uri uri = data.getData();
                try {
                    // Decodes the full picture from the content URI. If this throws, the error is
                    // only printed and the earlier codedImage and preview stay unchanged.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    // This encoded string is what is later sent as coded_image.
                    codedImage = ImagePickerUtil.getStringImage(bitmap, 600);

                    // The preview uses the same crop and rounding as the initial load.
                    Glide.with(this)
                            .load(bitmap)
                            .apply(new RequestOptions().fitCenter()
                                    .transform(new CenterCrop(), new RoundedCorners(120))
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate())
                            .into(iv_profile_image);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public void volleyEditProfileImage() {
        // The button is disabled while the request runs so it cannot be resubmitted; both
        // listeners enable it again.
        progressBar.setVisibility(View.VISIBLE);
        btn_edit.setText(R.string.txt_please_wait);
        btn_edit.setEnabled(false);

        JSONObject my_object = new JSONObject();
        //Add some values to the json object
        try {
            my_object.put("api_id", "1");
            my_object.put("api_key", "YOUR_API_KEY");
            my_object.put("id", userId);
            my_object.put("coded_image", codedImage);
            my_object.put("new_image_name", newImageName);
            my_object.put("old_image_name", oldImageName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Response.Listener<JSONObject> volleyListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject dataObject;
                try {
                    // Success is judged only by the presence of a "data" object, whose content is
                    // just logged.
                    dataObject = response.getJSONObject("data");
                    Log.d("MyTag", "dataObject: " + dataObject);

                    Toast.makeText(EditProfileImageActivity.this, R.string.txt_profile_image_edited_successfully, Toast.LENGTH_LONG).show();
                    ((AppController) EditProfileImageActivity.this.getApplication()).setImage(newImageName + ".jpeg");
                    Intent intent = new Intent(EditProfileImageActivity.this, MainActivity.class);
                    // This activity is not finished, so it stays on the back stack beneath
                    // MainActivity.
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without "data" is shown raw in the toast.
                    Toast.makeText(EditProfileImageActivity.this, "" + response, Toast.LENGTH_LONG).show();
                    Log.d("MyTag", "Volley Catch Error 1: " + e);
                    Log.d("MyTag", "Volley Catch Error 2: " + response);
                }
                // Runs after both success and parse failure, so the form is always usable again.
                btn_edit.setEnabled(true);
                btn_edit.setText(R.string.txt_edit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the button is enabled again so the user can
                // retry.
                Log.d("MyTag", "VolleyError 1: " + error);
                Log.d("MyTag", "VolleyError 2: " + error.getMessage());
                btn_edit.setEnabled(true);
                btn_edit.setText(R.string.txt_edit);
                progressBar.setVisibility(View.INVISIBLE);
            }
        };
        // Sent on the app-wide request queue held by AppController.
        JsonObjectRequest EditProfileImageReq = new JsonObjectRequest(Request.Method.POST, Config.PERFORM_EDIT_PROFILE_IMAGE, my_object, volleyListener, errorListener);
        AppController.getInstance().addToRequestQueue(EditProfileImageReq);
    }

}
