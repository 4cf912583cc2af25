/*
 * An immutable row for a posts list: the three texts are set once in the constructor and only read
 * back, so changing a row means building a new instance.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * One row of a posts list: a title (or date), a description (or link) and a third text, the status or the
 * video address.
 */
public class LinkItem {

    private final String title;
    private final String description;
    private final String info;

    public LinkItem(String title, String description, String info) {
        this.title = title;
        this.description = description;
        this.info = info;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }
}
