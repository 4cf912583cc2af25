/*
 * Binds LinkItem rows into a layout the caller chooses, with a ViewHolder kept in the row's tag,
 * and makes each row tappable. The title goes to revisionTitle and the description to
 * revisionTopic. The info field is not shown; a tap passes it to VideoPlayer as "videopath".
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.VideoPlayer;
import com.obnovex.android.iqranationalschool.model.LinkItem;

import java.util.ArrayList;

/**
 * Lists topics for revision: title and topic name per row. It keeps the caller's list, which the caller
 * refills in place. Tapping a row plays the topic's video (LinkItem info) in VideoPlayer. The layout must
 * contain revisionTitle and revisionTopic.
 */
public class RevisionListAdapter extends ArrayAdapter<LinkItem> {

    ArrayList<LinkItem> items;
    int layoutResId;
    /**
     * Must be an Activity: it is cast to get the inflater, and it also starts VideoPlayer.
     */
    Context context;

    public RevisionListAdapter(Context context, int layoutResourceId, ArrayList<LinkItem> items) {
        super(context, layoutResourceId, items);
        layoutResId = layoutResourceId;
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(layoutResId, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) row.findViewById(R.id.revisionTitle);
            holder.topicView = (TextView) row.findViewById(R.id.revisionTopic);
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        final LinkItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.topicView.setText(item.getDescription());
        // The click listener is replaced on every bind and captures this position's item. A
        // recycled row therefore plays its current topic, not the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, VideoPlayer.class);
                intent.putExtra("videopath", item.getInfo());
                // Started from the adapter's context, so the player opens on top of the list's
                // Activity.
                context.startActivity(intent);
            }
        });
        return row;
    }

    static class ViewHolder {
        TextView titleView;
        TextView topicView;
    }
}
