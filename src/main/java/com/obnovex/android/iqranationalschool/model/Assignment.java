/*
 * Holds three strings set once in the constructor. The week number, seen status and view date stay
 * text, so any parsing or comparison is up to the caller.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A week's report of a child: the week number, whether the parent has seen it and when.
 */
public class Assignment {

    private final String weekNo;
    private final String seenStatus;
    private final String viewDate;

    public Assignment(String weekNo, String seenStatus, String viewDate) {
        this.weekNo = weekNo;
        this.seenStatus = seenStatus;
        this.viewDate = viewDate;
    }

    public String getWeekNo() {
        return weekNo;
    }

    public String getSeenStatus() {
        return seenStatus;
    }

    public String getViewDate() {
        return viewDate;
    }
}
