package com.norsazo.ar.views.fragments;

/** What the new idea form tells the bottom sheet that hosts it. */
public interface NewIdeaBottomSheetClickListners {
    void onCloseDialog();

    void onSubmitButtonClicked();
}
