package com.obnovex.android.iqranationalschool;

import android.os.Bundle;

/** Home screen of teachers, coordinators, principals and academic heads. */
public class HomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addScreen("Multimedia Topics", ViewMultiMediaContent.class);
        addScreen("Class Announcement", Teacher_ClassAnnouncement.class);
        addScreen("Time Table", TimeTable.class);
        addScreen("Progress Report", View_Progress.class);
    }
}
