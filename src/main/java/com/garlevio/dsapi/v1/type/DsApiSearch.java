/*
 * Wraps a list of search results under the results field.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiSearch {
    public ArrayList<DsApiSearchResult> results;
}
