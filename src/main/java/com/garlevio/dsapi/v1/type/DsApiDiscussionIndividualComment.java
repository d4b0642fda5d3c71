/*
 * Pairs one comment with its parent comment, both as DsApiDiscussionComment.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiDiscussionIndividualComment {
    public DsApiDiscussionComment comment;
    public DsApiDiscussionComment parentComment;
}
