/*
 * Holds one conversation with participants, messages, unread count, last-post user and date,
 * current time, and total and next counters.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

public class DsApiConversation {
    public String conversationId;
    public String conversationType;
    public ArrayList<DsApiConversationParticipant> participants;
    public ArrayList<DsApiConversationMessage> messages;
    public int unreadMessageCount;
    public long lastPostingUserId;
    public Date lastMessageDate;
    public Date currentTime;
    public int total;
    public int next;

    /**
     * Returns null when conversationType is null or names no ConversationTypeEnum constant
     * exactly, as the match is case-sensitive.
     */
    public DsApiEnums.ConversationTypeEnum getConversationType() {
        try {
            return DsApiEnums.ConversationTypeEnum.valueOf(conversationType);
        } catch (Exception e) {
            return null;
        }
    }
}
