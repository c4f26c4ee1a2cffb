/*
 * Lists the three outcomes an AnnotationTool reports: nothing, done, or done with undo.
 */
package com.lorrovia.sdk.ubform.screenshot.annotation;

public enum AnnotationAction {
    NOTHING, DONE, DONE_AND_UNDO;

    public static final AnnotationAction[] getAll() {
        return new AnnotationAction[]{NOTHING, DONE, DONE_AND_UNDO};
    }
}
