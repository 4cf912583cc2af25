/*
 * Builds the admin's home on RoleHomeActivity with three screen buttons and its own layout. Every
 * launch also carries the gallery name and student id typed on this screen.
 */
package com.obnovex.android.iqranationalschool;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

/** Home screen of the admin: the gallery name and student id that its screens open are typed here. */
public class AdminHomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate must run first because addScreen looks up homeButtons in the layout it
        // sets. The admin_home layout therefore needs that container too.
        addScreen("Student Details", Student_details.class);
        addScreen("Class Gallery", AdminClassGallery.class);
        addScreen("Transport", TransportInchargeActivity.class);
    }

    @Override
    int layout() {
        return R.layout.admin_home;
    }

    @Override
    void putExtras(Intent intent) {
        // The fields are read when a button is tapped, so the current text goes out trimmed. A
        // blank field is still sent, as an empty value.
        intent.putExtra("GalleryName", ((EditText) findViewById(R.id.galleryName)).getText().toString().trim());
        intent.putExtra("Student_Id", ((EditText) findViewById(R.id.studentId)).getText().toString().trim());
    }
}
