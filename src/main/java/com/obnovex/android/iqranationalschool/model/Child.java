/*
 * Stores a child's two ids and name, all fixed in the constructor. Only the student id and the
 * class division id have getters.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A parent's child: the student's id and class division, and name.
 */
public class Child {

    private final String id;
    private final String classDivId;
    private final String firstName;
    private final String lastName;

    public Child(String id, String classDivId, String firstName, String lastName) {
        this.id = id;
        this.classDivId = classDivId;
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getId() {
        return id;
    }

    public String getClassDivId() {
        return classDivId;
    }
}
