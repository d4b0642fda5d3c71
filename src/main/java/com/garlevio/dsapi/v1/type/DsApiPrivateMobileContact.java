/*
 * Holds one contact's name, email, job details and birthday as plain public fields, with no
 * parsing or checks.
 */
package com.garlevio.dsapi.v1.type;

import java.util.Date;

@SuppressWarnings("unused")
public class DsApiPrivateMobileContact
{
	public String firstName;
	public String lastName;
	public String email;
	public String jobTitle;
	public String department;
	public String organization;
	public Date birthday;
}
