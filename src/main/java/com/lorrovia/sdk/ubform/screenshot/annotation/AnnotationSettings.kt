package com.lorrovia.sdk.ubform.screenshot.annotation

/**
 * How an annotation tool draws: its colour and stroke width in pixels.
 */
class AnnotationSettings(var color: Int, var strokeWidth: Float)
