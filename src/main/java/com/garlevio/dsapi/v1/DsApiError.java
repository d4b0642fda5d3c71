package com.garlevio.dsapi.v1;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Representation for DS API error. The API transmits the error as a JSON structure like:
 * {
 * "error":{
 * "code":"",
 * "data":"",
 * "messages":[
 * ""
 * ],
 * "stack":"..."
 * }
 * }
 */
public class DsApiError {
  public String stack;
  public String code;
  public JsonObject data;
  public ArrayList<String> messages;

  /**
   * The no-arg form is for deserialization. The code-only form builds client-side errors, such as
   * those returned by DsApiCurrentUser.fetchUser.
   */
  public DsApiError() {}

  public DsApiError(String code) {
    this.code = code;
  }
}
