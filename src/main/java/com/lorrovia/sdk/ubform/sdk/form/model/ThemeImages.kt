package com.lorrovia.sdk.ubform.sdk.form.model

import android.graphics.Bitmap

/**
 * Images a theme gives the mood and star fields; null keeps the SDK's own drawing.
 */
class ThemeImages(val moods: List<Bitmap> = emptyList(), val star: Bitmap? = null)
