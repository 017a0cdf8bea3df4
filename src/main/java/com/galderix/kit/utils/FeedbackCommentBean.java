/*
 * Plain holder for a comment's post id, text, time, reply count and attached files.
 */
package com.galderix.kit.utils;

import java.util.ArrayList;

public final class FeedbackCommentBean {
    public String postId;
    public String content;
    public String time;
    public Integer sonCount;
    public ArrayList fileListUri;
    public String fileList;
}
