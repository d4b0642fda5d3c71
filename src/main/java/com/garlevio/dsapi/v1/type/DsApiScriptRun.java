/*
 * Pairs an execution history id with a free-form Gson JSON object.
 */
package com.garlevio.dsapi.v1.type;

import com.google.gson.JsonObject;

@SuppressWarnings("unused")
public class DsApiScriptRun
{
	public String executionHistoryId;

	public JsonObject data;
}
