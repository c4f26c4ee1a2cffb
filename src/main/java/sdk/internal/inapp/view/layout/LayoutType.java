package sdk.internal.inapp.view.layout;

/**
 * In-app message layouts "layout1" to "layout6"; their ordinals pick the parts a message has.
 */
public enum LayoutType {
    LAYOUT_1, LAYOUT_2, LAYOUT_3, LAYOUT_4, LAYOUT_5, LAYOUT_6
}
