package com.norsazo.entity.brands;

/**
 * A key selling point of a product. The market data brings none yet, so the list is empty.
 */
public class KeySellingPoint {
}
