/*
 * Keeps the school folder in one static field that all screens share; it starts empty.
 */
package com.obnovex.android.iqranationalschool;

import android.app.Activity;

/**
 * The school's settings: the school's folder on the server, which the screens set from the login's
 * "schoolfolder" and send with their uploads.
 */
public class SchoolSettingActivity extends Activity {

    public static String schoolFolder = "";
}
