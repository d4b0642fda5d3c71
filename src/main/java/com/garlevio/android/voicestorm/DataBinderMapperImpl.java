/*
 * Turns an inflated view and a layout id into the binding object for that layout, and turns a
 * layout tag string back into its layout id. Two static tables carry the work: layoutTags keys
 * each tag string to its R.layout constant, and layoutIds keys each R.layout constant to a dense
 * internal number from 1 to 139. getDataBinder looks up that number and reads the tag set on the
 * view. It then passes both to one of three createBindingPart methods, chosen in blocks of fifty,
 * which checks the tag against the one string expected for that number before constructing the
 * binding. The View[] overload serves only the two layouts whose bindings take several root views,
 * and collectDependencies adds one further mapper from the baseAdapters package.
 */
package com.garlevio.android.voicestorm;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;

import com.garlevio.android.voicestorm.databinding.AboutPageBinding;
import com.garlevio.android.voicestorm.databinding.AddChannelPickerBindingImpl;
import com.garlevio.android.voicestorm.databinding.BookmarkBindingImpl;
import com.garlevio.android.voicestorm.databinding.BottomSheetScheduleBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastComposeBindingImpl;
import com.garlevio.android.voicestorm.databinding.SearchPostsBindingImpl;
import com.garlevio.android.voicestorm.databinding.SelectDivisionsBindingImpl;
import com.garlevio.android.voicestorm.databinding.SelectOrganizationBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastRecipientsBinding;
import com.garlevio.android.voicestorm.databinding.ReportingManagerSearchBinding;
import com.garlevio.android.voicestorm.databinding.ChannelsControlsBinding;
import com.garlevio.android.voicestorm.databinding.InviteContactsBinding;
import com.garlevio.android.voicestorm.databinding.CommentEditorHintBinding;
import com.garlevio.android.voicestorm.databinding.CommentRepliesEarlierBinding;
import com.garlevio.android.voicestorm.databinding.MessageBarBinding;
import com.garlevio.android.voicestorm.databinding.RecyclerDummyBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomPageBindingImpl;
import com.garlevio.android.voicestorm.databinding.DebugTextBindingImpl;
import com.garlevio.android.voicestorm.databinding.DivisionsBindingImpl;
import com.garlevio.android.voicestorm.databinding.EmailSettingBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentFeedListBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentFingerprintBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentImageCropBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentInvitedContactsBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentLanguageSelectionBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentLanguageSettingBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardBindingImpl;
import com.garlevio.android.voicestorm.databinding.FragmentLeaderboardHeaderBinding;
import com.garlevio.android.voicestorm.databinding.LoginEmailCommunityBindingImpl;
import com.garlevio.android.voicestorm.databinding.LoginErrorBindingImpl;
import com.garlevio.android.voicestorm.databinding.ManageFeedSubscriptionsBindingImpl;
import com.garlevio.android.voicestorm.databinding.ManagerBroadcastBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailsBinding;
import com.garlevio.android.voicestorm.databinding.BroadcastReportRecipientsBinding;
import com.garlevio.android.voicestorm.databinding.AttachmentMessageInputBinding;
import com.garlevio.android.voicestorm.databinding.MucDeclineBindingImpl;
import com.garlevio.android.voicestorm.databinding.MucBinding;
import com.garlevio.android.voicestorm.databinding.CommentEditorBaseBindingImpl;
import com.garlevio.android.voicestorm.databinding.NewMessageImplBinding;
import com.garlevio.android.voicestorm.databinding.NotificationImplBinding;
import com.garlevio.android.voicestorm.databinding.PasswordSettingBindingImpl;
import com.garlevio.android.voicestorm.databinding.ProfileBindingImpl;
import com.garlevio.android.voicestorm.databinding.ProfileEditBindingImpl;
import com.garlevio.android.voicestorm.databinding.FeedBindingImpl;
import com.garlevio.android.voicestorm.databinding.SettingsBindingImpl;
import com.garlevio.android.voicestorm.databinding.ShareMoreBindingImpl;
import com.garlevio.android.voicestorm.databinding.SharePostBindingImpl;
import com.garlevio.android.voicestorm.databinding.SharePostV8BindingImpl;
import com.garlevio.android.voicestorm.databinding.ShowCardBindingImpl;
import com.garlevio.android.voicestorm.databinding.SubmitListBindingImpl;
import com.garlevio.android.voicestorm.databinding.SubmitPostBindingImpl;
import com.garlevio.android.voicestorm.databinding.SubmitSettingsBindingImpl;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionsBindingImpl;
import com.garlevio.android.voicestorm.databinding.UserDirectoryBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailBinding;
import com.garlevio.android.voicestorm.databinding.LoginWebBinding;
import com.garlevio.android.voicestorm.databinding.DiscussionHeaderMetricsBinding;
import com.garlevio.android.voicestorm.databinding.PostSnippetBinding;
import com.garlevio.android.voicestorm.databinding.ShareNoteBinding;
import com.garlevio.android.voicestorm.databinding.ShareChannelsBinding;
import com.garlevio.android.voicestorm.databinding.PostStatisticsBinding;
import com.garlevio.android.voicestorm.databinding.ImageTextBindingImpl;
import com.garlevio.android.voicestorm.databinding.WebViewPopupBindingImpl;
import com.garlevio.android.voicestorm.databinding.HorizontalChannelBindingImpl;
import com.garlevio.android.voicestorm.databinding.ChannelPickerBindingImpl;
import com.garlevio.android.voicestorm.databinding.LeaderboardItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastDetailStatsBindingImpl;
import com.garlevio.android.voicestorm.databinding.ReportRecipientsBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastSearchPostBindingImpl;
import com.garlevio.android.voicestorm.databinding.ChannelHorizontalBindingImpl;
import com.garlevio.android.voicestorm.databinding.ChannelVerticalBindingImpl;
import com.garlevio.android.voicestorm.databinding.ContactBindingImpl;
import com.garlevio.android.voicestorm.databinding.UserFeedBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomPageCardBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomPageDocumentBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomPageMediaBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomPageWebBindingImpl;
import com.garlevio.android.voicestorm.databinding.DivisionItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.PostItemBinding;
import com.garlevio.android.voicestorm.databinding.SubscriptionSelectorBinding;
import com.garlevio.android.voicestorm.databinding.DiscussionCommentBinding;
import com.garlevio.android.voicestorm.databinding.InvitedContactBindingImpl;
import com.garlevio.android.voicestorm.databinding.LanguageSelectionBindingImpl;
import com.garlevio.android.voicestorm.databinding.LeaderboardItemBindingImpl2;
import com.garlevio.android.voicestorm.databinding.ManagerBroadcastItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemManagerBroadcastReportRecipientBinding;
import com.garlevio.android.voicestorm.databinding.FrameItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.NotificationItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.NotificationItemBindingImpl2;
import com.garlevio.android.voicestorm.databinding.ParentCategoryItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.NavDrawerBadgeBindingImpl;
import com.garlevio.android.voicestorm.databinding.SingleTextBindingImpl;
import com.garlevio.android.voicestorm.databinding.CommunityLinksNavDrawerBindingImpl;
import com.garlevio.android.voicestorm.databinding.GreyNavDrawerBindingImpl;
import com.garlevio.android.voicestorm.databinding.SmallNavDrawerBindingImpl;
import com.garlevio.android.voicestorm.databinding.ProfileCommunityBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemProfileEditNextBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemProfileEditTextBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemProfileFieldBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemProfileLeaderboardBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemQuickLinkBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsBindingImpl;
import com.garlevio.android.voicestorm.databinding.ItemRecipientsEmptyBindingImpl;
import com.garlevio.android.voicestorm.databinding.ScheduledPostBindingImpl;
import com.garlevio.android.voicestorm.databinding.PostItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.PostStatsBindingImpl;
import com.garlevio.android.voicestorm.databinding.SharesOverviewBindingImpl;
import com.garlevio.android.voicestorm.databinding.ShareAuthorBindingImpl;
import com.garlevio.android.voicestorm.databinding.CategoryItemBindingImpl;
import com.garlevio.android.voicestorm.databinding.SubmitCategoryBindingImpl;
import com.garlevio.android.voicestorm.databinding.SubmitTagBindingImpl;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionOptionBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserContentBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserPostBookmarkBinding;
import com.garlevio.android.voicestorm.databinding.ItemUserDirectoryRowBinding;
import com.garlevio.android.voicestorm.databinding.LeaderboardUserItemBinding;
import com.garlevio.android.voicestorm.databinding.LoginHelperBinding;
import com.garlevio.android.voicestorm.databinding.OnboardingPageItemBinding;
import com.garlevio.android.voicestorm.databinding.ProfileCommunityFooterBindingImpl;
import com.garlevio.android.voicestorm.databinding.UserCardBindingImpl;
import com.garlevio.android.voicestorm.databinding.ProfileHeaderBindingImpl;
import com.garlevio.android.voicestorm.databinding.SplashBinding;
import com.garlevio.android.voicestorm.databinding.SurveyQuestionBindingImpl;
import com.garlevio.android.voicestorm.databinding.QuickLinkBinding;
import com.garlevio.android.voicestorm.databinding.ListItemBinding;
import com.garlevio.android.voicestorm.databinding.DebugBindingImpl;
import com.garlevio.android.voicestorm.databinding.LikeListBindingImpl;
import com.garlevio.android.voicestorm.databinding.ShareAppInviteBinding;
import com.garlevio.android.voicestorm.databinding.ActivityMainBinding;
import com.garlevio.android.voicestorm.databinding.LiveStreamBinding;
import com.garlevio.android.voicestorm.databinding.LiveStreamWaitingBindingImpl;
import com.garlevio.android.voicestorm.databinding.OnboardingBindingImpl;
import com.garlevio.android.voicestorm.databinding.BranchDialogBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastAttachmentPreviewBindingImpl;
import com.garlevio.android.voicestorm.databinding.BroadcastReportChartBinding;
import com.garlevio.android.voicestorm.databinding.ControllerViewDiscussionCommentsBindingImpl;
import com.garlevio.android.voicestorm.databinding.CreatorViewBindingImpl;
import com.garlevio.android.voicestorm.databinding.CustomDialogBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance state: both tables are static and are filled once during class initialisation.
 * Every instance therefore shares the same data, and every method is a lookup over those tables
 * followed by at most one constructor call. Only the overridden DataBinderMapper methods are
 * public; the three createBindingPart helpers are private and are reached only through the
 * single-view getDataBinder.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Keys are the exact tag strings, such as layout/about_0, and values are R.layout constants;
   * getLayoutId is the only reader. The capacity of 139 matches the 139 puts below. HashMap rounds
   * it up to a table of 256 with a resize threshold of 192 at the default load factor, so filling
   * it never rehashes. A tag that is not a key yields null from get, and getLayoutId turns that
   * into 0.
   */
  private static final HashMap<String, Integer> layoutTags = new HashMap<String, Integer>(139);

  static {
    // Each key is the layout name with the prefix layout/ and the suffix _0. Every put here needs
    // a twin entry in layoutIds and a case carrying the same string in one of the
    // createBindingPart methods. Without all three, getLayoutId can answer for a tag that
    // getDataBinder cannot bind, or the reverse.
    layoutTags.put("layout/about_0", com.voicestorm.fiestanews.R.layout.about);
    layoutTags.put("layout/activity_broadcast_popup_0", com.voicestorm.fiestanews.R.layout.activity_broadcast_popup);
    layoutTags.put("layout/activity_debug_0", com.voicestorm.fiestanews.R.layout.activity_debug);
    layoutTags.put("layout/activity_discussion_comment_likes_0", com.voicestorm.fiestanews.R.layout.activity_discussion_comment_likes);
    layoutTags.put("layout/activity_invite_0", com.voicestorm.fiestanews.R.layout.activity_invite);
    layoutTags.put("layout/activity_layout_0", com.voicestorm.fiestanews.R.layout.activity_layout);
    layoutTags.put("layout/activity_live_stream_0", com.voicestorm.fiestanews.R.layout.activity_live_stream);
    layoutTags.put("layout/activity_live_stream_waiting_room_0", com.voicestorm.fiestanews.R.layout.activity_live_stream_waiting_room);
    layoutTags.put("layout/activity_onboarding_0", com.voicestorm.fiestanews.R.layout.activity_onboarding);
    // Keys are compared by String.equals, so case and every underscore matter.
    // layout/Branch_dialog_0 or layout/branch_dialog would both miss and make getLayoutId return
    // 0.
    layoutTags.put("layout/branch_dialog_0", com.voicestorm.fiestanews.R.layout.branch_dialog);
    layoutTags.put("layout/broadcast_attachment_preview_0", com.voicestorm.fiestanews.R.layout.broadcast_attachment_preview);
    layoutTags.put("layout/broadcast_report_chart_view_0", com.voicestorm.fiestanews.R.layout.broadcast_report_chart_view);
    layoutTags.put("layout/controller_view_discussion_comments_0", com.voicestorm.fiestanews.R.layout.controller_view_discussion_comments);
    layoutTags.put("layout/creator_view_0", com.voicestorm.fiestanews.R.layout.creator_view);
    layoutTags.put("layout/custom_dialog_view_0", com.voicestorm.fiestanews.R.layout.custom_dialog_view);
    layoutTags.put("layout/fragment_add_channel_picker_0", com.voicestorm.fiestanews.R.layout.fragment_add_channel_picker);
    layoutTags.put("layout/fragment_bookmark_0", com.voicestorm.fiestanews.R.layout.fragment_bookmark);
    layoutTags.put("layout/fragment_bottom_sheet_0", com.voicestorm.fiestanews.R.layout.fragment_bottom_sheet);
    layoutTags.put("layout/fragment_broadcast_compose_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_compose);
    layoutTags.put("layout/fragment_broadcast_search_posts_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_search_posts);
    layoutTags.put("layout/fragment_broadcast_select_divisions_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_divisions);
    layoutTags.put("layout/fragment_broadcast_select_organization_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_organization);
    layoutTags.put("layout/fragment_broadcast_select_recipients_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_recipients);
    layoutTags.put("layout/fragment_broadcast_select_reporting_manager_0", com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_reporting_manager);
    layoutTags.put("layout/fragment_channels_0", com.voicestorm.fiestanews.R.layout.fragment_channels);
    layoutTags.put("layout/fragment_choose_contacts_0", com.voicestorm.fiestanews.R.layout.fragment_choose_contacts);
    layoutTags.put("layout/fragment_comment_bar_0", com.voicestorm.fiestanews.R.layout.fragment_comment_bar);
    layoutTags.put("layout/fragment_comment_reply_list_0", com.voicestorm.fiestanews.R.layout.fragment_comment_reply_list);
    layoutTags.put("layout/fragment_conversation_message_detail_0", com.voicestorm.fiestanews.R.layout.fragment_conversation_message_detail);
    layoutTags.put("layout/fragment_conversation_summary_list_0", com.voicestorm.fiestanews.R.layout.fragment_conversation_summary_list);
    layoutTags.put("layout/fragment_custom_page_0", com.voicestorm.fiestanews.R.layout.fragment_custom_page);
    layoutTags.put("layout/fragment_debug_text_0", com.voicestorm.fiestanews.R.layout.fragment_debug_text);
    layoutTags.put("layout/fragment_divisions_0", com.voicestorm.fiestanews.R.layout.fragment_divisions);
    layoutTags.put("layout/fragment_email_setting_0", com.voicestorm.fiestanews.R.layout.fragment_email_setting);
    layoutTags.put("layout/fragment_feed_0", com.voicestorm.fiestanews.R.layout.fragment_feed);
    layoutTags.put("layout/fragment_fingerprint_0", com.voicestorm.fiestanews.R.layout.fragment_fingerprint);
    layoutTags.put("layout/fragment_image_crop_0", com.voicestorm.fiestanews.R.layout.fragment_image_crop);
    layoutTags.put("layout/fragment_invited_contacts_0", com.voicestorm.fiestanews.R.layout.fragment_invited_contacts);
    layoutTags.put("layout/fragment_language_selection_0", com.voicestorm.fiestanews.R.layout.fragment_language_selection);
    layoutTags.put("layout/fragment_language_setting_0", com.voicestorm.fiestanews.R.layout.fragment_language_setting);
    layoutTags.put("layout/fragment_leaderboard_0", com.voicestorm.fiestanews.R.layout.fragment_leaderboard);
    layoutTags.put("layout/fragment_leaderboard_header_0", com.voicestorm.fiestanews.R.layout.fragment_leaderboard_header);
    layoutTags.put("layout/fragment_login_email_community_0", com.voicestorm.fiestanews.R.layout.fragment_login_email_community);
    layoutTags.put("layout/fragment_login_error_0", com.voicestorm.fiestanews.R.layout.fragment_login_error);
    layoutTags.put("layout/fragment_manage_feed_subscriptions_0", com.voicestorm.fiestanews.R.layout.fragment_manage_feed_subscriptions);
    layoutTags.put("layout/fragment_manager_broadcast_0", com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast);
    layoutTags.put("layout/fragment_manager_broadcast_report_0", com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast_report);
    layoutTags.put("layout/fragment_manager_broadcast_report_stats_0", com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast_report_stats);
    layoutTags.put("layout/fragment_message_bar_0", com.voicestorm.fiestanews.R.layout.fragment_message_bar);
    layoutTags.put("layout/fragment_muc_decline_0", com.voicestorm.fiestanews.R.layout.fragment_muc_decline);
    layoutTags.put("layout/fragment_muc_gate_0", com.voicestorm.fiestanews.R.layout.fragment_muc_gate);
    layoutTags.put("layout/fragment_new_comment_0", com.voicestorm.fiestanews.R.layout.fragment_new_comment);
    layoutTags.put("layout/fragment_new_message_0", com.voicestorm.fiestanews.R.layout.fragment_new_message);
    layoutTags.put("layout/fragment_notification_0", com.voicestorm.fiestanews.R.layout.fragment_notification);
    layoutTags.put("layout/fragment_password_setting_0", com.voicestorm.fiestanews.R.layout.fragment_password_setting);
    layoutTags.put("layout/fragment_profile_0", com.voicestorm.fiestanews.R.layout.fragment_profile);
    layoutTags.put("layout/fragment_profile_edit_0", com.voicestorm.fiestanews.R.layout.fragment_profile_edit);
    layoutTags.put("layout/fragment_public_news_feed_0", com.voicestorm.fiestanews.R.layout.fragment_public_news_feed);
    layoutTags.put("layout/fragment_settings_0", com.voicestorm.fiestanews.R.layout.fragment_settings);
    layoutTags.put("layout/fragment_share_more_0", com.voicestorm.fiestanews.R.layout.fragment_share_more);
    layoutTags.put("layout/fragment_share_post_0", com.voicestorm.fiestanews.R.layout.fragment_share_post);
    // fragment_share_post and fragment_share_post_v8 are separate keys with separate layout
    // constants. A lookup of one never returns the other, even though one name is a prefix of the
    // other.
    layoutTags.put("layout/fragment_share_post_v8_0", com.voicestorm.fiestanews.R.layout.fragment_share_post_v8);
    layoutTags.put("layout/fragment_show_card_0", com.voicestorm.fiestanews.R.layout.fragment_show_card);
    layoutTags.put("layout/fragment_submit_list_0", com.voicestorm.fiestanews.R.layout.fragment_submit_list);
    layoutTags.put("layout/fragment_submit_post_0", com.voicestorm.fiestanews.R.layout.fragment_submit_post);
    layoutTags.put("layout/fragment_submit_settings_0", com.voicestorm.fiestanews.R.layout.fragment_submit_settings);
    layoutTags.put("layout/fragment_survey_questions_0", com.voicestorm.fiestanews.R.layout.fragment_survey_questions);
    layoutTags.put("layout/fragment_user_directory_0", com.voicestorm.fiestanews.R.layout.fragment_user_directory);
    layoutTags.put("layout/fragment_view_broadcast_detail_0", com.voicestorm.fiestanews.R.layout.fragment_view_broadcast_detail);
    layoutTags.put("layout/fragment_web_page_title_0", com.voicestorm.fiestanews.R.layout.fragment_web_page_title);
    layoutTags.put("layout/include_internal_discussion_header_0", com.voicestorm.fiestanews.R.layout.include_internal_discussion_header);
    layoutTags.put("layout/include_post_snippet_view_0", com.voicestorm.fiestanews.R.layout.include_post_snippet_view);
    layoutTags.put("layout/include_share_top_0", com.voicestorm.fiestanews.R.layout.include_share_top);
    layoutTags.put("layout/include_share_view_0", com.voicestorm.fiestanews.R.layout.include_share_view);
    layoutTags.put("layout/include_statistics_banner_0", com.voicestorm.fiestanews.R.layout.include_statistics_banner);
    layoutTags.put("layout/include_survey_option_views_0", com.voicestorm.fiestanews.R.layout.include_survey_option_views);
    layoutTags.put("layout/include_web_view_popup_0", com.voicestorm.fiestanews.R.layout.include_web_view_popup);
    layoutTags.put("layout/item_add_channel_horizontal_0", com.voicestorm.fiestanews.R.layout.item_add_channel_horizontal);
    layoutTags.put("layout/item_add_channel_picker_0", com.voicestorm.fiestanews.R.layout.item_add_channel_picker);
    layoutTags.put("layout/item_all_leaderboard_0", com.voicestorm.fiestanews.R.layout.item_all_leaderboard);
    layoutTags.put("layout/item_broadcast_detail_stats_0", com.voicestorm.fiestanews.R.layout.item_broadcast_detail_stats);
    layoutTags.put("layout/item_broadcast_report_recipients_0", com.voicestorm.fiestanews.R.layout.item_broadcast_report_recipients);
    layoutTags.put("layout/item_broadcast_search_post_0", com.voicestorm.fiestanews.R.layout.item_broadcast_search_post);
    layoutTags.put("layout/item_channel_horizontal_0", com.voicestorm.fiestanews.R.layout.item_channel_horizontal);
    layoutTags.put("layout/item_channel_vertical_0", com.voicestorm.fiestanews.R.layout.item_channel_vertical);
    layoutTags.put("layout/item_contacts_0", com.voicestorm.fiestanews.R.layout.item_contacts);
    layoutTags.put("layout/item_conversation_summary_0", com.voicestorm.fiestanews.R.layout.item_conversation_summary);
    layoutTags.put("layout/item_custom_page_card_view_0", com.voicestorm.fiestanews.R.layout.item_custom_page_card_view);
    layoutTags.put("layout/item_custom_page_document_view_0", com.voicestorm.fiestanews.R.layout.item_custom_page_document_view);
    layoutTags.put("layout/item_custom_page_media_view_0", com.voicestorm.fiestanews.R.layout.item_custom_page_media_view);
    layoutTags.put("layout/item_custom_page_web_view_0", com.voicestorm.fiestanews.R.layout.item_custom_page_web_view);
    layoutTags.put("layout/item_division_0", com.voicestorm.fiestanews.R.layout.item_division);
    layoutTags.put("layout/item_feed_0", com.voicestorm.fiestanews.R.layout.item_feed);
    // The tag here names item_hero, while the binding later built for that layout is
    // SubscriptionSelectorBinding. The map holds only layout constants, so class names play no
    // part in this lookup.
    layoutTags.put("layout/item_hero_0", com.voicestorm.fiestanews.R.layout.item_hero);
    layoutTags.put("layout/item_internal_discussion_comment_0", com.voicestorm.fiestanews.R.layout.item_internal_discussion_comment);
    layoutTags.put("layout/item_invited_contact_0", com.voicestorm.fiestanews.R.layout.item_invited_contact);
    layoutTags.put("layout/item_language_selection_0", com.voicestorm.fiestanews.R.layout.item_language_selection);
    layoutTags.put("layout/item_leaderboard_0", com.voicestorm.fiestanews.R.layout.item_leaderboard);
    layoutTags.put("layout/item_manager_broadcast_0", com.voicestorm.fiestanews.R.layout.item_manager_broadcast);
    layoutTags.put("layout/item_manager_broadcast_report_recipient_0", com.voicestorm.fiestanews.R.layout.item_manager_broadcast_report_recipient);
    layoutTags.put("layout/item_nav_menu_view_0", com.voicestorm.fiestanews.R.layout.item_nav_menu_view);
    layoutTags.put("layout/item_notification_0", com.voicestorm.fiestanews.R.layout.item_notification);
    layoutTags.put("layout/item_notification_composite_0", com.voicestorm.fiestanews.R.layout.item_notification_composite);
    layoutTags.put("layout/item_parent_category_0", com.voicestorm.fiestanews.R.layout.item_parent_category);
    layoutTags.put("layout/item_profile_community_nav_drawer_badge_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_badge);
    layoutTags.put("layout/item_profile_community_nav_drawer_bold_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_bold);
    layoutTags.put("layout/item_profile_community_nav_drawer_community_links_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_community_links);
    layoutTags.put("layout/item_profile_community_nav_drawer_grey_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_grey);
    layoutTags.put("layout/item_profile_community_nav_drawer_small_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_small);
    layoutTags.put("layout/item_profile_community_nav_drawer_switch_community_0", com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_switch_community);
    layoutTags.put("layout/item_profile_edit_next_0", com.voicestorm.fiestanews.R.layout.item_profile_edit_next);
    layoutTags.put("layout/item_profile_edit_text_0", com.voicestorm.fiestanews.R.layout.item_profile_edit_text);
    layoutTags.put("layout/item_profile_field_0", com.voicestorm.fiestanews.R.layout.item_profile_field);
    layoutTags.put("layout/item_profile_leaderboard_0", com.voicestorm.fiestanews.R.layout.item_profile_leaderboard);
    layoutTags.put("layout/item_quick_link_0", com.voicestorm.fiestanews.R.layout.item_quick_link);
    layoutTags.put("layout/item_recipients_0", com.voicestorm.fiestanews.R.layout.item_recipients);
    layoutTags.put("layout/item_recipients_empty_0", com.voicestorm.fiestanews.R.layout.item_recipients_empty);
    layoutTags.put("layout/item_scheduled_0", com.voicestorm.fiestanews.R.layout.item_scheduled);
    layoutTags.put("layout/item_search_0", com.voicestorm.fiestanews.R.layout.item_search);
    layoutTags.put("layout/item_share_0", com.voicestorm.fiestanews.R.layout.item_share);
    layoutTags.put("layout/item_share_overview_0", com.voicestorm.fiestanews.R.layout.item_share_overview);
    layoutTags.put("layout/item_share_overview_list_0", com.voicestorm.fiestanews.R.layout.item_share_overview_list);
    layoutTags.put("layout/item_sub_category_0", com.voicestorm.fiestanews.R.layout.item_sub_category);
    layoutTags.put("layout/item_submit_category_list_0", com.voicestorm.fiestanews.R.layout.item_submit_category_list);
    layoutTags.put("layout/item_submit_tags_list_0", com.voicestorm.fiestanews.R.layout.item_submit_tags_list);
    layoutTags.put("layout/item_submitted_0", com.voicestorm.fiestanews.R.layout.item_submitted);
    layoutTags.put("layout/item_survey_option_0", com.voicestorm.fiestanews.R.layout.item_survey_option);
    layoutTags.put("layout/item_user_0", com.voicestorm.fiestanews.R.layout.item_user);
    layoutTags.put("layout/item_user_bookmark_0", com.voicestorm.fiestanews.R.layout.item_user_bookmark);
    layoutTags.put("layout/item_user_directory_0", com.voicestorm.fiestanews.R.layout.item_user_directory);
    layoutTags.put("layout/leaderboard_header_ranking_0", com.voicestorm.fiestanews.R.layout.leaderboard_header_ranking);
    layoutTags.put("layout/login_title_helper_0", com.voicestorm.fiestanews.R.layout.login_title_helper);
    layoutTags.put("layout/onboarding_page_0", com.voicestorm.fiestanews.R.layout.onboarding_page);
    layoutTags.put("layout/profile_community_footer_0", com.voicestorm.fiestanews.R.layout.profile_community_footer);
    layoutTags.put("layout/profile_community_header_0", com.voicestorm.fiestanews.R.layout.profile_community_header);
    layoutTags.put("layout/profile_header_0", com.voicestorm.fiestanews.R.layout.profile_header);
    layoutTags.put("layout/splash_0", com.voicestorm.fiestanews.R.layout.splash);
    layoutTags.put("layout/survey_question_layout_0", com.voicestorm.fiestanews.R.layout.survey_question_layout);
    // Last of the 139 entries. Any layout added to the other table must also be added here, or its
    // tag will map to 0 in getLayoutId.
    layoutTags.put("layout/view_quick_link_0", com.voicestorm.fiestanews.R.layout.view_quick_link);
  }

  /**
   * Turns an R.layout constant into the internal number that selects both the createBindingPart
   * method and the case inside it. SparseIntArray.get returns 0 for a key it does not hold, and 0
   * is never stored here. That makes 0 mean that the layout is not one this mapper binds, which
   * both getDataBinder overloads rely on when they test internalId > 0.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(139);

  static {
    // Numbers run from 1 to 139 with no gaps, in the same order as the tag table, which is sorted
    // by layout name. Inserting a layout in the middle of that order would shift every later
    // number and so every case label after it. Appending keeps the earlier numbers stable, but
    // numbers past 150 need a fourth part method, because (151 - 1) / 50 is 3 and getDataBinder
    // has no case 3.
    layoutIds.put(com.voicestorm.fiestanews.R.layout.about, 1);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_broadcast_popup, 2);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_debug, 3);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_discussion_comment_likes, 4);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_invite, 5);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_layout, 6);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_live_stream, 7);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_live_stream_waiting_room, 8);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.activity_onboarding, 9);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.branch_dialog, 10);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.broadcast_attachment_preview, 11);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.broadcast_report_chart_view, 12);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.controller_view_discussion_comments, 13);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.creator_view, 14);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.custom_dialog_view, 15);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_add_channel_picker, 16);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_bookmark, 17);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_bottom_sheet, 18);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_compose, 19);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_search_posts, 20);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_divisions, 21);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_organization, 22);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_recipients, 23);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_broadcast_select_reporting_manager, 24);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_channels, 25);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_choose_contacts, 26);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_comment_bar, 27);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_comment_reply_list, 28);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_conversation_message_detail, 29);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_conversation_summary_list, 30);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_custom_page, 31);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_debug_text, 32);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_divisions, 33);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_email_setting, 34);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_feed, 35);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_fingerprint, 36);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_image_crop, 37);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_invited_contacts, 38);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_language_selection, 39);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_language_setting, 40);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_leaderboard, 41);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_leaderboard_header, 42);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_login_email_community, 43);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_login_error, 44);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_manage_feed_subscriptions, 45);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast, 46);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast_report, 47);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_manager_broadcast_report_stats, 48);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_message_bar, 49);
    // 50 closes the first block: (50 - 1) / 50 is 0, so fragment_muc_decline is built in
    // createBindingPartOne. The next line's 51 gives 50 / 50 = 1 and moves to
    // createBindingPartTwo.
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_muc_decline, 50);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_muc_gate, 51);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_new_comment, 52);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_new_message, 53);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_notification, 54);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_password_setting, 55);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_profile, 56);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_profile_edit, 57);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_public_news_feed, 58);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_settings, 59);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_share_more, 60);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_share_post, 61);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_share_post_v8, 62);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_show_card, 63);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_submit_list, 64);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_submit_post, 65);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_submit_settings, 66);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_survey_questions, 67);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_user_directory, 68);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_view_broadcast_detail, 69);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.fragment_web_page_title, 70);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_internal_discussion_header, 71);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_post_snippet_view, 72);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_share_top, 73);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_share_view, 74);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_statistics_banner, 75);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_survey_option_views, 76);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.include_web_view_popup, 77);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_add_channel_horizontal, 78);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_add_channel_picker, 79);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_all_leaderboard, 80);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_broadcast_detail_stats, 81);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_broadcast_report_recipients, 82);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_broadcast_search_post, 83);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_channel_horizontal, 84);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_channel_vertical, 85);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_contacts, 86);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_conversation_summary, 87);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_custom_page_card_view, 88);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_custom_page_document_view, 89);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_custom_page_media_view, 90);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_custom_page_web_view, 91);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_division, 92);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_feed, 93);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_hero, 94);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_internal_discussion_comment, 95);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_invited_contact, 96);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_language_selection, 97);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_leaderboard, 98);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_manager_broadcast, 99);
    // 100 closes the second block, since (100 - 1) / 50 is 1. item_nav_menu_view at 101 gives 100
    // / 50 = 2 and starts the third.
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_manager_broadcast_report_recipient, 100);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_nav_menu_view, 101);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_notification, 102);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_notification_composite, 103);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_parent_category, 104);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_badge, 105);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_bold, 106);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_community_links, 107);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_grey, 108);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_small, 109);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_community_nav_drawer_switch_community, 110);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_edit_next, 111);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_edit_text, 112);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_field, 113);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_profile_leaderboard, 114);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_quick_link, 115);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_recipients, 116);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_recipients_empty, 117);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_scheduled, 118);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_search, 119);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_share, 120);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_share_overview, 121);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_share_overview_list, 122);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_sub_category, 123);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_submit_category_list, 124);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_submit_tags_list, 125);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_submitted, 126);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_survey_option, 127);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_user, 128);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_user_bookmark, 129);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.item_user_directory, 130);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.leaderboard_header_ranking, 131);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.login_title_helper, 132);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.onboarding_page, 133);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.profile_community_footer, 134);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.profile_community_header, 135);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.profile_header, 136);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.splash, 137);
    layoutIds.put(com.voicestorm.fiestanews.R.layout.survey_question_layout, 138);
    // 139 is the highest number; (139 - 1) / 50 is 2, so it falls in createBindingPartThree. That
    // method covers 101 to 150 and uses 101 to 139 so far.
    layoutIds.put(com.voicestorm.fiestanews.R.layout.view_quick_link, 139);
  }

  /**
   * Builds bindings for internal numbers 1 to 50. Each case compares the view's tag with the one
   * string that belongs to its number. On a match it constructs the binding from the given
   * component and view. On any other tag, including one that is not a String, it throws
   * IllegalArgumentException naming the expected layout and quoting the tag received. The string
   * literal sits on the left of equals, so even a null tag would reach the throw rather than raise
   * NullPointerException.
   */
  private final ViewDataBinding createBindingPartOne(DataBindingComponent component, View view, int internalId,
      Object tag) {
    // Every case ends in a return or a throw, so none can fall through into the next even though
    // no case has a break. A new case must keep that shape, or control would run into the
    // following layout's check.
    switch(internalId) {
      // For number 1 the tag must be exactly layout/about_0. Suppose a view inflated from about is
      // passed with another layout's id. The lookup then lands on that other number's case, and
      // the throw comes from there, quoting this tag as the one received.
      case  1:if ("layout/about_0".equals(tag)) {
              // Binding class names do not always echo layout names, as with AboutPageBinding for
              // about. The internal number and the tag string, not the class name, are what tie a
              // layout to its binding.
              return new AboutPageBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for about is invalid. Received: " + tag);
      // activity_broadcast_popup is bound by ListItemBinding, a class whose name shares nothing
      // with the layout's. To trace which binding serves a layout, follow the tag string through
      // this switch rather than guessing from class names.
      case  2:if ("layout/activity_broadcast_popup_0".equals(tag)) {
              return new ListItemBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_broadcast_popup is invalid. Received: " + tag);
      // activity_debug gets DebugBindingImpl, while fragment_debug_text at number 32 gets
      // DebugTextBindingImpl. The two classes are distinct and are not interchangeable between the
      // layouts.
      case  3:if ("layout/activity_debug_0".equals(tag)) {
              return new DebugBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_debug is invalid. Received: " + tag);
      case  4:if ("layout/activity_discussion_comment_likes_0".equals(tag)) {
              return new LikeListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_discussion_comment_likes is invalid. Received: " + tag);
      case  5:if ("layout/activity_invite_0".equals(tag)) {
              return new ShareAppInviteBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_invite is invalid. Received: " + tag);
      // activity_layout is bound by ActivityMainBinding. The tag check guards against a view from
      // any other layout being handed this layout's id.
      case  6:if ("layout/activity_layout_0".equals(tag)) {
              return new ActivityMainBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_layout is invalid. Received: " + tag);
      // The live stream layouts at 7 and 8 each have their own class. LiveStreamBinding serves
      // only activity_live_stream and LiveStreamWaitingBindingImpl only the waiting room, despite
      // the shared name stem.
      case  7:if ("layout/activity_live_stream_0".equals(tag)) {
              return new LiveStreamBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_live_stream is invalid. Received: " + tag);
      case  8:if ("layout/activity_live_stream_waiting_room_0".equals(tag)) {
              return new LiveStreamWaitingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_live_stream_waiting_room is invalid. Received: " + tag);
      case  9:if ("layout/activity_onboarding_0".equals(tag)) {
              return new OnboardingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_onboarding is invalid. Received: " + tag);
      case  10:if ("layout/branch_dialog_0".equals(tag)) {
              return new BranchDialogBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for branch_dialog is invalid. Received: " + tag);
      case  11:if ("layout/broadcast_attachment_preview_0".equals(tag)) {
              return new BroadcastAttachmentPreviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for broadcast_attachment_preview is invalid. Received: " + tag);
      case  12:if ("layout/broadcast_report_chart_view_0".equals(tag)) {
              return new BroadcastReportChartBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for broadcast_report_chart_view is invalid. Received: " + tag);
      case  13:if ("layout/controller_view_discussion_comments_0".equals(tag)) {
              return new ControllerViewDiscussionCommentsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for controller_view_discussion_comments is invalid. Received: " + tag);
      // creator_view is one of the two layouts whose binding takes an array of root views.
      case  14:if ("layout/creator_view_0".equals(tag)) {
              // The single view is wrapped in a one-element array to fit that constructor. The
              // View[] overload of getDataBinder builds the same class from a caller's full array
              // under case 14.
              return new CreatorViewBindingImpl(component, new View[]{view});
            }
            throw new IllegalArgumentException("The tag for creator_view is invalid. Received: " + tag);
      case  15:if ("layout/custom_dialog_view_0".equals(tag)) {
              return new CustomDialogBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for custom_dialog_view is invalid. Received: " + tag);
      case  16:if ("layout/fragment_add_channel_picker_0".equals(tag)) {
              return new AddChannelPickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_add_channel_picker is invalid. Received: " + tag);
      case  17:if ("layout/fragment_bookmark_0".equals(tag)) {
              return new BookmarkBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_bookmark is invalid. Received: " + tag);
      // fragment_bottom_sheet maps to BottomSheetScheduleBindingImpl. The layout name says nothing
      // about scheduling, so rely on this case, not on the name, when changing either side.
      case  18:if ("layout/fragment_bottom_sheet_0".equals(tag)) {
              return new BottomSheetScheduleBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_bottom_sheet is invalid. Received: " + tag);
      case  19:if ("layout/fragment_broadcast_compose_0".equals(tag)) {
              return new BroadcastComposeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_compose is invalid. Received: " + tag);
      case  20:if ("layout/fragment_broadcast_search_posts_0".equals(tag)) {
              return new SearchPostsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_search_posts is invalid. Received: " + tag);
      case  21:if ("layout/fragment_broadcast_select_divisions_0".equals(tag)) {
              return new SelectDivisionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_select_divisions is invalid. Received: " + tag);
      case  22:if ("layout/fragment_broadcast_select_organization_0".equals(tag)) {
              return new SelectOrganizationBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_select_organization is invalid. Received: " + tag);
      // Four different classes deal with recipients: BroadcastRecipientsBinding here at 23,
      // BroadcastReportRecipientsBinding at 48, ReportRecipientsBindingImpl at 82 and
      // ItemManagerBroadcastReportRecipientBinding at 100. Each is tied to exactly one tag, so
      // picking the wrong one for a layout shows up only as a type mismatch in the caller.
      case  23:if ("layout/fragment_broadcast_select_recipients_0".equals(tag)) {
              return new BroadcastRecipientsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_select_recipients is invalid. Received: " + tag);
      case  24:if ("layout/fragment_broadcast_select_reporting_manager_0".equals(tag)) {
              return new ReportingManagerSearchBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_broadcast_select_reporting_manager is invalid. Received: " + tag);
      // fragment_channels is bound by ChannelsControlsBinding, which lands in the first block
      // because (25 - 1) / 50 is 0.
      case  25:if ("layout/fragment_channels_0".equals(tag)) {
              return new ChannelsControlsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_channels is invalid. Received: " + tag);
      case  26:if ("layout/fragment_choose_contacts_0".equals(tag)) {
              return new InviteContactsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_choose_contacts is invalid. Received: " + tag);
      // The comment layouts use three classes: CommentEditorHintBinding for fragment_comment_bar,
      // CommentRepliesEarlierBinding for fragment_comment_reply_list at 28, and
      // CommentEditorBaseBindingImpl for fragment_new_comment at 52. The last lives in the second
      // block.
      case  27:if ("layout/fragment_comment_bar_0".equals(tag)) {
              return new CommentEditorHintBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_comment_bar is invalid. Received: " + tag);
      case  28:if ("layout/fragment_comment_reply_list_0".equals(tag)) {
              return new CommentRepliesEarlierBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_comment_reply_list is invalid. Received: " + tag);
      // fragment_conversation_message_detail gets MessageBarBinding, while the layout actually
      // named fragment_message_bar, at 49, gets AttachmentMessageInputBinding. A class named after
      // one layout here serves a different one.
      case  29:if ("layout/fragment_conversation_message_detail_0".equals(tag)) {
              return new MessageBarBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_conversation_message_detail is invalid. Received: " + tag);
      // fragment_conversation_summary_list is bound by RecyclerDummyBindingImpl; its row layout
      // item_conversation_summary, at 87, gets UserFeedBindingImpl in the second block.
      case  30:if ("layout/fragment_conversation_summary_list_0".equals(tag)) {
              return new RecyclerDummyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_conversation_summary_list is invalid. Received: " + tag);
      case  31:if ("layout/fragment_custom_page_0".equals(tag)) {
              return new CustomPageBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_custom_page is invalid. Received: " + tag);
      case  32:if ("layout/fragment_debug_text_0".equals(tag)) {
              return new DebugTextBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_debug_text is invalid. Received: " + tag);
      case  33:if ("layout/fragment_divisions_0".equals(tag)) {
              return new DivisionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_divisions is invalid. Received: " + tag);
      case  34:if ("layout/fragment_email_setting_0".equals(tag)) {
              return new EmailSettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_email_setting is invalid. Received: " + tag);
      // Three feed layouts use three classes: fragment_feed gets FragmentFeedListBindingImpl,
      // fragment_public_news_feed at 58 gets FeedBindingImpl, and item_feed at 93 gets
      // PostItemBinding.
      case  35:if ("layout/fragment_feed_0".equals(tag)) {
              return new FragmentFeedListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_feed is invalid. Received: " + tag);
      case  36:if ("layout/fragment_fingerprint_0".equals(tag)) {
              return new FragmentFingerprintBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_fingerprint is invalid. Received: " + tag);
      case  37:if ("layout/fragment_image_crop_0".equals(tag)) {
              return new FragmentImageCropBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_image_crop is invalid. Received: " + tag);
      case  38:if ("layout/fragment_invited_contacts_0".equals(tag)) {
              return new FragmentInvitedContactsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_invited_contacts is invalid. Received: " + tag);
      case  39:if ("layout/fragment_language_selection_0".equals(tag)) {
              return new FragmentLanguageSelectionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_language_selection is invalid. Received: " + tag);
      case  40:if ("layout/fragment_language_setting_0".equals(tag)) {
              return new FragmentLanguageSettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_language_setting is invalid. Received: " + tag);
      case  41:if ("layout/fragment_leaderboard_0".equals(tag)) {
              return new FragmentLeaderboardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_leaderboard is invalid. Received: " + tag);
      // fragment_leaderboard_header builds FragmentLeaderboardHeaderBinding, a separate class from
      // LeaderboardUserItemBinding, which serves leaderboard_header_ranking at 131.
      case  42:if ("layout/fragment_leaderboard_header_0".equals(tag)) {
              return new FragmentLeaderboardHeaderBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_leaderboard_header is invalid. Received: " + tag);
      case  43:if ("layout/fragment_login_email_community_0".equals(tag)) {
              return new LoginEmailCommunityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_login_email_community is invalid. Received: " + tag);
      case  44:if ("layout/fragment_login_error_0".equals(tag)) {
              return new LoginErrorBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_login_error is invalid. Received: " + tag);
      case  45:if ("layout/fragment_manage_feed_subscriptions_0".equals(tag)) {
              return new ManageFeedSubscriptionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_manage_feed_subscriptions is invalid. Received: " + tag);
      case  46:if ("layout/fragment_manager_broadcast_0".equals(tag)) {
              return new ManagerBroadcastBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_manager_broadcast is invalid. Received: " + tag);
      // fragment_manager_broadcast_report builds BroadcastDetailsBinding, plural.
      // fragment_view_broadcast_detail at 69 builds BroadcastDetailBinding, singular. The names
      // differ by one letter but belong to different layouts.
      case  47:if ("layout/fragment_manager_broadcast_report_0".equals(tag)) {
              return new BroadcastDetailsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_manager_broadcast_report is invalid. Received: " + tag);
      // fragment_manager_broadcast_report_stats is bound by BroadcastReportRecipientsBinding, not
      // by any class with Stats in its name. item_broadcast_detail_stats at 81 is the layout that
      // gets BroadcastDetailStatsBindingImpl.
      case  48:if ("layout/fragment_manager_broadcast_report_stats_0".equals(tag)) {
              return new BroadcastReportRecipientsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_manager_broadcast_report_stats is invalid. Received: " + tag);
      // fragment_message_bar gets AttachmentMessageInputBinding.
      case  49:if ("layout/fragment_message_bar_0".equals(tag)) {
              return new AttachmentMessageInputBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_message_bar is invalid. Received: " + tag);
      // Last case of the first block: (50 - 1) / 50 = 0 sends number 50 here, while number 51 goes
      // to createBindingPartTwo.
      case  50:if ("layout/fragment_muc_decline_0".equals(tag)) {
              return new MucDeclineBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_muc_decline is invalid. Received: " + tag);
    }
    // Reached only when internalId is outside 1 to 50. getDataBinder never passes such a number,
    // because its block arithmetic sends only 1 to 50 here, so a direct caller would get null
    // rather than an exception.
    return null;
  }

  /**
   * Same check-then-construct pattern for internal numbers 51 to 100, with the same
   * IllegalArgumentException on a tag mismatch. getDataBinder routes here when (internalId - 1) /
   * 50 is 1. For example, 51 gives 50 / 50 = 1 and 100 gives 99 / 50 = 1, while 101 gives 2 and
   * belongs to the third part.
   */
  private final ViewDataBinding createBindingPartTwo(DataBindingComponent component, View view, int internalId,
      Object tag) {
    switch(internalId) {
      // First case of the second block: fragment_muc_gate at 51 builds MucBinding.
      // fragment_muc_decline, just below the boundary at 50, is handled in createBindingPartOne.
      case  51:if ("layout/fragment_muc_gate_0".equals(tag)) {
              return new MucBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_muc_gate is invalid. Received: " + tag);
      case  52:if ("layout/fragment_new_comment_0".equals(tag)) {
              return new CommentEditorBaseBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_new_comment is invalid. Received: " + tag);
      // fragment_new_message and fragment_notification, at 53 and 54, build NewMessageImplBinding
      // and NotificationImplBinding. The row layouts item_notification and
      // item_notification_composite use other classes in the third block.
      case  53:if ("layout/fragment_new_message_0".equals(tag)) {
              return new NewMessageImplBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_new_message is invalid. Received: " + tag);
      case  54:if ("layout/fragment_notification_0".equals(tag)) {
              return new NotificationImplBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_notification is invalid. Received: " + tag);
      case  55:if ("layout/fragment_password_setting_0".equals(tag)) {
              return new PasswordSettingBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_password_setting is invalid. Received: " + tag);
      case  56:if ("layout/fragment_profile_0".equals(tag)) {
              return new ProfileBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_profile is invalid. Received: " + tag);
      case  57:if ("layout/fragment_profile_edit_0".equals(tag)) {
              return new ProfileEditBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_profile_edit is invalid. Received: " + tag);
      // fragment_public_news_feed is bound by FeedBindingImpl, a different class from
      // FragmentFeedListBindingImpl, which serves fragment_feed in the first block.
      case  58:if ("layout/fragment_public_news_feed_0".equals(tag)) {
              return new FeedBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_public_news_feed is invalid. Received: " + tag);
      case  59:if ("layout/fragment_settings_0".equals(tag)) {
              return new SettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_settings is invalid. Received: " + tag);
      case  60:if ("layout/fragment_share_more_0".equals(tag)) {
              return new ShareMoreBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_share_more is invalid. Received: " + tag);
      case  61:if ("layout/fragment_share_post_0".equals(tag)) {
              return new SharePostBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_share_post is invalid. Received: " + tag);
      // fragment_share_post_v8 has its own binding class, SharePostV8BindingImpl. Each of the two
      // share post layouts must be paired with its own class and tag.
      case  62:if ("layout/fragment_share_post_v8_0".equals(tag)) {
              return new SharePostV8BindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_share_post_v8 is invalid. Received: " + tag);
      case  63:if ("layout/fragment_show_card_0".equals(tag)) {
              return new ShowCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_show_card is invalid. Received: " + tag);
      case  64:if ("layout/fragment_submit_list_0".equals(tag)) {
              return new SubmitListBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_submit_list is invalid. Received: " + tag);
      case  65:if ("layout/fragment_submit_post_0".equals(tag)) {
              return new SubmitPostBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_submit_post is invalid. Received: " + tag);
      case  66:if ("layout/fragment_submit_settings_0".equals(tag)) {
              return new SubmitSettingsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_submit_settings is invalid. Received: " + tag);
      // fragment_survey_questions builds SurveyQuestionsBindingImpl. survey_question_layout at 138
      // builds SurveyQuestionBindingImpl, and item_survey_option at 127 builds
      // SurveyQuestionOptionBinding; the three differ only slightly in name.
      case  67:if ("layout/fragment_survey_questions_0".equals(tag)) {
              return new SurveyQuestionsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_survey_questions is invalid. Received: " + tag);
      case  68:if ("layout/fragment_user_directory_0".equals(tag)) {
              return new UserDirectoryBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_user_directory is invalid. Received: " + tag);
      case  69:if ("layout/fragment_view_broadcast_detail_0".equals(tag)) {
              return new BroadcastDetailBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_view_broadcast_detail is invalid. Received: " + tag);
      // fragment_web_page_title is bound by LoginWebBinding; the tag string is what links them.
      case  70:if ("layout/fragment_web_page_title_0".equals(tag)) {
              return new LoginWebBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_web_page_title is invalid. Received: " + tag);
      case  71:if ("layout/include_internal_discussion_header_0".equals(tag)) {
              return new DiscussionHeaderMetricsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for include_internal_discussion_header is invalid. Received: " + tag);
      case  72:if ("layout/include_post_snippet_view_0".equals(tag)) {
              return new PostSnippetBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for include_post_snippet_view is invalid. Received: " + tag);
      // The two include_share layouts build ShareNoteBinding for share_top and
      // ShareChannelsBinding for share_view. Swapping these tags would construct each binding over
      // the other layout's views.
      case  73:if ("layout/include_share_top_0".equals(tag)) {
              return new ShareNoteBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for include_share_top is invalid. Received: " + tag);
      case  74:if ("layout/include_share_view_0".equals(tag)) {
              return new ShareChannelsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for include_share_view is invalid. Received: " + tag);
      // include_statistics_banner builds PostStatisticsBinding. item_share at 120 builds
      // PostStatsBindingImpl, a similarly named but separate class.
      case  75:if ("layout/include_statistics_banner_0".equals(tag)) {
              return new PostStatisticsBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for include_statistics_banner is invalid. Received: " + tag);
      // include_survey_option_views is the second layout whose binding takes a views array.
      case  76:if ("layout/include_survey_option_views_0".equals(tag)) {
              // As with creator_view, the one view is wrapped in a single-element array; case 76
              // of the View[] overload passes a caller's whole array instead.
              return new ImageTextBindingImpl(component, new View[]{view});
            }
            throw new IllegalArgumentException("The tag for include_survey_option_views is invalid. Received: " + tag);
      case  77:if ("layout/include_web_view_popup_0".equals(tag)) {
              return new WebViewPopupBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for include_web_view_popup is invalid. Received: " + tag);
      // item_add_channel_horizontal builds HorizontalChannelBindingImpl, while
      // item_channel_horizontal at 84 builds ChannelHorizontalBindingImpl. The two class names
      // differ only in word order.
      case  78:if ("layout/item_add_channel_horizontal_0".equals(tag)) {
              return new HorizontalChannelBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_add_channel_horizontal is invalid. Received: " + tag);
      case  79:if ("layout/item_add_channel_picker_0".equals(tag)) {
              return new ChannelPickerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_add_channel_picker is invalid. Received: " + tag);
      // item_all_leaderboard gets LeaderboardItemBindingImpl, while item_leaderboard at 98 gets
      // LeaderboardItemBindingImpl2. They are two distinct classes that differ only by the
      // trailing 2.
      case  80:if ("layout/item_all_leaderboard_0".equals(tag)) {
              return new LeaderboardItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_all_leaderboard is invalid. Received: " + tag);
      case  81:if ("layout/item_broadcast_detail_stats_0".equals(tag)) {
              return new BroadcastDetailStatsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_broadcast_detail_stats is invalid. Received: " + tag);
      case  82:if ("layout/item_broadcast_report_recipients_0".equals(tag)) {
              return new ReportRecipientsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_broadcast_report_recipients is invalid. Received: " + tag);
      case  83:if ("layout/item_broadcast_search_post_0".equals(tag)) {
              return new BroadcastSearchPostBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_broadcast_search_post is invalid. Received: " + tag);
      case  84:if ("layout/item_channel_horizontal_0".equals(tag)) {
              return new ChannelHorizontalBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_channel_horizontal is invalid. Received: " + tag);
      case  85:if ("layout/item_channel_vertical_0".equals(tag)) {
              return new ChannelVerticalBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_channel_vertical is invalid. Received: " + tag);
      case  86:if ("layout/item_contacts_0".equals(tag)) {
              return new ContactBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_contacts is invalid. Received: " + tag);
      // item_conversation_summary is bound by UserFeedBindingImpl.
      case  87:if ("layout/item_conversation_summary_0".equals(tag)) {
              return new UserFeedBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_conversation_summary is invalid. Received: " + tag);
      case  88:if ("layout/item_custom_page_card_view_0".equals(tag)) {
              return new CustomPageCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_custom_page_card_view is invalid. Received: " + tag);
      case  89:if ("layout/item_custom_page_document_view_0".equals(tag)) {
              return new CustomPageDocumentBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_custom_page_document_view is invalid. Received: " + tag);
      case  90:if ("layout/item_custom_page_media_view_0".equals(tag)) {
              return new CustomPageMediaBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_custom_page_media_view is invalid. Received: " + tag);
      case  91:if ("layout/item_custom_page_web_view_0".equals(tag)) {
              return new CustomPageWebBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_custom_page_web_view is invalid. Received: " + tag);
      case  92:if ("layout/item_division_0".equals(tag)) {
              return new DivisionItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_division is invalid. Received: " + tag);
      // item_feed builds PostItemBinding. item_search at 119 and item_submitted at 126 both build
      // PostItemBindingImpl, a different class whose name differs only by the Impl suffix.
      case  93:if ("layout/item_feed_0".equals(tag)) {
              return new PostItemBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_feed is invalid. Received: " + tag);
      // item_hero builds SubscriptionSelectorBinding.
      case  94:if ("layout/item_hero_0".equals(tag)) {
              return new SubscriptionSelectorBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_hero is invalid. Received: " + tag);
      case  95:if ("layout/item_internal_discussion_comment_0".equals(tag)) {
              return new DiscussionCommentBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_internal_discussion_comment is invalid. Received: " + tag);
      case  96:if ("layout/item_invited_contact_0".equals(tag)) {
              return new InvitedContactBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_invited_contact is invalid. Received: " + tag);
      case  97:if ("layout/item_language_selection_0".equals(tag)) {
              return new LanguageSelectionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_language_selection is invalid. Received: " + tag);
      // Number 98 lands in this block, since (98 - 1) / 50 is 1, and builds
      // LeaderboardItemBindingImpl2 rather than the class used for item_all_leaderboard.
      case  98:if ("layout/item_leaderboard_0".equals(tag)) {
              return new LeaderboardItemBindingImpl2(component, view);
            }
            throw new IllegalArgumentException("The tag for item_leaderboard is invalid. Received: " + tag);
      case  99:if ("layout/item_manager_broadcast_0".equals(tag)) {
              return new ManagerBroadcastItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_manager_broadcast is invalid. Received: " + tag);
      // Last case of the second block: (100 - 1) / 50 is 1, so number 100 lands here.
      case  100:if ("layout/item_manager_broadcast_report_recipient_0".equals(tag)) {
              return new ItemManagerBroadcastReportRecipientBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_manager_broadcast_report_recipient is invalid. Received: " + tag);
    }
    // Reached only for numbers outside 51 to 100, which getDataBinder's routing never sends to
    // this method.
    return null;
  }

  /**
   * Same pattern for internal numbers 101 to 150, of which 101 to 139 are in use. getDataBinder
   * routes here when (internalId - 1) / 50 is 2. For example, 101 gives 100 / 50 = 2, and 139
   * gives 138 / 50 = 2.
   */
  private final ViewDataBinding createBindingPartThree(DataBindingComponent component, View view, int internalId,
      Object tag) {
    switch(internalId) {
      // First case of the third block: item_nav_menu_view at 101 builds FrameItemBindingImpl.
      case  101:if ("layout/item_nav_menu_view_0".equals(tag)) {
              return new FrameItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_nav_menu_view is invalid. Received: " + tag);
      case  102:if ("layout/item_notification_0".equals(tag)) {
              return new NotificationItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_notification is invalid. Received: " + tag);
      // item_notification_composite gets NotificationItemBindingImpl2, while item_notification at
      // 102 gets NotificationItemBindingImpl. The plain and composite rows are built by separate
      // classes.
      case  103:if ("layout/item_notification_composite_0".equals(tag)) {
              return new NotificationItemBindingImpl2(component, view);
            }
            throw new IllegalArgumentException("The tag for item_notification_composite is invalid. Received: " + tag);
      case  104:if ("layout/item_parent_category_0".equals(tag)) {
              return new ParentCategoryItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_parent_category is invalid. Received: " + tag);
      case  105:if ("layout/item_profile_community_nav_drawer_badge_0".equals(tag)) {
              return new NavDrawerBadgeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_badge is invalid. Received: " + tag);
      // item_profile_community_nav_drawer_bold is bound by SingleTextBindingImpl; the other nav
      // drawer rows at 105 and 107 to 110 each have their own classes.
      case  106:if ("layout/item_profile_community_nav_drawer_bold_0".equals(tag)) {
              return new SingleTextBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_bold is invalid. Received: " + tag);
      case  107:if ("layout/item_profile_community_nav_drawer_community_links_0".equals(tag)) {
              return new CommunityLinksNavDrawerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_community_links is invalid. Received: " + tag);
      case  108:if ("layout/item_profile_community_nav_drawer_grey_0".equals(tag)) {
              return new GreyNavDrawerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_grey is invalid. Received: " + tag);
      case  109:if ("layout/item_profile_community_nav_drawer_small_0".equals(tag)) {
              return new SmallNavDrawerBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_small is invalid. Received: " + tag);
      // item_profile_community_nav_drawer_switch_community builds ProfileCommunityBindingImpl.
      // profile_community_footer at 134 builds ProfileCommunityFooterBindingImpl, and
      // profile_community_header at 135 builds UserCardBindingImpl.
      case  110:if ("layout/item_profile_community_nav_drawer_switch_community_0".equals(tag)) {
              return new ProfileCommunityBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_community_nav_drawer_switch_community is invalid. Received: " + tag);
      case  111:if ("layout/item_profile_edit_next_0".equals(tag)) {
              return new ItemProfileEditNextBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_edit_next is invalid. Received: " + tag);
      case  112:if ("layout/item_profile_edit_text_0".equals(tag)) {
              return new ItemProfileEditTextBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_edit_text is invalid. Received: " + tag);
      case  113:if ("layout/item_profile_field_0".equals(tag)) {
              return new ItemProfileFieldBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_field is invalid. Received: " + tag);
      case  114:if ("layout/item_profile_leaderboard_0".equals(tag)) {
              return new ItemProfileLeaderboardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_profile_leaderboard is invalid. Received: " + tag);
      // item_quick_link builds ItemQuickLinkBindingImpl, while view_quick_link at 139 builds
      // QuickLinkBinding. The two quick link layouts do not share a class.
      case  115:if ("layout/item_quick_link_0".equals(tag)) {
              return new ItemQuickLinkBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_quick_link is invalid. Received: " + tag);
      case  116:if ("layout/item_recipients_0".equals(tag)) {
              return new ItemRecipientsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_recipients is invalid. Received: " + tag);
      case  117:if ("layout/item_recipients_empty_0".equals(tag)) {
              return new ItemRecipientsEmptyBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_recipients_empty is invalid. Received: " + tag);
      case  118:if ("layout/item_scheduled_0".equals(tag)) {
              return new ScheduledPostBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_scheduled is invalid. Received: " + tag);
      // item_search builds PostItemBindingImpl, the same class that item_submitted builds at 126.
      // One binding class can serve more than one layout, and each layout keeps its own tag and
      // internal number.
      case  119:if ("layout/item_search_0".equals(tag)) {
              return new PostItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_search is invalid. Received: " + tag);
      // item_share is bound by PostStatsBindingImpl.
      case  120:if ("layout/item_share_0".equals(tag)) {
              return new PostStatsBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_share is invalid. Received: " + tag);
      case  121:if ("layout/item_share_overview_0".equals(tag)) {
              return new SharesOverviewBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_share_overview is invalid. Received: " + tag);
      // item_share_overview_list is bound by ShareAuthorBindingImpl, while item_share_overview at
      // 121 builds SharesOverviewBindingImpl.
      case  122:if ("layout/item_share_overview_list_0".equals(tag)) {
              return new ShareAuthorBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_share_overview_list is invalid. Received: " + tag);
      case  123:if ("layout/item_sub_category_0".equals(tag)) {
              return new CategoryItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_sub_category is invalid. Received: " + tag);
      case  124:if ("layout/item_submit_category_list_0".equals(tag)) {
              return new SubmitCategoryBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_submit_category_list is invalid. Received: " + tag);
      case  125:if ("layout/item_submit_tags_list_0".equals(tag)) {
              return new SubmitTagBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_submit_tags_list is invalid. Received: " + tag);
      // The second layout built with PostItemBindingImpl, after item_search at 119. Changing that
      // class's expected views affects both layouts.
      case  126:if ("layout/item_submitted_0".equals(tag)) {
              return new PostItemBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for item_submitted is invalid. Received: " + tag);
      case  127:if ("layout/item_survey_option_0".equals(tag)) {
              return new SurveyQuestionOptionBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_survey_option is invalid. Received: " + tag);
      case  128:if ("layout/item_user_0".equals(tag)) {
              return new ItemUserContentBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_user is invalid. Received: " + tag);
      case  129:if ("layout/item_user_bookmark_0".equals(tag)) {
              return new ItemUserPostBookmarkBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_user_bookmark is invalid. Received: " + tag);
      case  130:if ("layout/item_user_directory_0".equals(tag)) {
              return new ItemUserDirectoryRowBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for item_user_directory is invalid. Received: " + tag);
      // leaderboard_header_ranking builds LeaderboardUserItemBinding.
      case  131:if ("layout/leaderboard_header_ranking_0".equals(tag)) {
              return new LeaderboardUserItemBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for leaderboard_header_ranking is invalid. Received: " + tag);
      case  132:if ("layout/login_title_helper_0".equals(tag)) {
              return new LoginHelperBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for login_title_helper is invalid. Received: " + tag);
      case  133:if ("layout/onboarding_page_0".equals(tag)) {
              return new OnboardingPageItemBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for onboarding_page is invalid. Received: " + tag);
      case  134:if ("layout/profile_community_footer_0".equals(tag)) {
              return new ProfileCommunityFooterBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for profile_community_footer is invalid. Received: " + tag);
      // profile_community_header is bound by UserCardBindingImpl.
      case  135:if ("layout/profile_community_header_0".equals(tag)) {
              return new UserCardBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for profile_community_header is invalid. Received: " + tag);
      case  136:if ("layout/profile_header_0".equals(tag)) {
              return new ProfileHeaderBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for profile_header is invalid. Received: " + tag);
      case  137:if ("layout/splash_0".equals(tag)) {
              return new SplashBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for splash is invalid. Received: " + tag);
      case  138:if ("layout/survey_question_layout_0".equals(tag)) {
              return new SurveyQuestionBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for survey_question_layout is invalid. Received: " + tag);
      // Highest number in use, 139. A layout appended after it, up to 150, goes in this method;
      // one beyond 150 needs a new part method and a new case in getDataBinder.
      case  139:if ("layout/view_quick_link_0".equals(tag)) {
              return new QuickLinkBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for view_quick_link is invalid. Received: " + tag);
    }
    // Reached only for numbers outside 101 to 150, including 140 to 150, which currently have no
    // case here and no entry in layoutIds.
    return null;
  }

  /**
   * Gets the binding for a single inflated root view. An unknown layout id gives internal number
   * 0, and the method returns null without reading the view. For a known layout, the view must
   * carry a tag, and the tag and number together pick one constructor; a wrong tag ends in
   * IllegalArgumentException from the part method.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, if layoutId is R.layout.fragment_profile, this yields 56; if layoutId is not a
    // key in layoutIds, it yields 0.
    int internalId = layoutIds.get(layoutId);
    // Every stored value is at least 1, so this test rejects exactly the layout ids that layoutIds
    // does not list.
    if(internalId > 0) {
      // The tag is read once and passed down, so the part methods compare it without calling
      // getTag themselves.
      final Object tag = view.getTag();
      // A null tag is rejected here with a plain RuntimeException before any case is chosen. A
      // view with no tag fails differently from one with the wrong tag, which gets
      // IllegalArgumentException in a part method.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal ids are handled fifty per method.
      switch((internalId - 1) / 50) {
        // Worked routing: internal number 56 gives 55 / 50 = 1 and goes to part two; 50 gives 49 /
        // 50 = 0 and stays in part one; 139 gives 138 / 50 = 2. A quotient of 3 or more has no
        // case and falls through to the null return below.
        case 0: return createBindingPartOne(component, view, internalId, tag);
        case 1: return createBindingPartTwo(component, view, internalId, tag);
        case 2: return createBindingPartThree(component, view, internalId, tag);
      }
    }
    // Returned for layout ids not in layoutIds, and for any quotient the switch above has no case
    // for.
    return null;
  }
  /**
   * Gets bindings whose layouts span several root views. Only creator_view (14) and
   * include_survey_option_views (76) are listed, the same two whose constructors take a View[] in
   * the single-view path. Every other known layout returns null here, even though the single-view
   * overload would bind it.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty input returns null before any lookup, which guarantees that views[0] exists
    // below.
    if(views == null || views.length == 0) {
      return null;
    }
    // Uses the same table as the single-view overload, so an unknown layout id again gives 0 and
    // ends at the final return null.
    int internalId = layoutIds.get(layoutId);
    if(internalId > 0) {
      // Only the first view's tag is read and checked; tags on the remaining views are not
      // examined here.
      final Object tag = views[0].getTag();
      // Same rule as the single-view path: a null tag on the first view is a RuntimeException,
      // raised before the tag strings are compared.
      if (tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Switches on the internal number itself rather than in blocks of fifty, since only two
      // numbers need handling here.
      switch(internalId) {
        // Number 14 builds creator_view's binding from the caller's whole array, in the caller's
        // order, once the first view's tag matches.
        case 14: {
          if ("layout/creator_view_0".equals(tag)) {
            return new CreatorViewBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for creator_view is invalid. Received: " + tag);
        }
        // Number 76 does the same for include_survey_option_views, and a mismatched tag throws
        // IllegalArgumentException as in the part methods.
        case 76: {
          if ("layout/include_survey_option_views_0".equals(tag)) {
            return new ImageTextBindingImpl(component, views);
          }
          throw new IllegalArgumentException("The tag for include_survey_option_views is invalid. Received: " + tag);
        }
      }
    }
    // Reached for unknown layout ids and for every known layout other than 14 and 76.
    return null;
  }
  /**
   * Returns null for every localId, whatever its value, so callers get no name for any id from
   * this mapper.
   */
  @Override
  public String convertBrIdToString(int localId) {
    // The bindings here name their variables by number only, so no id has a name in this mapper.
    return null;
  }
  /**
   * Reverse of the tag table: a tag string gives its R.layout constant. HashMap.get accepts null,
   * so a null tag and an unknown tag both return 0 rather than throwing.
   */
  @Override
  public int getLayoutId(String tag) {
    Integer tmpVal = layoutTags.get(tag);
    // The Integer is unboxed only after the null test; unboxing null directly would throw
    // NullPointerException. For example, layout/splash_0 returns R.layout.splash, while
    // layout/splash_1 returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }
  /**
   * Each call builds a fresh list holding one new instance of the mapper from
   * com.android.databinding.library.baseAdapters. Nothing is cached, so two calls return two
   * separate lists and two separate mapper objects.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single element added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new com.android.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
