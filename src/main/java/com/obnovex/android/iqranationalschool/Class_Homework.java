package com.obnovex.android.iqranationalschool;

/**
 * Named only for its simple name, which Incaseofemergancy uses as its log tag.
 */
public class Class_Homework {
}
