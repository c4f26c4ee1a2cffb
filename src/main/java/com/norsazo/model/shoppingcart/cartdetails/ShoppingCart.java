package com.norsazo.model.shoppingcart.cartdetails;

/**
 * The shopping cart that the store event bus carries. Its contents come with the cart screens.
 */
public class ShoppingCart {
}
