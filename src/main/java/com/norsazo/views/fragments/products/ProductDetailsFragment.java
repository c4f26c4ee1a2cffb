package com.norsazo.views.fragments.products;

import com.norsazo.entity.brands.Document;
import com.norsazo.entity.brands.KeySellingPoint;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.entity.sku.Article;
import com.norsazo.model.ProductToColourModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Everything the product details page shows for one product: the product, its pack sizes, the
 * colour families it comes in and the colour chosen, if any. Built by ProductDetailViewModel.
 */
public class ProductDetailsFragment {
    private final Products product;
    private final List<Article> articles;
    private final List<ProductsToColorFamily> colourFamilies;
    private final Color selectedColour;
    private final ProductToColourModel productToColourModel;
    private final List<Document> documents = new ArrayList<>();
    private final List<Document> msdsDocuments = new ArrayList<>();
    private final List<KeySellingPoint> keySellingPoints = new ArrayList<>();

    public ProductDetailsFragment(Products product, List<Article> articles, List<ProductsToColorFamily> colourFamilies,
                                  Color selectedColour, ProductToColourModel productToColourModel) {
        this.product = product;
        this.articles = articles;
        this.colourFamilies = colourFamilies;
        this.selectedColour = selectedColour;
        this.productToColourModel = productToColourModel;
    }

    public Products getProduct() {
        return product;
    }

    public List<Article> getArticles() {
        return articles;
    }

    public List<ProductsToColorFamily> getColourFamilies() {
        return colourFamilies;
    }

    /**
     * Null when no colour is chosen.
     */
    public Color getSelectedColour() {
        return selectedColour;
    }

    /**
     * Null when no colour is chosen or the colour is in none of the product's families.
     */
    public ProductToColourModel getProductToColourModel() {
        return productToColourModel;
    }

    public List<Document> getDocuments() {
        return documents;
    }

    public List<Document> getMsdsDocuments() {
        return msdsDocuments;
    }

    public List<KeySellingPoint> getKeySellingPoints() {
        return keySellingPoints;
    }
}
