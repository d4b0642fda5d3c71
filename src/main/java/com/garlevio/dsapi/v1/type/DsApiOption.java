/*
 * Holds one answer option with text, description, display order, a free-form flag and images.
 */
package com.garlevio.dsapi.v1.type;

import java.util.HashMap;

public class DsApiOption {
    public long optionId;
    public String text;
    public String description;
    public long displayOrder;
    public boolean isFreeForm;
    public HashMap<String, DsApiImageInfo> images;
}
