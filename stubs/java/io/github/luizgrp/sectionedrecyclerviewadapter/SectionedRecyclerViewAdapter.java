package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the SectionedRecyclerViewAdapter library (not served): a RecyclerView adapter over
 * sections kept by tag in the order they were added, each shown as its header and then its items.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    // A section's view types are 2 * its index here plus VIEW_TYPE_HEADER or VIEW_TYPE_ITEM.
    private final List<Section> viewTypeSections = new ArrayList<>();

    /** Adds the section under its tag. */
    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        if (!viewTypeSections.contains(section)) {
            viewTypeSections.add(section);
        }
    }

    /** Removes the section of the tag. */
    public void removeSection(String tag) {
        sections.remove(tag);
    }

    /** The sections by tag; the adapter's own map, not a copy. */
    public LinkedHashMap<String, Section> getSectionsMap() {
        return sections;
    }

    /** The adapter position of the first row (the header) of the section of the tag. */
    public int getSectionPosition(String tag) {
        int position = 0;
        for (Map.Entry<String, Section> entry : sections.entrySet()) {
            if (entry.getKey().equals(tag)) {
                return position;
            }
            position += entry.getValue().rows();
        }
        throw new IllegalArgumentException("No section " + tag);
    }

    /** VIEW_TYPE_HEADER or VIEW_TYPE_ITEM for the row at the adapter position. */
    public int getSectionItemViewType(int position) {
        return getItemViewType(position) % 2;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            count += section.rows();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        for (Section section : sections.values()) {
            if (position < section.rows()) {
                int type = section.hasHeader() && position == 0 ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
                return 2 * viewTypeSections.indexOf(section) + type;
            }
            position -= section.rows();
        }
        throw new IndexOutOfBoundsException("No row " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Section section = viewTypeSections.get(viewType / 2);
        boolean header = viewType % 2 == VIEW_TYPE_HEADER;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(header ? section.headerResourceId : section.itemResourceId, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        for (Section section : sections.values()) {
            if (position < section.rows()) {
                if (section.hasHeader() && position == 0) {
                    section.onBindHeaderViewHolder(holder);
                } else {
                    section.onBindItemViewHolder(holder, section.hasHeader() ? position - 1 : position);
                }
                return;
            }
            position -= section.rows();
        }
    }
}
