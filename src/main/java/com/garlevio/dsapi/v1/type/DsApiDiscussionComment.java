/*
 * Holds one comment with its parent comment id, post id, texts, creator, dates, like and reply
 * counts and a raw visibility status.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiDiscussionComment {
    public long commentId;
    public long parentCommentId;
    public String postId;
    public String commentText;
    public String commentTextWithEntities;
    public DsApiUserOverview creatorInfo;
    public Date createdDate;
    public Date modifiedDate;
    public long numberOfLikes;
    public long numberOfReplies;
    public boolean isLikedByUser;
    public String visibilityStatus;

    /**
     * Returns null if visibilityStatus is null or matches no CommentVisibilityStatus constant.
     */
    public DsApiEnums.CommentVisibilityStatus getVisibilityStatus() {
        try {
            return DsApiEnums.CommentVisibilityStatus.valueOf(visibilityStatus);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the enum's toString, so a null argument throws NullPointerException and the field
     * keeps its old value.
     */
    public void setVisibilityStatus(DsApiEnums.CommentVisibilityStatus visibilityStatus) {
        this.visibilityStatus = visibilityStatus.toString();
    }
}
