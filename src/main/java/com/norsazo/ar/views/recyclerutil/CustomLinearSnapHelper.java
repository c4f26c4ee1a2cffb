package com.norsazo.ar.views.recyclerutil;

import androidx.recyclerview.widget.LinearSnapHelper;

/** The snap helper of the colour shelf; the visualizer overrides its snap view lookup. */
public class CustomLinearSnapHelper extends LinearSnapHelper {
}
