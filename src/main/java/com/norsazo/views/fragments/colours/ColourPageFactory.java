/*
 * Builds the tab pages for colour screens as maps from localized title to fragment. A
 * LinkedHashMap keeps insertion order, and that order becomes the tab order once the map is handed
 * to a pager adapter. Each method fixes its own tab set: four palette tabs, two default tabs, two
 * product tabs, or three search tabs.
 */
package com.norsazo.views.fragments.colours;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.views.fragments.producttocolours.AllColorsForProducts;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ColourPageFactory {

    /**
     * Gives the all colours, my colours, colour picker and colour trends tabs in that order, each
     * created with the same idea id and name. If two localized titles are equal, the later put
     * replaces the fragment but keeps the first position, so fewer tabs appear.
     */
    public static Map<String, Fragment> createPaletteFragments(Context context, int selectedHueBarIndex, int ideaId, String ideaName, String collectionId, String collectionTypeId) {

        Map<String, Fragment> fragments = new LinkedHashMap<>();

        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_allcolours"),
                ColorIdeaPillarsFragment.newInstance(ideaId, ideaName));

        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_mycolours"),
                MyColoursFragment.newInstance(ideaId, ideaName));

        fragments.put(LocalizationUtils.getLocalizedString(context, "scanner_colour_picker_title"),
                ColorPickerTabFragment.newInstance(ideaId, ideaName));

        fragments.put(LocalizationUtils.getLocalizedString(context, "key_colour_trends"),
                ColourOfTheYearFragment.newInstance(ideaId, ideaName));

        return fragments;

    }

    /**
     * Two tabs with fragments built by their no-argument constructors, so they get no idea or
     * collection arguments.
     */
    public static Map<String, Fragment> createDefaultFragments(Context context) {

        Map<String, Fragment> fragments = new LinkedHashMap<>();

        ColorIdeaPillarsFragment colorIdeaPillarsFragment = new ColorIdeaPillarsFragment();

        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_allcolours"), colorIdeaPillarsFragment);

        MyColoursFragment myColoursFragment = new MyColoursFragment();
        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_mycolours"), myColoursFragment);

        return fragments;

    }

    public static Map<String, Fragment> createProductFragments(Context context, List<ProductsToColorFamily> productsToColors, int selectedHueBarIndex, int selectedPaletteIndex, String productId, String selectedColorUid, String collectionId, String collectionTypeId) {

        Bundle allColourBundle = new Bundle();
        // The cast requires the caller's list to be an ArrayList (or null), otherwise it throws
        // ClassCastException; both bundles share the same list.
        allColourBundle.putParcelableArrayList("all_colours_for_product", (ArrayList<? extends Parcelable>) productsToColors);
        allColourBundle.putBoolean("args_from_product_details", true);
        allColourBundle.putInt("selected_hue_bar_index", selectedHueBarIndex);
        allColourBundle.putInt("selected_pallete_position", selectedPaletteIndex);
        allColourBundle.putString("selected_color_uid", selectedColorUid);

        Bundle myColourBundle = new Bundle();
        myColourBundle.putBoolean("args_from_product_details", true);
        myColourBundle.putString("product_id", productId);
        myColourBundle.putParcelableArrayList("all_colours_for_product", (ArrayList<? extends Parcelable>) productsToColors);

        MyColoursFragment myColoursFragment = MyColoursFragment.newInstance(myColourBundle);
        AllColorsForProducts allColorsForProducts = AllColorsForProducts.getInstance(allColourBundle);

        Map<String, Fragment> fragments = new LinkedHashMap<>();
        // All colours is inserted first, so it becomes tab 0 ahead of my colours.
        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_allcolours"), allColorsForProducts);
        fragments.put(LocalizationUtils.getLocalizedString(context, "akzo_letscolour_colourpalette_mycolours"), myColoursFragment);

        return fragments;

    }

    /**
     * Tab order is all, colours, products, which differs from the parameter order.
     */
    public static LinkedHashMap<String, Fragment> createSearchFragments(Context context, Fragment allFragment, Fragment productFragment, Fragment colourFragment) {

        LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();

        fragments.put(LocalizationUtils.getLocalizedString(context, "search_includeall"), allFragment);
        fragments.put(LocalizationUtils.getLocalizedString(context, "search_includecolours"), colourFragment);
        fragments.put(LocalizationUtils.getLocalizedString(context, "search_includeproducts"), productFragment);

        return fragments;

    }
}
