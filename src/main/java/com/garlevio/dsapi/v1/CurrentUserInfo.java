package com.garlevio.dsapi.v1;

import android.content.Context;
import android.support.annotation.NonNull;

import com.garlevio.dsapi.v1.type.DsApiUser;

/**
 * What a view shows of the signed-in user: id, name, picture and the user object. DsApiCurrentUser
 * provides it.
 */
public interface CurrentUserInfo {
  long getUserId();

  @NonNull
  String getDisplayName(@NonNull Context context);

  String getProfilePictureUrl();

  DsApiUser getUser();
}
