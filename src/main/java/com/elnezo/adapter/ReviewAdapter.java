/*
 * Shows the reviews in the given list, one item_review row each. A row holds the author's full
 * name, the title, the description, the creation time, a star rating and the author's profile
 * picture. Rows have no click handling. The list is held by reference, so the caller must notify
 * the adapter after changing it.
 */
package com.elnezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.elnezo.R;
import com.elnezo.app.Config;
import com.elnezo.model.ReviewModel;

import java.util.List;

/**
 * The approved reviews of a file on ReviewActivity, each with its author's picture and rating.
 */
public class ReviewAdapter extends RecyclerView.Adapter<ReviewAdapter.ViewHolder> {

    private final Context context;
    private final List<ReviewModel> reviewModelList;

    public ReviewAdapter(Context context, List<ReviewModel> reviewModelList) {
        this.context = context;
        this.reviewModelList = reviewModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_review, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReviewModel reviewModel = reviewModelList.get(position);
        // Joined with a space. A null part shows as "null" because of Java string concatenation,
        // so "Ann" and null give "Ann null".
        holder.tvReviewAuthor.setText(reviewModel.getFirst_name() + " " + reviewModel.getLast_name());
        holder.tvReviewTitle.setText(reviewModel.getTitle());
        holder.tvReviewDescription.setText(reviewModel.getDescription());
        // Displayed as the raw server string.
        holder.tvReviewCreatedAt.setText(reviewModel.getCreated_at());
        // The rating arrives as text and is parsed on every bind. For example, "4.5" sets four and
        // a half stars. A null rating throws NullPointerException, and a non-numeric one throws
        // NumberFormatException.
        holder.rbReviewRating.setRating(Float.parseFloat(reviewModel.getRating()));
        Glide.with(context)
                .load(Config.PROFILE_IMAGE_URL + reviewModel.getProfile_image())
                .apply(new RequestOptions().placeholder(R.drawable.ic_thumbnail)
                        .transform(new CenterCrop(), new RoundedCorners(60)))
                .into(holder.ivReviewProfileImage);
    }

    @Override
    public int getItemCount() {
        return reviewModelList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivReviewProfileImage;
        TextView tvReviewAuthor, tvReviewTitle, tvReviewDescription, tvReviewCreatedAt;
        /**
         * Shows the parsed value from onBindViewHolder.
         */
        RatingBar rbReviewRating;

        public ViewHolder(View itemView) {
            super(itemView);
            ivReviewProfileImage = itemView.findViewById(R.id.ivReviewProfileImage);
            tvReviewAuthor = itemView.findViewById(R.id.tvReviewAuthor);
            tvReviewTitle = itemView.findViewById(R.id.tvReviewTitle);
            tvReviewDescription = itemView.findViewById(R.id.tvReviewDescription);
            tvReviewCreatedAt = itemView.findViewById(R.id.tvReviewCreatedAt);
            rbReviewRating = itemView.findViewById(R.id.rbReviewRating);
        }
    }
}
