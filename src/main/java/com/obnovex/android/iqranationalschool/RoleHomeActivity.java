/*
 * Base of every role's home screen. onCreate sets the layout from layout() and opens the "User"
 * preferences; a subclass then calls addScreen once per button after super.onCreate. On a tap the
 * intent gets the shared user fields, then whatever the subclass's putExtras adds. Subclasses hook
 * in by overriding those two methods.
 */
package com.obnovex.android.iqranationalschool;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A role's home screen: one button per screen of the role, each starting that screen with the extras it reads
 * from the "User" preferences that the login saved.
 */
public abstract class RoleHomeActivity extends AppCompatActivity {

    /**
     * Set in onCreate, before any button can be tapped.
     */
    SharedPreferences userPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        userPrefs = getSharedPreferences("User", MODE_PRIVATE);
    }

    /**
     * An override must still contain a LinearLayout with id homeButtons, which addScreen adds its
     * buttons to.
     */
    int layout() {
        return R.layout.home;
    }

    void addScreen(String label, final Class<?> screen) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RoleHomeActivity.this, screen);
                // Values are read at tap time, and a missing key gives an empty value. The
                // username goes out under both "Username" and "mUsername", so a screen may read
                // either key.
                intent.putExtra("userid", userPrefs.getString("user_id", ""));
                intent.putExtra("roleid", userPrefs.getString("role_id", ""));
                intent.putExtra("id", userPrefs.getString("id", ""));
                intent.putExtra("Username", userPrefs.getString("username", ""));
                intent.putExtra("mUsername", userPrefs.getString("username", ""));
                // Runs after the shared extras, so a subclass extra with the same key replaces the
                // shared one.
                putExtras(intent);
                startActivity(intent);
            }
        });
        ((LinearLayout) findViewById(R.id.homeButtons)).addView(button);
    }

    /** Extras that only this role's screens read. */
    void putExtras(Intent intent) {
    }
}
