/*
 * Gson model of the variant nested in each LineItem under the JSON key variant. It holds the
 * variant's name, size, colour, colour hex string and its OptionValue entries. Every field is a
 * plain mutable bean property.
 */
package com.norsazo.model.shoppingcart.cartdetails;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The product variant of a cart line.
 */
public class ProductVariant {
    private Integer id;
    /**
     * Underscored fields have no annotation, so Gson maps them to JSON keys with exactly these
     * names.
     */
    private String santa_maria_product_id;
    private String name;
    private String size;
    private String color;
    private String color_hex;
    @SerializedName("option_values")
    private List<OptionValue> optionValues;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getSanta_maria_product_id() {
        return santa_maria_product_id;
    }

    public void setSanta_maria_product_id(String santa_maria_product_id) {
        this.santa_maria_product_id = santa_maria_product_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColor_hex() {
        return color_hex;
    }

    public void setColor_hex(String color_hex) {
        this.color_hex = color_hex;
    }

    public List<OptionValue> getOptionValues() {
        return optionValues;
    }

    public void setOptionValues(List<OptionValue> optionValues) {
        this.optionValues = optionValues;
    }


}
