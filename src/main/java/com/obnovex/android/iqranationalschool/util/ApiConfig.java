/*
 * Every server address is fixed when the class first loads. The server root comes from a system
 * property read at that moment, and the API root is built from it. The upper-case names are finals
 * that keep that first value. The lower-case names are public statics that start with the same
 * value but can be reassigned later.
 */
package com.obnovex.android.iqranationalschool.util;

/**
 * Addresses of the school server. The screens read the API root under many names; all of them hold the same
 * root, which sits one path segment (the school's db name) below the server root, so that "../test.php",
 * "../uploads/..." and page routes reach the server root. The server address is the system property
 * "school.server", this machine by default.
 */
public class ApiConfig {

    /** The server root. */
    public static String baseUrl = System.getProperty("school.server", "http://127.0.0.1:8080/");

    /** The school's db name, the last segment of the API root. */
    private static final String SCHOOL_DB_NAME = "iqradb";

    private static final String API_ROOT = baseUrl + SCHOOL_DB_NAME + "/";

    public static final String BASE_URL = API_ROOT;
    public static final String API_URL = API_ROOT;
    public static final String API_BASE_URL = API_ROOT;
    public static final String SERVER_URL = API_ROOT;
    public static final String UPLOAD_BASE_URL = API_ROOT;
    public static final String UPLOAD_URL = API_ROOT;
    public static final String IMAGE_BASE_URL = API_ROOT;
    public static final String ALERT_BASE_URL = API_ROOT;
    public static final String DATA_BASE_URL = API_ROOT;
    public static final String PAGE_BASE_URL = API_ROOT;
    public static final String WEB_URL = API_ROOT;

    /**
     * Any caller can reassign these at run time, unlike the finals above, and reassigning one
     * leaves the others and the finals unchanged.
     */
    public static String apiUrl = API_ROOT;
    public static String apiBaseUrl = API_ROOT;
    public static String serviceUrl = API_ROOT;
    public static String serverUrl = API_ROOT;
    public static String imageBaseUrl = API_ROOT;
    public static String webBaseUrl = API_ROOT;
    public static String webApiUrl = API_ROOT;
}
