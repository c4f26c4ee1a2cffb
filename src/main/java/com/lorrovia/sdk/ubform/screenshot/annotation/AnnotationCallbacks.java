/*
 * Callbacks that AnnotationPresenter takes as its state-listener type, covering tab position,
 * undo, loading, showing and saving images by Uri, and theming.
 */
package com.lorrovia.sdk.ubform.screenshot.annotation;

import android.net.Uri;

import com.lorrovia.sdk.ubform.sdk.form.model.UbInternalTheme;

import java.io.FileNotFoundException;
import java.io.IOException;

public interface AnnotationCallbacks {
    void setTabPosition(int position);

    void undo();

    /**
     * Saving declares IOException, while the load methods declare only the narrower
     * FileNotFoundException.
     */
    void saveImageFromUri(final Uri picture) throws IOException;

    void loadImage(final Uri picture) throws FileNotFoundException;

    void showImage(final Uri picture);

    void loadImageFromUri(final Uri picture) throws FileNotFoundException;

    void applyTheme(final UbInternalTheme theme);
}
