/*
 * Options come from the JSON options array or from the Parcel after the base header, and the
 * chosen number follows them in the Parcel. fieldValue starts at 0 and reset restores it to 0.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field with a list of options; fieldValue is the 1-based number of the chosen option, 0 for none.
 */
public abstract class OptionsField extends Field<Integer> {
    private final List<Option> options = new ArrayList<>();

    protected OptionsField(Parcel in) {
        super(in);
        in.readTypedList(options, Option.CREATOR);
        // The chosen number is read after the options list, matching the order in writeToParcel.
        fieldValue = in.readInt();
    }

    protected OptionsField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        JSONArray array = jsonObject.optJSONArray("options");
        // A missing options array leaves the list empty, so the field has nothing to choose.
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                options.add(new Option(array.getJSONObject(i)));
            }
        }
        fieldValue = 0;
    }

    public List<Option> getOptions() {
        return options;
    }

    @Override
    public boolean isValid() {
        // For example, with three options, a required field holding 2 is valid and one holding 0
        // is not.
        return !required || fieldValue > 0;
    }

    @Override
    public void reset() {
        fieldValue = 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(options);
        dest.writeInt(fieldValue);
    }
}
