/*
 * Shows one item_comment row per comment in the given list, with the author's name, the creation
 * time and the comment text. Rows have no click handling. The list is held by reference, so
 * changes to it appear only after the caller notifies the adapter.
 */
package com.elnezo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elnezo.R;
import com.elnezo.model.CommentModel;

import java.util.List;

/**
 * The approved comments of a post on CommentActivity.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {

    private final Context context;
    private final List<CommentModel> commentModelList;

    public CommentAdapter(Context context, List<CommentModel> commentModelList) {
        this.context = context;
        this.commentModelList = commentModelList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentModel commentModel = commentModelList.get(position);
        holder.tvAuthorName.setText(commentModel.getAuthor_name());
        // Shown exactly as the server sent it; no date formatting happens here.
        holder.tvCreatedAt.setText(commentModel.getCreated_at());
        holder.tvComment.setText(commentModel.getComment());
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows, so RecyclerView shows nothing.
        return commentModelList.size();
    }

    /**
     * The three TextViews are looked up once when the row is inflated and then reused on every
     * bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvAuthorName, tvCreatedAt, tvComment;

        public ViewHolder(View itemView) {
            super(itemView);
            tvAuthorName = itemView.findViewById(R.id.tvAuthorName);
            tvCreatedAt = itemView.findViewById(R.id.tvCreatedAt);
            tvComment = itemView.findViewById(R.id.tvComment);
        }
    }
}
