/*
 * Serializable pair of category id and name, usable with Java serialization.
 */
package com.garlevio.dsapi.v1.type;

import java.io.Serializable;

public class DsApiCategoryOverview implements Serializable {
    public long id;
    public String name;
}
