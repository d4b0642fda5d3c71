/*
 * Holds one labelled profile entry: a display name, one or more string values, optional linked
 * user ids and a numeric id. The entry is built either from a DsApiIUserDetails record through
 * create or directly from a name and values. create picks the label by the record's type: a
 * localized resource string for fixed kinds, or the record's own name for attributes, profile
 * questions and targets. List kinds copy every element in order. Manager and reports also fill ids
 * in parallel, so index i of ids belongs to value i. If no id was set, the name's hashCode is
 * used.
 */
package com.garlevio.android.voicestorm.util;

import android.content.Context;

import com.garlevio.dsapi.v1.type.DsApiIUserDetails;
import com.voicestorm.fiestanews.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProfileField {

    protected long id;

    protected String name;

    protected List<String> values;

    protected List<Long> ids;


    // ProfileField type

    private ProfileField() {
        super();
        initLists();
    }

    public static ProfileField create(Context context, DsApiIUserDetails details) {
        // Callers must handle a null result for a missing record or type.
        if (details == null || details.type == null) {
            return null;
        }
        ProfileField field = new ProfileField();

        switch (details.getType()) {
            case Identifier:
                field.name = context.getString(R.string.profile_field_identifier);
                field.addValue(Long.toString(details.id));
                break;

            case Tags:
                field.name = context.getString(R.string.profile_field_tags);
                // Element 0 is read before the loop, so an empty list throws
                // IndexOutOfBoundsException. Otherwise every element is added in list order.
                field.addValue(details.tags.get(0));
                for (int ii=1; ii<details.tags.size(); ++ii) {
                    field.addValue(details.tags.get(ii));
                }
                break;

            case Division:
                field.name = context.getString(R.string.profile_field_divisions);
                field.addValue(details.divisions.get(0));
                for (int ii=1; ii<details.divisions.size(); ++ii) {
                    field.addValue(details.divisions.get(ii));
                }
                break;

            case PhoneNumber:
                field.name = context.getString(R.string.profile_field_phone_number);
                field.addValue(details.phoneNumbers.get(0));
                for (int ii=1; ii<details.phoneNumbers.size(); ++ii) {
                    field.addValue(details.phoneNumbers.get(ii));
                }
                break;

            case OrganizationalManager:
                field.name = context.getString(R.string.profile_field_reports_to);
                field.addValue(details.displayName);
                // ids stays index-aligned with values, one user id per display name.
                field.ids.add(details.userId);
                break;

            case OrganizationalReports:
                field.name = context.getString(R.string.profile_field_direct_reports);
                field.addValue(details.reports.get(0).displayName);
                field.ids.add(details.reports.get(0).userId);
                for (int ii=1; ii<details.reports.size(); ++ii) {
                    field.addValue(details.reports.get(ii).displayName);
                    field.ids.add(details.reports.get(ii).userId);
                }
                break;

            case TimeZone:
                field.name = context.getString(R.string.profile_field_time_zone);
                field.addValue(details.timeZone);
                break;

            case Email:
                field.name = context.getString(R.string.profile_field_email);
                field.addValue(details.email);
                // The Email id is the label's resource id, not a value from the record.
                field.setId(R.string.profile_field_email);
                break;

            case Attribute:
                field.name = details.name;
                field.addValue(details.value);
                break;

            case ProfileQuestion:
                field.name = details.name;
                field.addValue(details.answers.get(0));
                for (int ii=1; ii<details.answers.size(); ++ii) {
                    field.addValue(details.answers.get(ii));
                }
                // Identifier puts details.id only into the value, so its id stays 0 and falls back
                // to the name hash below; here the record's id is kept instead.
                field.setId(details.id);
                break;

            case Target:
                field.name = details.name;
                field.addValue(details.values.get(0));
                for (int ii=1; ii<details.values.size(); ++ii) {
                    field.addValue(details.values.get(ii));
                }
                field.setId(details.id);
                break;
        }

        // An id of 0 means unset. The fallback hash may be negative, and a null name throws here.
        if (field.getId() == 0) {
            field.setId(field.getName().hashCode());
        }

        return field;
    }

    // ProfileField generic

    public ProfileField(String name, String... fieldValues) {
        super();
        initLists();
        this.name = name;
        // addAll copies the elements into the owned ArrayList, so values stays growable.
        values.addAll(Arrays.asList(fieldValues));
    }

    private void initLists() {
        this.values = new ArrayList<>();
        this.ids = new ArrayList<>();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public List<Long> getIds() {
        return ids;
    }

    public String getName() {
        return name;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * Returns null when empty; otherwise it joins the values with ", ", so ["a", "b"] gives "a,
     * b".
     */
    public String joinValues() {
        String answer;

        if (values.size() < 1) {
            return null;
        }
        answer = values.get(0);
        for (int ii = 1; ii < values.size(); ++ii) {
            answer += ", " + values.get(ii);
        }
        return answer;
    }

    public void addValue(String fieldValue) {
        values.add(fieldValue);
    }

    /**
     * This needs at least one value, otherwise set throws IndexOutOfBoundsException.
     */
    public void setFirstValue(String firstValue) {
        values.set(0, firstValue);
    }

    public void setValues(List<String> values) {
        // The caller's list itself is stored, so later changes through either reference are
        // visible to both.
        this.values = values;
    }

    /**
     * Throws IndexOutOfBoundsException when there are no values.
     */
    public String getFirstValue() {
        return values.get(0);
    }
}
