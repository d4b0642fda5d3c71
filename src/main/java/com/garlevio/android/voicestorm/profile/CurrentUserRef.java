/*
 * Wraps either the logged-in session or a plain user object and answers the same questions for
 * both, preferring the session when it is set. Profile image lookup takes the session path through
 * the DsApiCurrentUser singleton, while the user path reads the "Original" entry of the user's
 * picture map.
 */
package com.garlevio.android.voicestorm.profile;

import android.util.Log;

import com.garlevio.dsapi.v1.DsApiCurrentUser;
import com.garlevio.dsapi.v1.type.DsApiImageInfo;
import com.garlevio.dsapi.v1.type.DsApiUser;

public class CurrentUserRef {
    private DsApiCurrentUser session;
    private DsApiUser user;

    public CurrentUserRef(DsApiCurrentUser session) {
        this.session = session;
    }

    public CurrentUserRef(DsApiUser user) {
        this.user = user;
    }

    public String getProfileImageUrl() {
        if (session != null) {
            // Reads from the singleton instance, not the stored session field, so the session only
            // selects this branch.
            return DsApiCurrentUser.getInstance().getProfilePictureUrl();
        } else if (user != null) {
            return findImageUrl(user, "Original");
        }
        return null;
    }

    private static String findImageUrl(DsApiUser user, String imageType) {
        if (user == null) return null;
        if (user.profilePictureImages != null) {
            DsApiImageInfo imageInfo = user.profilePictureImages.get(imageType);
            if (imageInfo != null && imageInfo.url != null) {
                return imageInfo.url;
            }
            // Logged only when the map exists but lacks a usable entry; a null map returns null
            // without logging.
            Log.e("DsApiCurrentUser", "getProfileImageUrl: no user image for size: " + imageType);
        }
        return null;
    }

    public DsApiUser getUser() {
        if (session != null) {
            return session.getUser();
        } else if (user != null) {
            return user;
        }
        return null;
    }

    public boolean isFromSession() {
        return session != null;
    }
}
