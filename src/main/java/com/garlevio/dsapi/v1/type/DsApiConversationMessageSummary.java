/*
 * Holds a shortened view of a message: sender details, a text preview, post id and creation date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiConversationMessageSummary {
    public String conversationMessageId;
    public long userId;
    public String userDisplayName;
    public String userProfilePictureSquare40Url;
    public String messageTextPreview;
    public String postId;
    public Date createdDate;
}
