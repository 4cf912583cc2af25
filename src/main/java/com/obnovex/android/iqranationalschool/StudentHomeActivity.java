package com.obnovex.android.iqranationalschool;

import android.content.Intent;
import android.os.Bundle;

/** Home screen of students. */
public class StudentHomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    void putExtras(Intent intent) {
        intent.putExtra("Student_Id", userPrefs.getString("id", ""));
    }
}
