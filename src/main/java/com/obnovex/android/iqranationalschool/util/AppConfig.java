/*
 * The root is copied from ApiConfig when AppConfig loads, so both read one value.
 */
package com.obnovex.android.iqranationalschool.util;

/**
 * The API root under the name Online_Activity reads; the same setting as {@link ApiConfig#BASE_URL}.
 */
public class AppConfig {

    public static final String BASE_URL = ApiConfig.BASE_URL;
}
