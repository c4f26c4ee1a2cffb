package com.norsazo.entity.brands;

/**
 * A document of a product (data sheet or safety sheet). The market data brings none yet, so a
 * product's document lists are empty.
 */
public class Document {
}
