/*
 * Binds each ad in the list to an item_ad row. The title and description are set as text, and
 * Glide loads the picture from AD_IMAGE_URL followed by the ad's image name. A tap hands the ad's
 * url to any app that handles ACTION_VIEW. The list is kept by reference, so the caller must call
 * a notify method after changing it.
 */
package com.elnezo.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elnezo.R;
import com.elnezo.app.Config;
import com.elnezo.model.AdModel;

import java.util.List;

/**
 * The server's ads on the details screens; a tap opens the ad's url.
 */
public class AdAdapter extends RecyclerView.Adapter<AdAdapter.ViewHolder> {

    private final Context context;
    /**
     * Read on every bind and size query, never changed here.
     */
    private final List<AdModel> adModelList;

    public AdAdapter(Context context, List<AdModel> adModelList) {
        this.context = context;
        this.adModelList = adModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ad, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AdModel adModel = adModelList.get(position);
        holder.tvAdTitle.setText(adModel.getTitle());
        holder.tvAdDescription.setText(adModel.getDescription());
        // The placeholder shows until the download finishes. fitCenter scales the whole picture to
        // fit inside the view without cropping it.
        Glide.with(context)
                .load(Config.AD_IMAGE_URL + adModel.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail).fitCenter())
                .into(holder.ivAdImage);
        // Set again on every bind, so a recycled row drops the listener of the ad it showed
        // before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no installed app handles the parsed url, startActivity throws
                // ActivityNotFoundException.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adModel.getUrl())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return adModelList.size();
    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivAdImage;
        TextView tvAdTitle, tvAdDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAdImage = itemView.findViewById(R.id.ivAdImage);
            tvAdTitle = itemView.findViewById(R.id.tvAdTitle);
            tvAdDescription = itemView.findViewById(R.id.tvAdDescription);
        }
    }
}
