/*
 * Wraps a list of type-ahead results under results.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiTypeAhead {
    public ArrayList<DsApiTypeAheadResult> results;
}
