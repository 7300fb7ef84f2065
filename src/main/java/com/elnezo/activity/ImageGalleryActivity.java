/*
 * Shows a single gallery image in a full-screen view. The image name from the intent extras is
 * added to Config.IMAGE_GALLERY_URL and loaded with Glide, and the back icon closes the activity.
 */
package com.elnezo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.MaterialToolbar;
import com.elnezo.R;
import com.elnezo.app.Config;

public class ImageGalleryActivity extends AppCompatActivity {
    private String imgId;
    private String imgImage;

    MaterialToolbar toolbarFileDetails;
    ImageView ivImgImage, ivIcBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);

        // Pads the root view by the system bar insets so the image and back icon are not drawn
        // under the status or navigation bars.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        imgId = getIntent().getStringExtra("imgId");
        // Added to Config.IMAGE_GALLERY_URL to build the address that is loaded.
        imgImage = getIntent().getStringExtra("imgImage");
        ivImgImage = findViewById(R.id.ivImgImage);
        ivIcBack = findViewById(R.id.ivIcBack);
        ivIcBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A placeholder shows while loading, and fitCenter keeps the whole image visible without
        // cropping; the result is cached on disk.
        Glide.with(this)
                .load(Config.IMAGE_GALLERY_URL + imgImage)
                .apply(new RequestOptions().placeholder(R.drawable.image_gallery_loading).fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate())
                .into(ivImgImage);
    }
}
