/*
 * Holds one category with its parent id, nested childCategories of the same type, display order
 * and subscription, pin, selection, forced and hidden flags.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;

public class DsApiCategory {
    public long id;
    public String name;
    public String description;
    public long parentCategoryId;
    public ArrayList<DsApiCategory> childCategories;
    public int displayOrder;
    public boolean isSubscribed;
    public boolean isPinned;
    public boolean isUserSelectable;
    public boolean isForced;
    public boolean isHidden;
}
