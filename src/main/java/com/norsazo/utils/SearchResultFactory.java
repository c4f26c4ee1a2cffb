/*
 * Wraps a Color or Products into a SearchResult for display, keeping the source object as the tag
 * and setting type 0 for colours and 1 for products. Products get no secondary title.
 */
package com.norsazo.utils;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.model.SearchResult;

public class SearchResultFactory {

    public static SearchResult fromColor(Color color) {
        SearchResult result = new SearchResult();
        result.setPrimaryTitle(color.getPrimaryLabel());
        result.setSecondaryTitle(color.getSecondaryLabel());
        result.setTag(color);
        result.setType(0);

        return result;
    }

    public static SearchResult fromProducts(Products products) {
        SearchResult result = new SearchResult();
        result.setPrimaryTitle(products.getName());
        result.setTag(products);
        result.setType(1);

        return result;
    }
}
