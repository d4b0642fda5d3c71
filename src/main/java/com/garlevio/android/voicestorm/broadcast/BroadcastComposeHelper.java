/*
 * Supports the broadcast compose flow: it decides whether to move on to the compose screen, fills
 * spannable summaries of chosen recipients, and defines PostBroadcastParams, the mutable settings
 * object passed between compose fragments. Recipients are kept as separate id lists for users,
 * groups, tags and divisions, and the helpers choose text or validation from which of those lists
 * are non-empty.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.garlevio.android.voicestorm.SpannableBuilder;
import com.garlevio.android.voicestorm.activity.BaseActivity;
import com.garlevio.android.voicestorm.activity.MessageDialogFragment;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiDivision;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiTypeAheadResult;
import com.google.android.gms.common.annotation.KeepName;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BroadcastComposeHelper {
    /**
     * The class name prefix keeps these argument and extra keys distinct from keys used elsewhere.
     */
    private final static String tagPrefix = BroadcastComposeHelper.class.getName() + "TAG";
    static final String SEND_BROADCAST_ARGS = tagPrefix + ".sendBroadcastArgs";
    public final static String  WAIT_UNTIL_READY = tagPrefix + ".waitUntilReady";

    /**
     * Unless manual is true, refuses to continue when there are no user, group or tag recipients,
     * no divisions and no message, showing an error dialog instead. E.g. manual false, empty user
     * list and divisionIds [3] still proceeds.
     */
    static void sendOrWarn(BaseActivity baseActivity, boolean manual, PostBroadcastParams sendBroadcastArgs) {
        if (!manual && sendBroadcastArgs.getRecipientCount() < 1 && !sendBroadcastArgs.hasDivisionRecipients() && !sendBroadcastArgs.hasMessage()){
            MessageDialogFragment.showMessage(baseActivity, baseActivity.getString(R.string.broadcast_compose_no_recipients_error),
                    false);
            return;
        }
        // The compose fragment replaces the container and is added to the back stack, so Back
        // returns to the previous selection step.
        baseActivity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, R.anim.slide_left_exit, R.anim.slide_right_enter, R.anim.slide_right_exit)
                .replace(android.support.design.R.id.container, BroadcastComposeFragment.newInstance(sendBroadcastArgs),
                        BroadcastComposeFragment.TAG)
                .addToBackStack(BroadcastComposeFragment.TAG)
                .commit();
    }

    /**
     * Clears the spannable and fills it with a bold prefix and the provided division names.
     * @return target
     */
    static SpannableBuilder appendDivisionNames(Context context, SpannableBuilder target, List<DsApiDivision> divisions) {
        target.clear();
        target.pushSpan(new StyleSpan(Typeface.BOLD))
                .append(context.getString(R.string.broadcast_selected_divisions_prefix))
                .append(" ")
                .popSpan();
        // Each name is followed by ", "; an empty list leaves only the bold prefix.
        for (DsApiDivision division : divisions) {
            target.append(division.name).append(", ");
        }
        return target;
    }
    /**
     * Clears the spannable and fills it with a bold prefix and the provided recipient names.
     * @return target
     */
    static SpannableBuilder appendRecipientNames(Context context, SpannableBuilder target, List<DsApiTypeAheadResult> selectedUserRecipients) {
        target.clear();
        target.pushSpan(new StyleSpan(Typeface.BOLD))
                .append(context.getString(R.string.broadcast_selected_recipients_prefix))
                .append(" ")
                .popSpan();
        // With no recipients the result is just the prefix and a space.
        if (selectedUserRecipients == null || selectedUserRecipients.isEmpty())
            return target;
        for (DsApiTypeAheadResult selectedUserRecipient : selectedUserRecipients) {
            target.append(selectedUserRecipient.name).append(", ");
        }
        return target;
    }

    /**
     * Clears the spannable and fills it with a bold prefix and the count of user or division recipients.
     * Returns null when several recipient kinds, groups or tags are selected, or there are no recipients.
     *
     * @return (partial) spannable, spans have been added
     */
    static SpannableBuilder appendRecipientCount(Context context, SpannableBuilder target, PostBroadcastParams postBroadcastParams) {
        // The prefix is written before any check, so target is changed even when null is returned.
        target.clear();
        target.pushSpan(new StyleSpan(Typeface.BOLD))
                .append(context.getString(R.string.broadcast_compose_recipient_count_prefix)).popSpan()
                .append(" ");

        // Branch order matters: users are counted before groups or tags are considered, and
        // divisions only when no user, group or tag recipients exist. E.g. userIds [1,2] with
        // divisionIds [5] yields the count 2, because divisions are not part of the multiple-kinds
        // test.
        if (postBroadcastParams.hasMultipleRecipientKinds())
            // no count for multiple recipient types
            return null;
        else if (postBroadcastParams.hasUserRecipients()) {
            target.append(context.getResources().getQuantityString(R.plurals.broadcast_compose_recipients_count, postBroadcastParams.userIds.size(), postBroadcastParams.userIds.size()))
                .finish();
                return target;
        } else if (postBroadcastParams.hasGroupRecipients()) {
            // no count for groups
            return null;
        } else if (postBroadcastParams.hasTagRecipients()) {
            // no count for tags
            return null;
        } else if (postBroadcastParams.hasDivisionRecipients()) {
            target.append(context.getResources().getQuantityString(R.plurals.broadcast_compose_divisions_count, postBroadcastParams.divisionIds.size(), postBroadcastParams.divisionIds.size()))
                    .finish();
            return target;
        }
        return null;
    }

    /**
     * Defaults set here and in the constructor are what a fresh compose flow starts with,
     * including Normal priority and the current user's id.
     */
    @KeepName
    public static class PostBroadcastParams {
        String      label;                                      // message title
        String      message;                                    // custom message
        String      subject;
        String      postId;
        String priority;                                        // notification priority in string form

        /**
         * Lists start empty rather than null, so the counting and has* checks work on a new
         * instance.
         */
        List<Long>  divisionIds = new ArrayList<>();
        List<Long>  userIds = new ArrayList<>();
        List<Long>  groupIds = new ArrayList<>();
        List<Long>  tagIds = new ArrayList<>();
        Date        scheduledDate;
        long        sendTime;
        Boolean[]   pageFlags;
        /**
         * Captured once from the current user when the instance is created.
         */
        Long        userId = DsApiCurrentUser.getInstance().getUserId();
        boolean     sendReady;
        Uri attachmentUri;                                      // may be null

        boolean     replyAllowed;

        /**
         * Returns a separate copy made by Utilities.deepCopy.
         */
        static PostBroadcastParams copyParams(PostBroadcastParams params) {
            return Utilities.deepCopy(params);
        }

        PostBroadcastParams() {
            priority = DsApiEnums.UserNotificationPriorityEnum.Normal.toString();
            pageFlags = new Boolean[5];
            // only the first page flag starts enabled
            pageFlags[0] = true;
            pageFlags[1] = false;
            pageFlags[2] = false;
            pageFlags[3] = false;
            pageFlags[4] = false;
        }

        /**
         * Divisions are not included, so a division-only broadcast counts as 0 here.
         */
        int getRecipientCount() {
            return userIds.size() + groupIds.size() + tagIds.size();
        }
        /**
         * True when any two of users, groups and tags are non-empty; divisions are ignored.
         */
        boolean hasMultipleRecipientKinds() {
            return !Utilities.isListEmpty(userIds) && !Utilities.isListEmpty(groupIds) ||
                    !Utilities.isListEmpty(groupIds) && !Utilities.isListEmpty(tagIds) ||
                    !Utilities.isListEmpty(tagIds) && !Utilities.isListEmpty(userIds);
        }
        boolean hasUserRecipients() {
            return !Utilities.isListEmpty(userIds);
        }
        boolean hasTagRecipients() {
            return !Utilities.isListEmpty(tagIds);
        }
        boolean hasGroupRecipients() {
            return !Utilities.isListEmpty(groupIds);
        }
        boolean hasDivisionRecipients() {
            return !Utilities.isListEmpty(divisionIds);
        }
        boolean hasMessage() { return !TextUtils.isEmpty(message); }

        /**
         * Returns null instead of throwing when priority is null or not an enum name, since
         * valueOf fails in both cases.
         */
        DsApiEnums.UserNotificationPriorityEnum getPriority() {
            try {
                return DsApiEnums.UserNotificationPriorityEnum.valueOf(priority);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Long.parseLong throws NumberFormatException for a non-numeric id; result types other
         * than User, Group and Tag are ignored.
         */
        void addRecipient(DsApiTypeAheadResult recipient) {
            switch (recipient.getType()) {
                case User:
                    userIds.add(Long.parseLong(recipient.id));
                    break;
                case Group:
                    groupIds.add(Long.parseLong(recipient.id));
                    break;
                case Tag:
                    tagIds.add(Long.parseLong(recipient.id));
                    break;
            }
        }

        /**
         * divisionIds is left untouched; only user, tag and group recipients are removed.
         */
        void clearRecipients() {
            userIds.clear();
            tagIds.clear();
            groupIds.clear();
        }
    }
}
