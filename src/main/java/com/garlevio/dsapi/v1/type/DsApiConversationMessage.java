/*
 * Holds one message in a conversation with sender details, text, a post id and post, and creation
 * date.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

public class DsApiConversationMessage {
    public String conversationMessageId;
    public String conversationId;
    public long userId;
    public String userDisplayName;
    public String userProfilePictureSquare40Url;
    public String messageText;
    public String postId;
    public DsApiPost post;
    public Date createdDate;
}
