package com.obnovex.android.iqranationalschool;

/**
 * Named only for its simple name, which Child_profile and WeeklyReport use as their log tag.
 */
public class Parent_GalleryList {
}
