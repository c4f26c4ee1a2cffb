/*
 * Carries one key press to the calculator pages: the key's value and the tab name that decides
 * which page handles it.
 */
package com.norsazo.views.fragments.paintcalculator;

public class KeypadInput {
    public String tabName;
    public String value;

    public String getTabName() {
        return tabName;
    }

    public String getValue() {
        return value;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
