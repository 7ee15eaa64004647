/*
 * RecyclerView adapter that shows the name of each File in a list owned by the caller. Cells are
 * bound by position, so the caller must notify the adapter after changing the list.
 */
package com.melmenia.muko.videodownloder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.List;

import videos.tube.videodownloder.R;

/**
 * Grid of finished files; each cell shows the file's name.
 */
public class CompletedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept by reference, so a change the owner makes shows up at the next bind.
     */
    private final List<File> files;
    private final Context context;

    public CompletedListAdapter(List<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated cell.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.completed_item, parent, false)) {
        };
    }

    /**
     * Binding casts the cell's root to TextView, so completed_item must have a TextView as its
     * root.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(files.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
