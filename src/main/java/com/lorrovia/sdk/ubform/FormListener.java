package com.lorrovia.sdk.ubform;

import com.lorrovia.sdk.ubform.sdk.form.Form;
import com.lorrovia.sdk.ubform.sdk.form.FormData;

/**
 * Handed to LorroviaForm.loadForm to receive load results and text updates.
 */
public interface FormListener {
    void onFormLoadFailed();

    void onFormLoaded(Form form);

    void onTextUpdated(String text);

    void onFormReady(FormData formData);

    void onDismiss();
}
