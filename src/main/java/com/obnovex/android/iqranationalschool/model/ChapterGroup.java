/*
 * Holds a chapter name and a topic list that starts empty, so an adapter can count children before
 * any topics are set. Both accessor pairs share one field, and the getters hand out the live list.
 */
package com.obnovex.android.iqranationalschool.model;

import java.util.ArrayList;

/**
 * A chapter and its topics, one group of an expandable list.
 */
public class ChapterGroup {

    private String name;
    private ArrayList<TopicItem> topics = new ArrayList<TopicItem>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TopicItem> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<TopicItem> topics) {
        this.topics = topics;
    }

    /** The same list as {@link #getTopics()}. */
    public ArrayList<TopicItem> getItems() {
        return topics;
    }

    /** The same list as {@link #setTopics(ArrayList)}. */
    public void setItems(ArrayList<TopicItem> items) {
        topics = items;
    }
}
