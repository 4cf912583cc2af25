/*
 * Binds HomeworkItem rows into homework_list_item, holding the caller's list by reference. The six
 * text views are found once when a row is inflated and kept in a ViewHolder stored as the row's
 * tag. Recycled rows reuse that holder and have all six texts reset, so nothing from a previous
 * item remains.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.HomeworkItem;

import java.util.ArrayList;

/**
 * Shows one homework per row: who it is for (or who gave it), subject, given and submission dates,
 * description and attachment name. The context must be an Activity.
 */
public class HomeworkAdapter extends ArrayAdapter<HomeworkItem> {

    ArrayList<HomeworkItem> items;
    /**
     * Cast to Activity to get its inflater, so a non-Activity context fails with
     * ClassCastException when the first row is built.
     */
    Context context;

    public HomeworkAdapter(Context context, ArrayList<HomeworkItem> items) {
        super(context, R.layout.homework_list_item, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            row = inflater.inflate(R.layout.homework_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) row.findViewById(R.id.txtName);
            holder.subjectView = (TextView) row.findViewById(R.id.txtSubject);
            holder.givenDateView = (TextView) row.findViewById(R.id.txtGivenDate);
            holder.submissionDateView = (TextView) row.findViewById(R.id.txtSubmissionDate);
            holder.descriptionView = (TextView) row.findViewById(R.id.txtDescription);
            holder.attachmentView = (TextView) row.findViewById(R.id.txtAttachment);
            // Every newly inflated row gets its holder here, because the else branch below casts
            // the tag back.
            row.setTag(holder);
        } else
            holder = (ViewHolder) row.getTag();

        // Every field is set on every call, reused row or not, so stale text from another item
        // never shows.
        HomeworkItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.subjectView.setText(item.getSubjectName());
        holder.givenDateView.setText(item.getGivenDate());
        holder.submissionDateView.setText(item.getSubmissionDate());
        holder.descriptionView.setText(item.getDescription());
        // Only the stored attachment name is shown; nothing here opens the file.
        holder.attachmentView.setText(item.getAttachment());
        return row;
    }

    // ViewHolder pattern to increase the ListView smoothness
    static class ViewHolder {
        TextView nameView;
        TextView subjectView;
        TextView givenDateView;
        TextView submissionDateView;
        TextView descriptionView;
        TextView attachmentView;
    }
}
