// Replacement for SectionedRecyclerViewAdapter's Section (not served): one block of rows, an optional header and items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {
    final Integer headerResourceId;
    private boolean visible = true;

    public Section(SectionParameters parameters) {
        this.headerResourceId = parameters.headerResourceId;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Number of item rows, not counting the header. */
    public abstract int getContentItemsTotal();

    public abstract View getItemView(ViewGroup parent);

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /** Called only when a headerResourceId was given. */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    boolean hasHeader() {
        return headerResourceId != null;
    }

    /** Rows this section adds to the adapter: 0 when hidden, else header (if any) plus items. */
    int getRowCount() {
        if (!visible) {
            return 0;
        }
        return (hasHeader() ? 1 : 0) + getContentItemsTotal();
    }
}
