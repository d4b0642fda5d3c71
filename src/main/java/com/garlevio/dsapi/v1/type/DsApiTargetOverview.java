/*
 * Serializable holder for a single target id.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiTargetOverview implements Serializable {
    public long id;
}
