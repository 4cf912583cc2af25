/*
 * The four strings are fixed in the constructor and returned unchanged by the getters, with no
 * checks or formatting. The caller supplies the date already in the form it wants shown.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * An announcement of the school to a class: its date, subject, text and the name of its attached file ("" when
 * there is none).
 */
public class Announcement {

    private final String date;
    private final String subject;
    private final String announcement;
    private final String attachment;

    public Announcement(String date, String subject, String announcement, String attachment) {
        this.date = date;
        this.subject = subject;
        this.announcement = announcement;
        this.attachment = attachment;
    }

    public String getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public String getAttachment() {
        return attachment;
    }
}
