package com.obnovex.android.iqranationalschool;

/** The class gallery; its name is the log tag of AdminClassGallery. */
public class ClassGalleryView {
}
