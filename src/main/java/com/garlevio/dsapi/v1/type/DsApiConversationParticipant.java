/*
 * Holds a conversation participant's id, name, picture, active flag and raw status string.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiConversationParticipant {
    public long userId;
    public String fullName;
    public String userProfilePictureSquare40Url;
    public boolean isActive;
    public String status;

    /**
     * Returns null when status is null or matches no UserStatusEnum name.
     */
    public DsApiEnums.UserStatusEnum getStatus() {
        try {
            return DsApiEnums.UserStatusEnum.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }
}
