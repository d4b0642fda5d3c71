/*
 * Holds the category list plus subscription settings and a default landing category id.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCategories {
    public ArrayList<DsApiCategory> categories;
    public boolean enableCategorySubscription;
    public boolean requireSubscriptionSelection;
    public long landingPageDefaultCategory;
}
