package com.norsazo;

/**
 * The kinds of item an idea holds, as returned by IdeaItem.getType().
 */
public final class IdeaTypes {
    public static final String VISUALIZATION_TYPE = "visualization";
    public static final String PHOTO_TYPE = "photo";
    public static final String PRODUCT_TYPE = "product";
    public static final String COLOR_TYPE = "colour";
    public static final String NOTE_TYPE = "note";
    public static final String IDEA_TYPE = "idea";
    public static final String ADD_IDEA_TYPE = "add_idea";

    private IdeaTypes() {
    }
}
