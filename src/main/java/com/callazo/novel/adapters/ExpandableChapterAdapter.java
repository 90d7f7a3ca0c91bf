/*
 * Feeds an expandable list with two levels. groupTitles fixes the order and number of groups, and
 * dataMap supplies each group's chapters under the same string key. Group rows use the platform's
 * one-line expandable item. Chapter rows reuse row_simple_item with the icon hidden. Both
 * collections are kept by reference as passed.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.model.UniqueReaderChapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Unique readers per chapter, grouped by date: a group per date, a row per chapter with its
 * publish date and number of unique readers.
 */
public class ExpandableChapterAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final ArrayList<String> groupTitles;
    private final HashMap<String, ArrayList<UniqueReaderChapter>> dataMap;

    public ExpandableChapterAdapter(Context context, ArrayList<String> groupTitles, HashMap<String, ArrayList<UniqueReaderChapter>> dataMap) {
        this.context = context;
        this.groupTitles = groupTitles;
        this.dataMap = dataMap;
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    /**
     * Every group title must be a key in dataMap with a non-null list. A title without an entry
     * makes get return null, and this call then fails with a NullPointerException; getChild has
     * the same rule.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return dataMap.get(groupTitles.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public UniqueReaderChapter getChild(int groupPosition, int childPosition) {
        return dataMap.get(groupTitles.get(groupPosition)).get(childPosition);
    }

    /**
     * Ids are plain positions and hasStableIds returns false, so the list cannot use ids to follow
     * rows after the data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the inflater applies no layout params from a root.
            convertView = View.inflate(context, android.R.layout.simple_expandable_list_item_1, null);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.row_simple_item, null);
        }
        UniqueReaderChapter chapter = getChild(groupPosition, childPosition);
        // Chapter rows have no icon. Hiding it on every bind also clears any recycled view.
        convertView.findViewById(R.id.ivIcon).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(chapter.getChapterName());
        ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(chapter.getPublishDate());
        ((TextView) convertView.findViewById(R.id.tvAction)).setText(chapter.getUniqueReaders());
        return convertView;
    }

    /**
     * No chapter row is selectable, so the rows only display data.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
