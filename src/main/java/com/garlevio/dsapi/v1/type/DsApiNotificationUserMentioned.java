/*
 * Pairs an original comment with notification post data.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiNotificationUserMentioned {
    public DsApiDiscussionComment originalComment;
    public DsApiNotificationPostBase post;
}
