package com.garlevio.dsapi.v1.type;

/**
 * Groups the enumerations used by the API types. Several types in this package keep these values
 * as strings and convert them with valueOf and toString. A constant's exact spelling, including
 * case, is therefore its stored form, and renaming one makes existing strings stop parsing.
 */
public class DsApiEnums {
  /**
   * Enumeration of possible actions that can be filtered.
   */
  public enum ActivityActionEnum {
    SubmitArticle ,
    ShareArticle ,
    HashTag ,
    CuratedPost ,
    Survey
  }

  /**
   * Enumeration of approval states a comment or post can be in.
   */
  public enum ApprovalStateEnum {
    Pending ,
    Published ,
    Excluded
  }

  /**
   * Enumeration of two options a feature can be set to, or required.
   */
  public enum AllowOrRequireEnum {
    Disabled ,
    Optional ,
    Required
  }

  /**
   * Enumerate possible visibility settings for byline elements.
   */
  public enum ArticleBylineTypeEnum {
    Author ,
    Source ,
    Hidden
  }

  /**
   * Enumeration of sort modes that can be applied to article searches.
   */
  public enum ArticleSearchSortModeEnum {
    Relevance ,
    DateNewest ,
    DateOldest
  }

  /**
   * Enumeration of the source types for an article.
   */
  public enum ArticleSourceTypeEnum {
    Member ,
    Manager ,
    Brand
  }

  /**
   * Enumeration of sort modes that can be applied to an article stream.
   */
  public enum ArticleStreamSortOrderEnum {
    PubDateDesc ,
    Title ,
    Popularity
  }

  /**
   * Enumeration of article types.
   */
  public enum ArticleTypeEnum {
    Text,
    Video,
    Survey,
    Gallery
  }

  /**
   * Enumeration of bookmark types.
   */
  public enum BookmarkTypeEnum {
    Unknown ,
    Post
  }

  /**
   * Enumeration of available dimensions for CDN image URLs
   */
  public enum CdnArticleImageSizeEnum {
    /**
     * Constants are not in size order: Square80 comes before Square240, and Box100 comes after
     * Square320. Ordinal position cannot stand in for image size.
     */
    Original ,
    Box1440 ,
    Box1280 ,
    Box960 ,
    Box640 ,
    Box320 ,
    Square80 ,
    Square240 ,
    Square320 ,
    Box100 ,
    Box80 ,
    Box40,
    AspectRatio191,
    EmailLargeImage
  }

  /**
   * Enumeration of available dimensions for asset image URLs.
   */
  public enum CdnAssetImageSizeEnum {
    /**
     * Here the squares run from largest to smallest, 160 down to 20, unlike the mixed order in
     * CdnArticleImageSizeEnum.
     */
    Original,
    Square160,
    Square80,
    Square40,
    Square20
  }

  /**
   * Enumeration of channel types.
   */
  public enum ChannelTypeEnum {
    /**
     * Inserting a constant anywhere but the end shifts the ordinal of every constant after it.
     * Only names stay fixed.
     */
    None ,
    Twitter ,
    Blog ,
    Facebook ,
    Yelp ,
    Flickr ,
    Foursquare ,
    SMS,
    WordPress ,
    TypePad ,
    LiveJournal ,
    Blogger ,
    FacebookPage ,
    GenericUrl ,
    YouTube ,
    SyndicatedUrl ,
    Email ,
    Tumblr ,
    GooglePlus ,
    SquareSpace ,
    LinkedIn ,
    Posterous ,
    Joomla ,
    Drupal ,
    MovableType ,
    Reddit ,
    VK ,
    Picasa ,
    Vimeo ,
    Instagram ,
    Sonico ,
    Odnoklassniki ,
    GetGlue ,
    LastFM ,
    BazaarVoice ,
    LinkedInGroup ,
    Chatter ,
    Weibo ,
    Tencent ,
    Pinterest ,
    LinkedInPage ,
    CutAndPaste ,
    Bitly ,
    Jive ,
    GoogleContact ,
    Office365 ,
    JivePlace ,
    Xing ,
    SapJam ,
    SalesforceSocialStudio ,
    Slack ,
    Yammer ,
    SmartContent ,
    CiscoSpark ,
    FacebookWorkplace ,
    InstagramBusiness,
    FacebookNative,
    TwitterNative ,
    SocialDm,
    MicrosoftTeams,
    InApp,
    XingNative,
    MobileShareSheet,
    LinkedInNative
  }

