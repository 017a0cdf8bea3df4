/*
 * A plain holder with no logic whose fields are all public and may be null; plateId is a boxed
 * Integer.
 */
package com.galderix.kit.utils;

import java.util.ArrayList;

/** 未完成的后台发布任务，以 JSON 存在 pending_issue_post/task，首页启动时恢复。 */
public final class PendingIssuePost {
    public String content;
    public Integer plateId;
    public String plateName;
    public String plateImg;
    public ArrayList<String> imagePaths;
    public String userToken;
}
