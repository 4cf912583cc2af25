/*
 * A mutable holder for one chapter topic, built with the no-argument constructor and filled
 * through setters, so every field stays null until it is set. It keeps both a title and a name,
 * and it stores the embed path and routing path next to them.
 */
package com.obnovex.android.iqranationalschool.model;

/**
 * A topic of a chapter: its id, title or name, and the address of its video or its learning page.
 */
public class TopicItem {

    private String topicId;
    private String title;
    private String name;
    private String embedPath;
    private String routingPath;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmbedPath(String embedPath) {
        this.embedPath = embedPath;
    }

    public void setRoutingPath(String routingPath) {
        this.routingPath = routingPath;
    }
}
