/*
 * Holds the name in two parts, first and last, which a caller joins for display. All four values
 * are text read through getters.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A person authorised to collect a child: name, photo file and the date they were added.
 */
public class AuthorizedPerson {

    private String firstName;
    private String lastName;
    private String photo;
    private String date;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoto() {
        return photo;
    }

    public String getDate() {
        return date;
    }
}
