package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Repeats the post fields of DsApiNotificationPostBase and adds the liked comment, its likes and a
 * point total. It does not extend that class.
 */
public class DsApiNotificationLikeOnComment
{
  public DsApiPostAuthor author;

  /**
   * The description of the post.
   */
  public String description;

  public HashMap<String, DsApiImageInfo> images;

  public boolean isSocialPost;

  public ArrayList<DsApiUserOverview> likes;

  /**
   * The comment that was liked.
   */
  public DsApiDiscussionComment originalComment;


  public String postId;

  /**
   * The name of the content provider for the post.
   */
  public String provider;

  public String providerId;

  /**
   * The title of the post.
   */
  public String title;

  public long totalPointValue;

  public boolean userShareable;
}
