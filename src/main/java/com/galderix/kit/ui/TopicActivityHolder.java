/*
 * Holds one final reference to a TopicActivity and has no behavior of its own.
 */
package com.galderix.kit.ui;

/**
 * 话题页 Activity 持有者
 */
public final class TopicActivityHolder {

    public final TopicActivity activity;

    public TopicActivityHolder(TopicActivity activity) {
        this.activity = activity;
    }
}
