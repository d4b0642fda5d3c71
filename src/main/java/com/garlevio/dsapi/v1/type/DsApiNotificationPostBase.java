package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

/**
 * Its fields are repeated in the other post notification classes, which do not extend it. A change
 * here does not reach them.
 */
public class DsApiNotificationPostBase
{
  public DsApiPostAuthor author;

  /**
   * The description of the post.
   */
  public String description;

  /**
   * Image information keyed by size.
   */
  public HashMap<String, DsApiImageInfo> images;

  public boolean isSocialPost;

  /**
   * The id of the post.
   */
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
