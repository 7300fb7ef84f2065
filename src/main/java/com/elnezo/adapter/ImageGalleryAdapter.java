/*
 * Shows a file's gallery, one item_image_gallery row per picture. Each picture is loaded through
 * Glide from IMAGE_GALLERY_URL followed by the picture's image name. A tap starts
 * ImageGalleryActivity with the picture's id and image name as extras.
 */
package com.elnezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnezo.R;
import com.elnezo.activity.ImageGalleryActivity;
import com.elnezo.app.Config;
import com.elnezo.model.ImageGalleryModel;

import java.util.List;

/**
 * A file's gallery on FileDetailsActivity; a tap opens the picture in ImageGalleryActivity.
 */
public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder> {

    private final Context context;
    private final List<ImageGalleryModel> imageGalleryModelList;

    public ImageGalleryAdapter(Context context, List<ImageGalleryModel> imageGalleryModelList) {
        this.context = context;
        this.imageGalleryModelList = imageGalleryModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, because RecyclerView
        // attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ImageGalleryModel imageGalleryModel = imageGalleryModelList.get(position);
        // image_gallery_loading shows until the picture arrives. Corners are rounded by 16 pixels
        // after the center crop.
        Glide.with(context)
                .load(Config.IMAGE_GALLERY_URL + imageGalleryModel.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.image_gallery_loading)
                        .transform(new CenterCrop(), new RoundedCorners(16)))
                .into(holder.imgGallery);
        // Bound anew each time, so a recycled row opens the picture it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageGalleryActivity.class);
                // The keys "imgId" and "imgImage" must match what ImageGalleryActivity reads.
                intent.putExtra("imgId", imageGalleryModel.getId());
                // Passes the bare image name, not the full URL built above.
                intent.putExtra("imgImage", imageGalleryModel.getImage());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageGalleryModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The only view in the row; it is looked up once in the constructor.
         */
        ImageView imgGallery;

        public ViewHolder(View itemView) {
            super(itemView);
            imgGallery = itemView.findViewById(R.id.imgGallery);
        }
    }
}
