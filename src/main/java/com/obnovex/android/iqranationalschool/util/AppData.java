/*
 * Process-wide static lists that act as state shared between screens: one screen fills a list from
 * a server reply, and an adapter or a screen opened later reads that same instance. The fields are
 * only ever mutated, never replaced here, so anyone holding a reference sees every change. They
 * are plain ArrayLists with no synchronisation, and they live as long as the process, so a screen
 * that refills one has to clear it first or the old entries stay. childList and children are two
 * distinct lists, so filling one leaves the other as it was.
 */
package com.obnovex.android.iqranationalschool.util;

import com.obnovex.android.iqranationalschool.model.Assignment;
import com.obnovex.android.iqranationalschool.model.BusLocation;
import com.obnovex.android.iqranationalschool.model.Child;
import com.obnovex.android.iqranationalschool.model.HomeworkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists that the screens fill from the server and share with their adapters and with the screens they open.
 */
public class AppData {

    public static ArrayList<String> galleryImages = new ArrayList<String>();
    public static List<BusLocation> busLocations = new ArrayList<BusLocation>();
    public static ArrayList<Child> childList = new ArrayList<Child>();
    public static ArrayList<Child> children = new ArrayList<Child>();
    public static ArrayList<HomeworkItem> homeworkList = new ArrayList<HomeworkItem>();
    public static ArrayList<Assignment> currentReports = new ArrayList<Assignment>();
    public static ArrayList<Assignment> archiveReports = new ArrayList<Assignment>();
    public static ArrayList<String> templateFieldNames = new ArrayList<String>();
    public static ArrayList<String> templateFieldData = new ArrayList<String>();
    public static ArrayList<String> topicIds = new ArrayList<String>();
    public static ArrayList<String> embedCodes = new ArrayList<String>();
    public static ArrayList<String> topicData = new ArrayList<String>();
    public static ArrayList<String> worklistItems = new ArrayList<String>();
    public static ArrayList<String> dataList = new ArrayList<String>();
}
