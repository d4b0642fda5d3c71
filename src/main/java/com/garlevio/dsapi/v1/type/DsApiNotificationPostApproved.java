package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

/**
 * Same fields as DsApiNotificationPostBase, declared again rather than inherited.
 */
public class DsApiNotificationPostApproved
{
  public DsApiPostAuthor author;

  /**
   * The description of the post.
   */
  public String description;

  public HashMap<String, DsApiImageInfo> images;

  public boolean isSocialPost;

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

  public boolean userShareable;


}
