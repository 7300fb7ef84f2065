/*
 * Shows the rows of a list screen and can serve different screens because the caller supplies
 * three things. imageUrl is the prefix for each row's picture. detailsActivity is the screen a tap
 * opens. idExtra is the extra key that carries the row's id. Each bind sets the title and category
 * text, loads the rounded picture through Glide and sets the click.
 */
package com.elnezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnezo.R;
import com.elnezo.model.ContentModel;

import java.util.List;

/**
 * The rows of the list screens (apps, games, search results, bookmarks, blog posts); a tap opens
 * the row's details screen with its id in the given extra.
 */
public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ViewHolder> {

    private final Context context;
    private final List<ContentModel> contentModelList;
    /**
     * The prefix joined to each image name. For example, a prefix ending in images/files/ and the
     * name "a.png" give a URL ending in images/files/a.png.
     */
    private final String imageUrl;
    /**
     * Any Activity class; a tap starts it through an explicit Intent.
     */
    private final Class<?> detailsActivity;
    /**
     * Must match the key the details screen reads, or that screen gets no id.
     */
    private final String idExtra;

    public ContentAdapter(Context context, List<ContentModel> contentModelList, String imageUrl,
                          Class<?> detailsActivity, String idExtra) {
        this.context = context;
        this.contentModelList = contentModelList;
        this.imageUrl = imageUrl;
        this.detailsActivity = detailsActivity;
        this.idExtra = idExtra;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_content, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ContentModel contentModel = contentModelList.get(position);
        holder.tvContentTitle.setText(contentModel.getTitle());
        holder.tvContentCategory.setText(contentModel.getCategory_title());
        // Plain string concatenation, so a null image name becomes the text "null" in the URL.
        Glide.with(context)
                .load(imageUrl + contentModel.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .transform(new CenterCrop(), new RoundedCorners(16)))
                .into(holder.ivContentImage);
        // Set on every bind, so a recycled row opens the item it now shows, not the one it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, detailsActivity);
                // Carries only the id; the details screen must load everything else itself.
                intent.putExtra(idExtra, contentModel.getId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contentModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivContentImage;
        TextView tvContentTitle, tvContentCategory;

        public ViewHolder(View itemView) {
            super(itemView);
            ivContentImage = itemView.findViewById(R.id.ivContentImage);
            tvContentTitle = itemView.findViewById(R.id.tvContentTitle);
            tvContentCategory = itemView.findViewById(R.id.tvContentCategory);
        }
    }
}
