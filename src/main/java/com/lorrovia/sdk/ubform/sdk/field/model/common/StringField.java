/*
 * A text field whose text and edited flag are parcelled after the base header. The JSON
 * constructor sets neither, so a new field has null text and edited false.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Field holding text; edited tells whether the user has typed in it.
 */
public abstract class StringField extends Field<String> {
    public boolean edited;

    protected StringField(Parcel in) {
        super(in);
        fieldValue = in.readString();
        edited = in.readByte() != 0;
    }

    protected StringField(JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }

    public boolean isComplete() {
        // Both null and empty text count as incomplete, so a required field stays invalid until at
        // least one character is typed.
        return fieldValue != null && !fieldValue.isEmpty();
    }

    @Override
    public boolean isValid() {
        return !required || isComplete();
    }

    @Override
    public void reset() {
        // Clearing edited along with the text returns the field to its freshly parsed state.
        fieldValue = null;
        edited = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(fieldValue);
        dest.writeByte(edited ? (byte) 1 : (byte) 0);
    }
}
