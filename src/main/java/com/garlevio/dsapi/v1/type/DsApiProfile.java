/*
 * Holds a user's profile as public fields: a numeric id, name, email, phone numbers, profile
 * pictures mapped by string key, and a list of detail entries.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("unused")
public class DsApiProfile
{
	public long userId;
	public String firstName;
	public String lastName;
	public String email;
	public boolean userMessageable;
	public ArrayList<String> phoneNumbers;
	public HashMap<String, DsApiImageInfo> profilePictureImages;
	public ArrayList<DsApiIUserDetails> details;
}
