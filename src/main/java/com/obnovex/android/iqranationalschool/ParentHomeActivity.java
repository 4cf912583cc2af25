package com.obnovex.android.iqranationalschool;

import android.os.Bundle;

/** Home screen of parents. */
public class ParentHomeActivity extends RoleHomeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