  /**
   * Enumeration of comment visibility states.
   */
  public enum CommentVisibilityStatus {
    Visible ,
    MemberDeleted ,
    BlockedByManager
  }

  /// Enumeration of the possible types of conversations.
  public enum ConversationTypeEnum {
    ManagerToMember ,
    MemberToMember
  }

  /** Enumeration of the possible content custom card elements.
   */
  public enum CustomPageSectionTypeEnum {
    Content ,
    Checkbox ,
    Video ,
    StaticCard ,
    DynamicModule ,
    UrlModule ,
    ScriptCard ,
    DocumentModule
  }

  /**
   * Enumeration of days of the week, Sunday - Saturday.
   */
  public enum DayOfWeek {
    /**
     * Ordinals run from 0 for Sunday to 6 for Saturday, one below the java.util.Calendar
     * constants, where Sunday is 1.
     */
    Sunday ,
    Monday ,
    Tuesday ,
    Wednesday ,
    Thursday ,
    Friday ,
    Saturday
  }

  /**
   * Enumeration of the display mode for a link redirection.
   */
  public enum DisplayModeEnum {
    DisplayInApp ,
    OpenExternally
  }

  /** Enumeration of time durations.
   */
  public enum DurationEnum {
    /**
     * DsApiLeaderboard.getDuration parses its duration string with valueOf. Server text must match
     * one of these names exactly, or the getter returns null.
     */
    None,
    AllTime,
    Daily,
    Weekly,
    Monthly,
    Quarterly,
    Yearly,
    Reset
  }

  /**
   * Enumeration of how a user's email address should be displayed to others.
   */
  public enum EmailVisibilityEnum {
    ShowIfAvailable ,
    Never
  }

  /**
   * Enumeration of behaviors for handling an external user's cookies on login.
   */
  public enum ExternalAuthenticationBehaviorEnum {
    RetainCookies ,
    FlushCookies
  }

  /**
   * Enumeration of the visibility status of a feed comment.
   */
  public enum FeedCommentVisibilityStatusEnum {
    Everywhere ,
    HideOnArticleDetails ,
    Archived ,
    BlockedByManager
  }

  /**
   * Enumeration of a user's gender.
   */
  public enum GenderEnum {
    Unknown ,
    Male ,
    Female
  }

  /** Enumeration of possible types for invitation links.
   */
  public enum InviteLinkTypeEnum {
    Registration ,
    Downloads
  }

  /**
   * Enumeration of live stream connection types.
   */
  public enum LiveStreamConnectionType {
    Unknown ,
    /**
     * A Java identifier cannot start with a digit, hence the leading underscore. name() and
     * valueOf use "_3G", not "3G".
     */
    _3G ,
    LTE ,
    Wifi
  }

  /**
   * Enumeration of live stream states.
   */
  public enum LiveStreamStateEnum {
    Pending,
    PreparingToRun,
    Running,
    Completed,
    Disconnected
  }

  /** Enumeration of the sort modes that can be applied to a leaderboard.
   */
  public enum LeaderboardSortModeEnum {
    Rank ,
    JoinDateDescending ,
    AlphabeticalByUserName
  }

  /** Enumeration of the possible ranking threshold settings for a leaderboard.
   */
  public enum LeaderboardRankingThresholdTypeEnum {
    /**
     * DsApiLeaderboard parses rankingThresholdType against these names. None is a real value here,
     * distinct from the null returned for unknown text.
     */
    None ,
    Top ,
    Bottom
  }

  /** Enumeration of the privacy settings for a leaderboard.
   */
  public enum LeaderboardPrivacySettingEnum {
    /**
     * Matched by name from DsApiLeaderboard.privacySetting. Any other string gives null.
     */
    AllMembers ,
    ParticipantsOnly
  }

