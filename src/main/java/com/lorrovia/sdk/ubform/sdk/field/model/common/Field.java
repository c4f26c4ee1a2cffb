/*
 * Base class of every form field. The JSON constructor reads id, title, required and type. The
 * Parcel constructor reads the same four values in the order writeToParcel writes them. Subclasses
 * append their own value after this header. The base class neither parcels nor parses fieldValue;
 * each subclass handles that itself.
 */
package com.lorrovia.sdk.ubform.sdk.field.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrovia.sdk.ubform.sdk.field.view.common.FieldType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A form field: id, title, type and whether it is required; the answer is kept in fieldValue.
 */
public abstract class Field<T> implements Parcelable {
    public String id;
    public String title;
    public boolean required;
    private FieldType type;
    public T fieldValue;

    protected Field(Parcel in) {
        id = in.readString();
        title = in.readString();
        required = in.readByte() != 0;
        String t = in.readString();
        // The type travels as its enum name. A null name stays null, and an unknown name makes
        // valueOf throw IllegalArgumentException.
        type = t == null ? null : FieldType.valueOf(t);
    }

    protected Field(JSONObject jsonObject) throws JSONException {
        // optString with a null fallback leaves id and title null when their keys are absent.
        id = jsonObject.optString("id", null);
        title = jsonObject.optString("title", null);
        required = jsonObject.optBoolean("required", false);
        type = FieldType.fromType(jsonObject.optString("type"));
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRequired() {
        return required;
    }

    public T getFieldValue() {
        return fieldValue;
    }

    public void setFieldValue(T fieldValue) {
        this.fieldValue = fieldValue;
    }

    /** The value sent to the server. */
    public Object getValue() {
        return fieldValue;
    }

    public boolean isValid() {
        // A required field is valid once any value is set. Subclasses make this stricter; for
        // example, OptionsField needs a number above 0.
        return !required || fieldValue != null;
    }

    public void reset() {
        fieldValue = null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeByte(required ? (byte) 1 : (byte) 0);
        // Writing the enum name, or null, matches how the Parcel constructor reads it back.
        dest.writeString(type == null ? null : type.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
