// Replacement for SectionedRecyclerViewAdapter's adapter (not served): a RecyclerView.Adapter that lays out Sections in order.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Walks the sections in insertion order to count rows, turns a position into a view type of
 * section index times two plus header or item, and passes view creation and binding to that
 * section; it makes no footer or loading, failed or empty rows, which the library's sections can
 * have.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View type = section index * 2 + kind.
    private static final int HEADER = 0;
    private static final int ITEM = 1;

    private final Map<String, Section> sections = new LinkedHashMap<>();

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.getRowCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        List<Section> list = new ArrayList<>(sections.values());
        for (int i = 0; i < list.size(); i++) {
            Section section = list.get(i);
            int rows = section.getRowCount();
            if (position < rows) {
                boolean header = section.hasHeader() && position == 0;
                return i * 2 + (header ? HEADER : ITEM);
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = new ArrayList<>(sections.values()).get(viewType / 2);
        if (viewType % 2 == HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(section.headerResourceId, parent, false);
            return section.getHeaderViewHolder(view);
        }
        return section.getItemViewHolder(section.getItemView(parent));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            int rows = section.getRowCount();
            if (position < rows) {
                if (section.hasHeader()) {
                    if (position == 0) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    position--;
                }
                section.onBindItemViewHolder(holder, position);
                return;
            }
            position -= rows;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }
}