  /**
   * Enumeration of match types.
   */
  public enum MatchTypeEnum {
    PostTitle,
    PostDescription,
    PostAuthor,
    PostContent
  }

  /**
   * Enumeration of media playback event types.
   */
  public enum MediaViewEventTypeEnum {
    None,
    PlaybackStarted,
    PlaybackPaused,
    PlaybackEnded,
    PlaybackStopped,
    PlaybackTwentyFivePercent,
    PlaybackFiftyPercent,
    PlaybackSeventyFivePercent,
    PlaybackSeekedForward,
    PlaybackSeekedBackward,
    LivestreamStarted,
    LivestreamPaused,
    LivestreamEnded,
    LivestreamStopped
  }

  /**
   * Enumeration of mobile device types supported by the application.
   */
  public enum MobileDeviceTypeEnum {
    Android,
    /**
     * valueOf is case-sensitive. This constant is "iOS", while UserActivitySourceEnum spells its
     * counterpart "IOS".
     */
    iOS,
    SMS,
    Web,
    FacebookMessenger
  }

  /**
   * Enumeration of possible results of a user contact merge attempt.
   */
  public enum MergedContactResultEnum {
    Ok,
    NotInDomain,
    AlreadyExists,
    AlreadyInvited
  }

  /**
   * Enumeration of the available push notification handlers.
   */
  public enum NotificationActionSource {
    Default,
    NotificationBar
  }

  /**
   * Enumeration of notification event types.
   */
  public enum NotificationEventType {
    Unknown,
    ArticleBroadcast,
    InvitationFromMember,
    MemberDigest,
    MemberWelcome,
    MessageAlert,
    ResetPassword,
    ForgotUserName,
    SubmitByEmailError,
    SubmitByEmailSuccess,
    VerifyAccount,
    ShareFollowup,
    GlobalLayout,
    LoginGrantRequest,
    CompleteRegistrationReminder,
    InvitationReminder,
    ShareByEmail,
    CommunityStatisticsSummary,
    PostApproval,
    PostSubmit,
    InactiveMemberRetention,
    UserCreationComplete,
    ChatPush,
    ArticleCommentLike,
    ArticleCommentReply,
    UserMention,
    MentionPush,
    SmsVerification,
    FacebookMessengerOptOut,
    NewComments,
    ManualApproval,
    ReportGenerated,
    MobileUsageLapseReminder,
    UserChannelDisconnected,
    DirectShareError
  }

  /**
   * Enumeration of organizational search scopes.
   */
  public enum OrganizationalSearchTypeEnum {
    DirectReports,
    ExtendedReports,
    FullOrganization
  }

  /**
   * Enumeration of post sharing states.
   */
  public enum PostSharingStateEnum {
    Shareable ,
    NonShareable
  }

  /** Enumeration of profile question types.
   */
  public enum ProfileQuestionTypeEnum {
    SingleAnswer,
    MultipleAnswer,
    FreeText
  }

  /** Enumeration of provider lists.
   */
  public enum ProviderListTypeEnum {
    AddChannel,
    LoginRegistration,
    All
  }

  /**
   * Enumeration of provider reactions supported by the application.
   */
  public enum ProviderReactionTypeEnum {
    Comment,
    Share,
    Like
  }

  /** Enumeration of open registration privacy types.
   */
  public enum RegistrationPrivacyTypeEnum {
    Public ,
    Whitelist
  }

  /**
   * Enumeration of scheduling modes for broadcast.
   */
  public enum ScheduleTypeEnum {
    Now ,
    Manual ,
    Auto
  }

  /**
   * Enumeration of search request types.
   */
  public enum SearchRequestType {
    Post ,
    User ,
    Group ,
    Tag ,
    Email,
    All
  }

  /** Enumeration of possible types of item in a search request response
   */
  public enum SearchRequestResponseType {
    /**
     * Same constants as SearchRequestType without All, so a response item's type cannot be All.
     */
    Post ,
    User ,
    Group ,
    Tag ,
    Email
  }

