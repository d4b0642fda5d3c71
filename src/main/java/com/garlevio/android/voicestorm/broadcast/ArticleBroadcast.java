/*
 * Wraps a server broadcast record and presents its headline, message, title, images and
 * call-to-action text for display. create inspects which id lists the record carries, picks a
 * matching subclass and binds the record to it; each subclass then overrides only the getters
 * whose source differs, such as the first post or a separately bound survey. Strings come from
 * Android resources through a Context that is held weakly, so getters that format text need that
 * Context still alive.
 */
package com.garlevio.android.voicestorm.broadcast;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.garlevio.android.voicestorm.util.DateHelper;
import com.garlevio.android.voicestorm.util.Utilities;
import com.garlevio.android.voicestorm.notification.Notification;
import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiBroadcastInfo;
import com.garlevio.dsapi.v1.type.DsApiEnums;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiNewsletter;
import com.garlevio.dsapi.v1.type.DsApiPost;
import com.garlevio.dsapi.v1.type.DsApiSurveySettings;
import com.garlevio.dsapi.v1.type.DsApiSurveyWithAnswers;
import com.garlevio.dsapi.v1.type.DsApiUserOverview;
import com.voicestorm.fiestanews.R;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ArticleBroadcast {
    /**
     * Only a weak reference is held, so getContext returns null once the Context has been
     * garbage-collected.
     */
    private WeakReference<Context> contextRef;
    private DsApiBroadcastInfo broadcastInfo;
    /**
     * Checks run in a fixed order, so a record carrying both surveyIds and posts becomes a
     * SurveyArticleBroadcast; a record with none of the three lists gets the plain base class.
     */
    static public ArticleBroadcast create(Context context, DsApiBroadcastInfo broadcastInfo) {
        // create the correct type
        ArticleBroadcast articleBroadcast;
        if (broadcastInfo.surveyIds != null)
            articleBroadcast = new SurveyArticleBroadcast(context);
        else if (broadcastInfo.newsletterIds != null)
            articleBroadcast = new NewsletterArticleBroadcast(context);
        else if (broadcastInfo.posts != null)
            articleBroadcast = new PostArticleBroadcast(context);
        else
            articleBroadcast = new ArticleBroadcast(context);
        // bind runs after construction, so constructors never see the record and every getter
        // needs bind to have run first.
        articleBroadcast.bind(broadcastInfo);
        return articleBroadcast;
    }
    public ArticleBroadcast(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    public void bind(DsApiBroadcastInfo broadcastInfo) {
        this.broadcastInfo = broadcastInfo;
    }
    public DsApiBroadcastInfo getBroadcastInfo() {
        return broadcastInfo;
    }

    protected Context getContext() { return contextRef.get(); }

    public boolean isReadConfirmationPending()
    {
        // acknowledgement was requested && has not been acknowledged yet
        return broadcastInfo.readConfirmationRequested && broadcastInfo.readConfirmationDate == null;
    }
    
    public Map<String, DsApiImageInfo> getImages() {
        return broadcastInfo.images;
    }
    public DsApiUserOverview getSenderInfo() {
        return broadcastInfo.senderInfo;
    }
    /**
     * Gives the same answer as isAcknowledged: both test only whether a read confirmation date is
     * present.
     */
    public boolean hasReadConfirmation() {
        return broadcastInfo.readConfirmationDate != null;
    }
    public boolean isAcknowledged() {
        return broadcastInfo.readConfirmationDate != null;
    }
    /**
     * Returns the acknowledge label only while a confirmation was requested and no date is
     * recorded; otherwise null, which subclasses treat as "no acknowledge action".
     */
    public CharSequence getAcknowledgeCta() {
        return broadcastInfo.readConfirmationRequested && !isAcknowledged() ?
                getContext().getString(R.string.notification_broadcast_cta_acknowledge) : null;
    }
    /**
     * The headline is stored as HTML and converted to displayable text on every call.
     */
    public CharSequence getHeadline() {
        return Utilities.fromHtmlToText(broadcastInfo.headline);
    }
    public CharSequence getCustomMessage() {
        return Utilities.fromHtmlToText(broadcastInfo.customMessage);
    }
    /**
     * The base class has no title or subtitle source; subclasses override these to supply one.
     */
    public CharSequence getTitle() {
        return null;
    }
    public CharSequence getSubtitle() {
        return null;
    }

    /**
     * Null until a read confirmation date exists; then the formatted date is inserted into the
     * resource message.
     */
    public CharSequence getAcknowledgeSentMessage() {
        if (broadcastInfo.readConfirmationDate == null)
            return null;
        return getContext().getString(R.string.broadcast_acknowledge_sent_msg, DateHelper.DateTimeText.formatDate(broadcastInfo.readConfirmationDate));
    }

    /**
     * The newsletter field is not set by bind and must be assigned separately.
     * getTitle gives null while it is unset.
     */
    static class NewsletterArticleBroadcast extends ArticleBroadcast {
        DsApiNewsletter newsletter;

        private NewsletterArticleBroadcast(Context context) {
            super(context);
        }

        @Override
        public void bind(DsApiBroadcastInfo broadcastInfo) {
            super.bind(broadcastInfo);
        }

        /**
         * Hides the newsletter title when it matches the headline ignoring case, e.g. headline
         * "Weekly News" and title "weekly news" give null, so the same text is not shown twice.
         */
        @Override
        public CharSequence getTitle() {
            if (newsletter == null || getHeadline().toString().equalsIgnoreCase(newsletter.title))
                return null;
            else
                return newsletter.title;
        }

        @Override
        public CharSequence getAcknowledgeCta() {
            // no acknowledge cta
            return null;
        }
    }

    /**
     * Every getter here reads posts.get(0), so it relies on the posts list holding at least one
     * entry; an empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public static class PostArticleBroadcast extends ArticleBroadcast {

        @Keep
        PostArticleBroadcast(Context context) {
            super(context);
        }

        @Override
        public CharSequence getTitle() {
            return getBroadcastInfo().posts.get(0).title;
        }
        @Override
        public Map<String, DsApiImageInfo> getImages() {
            return getBroadcastInfo().posts.get(0).images;
        }
        public DsApiPost getPost() {
            return getBroadcastInfo().posts.get(0);
        }

        public DsApiEnums.ArticleTypeEnum getPostType() {
            return getBroadcastInfo().posts.get(0).getPostType();
        }

        boolean isSurveyPost() { return getPostType() == DsApiEnums.ArticleTypeEnum.Survey; }

        /**
         * A pending acknowledge label wins; only when the base returns null or empty is one chosen
         * by post kind: survey posts get the poll label, sharable posts the share label, all
         * others the view label.
         */
        @Override
        public CharSequence getAcknowledgeCta() {
            CharSequence ack = super.getAcknowledgeCta();
            if (TextUtils.isEmpty(ack))
                return isSurveyPost() ?
                        getContext().getString(R.string.notification_broadcast_cta_view_poll) :
                        isSharable() ?
                                getContext().getString(R.string.notification_broadcast_cta_share_post) :
                                getContext().getString(R.string.notification_broadcast_cta_view_post);
            else
                return ack;
        }

        /**
         * Both the post flag and the current user's share permission must be true.
         */
        public boolean isSharable() {
            return getPost().sharable && DsApiCurrentUser.getInstance().canSharePosts();
        }
    }

    /**
     * Several getters read survey directly, so bindSurvey must be called before getAcknowledgeCta,
     * getImages, getHeadline, getCustomMessage, getSubtitle or getCompletionMessage, or they throw
     * NullPointerException.
     */
    public static class SurveyArticleBroadcast extends ArticleBroadcast {
        DsApiSurveyWithAnswers survey;

        @Override
        public CharSequence getSubtitle() {
            return getQuestionCountText();
        }

        public SurveyArticleBroadcast(Context context) {
            super(context);
        }

        public void bindSurvey(DsApiSurveyWithAnswers survey) {
            this.survey = survey;
        }

        @Override
        public CharSequence getAcknowledgeCta() {
            return Notification.ArticleBroadcastSurveyNotification.buildSurveyCta(
                    getContext(),
                    survey.status,
                    survey.userCompleteDate,
                    survey.settings);
        }

        @Override
        public Map<String, DsApiImageInfo> getImages() {
            return survey.images;
        }

        @Override
        public boolean isReadConfirmationPending() {
            return false;    // suppress read confirmation here
        }
        
        
        @Override
        public CharSequence getHeadline() {
            return Utilities.fromHtmlToText(survey.title);
        }

        /**
         * Builds the text in order: description plus a blank line, then one points/end-date
         * sentence, then an anonymity note. E.g. description "Tell us", 5 points and an end date
         * give "Tell us", two line separators, then the plural string with the formatted end date
         * and 5.
         */
        @Override
        public CharSequence getCustomMessage() {
            String message = Utilities.htmlToPlainText(survey.description);
            if (!TextUtils.isEmpty(message))
                message += System.lineSeparator() + System.lineSeparator();
            else
                message = "";
            DsApiSurveySettings settings = survey.settings;
            // The three branches are exclusive; with no points and no end date nothing is added
            // here.
            if (settings.pointsAwarded > 0 && settings.surveyEndDate != null) {
                message += getContext().getResources().getQuantityString(R.plurals.survey_message_has_end_date_has_points, settings.pointsAwarded,
                        DateHelper.DateTimeText.formatDateTime(settings.surveyEndDate), settings.pointsAwarded);
            } else if (settings.pointsAwarded > 0)
                message += getContext().getResources().getQuantityString(R.plurals.survey_message_no_end_date_has_points, settings.pointsAwarded,
                        settings.pointsAwarded);
            else if (settings.surveyEndDate != null)
                message += getContext().getString(R.string.survey_message_no_points_has_end_date, DateHelper.DateTimeText.formatDateTime(settings.surveyEndDate));

            if (settings.isAnonymous)
                message += System.lineSeparator() + System.lineSeparator() + getContext().getString(R.string.survey_message_anonymous_response);

            return message;
        }

        /**
         * questionCount picks the plural form and is also the formatted argument.
         */
        public String getQuestionCountText() {
            return getContext().getResources().getQuantityString(R.plurals.survey_question_count_format,
                    survey.questionCount, survey.questionCount);
        }

        public DsApiSurveyWithAnswers getSurvey() {
            return survey;
        }

        /**
         * Only the first survey id is used; the list must be non-empty.
         */
        public long getSurveyId() {
            return getBroadcastInfo().surveyIds.get(0);
        }

        /**
         * A recorded completion date takes precedence over a Finished status; null when neither
         * applies.
         */
        public CharSequence getCompletionMessage() {
            if (survey.userCompleteDate != null)
                return getContext().getString(R.string.broadcast_msg_survey_completed,
                        DateHelper.getRelativeTimeString(getContext(), survey.userCompleteDate.getTime()));
            else if (survey.getStatus() == DsApiEnums.SurveyStatusEnum.Finished)
                return getContext().getString(R.string.broadcast_msg_survey_ended);
            else
                return null;
        }

        /**
         * Surveys show no "acknowledgement sent" message even when a confirmation date is present.
         */
        @Override
        public CharSequence getAcknowledgeSentMessage() {
            return null;
        }
    }

}
