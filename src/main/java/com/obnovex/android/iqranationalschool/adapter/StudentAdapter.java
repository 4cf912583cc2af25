/*
 * Lists AuthorizedPerson entries as rows that show a photo fetched over the network, the full name
 * and a date. Photos load through the ImageLoader that AppController shares, from BASE_URL
 * followed by "../uploads/" and the person's photo name. getView looks up the row's views on every
 * call and keeps no ViewHolder.
 */
package com.obnovex.android.iqranationalschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.obnovex.android.iqranationalschool.R;
import com.obnovex.android.iqranationalschool.model.AuthorizedPerson;
import com.obnovex.android.iqranationalschool.util.ApiConfig;
import com.obnovex.android.iqranationalschool.util.AppController;

import java.util.List;

public class StudentAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<AuthorizedPerson> studentPerson;
    
    /**
     * Taken from the AppController singleton when the adapter is built; getView asks for it again
     * if it is null.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    
    public StudentAdapter(Activity activity, List<AuthorizedPerson> studentPerson) {
        this.activity = activity;
        this.studentPerson = studentPerson;
    }

    @Override
    public int getCount() {
        return studentPerson.size();
    }

    @Override
    public Object getItem(int location) {
        return studentPerson.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they change whenever the list's order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched lazily from the activity on the first getView call.
        if (inflater == null)
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
        // Inflated with a null parent, so the list does not supply layout params for the row's
        // root.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.student_list_row, null);

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();
        // Looked up on every bind, because no holder is cached on the row.
        NetworkImageView thumbNail = (NetworkImageView) convertView
                .findViewById(R.id.thumbnail);
        TextView studentName = (TextView) convertView.findViewById(R.id.textViewStudentName);
        TextView dateView = (TextView) convertView.findViewById(R.id.textDate);
        // getting person data for the row
        AuthorizedPerson person = studentPerson.get(position);

        // thumbnail image
        thumbNail.setImageUrl(ApiConfig.BASE_URL+"../uploads/"+person.getPhoto(), imageLoader);
        // The first and last names are joined with one space: "A" and "B" show as "A B".
        studentName.setText(person.getFirstName() + " " + person.getLastName());
        dateView.setText(person.getDate());

        return convertView;
    }
}
