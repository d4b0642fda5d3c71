/*
 * Serializable holder for a single provider name string.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiDirectShare implements Serializable {
    public String provider;
}
