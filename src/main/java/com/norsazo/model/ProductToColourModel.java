package com.norsazo.model;

/**
 * The colour family of the product's selected colour; its name picks the hue bar the colour
 * picker opens on.
 */
public class ProductToColourModel {
    private final String name;

    public ProductToColourModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
