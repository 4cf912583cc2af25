/*
 * Gives students two buttons and sends their own id as the student id with every launch.
 */
package com.obnovex.android.iqranationalschool;

import android.content.Intent;
import android.os.Bundle;

/** Home screen of students. */
public class StudentHomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addScreen("My Profile", Student_Profile.class);
        addScreen("Online Activity", Online_Activity.class);
    }

    @Override
    void putExtras(Intent intent) {
        // Sends the "id" saved at login as Student_Id, where the admin home sends a typed value
        // instead.
        intent.putExtra("Student_Id", userPrefs.getString("id", ""));
    }
}
