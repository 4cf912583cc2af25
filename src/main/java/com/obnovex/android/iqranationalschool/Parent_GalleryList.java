package com.obnovex.android.iqranationalschool;

/** Named by WeeklyReport only for its log tag. */
public class Parent_GalleryList {
}
