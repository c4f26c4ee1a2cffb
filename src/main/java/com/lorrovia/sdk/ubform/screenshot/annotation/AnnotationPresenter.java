/*
 * Holds the current image Uri and saves a bitmap to a given File, named preferences, reporting
 * through a BehaviorCallback; AnnotationCallbacks is its state type.
 */
package com.lorrovia.sdk.ubform.screenshot.annotation;

import android.graphics.Bitmap;
import android.net.Uri;

import com.lorrovia.sdk.ubform.sdk.StateListener;
import com.lorrovia.sdk.ubform.utils.behavior.BehaviorCallback;

import java.io.File;

public interface AnnotationPresenter extends StateListener<AnnotationCallbacks> {

    Uri getImageUri();

    void setImageUri(Uri uri);

    void saveImage(File preferences, Bitmap imageBitmap, BehaviorCallback callback);
}
