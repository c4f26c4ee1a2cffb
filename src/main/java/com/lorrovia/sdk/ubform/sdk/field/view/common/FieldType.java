package com.lorrovia.sdk.ubform.sdk.field.view.common;

/**
 * Field types of a form, each with the name the form JSON uses.
 */
public enum FieldType {
    CHECKBOX("checkbox"), CHOICE("choice"), EMAIL("email"), MOOD("mood"), PARAGRAPH("paragraph"),
    PARAGRAPH_WITH_TITLE("paragraphWithTitle"), RADIO("radio"), RATING("rating"), NPS("nps"), STAR("star"),
    TEXT("text"), TEXT_AREA("textarea"), HEADER("header"), SCREENSHOT("screenshot");

    private final String type;

    FieldType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /** The type named in the JSON, or null for an unknown name. */
    public static FieldType fromType(String type) {
        for (FieldType t : values()) {
            if (t.type.equals(type)) return t;
        }
        return null;
    }
}
