/*
 * Type with no fields; parcelling it carries only its identity key.
 */
package com.garlevio.dsapi.v1.type;

public class DsApiUserScheduleSettings {
}
