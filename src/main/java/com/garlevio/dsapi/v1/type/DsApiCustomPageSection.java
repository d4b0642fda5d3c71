/*
 * Holds one custom page section, meaning its raw JSON data items plus typed lists and strings,
 * with the section type kept as text and parsed on demand.
 */
package com.garlevio.dsapi.v1.type;

import java.util.ArrayList;
import java.util.HashMap;

public class DsApiCustomPageSection {
    public ArrayList<com.google.gson.JsonObject> data;
    public String type;

    public DsApiEnums.CustomPageSectionTypeEnum getType() {
        try {
            // Null, or text that is not an exact constant name, yields null instead of throwing.
            return DsApiEnums.CustomPageSectionTypeEnum.valueOf(type);
        } catch (Exception e) {
            return null;
        }
    }

    public void setType(DsApiEnums.CustomPageSectionTypeEnum type) {
        this.type = type.toString();
    }

    public ArrayList<String> cards;
    public String checkboxId;
    public String content;
    public HashMap<String, DsApiImageInfo> images;
    public String scriptId;
    public long displayOrder;
    public ArrayList<DsApiPostMedia> media;
    public ArrayList<DsApiDocumentInfo> documents;
    public String url;
}
