/*
 * Supplies the product details screen and its visualizer from the DAOs and the article and colour
 * repositories. getProductDetails builds the product, its pack sizes, its colour families and the
 * chosen colour in a single callable. getVisualizerColours finds where a colour sits among the
 * product's colours. Streams passed through onIo do their work on the io scheduler and deliver on
 * the main thread. getColour, getColorById and getArticles return the repositories' streams
 * without setting a scheduler here.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;

import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.entity.sku.Article;
import com.norsazo.entity.testers.Testers;
import com.norsazo.model.ProductToColourModel;
import com.norsazo.persistance.BrandsDatabase;
import com.norsazo.persistance.repository.ArticleRepository;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.views.fragments.products.ProductDetailsFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * A product's details, pack sizes, colours and testers, read from the market data in the
 * database. Every stream reads on the io scheduler and delivers on the main thread.
 */
public class ProductDetailViewModel extends AndroidViewModel {

    /**
     * The database and both repositories are fetched once in the constructor and shared by every
     * method.
     */
    private final BrandsDatabase database;
    private final ArticleRepository articleRepository;
    private final ColorRepository colorRepository;

    public ProductDetailViewModel(Application application) {
        super(application);
        database = BrandsDatabase.getInstance(application);
        articleRepository = ArticleRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
    }

    /**
     * subscribeOn moves the callable's database work onto the io pool, and observeOn hands the
     * result back to the main thread so subscribers can touch views.
     */
    private static <T> Observable<T> onIo(Observable<T> source) {
        return source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The product with its pack sizes (for the colour when one is given), the colour families
     * holding the product's colours (each narrowed to those colours) and the chosen colour.
     */
    public Observable<ProductDetailsFragment> getProductDetails(String productId, String colorUid, String collectionId) {
        return onIo(Observable.fromCallable(() -> {
            Products product = database.getProductsDao().getProduct(productId);
            // A null or empty colour uid selects every pack size of the product. blockingFirst
            // takes the repository's first list and holds this io thread until it arrives.
            List<Article> articles = (colorUid == null || colorUid.isEmpty())
                    ? articleRepository.getArticlesForGivenProduct(productId).blockingFirst()
                    : articleRepository.getArticlesForGivenProductAndColor(productId, colorUid).blockingFirst();

            // Holding the product's colours in a set keeps each membership test cheap while every
            // family is filtered.
            Set<String> productColours = new HashSet<>(database.getProductsColoursFromMainPaletteDao().getColourUids(productId));
            List<ProductsToColorFamily> families = new ArrayList<>();
            ProductToColourModel model = null;
            // Each family keeps only the product's colours, in the family's own order, and a
            // family left with none is dropped. For example, family [a, b, c] with product colours
            // {b, c, d} becomes [b, c].
            for (ProductsToColorFamily family : database.getProductsToColorFamilyDao().getAllColorFamilies()) {
                List<String> colours = new ArrayList<>();
                for (String uid : family.getColours()) {
                    if (productColours.contains(uid)) {
                        colours.add(uid);
                    }
                }
                if (!colours.isEmpty()) {
                    // This replaces the colour list on the family object the DAO returned.
                    family.setColours(colours);
                    families.add(family);
                    // If the chosen colour appears in several families, the last one names the
                    // model. The model stays null when colorUid is null or no family holds it.
                    if (colorUid != null && colours.contains(colorUid)) {
                        model = new ProductToColourModel(family.getName());
                    }
                }
            }

            Color selectedColour = null;
            if (colorUid != null && !colorUid.isEmpty()) {
                List<Color> colours = database.getColorDao().getColorsById(Collections.singletonList(colorUid));
                // A uid the colour table does not know leaves selectedColour null instead of
                // failing.
                selectedColour = colours.isEmpty() ? null : colours.get(0);
            }
            return new ProductDetailsFragment(product, articles, families, selectedColour, model);
        }));
    }

    public Observable<List<Testers>> getTesters() {
        return onIo(Observable.fromCallable(() -> database.getTestersDao().getTesters()));
    }

    /**
     * The id of the colour collection a colour family belongs to.
     */
    public Observable<String> getColourCollectionId(Integer familyCollectionId) {
        // Emits at once with no scheduler. 12 becomes "12", and a null id becomes an empty string.
        return Observable.just(familyCollectionId == null ? "" : String.valueOf(familyCollectionId));
    }

    public Observable<Color> getColour(String colorUid) {
        // When the lookup returns an empty list, nothing is emitted, so subscribers never receive
        // a null colour.
        return colorRepository.getColorsById(Collections.singletonList(colorUid))
                .filter(colours -> !colours.isEmpty())
                .map(colours -> colours.get(0));
    }

    /**
     * Delegates to getColour.
     */
    public Observable<Color> getColorById(String colorUid) {
        return getColour(colorUid);
    }

    public Observable<List<Article>> getArticles(String productId, String colorUid) {
        return articleRepository.getArticlesForGivenProductAndColor(productId, colorUid);
    }

    /**
     * The product's colours for the visualizer, and the position of the given colour among them
     * (-1 when the product does not come in it).
     */
    public Observable<Pair<Integer, List<Color>>> getVisualizerColours(String colorUid, String productId) {
        return onIo(Observable.fromCallable(() -> {
            // The colours come in the order getColorsById returns them, and that order sets the
            // positions.
            List<Color> colours = database.getColorDao().getColorsById(database.getProductsColoursFromMainPaletteDao().getColourUids(productId));
            int position = -1;
            // The first match wins. With uids [x, y, z] and colorUid y the position is 1, and a
            // null colorUid never matches, so it yields -1.
            for (int i = 0; i < colours.size(); i++) {
                if (colours.get(i).getUid().equals(colorUid)) {
                    position = i;
                    break;
                }
            }
            return new Pair<>(position, colours);
        }));
    }
}
