package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Post fields as in DsApiNotificationPostBase, plus the comment replied to and its replies. It
 * does not extend that class.
 */
public class DsApiNotificationReplyToComment
{
  public DsApiPostAuthor author;

  /**
   * The description of the post.
   */
  public String description;

  public HashMap<String, DsApiImageInfo> images;

  public boolean isSocialPost;

  /**
   * The comment that was replied to.
   */
  public DsApiDiscussionComment originalComment;


  public String postId;

  /**
   * The name of the content provider for the post.
   */
  public String provider;

  public String providerId;

  public ArrayList<DsApiDiscussionComment> replies;

  /**
   * The title of the post.
   */
  public String title;

  public boolean userShareable;


}
