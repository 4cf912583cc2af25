/*
 * Holds one homework's six texts, fixed in the constructor and returned unchanged. HomeworkAdapter
 * binds each getter to one text view of a row.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A homework of a child: who gave it, the subject, the given date, the description, the attachment and the
 * submission date.
 */
public class HomeworkItem {

    private final String name;
    private final String subjectName;
    private final String givenDate;
    private final String description;
    private final String attachment;
    private final String submissionDate;

    /**
     * Attachment comes fifth and submission date sixth, unlike the adapter's display order. Both
     * are strings, so passing them swapped still compiles.
     */
    public HomeworkItem(String name, String subjectName, String givenDate, String description, String attachment,
                        String submissionDate) {
        this.name = name;
        this.subjectName = subjectName;
        this.givenDate = givenDate;
        this.description = description;
        this.attachment = attachment;
        this.submissionDate = submissionDate;
    }

    public String getName() {
        return name;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getGivenDate() {
        return givenDate;
    }

    public String getDescription() {
        return description;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getSubmissionDate() {
        return submissionDate;
    }
}
