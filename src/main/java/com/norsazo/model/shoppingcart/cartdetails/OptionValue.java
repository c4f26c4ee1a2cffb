/*
 * Gson model of one entry of a variant's option_values list. It pairs the value's own name and
 * presentation with the name and presentation of the option type it belongs to, so both the type
 * and the chosen value can be shown.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;

/**
 * One option (size, colour) of a product variant.
 */
public class OptionValue {
    private Integer id;
    /**
     * name and presentation describe the value itself; the two option type fields below describe
     * its type.
     */
    private String name;
    private String presentation;
    @SerializedName("option_type_name")
    private String optionTypeName;
    @SerializedName("option_type_presentation")
    private String optionTypePresentation;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPresentation() {
        return presentation;
    }

    public void setPresentation(String presentation) {
        this.presentation = presentation;
    }

    public String getOptionTypeName() {
        return optionTypeName;
    }

    public void setOptionTypeName(String optionTypeName) {
        this.optionTypeName = optionTypeName;
    }

    public String getOptionTypePresentation() {
        return optionTypePresentation;
    }

    public void setOptionTypePresentation(String optionTypePresentation) {
        this.optionTypePresentation = optionTypePresentation;
    }


}
