/*
 * Lists the titles of AppData.busLocations and reports a tapped position to the hosting activity.
 * onAttach stores the activity as the listener, onCreateView rebuilds the title list and its
 * adapter, and a click passes the position on and marks the row checked. onStart and onResume ask
 * the adapter to redraw, and onStart turns on single choice only when the article pane is present.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnovex.android.iqranationalschool.util.AppData;

import java.util.ArrayList;

public class HeadlinesFragment extends Fragment {
    OnHeadlineSelectedListener listener;

    ListView listView;

    ArrayAdapter<String> adapter = null;

    ArrayList<String> headlines = new ArrayList<String>();
    private static final String TAG = HeadlinesFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Clearing first stops titles being appended twice when the view is recreated for the same
        // fragment instance.
        headlines.clear();
        // Titles are copied in AppData.busLocations order, so a list position is also the index of
        // that item in AppData.busLocations.
        for (int i = 0; i < AppData.busLocations.size(); i++) {
            headlines.add(AppData.busLocations.get(i).getTitle());
            Log.d("Busid", headlines + "" + "Busid1213" + AppData.busLocations.get(i).getTitle());
        }
        View v = inflater.inflate(R.layout.bus_list, container, false);

        // The adapter wraps the headlines list itself, so later notifyDataSetChanged calls show
        // whatever that list holds then.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, headlines);
        listView = (ListView) v.findViewById(R.id.busList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // listener is set in onAttach, which runs before onCreateView, so it is present
                // when a row is clicked.
                listener.onHeadlineSelected(position);
                // Checking gives a visible highlight only after onStart has set single choice
                // mode; otherwise the call has no effect.
                listView.setItemChecked(position, true);
            }
        });

        return v;
    }

        public interface OnHeadlineSelectedListener {
            public void onHeadlineSelected(int position);
        }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
            try {
                // A host that does not implement the interface fails here, at attach time, rather
                // than on the first click.
                listener = (OnHeadlineSelectedListener) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
            }
    }

        @Override
        public void onStart() {
            super.onStart();
            adapter.notifyDataSetChanged();
            // Two-pane layout: keep the selected item highlighted
            if (getFragmentManager().findFragmentById(R.id.article_fragment) != null) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }
}
