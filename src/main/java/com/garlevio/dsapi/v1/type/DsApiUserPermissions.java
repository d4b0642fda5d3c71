/*
 * Holds boolean permissions to list, view and edit posts, broadcasts and surveys, to view post and
 * broadcast stats, and to reach community settings.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserPermissions {
    public boolean listPost;
    public boolean viewPost;
    public boolean editPost;
    public boolean viewPostStats;
    public boolean listBroadcast;
    public boolean viewBroadcast;
    public boolean editBroadcast;
    public boolean viewBroadcastStats;
    public boolean listSurvey;
    public boolean viewSurvey;
    public boolean editSurvey;
    public boolean communitySettings;
}
