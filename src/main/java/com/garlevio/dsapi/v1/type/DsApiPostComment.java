/*
 * Holds one post comment as public fields, with status and sharable item type kept as raw strings;
 * the enum accessors convert between those strings and DsApiEnums values.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.Date;

public class DsApiPostComment {
    public String comment;
    public long id;
    public Date createdDate;
    public Date modifiedDate;
    public ArrayList<DsApiPostCommentChannel> channels;
    public DsApiPostStatistics statistics;
    public long postUserId;
    public long sourceId;
    public boolean isBlocked;
    public int totalPoints;
    public ArrayList<Date> shareDate;
    public boolean scheduled;
    public String postId;
    public long scheduledShareId;
    public DsApiUser postUser;

    public String sharableItemType;
    public String status;

    public DsApiPostComment() {
    }

    //----------------------------------------------------------------------------------------------
    public DsApiEnums.StatusEnum getStatus() {
        // valueOf throws on a null or unmatched string, and catching Exception turns both cases
        // into null, so a missing or unknown status reads as null.
        try {
            return DsApiEnums.StatusEnum.valueOf(status);
        } catch (Exception e) {
            return null;
        }
    }

    public void setStatus(DsApiEnums.StatusEnum status) {
        // Stores toString() of the constant, so a null argument throws NullPointerException before
        // the field changes.
        this.status = status.toString();
    }

    //----------------------------------------------------------------------------------------------
    public DsApiEnums.SharableItemTypeEnum getSharableItemType() {
        try {
            return DsApiEnums.SharableItemTypeEnum.valueOf(sharableItemType);
        } catch (Exception e) {
            return null;
        }
    }

    public void setSharableItemType(DsApiEnums.SharableItemTypeEnum sharableItemType) {
        this.sharableItemType = sharableItemType.toString();
    }
}
