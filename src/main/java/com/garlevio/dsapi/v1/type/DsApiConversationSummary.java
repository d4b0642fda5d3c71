/*
 * Holds a conversation listing entry with participants, a last message summary, and message and
 * unread counts.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiConversationSummary {
    public String conversationId;
    public String conversationType;
    public ArrayList<DsApiConversationParticipant> participants;
    public DsApiConversationMessageSummary lastMessage;
    public int messageCount;
    public int unreadMessageCount;

    /**
     * Returns null, not an exception, for a null or unrecognised conversationType string.
     */
    public DsApiEnums.ConversationTypeEnum getConversationType() {
        try {
            return DsApiEnums.ConversationTypeEnum.valueOf(conversationType);
        } catch (Exception e) {
            return null;
        }
    }
}
