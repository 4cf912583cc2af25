/*
 * Serves an expandable list of chapters from a ChapterGroup list held by reference, so every count
 * and lookup reflects the caller's current contents. Group rows show the chapter name. Child rows
 * are checkboxes whose state mirrors the shared AppData.topicIds, so a selection survives
 * scrolling, collapsing and recycled rows. The selection lives outside this adapter.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.ChapterGroup;
import com.obnovex.android.iqranationalschool.model.TopicItem;
import com.obnovex.android.iqranationalschool.util.AppData;

import java.util.ArrayList;

/**
 * Chapters as groups and their topics as children, read live from the caller's list. Checking a topic adds its
 * id to AppData.topicIds; unchecking removes it.
 */
public class GroupAdapter extends BaseExpandableListAdapter {

    private final Context context;
    /**
     * Not copied; after changing the list the caller must call notifyDataSetChanged.
     */
    private final ArrayList<ChapterGroup> groups;

    public GroupAdapter(Context context, ArrayList<ChapterGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getTopics().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getTopics().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are only positions and hasStableIds is false, so the list cannot carry state by id
        // across data changes.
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
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are selectable, so taps on them reach the list's child-click listener.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.chapter_group, parent, false);
        ((TextView) convertView.findViewById(R.id.chapterName)).setText(groups.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_check_item, parent, false);
        final TopicItem topic = (TopicItem) getChild(groupPosition, childPosition);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.topicCheck);
        // A recycled row still carries the listener of the topic it showed before. Without
        // clearing it first, setChecked below would add or remove that other topic's id.
        check.setOnCheckedChangeListener(null);
        check.setText(topic.getTitle());
        // Check state comes only from AppData.topicIds, so a topic whose id is there shows ticked
        // again when scrolled back into view.
        check.setChecked(AppData.topicIds.contains(topic.getTopicId()));
        // This listener captures this row's topic, so a tap adds or removes only that topic's id.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (isChecked)
                    AppData.topicIds.add(topic.getTopicId());
                else
                    AppData.topicIds.remove(topic.getTopicId());
            }
        });
        return convertView;
    }
}
