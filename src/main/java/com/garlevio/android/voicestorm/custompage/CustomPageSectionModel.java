/*
 * A holder that pairs a server-side custom page section with local values for type, items, sort
 * order and title. getType lets a locally set type override the section's own type.
 */
package com.garlevio.android.voicestorm.custompage;

import com.garlevio.dsapi.v1.type.DsApiCustomPageSection;
import com.garlevio.dsapi.v1.type.DsApiEnums;

import java.util.ArrayList;

class CustomPageSectionModel {

    DsApiEnums.CustomPageSectionTypeEnum type;
    DsApiCustomPageSection section;
    ArrayList<String> items;
    long sortOrder;
    String title;

    public CustomPageSectionModel() {
    }

    public DsApiEnums.CustomPageSectionTypeEnum getType() {
        // An explicitly set type wins. When type is null, the section's type is used, so section
        // must already be set in that case.
        return type == null ? section.getType() : type;
    }

    public void setType(DsApiEnums.CustomPageSectionTypeEnum type) {
        this.type = type;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public DsApiCustomPageSection getSection() {
        return section;
    }

    public void setSection(DsApiCustomPageSection section) {
        this.section = section;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortOrder(long sortOrder) {
        this.sortOrder = sortOrder;
    }
}
