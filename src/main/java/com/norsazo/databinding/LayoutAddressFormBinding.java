/*
 * Collects the eight text inputs of an address form, from first and last name through house name,
 * street, city and zip code to phone and email, each found once under the root. Nothing here reads
 * or validates the input; that is left to callers.
 */
package com.norsazo.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import com.norsazo.letscolourDulux_ChinaCN.R;

/** Binding of layout layout_address_form. */
public class LayoutAddressFormBinding extends ViewDataBinding {

    public final EditText firstNameInput;
    public final EditText lastNameInput;
    public final EditText houseNameInput;
    public final EditText streetInput;
    public final EditText cityInput;
    public final EditText zipcodeInput;
    public final EditText phoneInput;
    public final EditText emailInput;

    /**
     * Lookups follow field order, and a missing id leaves only that input null while the others
     * are still found.
     */
    public LayoutAddressFormBinding(View root) {
        super(root);
        firstNameInput = root.findViewById(R.id.firstNameInput);
        lastNameInput = root.findViewById(R.id.lastNameInput);
        houseNameInput = root.findViewById(R.id.houseNameInput);
        streetInput = root.findViewById(R.id.streetInput);
        cityInput = root.findViewById(R.id.cityInput);
        zipcodeInput = root.findViewById(R.id.zipcodeInput);
        phoneInput = root.findViewById(R.id.phoneInput);
        emailInput = root.findViewById(R.id.emailInput);
    }
}
