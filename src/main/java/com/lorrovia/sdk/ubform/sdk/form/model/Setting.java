package com.lorrovia.sdk.ubform.sdk.form.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature setting: its variable, its value, and the rules a user must match to get it.
 */
public final class Setting {
    public VariableName variable;
    public String value;
    public List<Rule> rules = new ArrayList<>();

    /** A rule: an attribute name (or "percentage") and the value it must have. */
    public static final class Rule {
        public String name;
        public String value;
    }
}