  /** Enumeration of sharable item types.
   */
  public enum SharableItemTypeEnum {
    Article
  }

  /** Enumeration of different versions of the share dialog that can appear.
   */
  public enum ShareDialogVersions {
    Default ,
    Enhanced
  }

  /**
   * Enumeration of short URL types.
   */
  public enum ShortUrlTypeEnum {
    UserChannel,
    Email,
    CutAndPaste,
    Facebook,
    Twitter,
    Xing,
    ShareSheet,
    LinkedIn
  }

  /**
   * Enumeration of general active / archived states.
   */
  public enum StatusEnum {
    Active,
    Archived
  }

  /**
   * Enumeration of possible states for a survey.
   */
  public enum SurveyStatusEnum {
    /**
     * DsApiNotificationSurvey.getStatus parses its status string against these names.
     */
    Created ,
    Active ,
    Finished ,
    Archived
  }

  /** Enumeration of possible types of survey questions.
   */
  public enum SurveyQuestionTypeEnum {
    FreeForm,
    MultipleChoice,
    MultiSelect,
    Ranking,
    Rating,
    NetPromoterScore
  }

  /**
   * Enumeration of possible types of a survey.
   */
  public enum SurveyType {
    /**
     * DsApiNotificationSurvey.getType parses its type string against these names. Unknown text
     * gives null.
     */
    Standard,
    QuickPoll
  }

  /**
   * Enumeration of possible types of terms and conditions.
   */
  public enum TermsAndConditionsLevelEnum {
    Checkbox,
    ScrollAndAccept
  }

  /**
   * Enumeration of a user's activity by source.
   */
  public enum UserActivitySourceEnum {
    Unknown ,
    Web ,
    DesktopWeb ,
    MobileWeb ,
    IOS ,
    Android ,
    ManagerApp ,
    Internal,
    SelfService,
    Api,
    PublicApi,
    SMS,
    Salesforce,
    Jive,
    Migrated,
    SapJam,
    FacebookMessenger,
    DesktopApp,
    All
  }

  /** Enumeration of possible reasons for an activity.
   */
  public enum UserActivityReasonEnum {
    Unknown ,
    Broadcast ,
    Notification ,
    SMS ,
    Organic ,
    Digest ,
    ShareFollowup ,
    PostApproval ,
    InactiveMemberRetention ,
    MessageAlert,
    UserMention,
    Recommendation,
    Invitation,
    InvitationReminder,
    InvitationLink
  }

  /**
   * Enumeration of a user's channel status.
   */
  public enum UserChannelStatusEnum {
    Active ,
    Archived ,
    AuthRequired
  }

  /**
   * Enumeration of types of user details attached to a user.
   */
  public enum UserDetailsTypeEnum {
    Attribute ,
    Division ,
    Email ,
    Identifier ,
    OrganizationalManager ,
    OrganizationalReports ,
    PhoneNumber ,
    ProfileQuestion ,
    Tags ,
    Target ,
    TimeZone
  }

  /** Enumeration of user directory search types.
   */
  public enum UserDirectorySearchType {
    Contains,
    StartsWith
  }

  /**
   * Enumeration of possible variations on a user's displayable name.
   */
  public enum UserDisplayNameEnum {
    Full ,
    Short
  }

  /**
   * Enumeration of user notification priority levels.
   */
  public enum UserNotificationPriorityEnum {
    Low ,
    Normal ,
    High ,
    Urgent
  }

  /// Enumeration of user notification states.
  public enum UserNotificationState {
    New ,
    Acknowledged ,
    Read ,
    Hidden
  }

  /**
   * Enumeration of possible security roles for a user.
   */
  public enum UserRoleEnum {
    Admin ,
    ArticleAuthor ,
    Member ,
    Manager
  }

  /**
   * Enumeration of possible states for a user.
   */
  public enum UserStatusEnum {
    New,
    Active,
    Archived,
    Suspended,
    Preregistered,
    PendingApproval,
    Rejected
  }
}
