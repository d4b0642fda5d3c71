package com.garlevio.dsapi.v1.type;

import com.google.gson.o;

/**
 * executionHistoryId and data both default to null until assigned.
 */
@SuppressWarnings("unused")
public class DsApiScriptRun
{
	public String executionHistoryId;

	public o data;
}
