// Stand-in for com.umeng.fb.model.Reply of the Umeng feedback SDK (not served by any registry).
// One message of a feedback conversation, as FeedbackFragment lists it.
package com.umeng.fb.model;

/**
 * A message the user wrote; status is "not_sent" until FeedbackAgent.sync(), then "sent".
 */
public class Reply {

    public static final String STATUS_NOT_SENT = "not_sent";
    public static final String STATUS_SENT = "sent";

    public final String content;
    public final long createdAt;
    public final String status;

    public Reply(String content, long createdAt, String status) {
        this.content = content;
        this.createdAt = createdAt;
        this.status = status;
    }
}
