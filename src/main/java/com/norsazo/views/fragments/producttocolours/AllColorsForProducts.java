/*
 * Shows a product's colours as a five-column swatch grid, grouped by colour family, with a hue bar
 * of chips for switching between families. A tapped swatch is sent as an activity result to the
 * parent fragment's target fragment. With colour ordering switched off, the families and colour
 * ids passed in the arguments are used as they are. With it switched on, the colour ids are
 * regrouped by family: a uid-to-family-index map cached as JSON in shared preferences is used
 * where it has a non-zero entry, and the rest are computed through the native ColorOrderingBridge
 * from CIELab rows and then written back. Each family's palette is also ordered natively, with the
 * ordered items delivered one by one to apply(). Every Rx subscription goes into one
 * CompositeDisposable, which is cleared when the view is destroyed.
 */
package com.norsazo.views.fragments.producttocolours;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norsazo.adapters.ColourVisualizerAdapter;
import com.norsazo.ancolorordering.ANLib;
import com.norsazo.ancolorordering.ColorOrderingBridge;
import com.norsazo.ancolorordering.structs.CieLab;
import com.norsazo.ancolorordering.structs.ColorItem;
import com.norsazo.ancolorordering.structs.OrderedColorItem;
import com.norsazo.databinding.FragmentAllColorForProductsBinding;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.ColorFamilyInfo;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CieLabViewModel;
import com.norsazo.views.ColourRowView;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * Implements the native ordering callback so that orderPalette can pass each ordered item to
 * apply() on this instance.
 */
public class AllColorsForProducts extends BaseFragment
        implements ANLib.calculate_color_libray_push_ordered_item_callback {

    public static final String TAG = "AllColoursForProducts";
    /**
     * These keys are read from the fragment arguments and written again into the result bundle
     * sent when a swatch is tapped.
     */
    private static final String SELECTED_HUE_BAR_INDEX = "selected_hue_bar_index";
    private static final String SELECTED_COLOR_ID = "selected_color_id";
    private static final String SELECTED_PALLETE_POSITION = "selected_pallete_position";
    public static final String SELECTED_COLOR_UID = "selected_color_uid";

    /**
     * Position in productsToColorFamily of the family whose palette is shown; it starts from the
     * arguments and may be moved to the selected colour's family.
     */
    private int index = 0;
    /**
     * Child index of the highlighted chip in hueBarContainer; the click listener shrinks that
     * child before it highlights a new one.
     */
    private int previouslySelectedHueBarPosition;
    /**
     * Rebuilt for each ordered palette and filled by apply() in the order the native library
     * returns.
     */
    private ArrayList<Color> sortedList;
    /**
     * Maps a uid's numeric value, as a string, to its Color, so apply() can turn an ordered item
     * id back into a Color.
     */
    public HashMap<String, Color> colorHashMap;
    /**
     * Family entries from the arguments; in ordering mode entries are added and removed so that
     * only families holding at least one of the product's colours remain.
     */
    private List<ProductsToColorFamily> productsToColorFamily;
    /**
     * Family index the screen opened with, compared against the shown family to decide whether the
     * preselected swatch position applies.
     */
    private int alreadySelectedHueBarIndex = 0;
    private CieLabViewModel allColoursForProductsViewModel;
    private SharedPreferenceManager sharedPreferenceManager;
    public ArrayList<ColorFamilyInfo> colorFamilyInfos;
    /**
     * Preference key for the JSON map of uid to family index, where 1 to 11 are named families and
     * 0 means no family yet.
     */
    private final String KEY_UID_COLOR_FAMILY = "UID_COLOR_FAMILY";
    /**
     * Family name to uids of this product, built only in ordering mode; its keys decide which
     * chips are shown.
     */
    public HashMap<String, ArrayList<String>> colorFamilyMapForProduct;
    /**
     * Chip colours for the hue bar, in the same order as productsToColorFamily.
     */
    private List<ProductsToColorFamily.Chip> chipDataList;

    private FragmentAllColorForProductsBinding allColorForProductsBinding;
    private ColourRowView colorsHolderComponent;
    private ColourVisualizerAdapter colorPalleteForProductsAdapter;
    private GridLayoutManager mAllColorGridManager;

    /**
     * Column count of the grid layout manager.
     */
    private final int swatchesPerRow = 5;
    private boolean isColorOrderingEnabled;

    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private String selectedColorUid;
    /**
     * Swatch position to preselect, taken from the arguments and then moved to wherever
     * selectedColorUid is found in the shown list.
     */
    private int selectedPaletePosition;

    private long reGroupingStart = 0;
    private long reGroupingEnd = 0;
    private long totalColors = 0;

    private long sortingStart = 0;
    private long sortingEnd = 0;

    private final int MAX_PARAMS_DB = 999;

    /**
     * Builds the fragment with the given bundle as its arguments, which onActivityCreated reads
     * for the family list, hue bar index, selected uid and palette position.
     */
    public static AllColorsForProducts getInstance(Bundle bundle){
        AllColorsForProducts allColorsForProducts = new AllColorsForProducts();
        allColorsForProducts.setArguments(bundle);
        return allColorsForProducts;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        allColorForProductsBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_all_color_for_products,
                container,
                false);
        // The grid places swatchesPerRow swatches on each row, so with 12 colours the rows hold 5,
        // 5 and 2.
        mAllColorGridManager = new GridLayoutManager(getActivity().getApplicationContext(),
                swatchesPerRow);
        colorsHolderComponent = new ColourRowView(getContext());
        // The adapter calls back with the tapped swatch; its values are forwarded to the parent's
        // target fragment as a result.
        colorPalleteForProductsAdapter = new ColourVisualizerAdapter((rgbHexCode, colorName, selectedColorUid, selectedColorId, palletePosition) -> {
            // With no target fragment on the parent, a tap does nothing.
            if (getParentFragment().getTargetFragment() != null) {
                Bundle bundle = new Bundle();
                bundle.putString("selected_color", colorName);
                bundle.putInt("color_rgb_hex_code", rgbHexCode);
                bundle.putString(SELECTED_COLOR_UID, selectedColorUid);
                bundle.putInt(SELECTED_PALLETE_POSITION, palletePosition);
                bundle.putInt(SELECTED_HUE_BAR_INDEX, previouslySelectedHueBarPosition);
                bundle.putString(SELECTED_COLOR_ID, selectedColorId);
                ProductDetailsFragment2.newInstance(bundle);
                // The result reaches the target through a direct onActivityResult call, using this
                // fragment's target request code and RESULT_OK.
                getParentFragment().getTargetFragment().onActivityResult(
                        getTargetRequestCode(), Activity.RESULT_OK,
                        new Intent().putExtras(bundle));

                // Pops the grandparent's child back stack so that the picker closes after the
                // result has been delivered.
                getParentFragment().getParentFragment().getChildFragmentManager().popBackStack();
            }

        });

        return allColorForProductsBinding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model is created here rather than in onCreateView, so the binding already
        // exists when its streams emit.
        allColoursForProductsViewModel = ViewModelProviders.of(this).get(CieLabViewModel.class);
        isColorOrderingEnabled = new SwitchUtils(getContext()).isColorOrderingEnabled();
        chipDataList = new ArrayList<>();
        if (getArguments() != null) {
            productsToColorFamily = getArguments().getParcelableArrayList("all_colours_for_product");
            // A missing key gives 0, so without arguments for these the first family and the first
            // swatch are used.
            index = getArguments().getInt(SELECTED_HUE_BAR_INDEX);
            selectedColorUid = getArguments().getString(SELECTED_COLOR_UID);
            alreadySelectedHueBarIndex = index;
            selectedPaletePosition = getArguments().getInt(SELECTED_PALLETE_POSITION);
        }


        // Ordering mode shows the progress bar until the first palette has been sorted and handed
        // to the adapter.
        if (isColorOrderingEnabled) {
            manageProgressBarVisibility(true);
            reGroupingStart = System.currentTimeMillis();

            colorFamilyMapForProduct = new HashMap<>();
            // Opens the preference file that holds the cached uid-to-family map.
            sharedPreferenceManager = new SharedPreferenceManager(getContext(), "norsazo_colorsorting", Context.MODE_PRIVATE);

            ArrayList<String> mAllColoursForProduct = new ArrayList<>();
            ArrayList<String> uidList = new ArrayList<>();
            // Collects every colour id of every family passed in, so that the product's colours
            // can be regrouped by their own family.
            for (ProductsToColorFamily product : productsToColorFamily) {
                mAllColoursForProduct.addAll(product.getColours());
            }
            totalColors = mAllColoursForProduct.size();

            // Gives an empty map when nothing is cached or the stored JSON fails to parse.
            HashMap<String, Integer> uidAnFamilyMap = getUidAnColorFamilyFromSP();

            String jsonMapSP = sharedPreferenceManager.getString(KEY_UID_COLOR_FAMILY, "");

            if (!jsonMapSP.isEmpty()) {
                uidAnFamilyMap = new Gson().fromJson(jsonMapSP, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            }

            // uids without a cached colour family are resolved from their CIELab values later
            for (String uid : mAllColoursForProduct) {
                Integer uIdColorFamily = uidAnFamilyMap.get(uid);

                // A cached 0 counts as not cached, so such uids are looked up again.
                if (uIdColorFamily != null && uIdColorFamily != 0) {

                    // Cached uids are bucketed under their family name at once, for example index
                    // 4 goes into the "Orange" list.
                    String colorFamily = mapFamilyIndexToFamily(uIdColorFamily);

                    if (colorFamilyMapForProduct.containsKey(colorFamily)) {
                        colorFamilyMapForProduct.get(colorFamily).add(uid);
                    } else {
                        ArrayList<String> temp = new ArrayList<>();
                        temp.add(uid);
                        colorFamilyMapForProduct.put(colorFamily, temp);
                    }
                } else {
                    uidList.add(uid);
                }

            }

            // The family metadata (chip colour, name, key) is needed before chips can be made for
            // the families found.
            Disposable disposable = allColoursForProductsViewModel.getColorFamilies()
                    .doOnNext(colorFamilyInfoList -> {

                        colorFamilyInfos = new ArrayList<>();
                        colorFamilyInfos.addAll(colorFamilyInfoList);

                        List<String> cielabfamily;
                        // When every uid already has a cached family, the first uid alone is still
                        // queried so that sortColorsForProduct runs and builds the chips and the
                        // first palette.
                        if (uidList == null || uidList.isEmpty()) {
                            cielabfamily = mAllColoursForProduct.subList(0, 1);
                        } else {
                            cielabfamily = uidList;
                        }

                        getColorsMappedForProduct(cielabfamily);
                    })
                    .doOnError(error -> AppLogger.logWarning(TAG, "onError " + error.getMessage()))
                    .subscribe();

            // Kept in the composite so that onDestroyView stops it.
            compositeDisposable.add(disposable);

        } else {

            // Without ordering, one chip is taken from each family passed in, in the order given.
            for (ProductsToColorFamily product : productsToColorFamily) {
                chipDataList.add(product.getChip());
            }

            // The label shows the family key here, while ordering mode shows the family name.
            allColorForProductsBinding.colorFamilyNameText.setText(productsToColorFamily.get(index).getKey());
            setColorPalletForAllProducts(productsToColorFamily.get(index).getColours(), index);

            showColourHueBarForProducts(chipDataList, index);
        }


    }

    /**
     * Finds family metadata by case-insensitive key and falls back to the first entry, so a key
     * such as "Unknown" that matches no entry gets the first family's chip, name and key.
     */
    private ColorFamilyInfo getColorFamilyInfo(String key) {

        for (ColorFamilyInfo msingleData : colorFamilyInfos) {
            if (msingleData.getKey().equalsIgnoreCase(key))
                return msingleData;
        }
        return colorFamilyInfos.get(0);
    }

    private void getColorsMappedForProduct(List<String> cielabList) {
        Disposable disposable;
        io.reactivex.Observable<List<com.norsazo.model.CieLab>> collabfamily;

        // Lists of MAX_PARAMS_DB (999) or more uids load every CieLab row instead of a query
        // filtered by uid, and keep only the listed uids. Either way the result goes through
        // sortColorsForProduct.
        if (cielabList.size()<MAX_PARAMS_DB)
            collabfamily=allColoursForProductsViewModel.getCieLabValuesFor(cielabList).doOnNext(this::sortColorsForProduct)
                       .doOnError(error -> AppLogger.logWarning(TAG, "onError " + error.getMessage()));
        else collabfamily=allColoursForProductsViewModel.getAllCieLabValues()
                       .map(allRows -> filterCieLabByUid(allRows, cielabList)).doOnNext(this::sortColorsForProduct)
                       .doOnError(error -> AppLogger.logWarning(TAG, "onError " + error.getMessage()));

        disposable = collabfamily.subscribe();
        // Kept in the composite so the query stops with the view.
        compositeDisposable.add(disposable);

    }

    /**
     * Keeps rows from allRows whose uid is in uids, in the order of allRows, with set lookups so
     * that each row is checked in constant time.
     */
    private List<com.norsazo.model.CieLab> filterCieLabByUid(List<com.norsazo.model.CieLab> allRows, List<String> uids) {
        HashSet<String> wanted = new HashSet<>(uids);
        List<com.norsazo.model.CieLab> filtered = new ArrayList<>();
        for (com.norsazo.model.CieLab row : allRows) {
            if (wanted.contains(row.getUid())) {
                filtered.add(row);
            }
        }
        return filtered;
    }


    /**
     * Assigns every CIELab row to a family by using the cached family index where it is non-zero,
     * or else computing it natively and recording it. It then appends each uid to
     * colorFamilyMapForProduct, saves the cache if anything new was computed, reshapes
     * productsToColorFamily and the chip list to the families found, and shows the palette and hue
     * bar for the current index.
     */
    private void sortColorsForProduct(List<com.norsazo.model.CieLab> cieLabList) {
        HashMap<String, Integer> uidColorFamilyMap = getUidAnColorFamilyFromSP();
        Boolean isNewColorFamilyCreated = false;
        String jsonMapSP = sharedPreferenceManager.getString(KEY_UID_COLOR_FAMILY, "");

        if (!jsonMapSP.isEmpty()) {
            uidColorFamilyMap = new Gson().fromJson(jsonMapSP, new TypeToken<HashMap<String, Integer>>() {
            }.getType());
        }

        for (com.norsazo.model.CieLab cieLabValues : cieLabList) {
            int colorFamily;
            String colorName;
            try {
                if (uidColorFamilyMap != null) {
                    Integer uIDFamily = uidColorFamilyMap.get(cieLabValues.getUid());
                    // A cached non-zero index is used as is, so for example 10 gives "Blue"
                    // without a native call.
                    if (uIDFamily != null && uIDFamily != 0) {
                        colorName = mapFamilyIndexToFamily(uIDFamily);
                    } else {
                        CieLab.ByValue cie = new CieLab.ByValue();
                        cie.a = cieLabValues.getCieA();
                        cie.b = cieLabValues.getCieB();
                        cie.l = cieLabValues.getCieL();
                        // The native call classifies the L, a, b values into a family index, which
                        // mapFamilyIndexToFamily turns into a name and which is stored for the
                        // next load.
                        colorFamily = ColorOrderingBridge.getColorFamily(cie).family;
                        colorName = mapFamilyIndexToFamily(colorFamily);
                        isNewColorFamilyCreated = true;
                        uidColorFamilyMap.put(cieLabValues.getUid(), colorFamily);
                    }
                } else {
                    CieLab.ByValue cie = new CieLab.ByValue();
                    cie.a = cieLabValues.getCieA();
                    cie.b = cieLabValues.getCieB();
                    cie.l = cieLabValues.getCieL();
                    colorFamily = ColorOrderingBridge.getColorFamily(cie).family;
                    colorName = mapFamilyIndexToFamily(colorFamily);
                    isNewColorFamilyCreated = true;

                    uidColorFamilyMap.put(cieLabValues.getUid(), colorFamily);
                }
            } catch (Exception e) {
                // When the lookup throws, the family is computed from the CIELab values and
                // cached, as in the other branches.
                Log.e("AllColoursForProducts", "Exception : " + e);
                CieLab.ByValue cie = new CieLab.ByValue();
                cie.a = cieLabValues.getCieA();
                cie.b = cieLabValues.getCieB();
                cie.l = cieLabValues.getCieL();
                colorFamily = ColorOrderingBridge.getColorFamily(cie).family;
                colorName = mapFamilyIndexToFamily(colorFamily);
                isNewColorFamilyCreated = true;
                uidColorFamilyMap.put(cieLabValues.getUid(), colorFamily);
            }

            // Builds the family-name-to-uids map that the chips and palettes are read from.
            if (colorFamilyMapForProduct.containsKey(colorName)) {
                colorFamilyMapForProduct.get(colorName)
                        .add(cieLabValues.getUid());
            } else {
                ArrayList<String> temp = new ArrayList<>();
                temp.add(cieLabValues.getUid());
                colorFamilyMapForProduct.put(colorName, temp);
            }

        }

        // The preference write happens only when at least one family was computed in this pass.
        if (isNewColorFamilyCreated) {
            updateUidAndColorFamilyFromSP(uidColorFamilyMap);
            AnalyticsEvents.trackColourLoad(1);
        }

        // make chip list
        ArrayList<String> colorFamilyList = new ArrayList<>(colorFamilyMapForProduct.keySet());
        // Adds an entry, with chip, name and key from the family metadata, for each family found
        // that has none in the list yet.
        for (int i = 0; i < colorFamilyList.size();i++) {
            if (!isFamilyPresent(colorFamilyList.get(i))) {
                ProductsToColorFamily product = new ProductsToColorFamily();
                ColorFamilyInfo singleData = getColorFamilyInfo(colorFamilyList.get(i));

                product.setChip(singleData.getChip());
                product.setName(singleData.getName());
                product.setKey(singleData.getKey());
                productsToColorFamily.add(product);
            }
        }

        // Drops entries whose key has no colours for this product; the i-- makes the loop check
        // the element that moved into the removed slot.
        for (int i = 0; i < productsToColorFamily.size(); i++) {
            if(!colorFamilyList.contains(productsToColorFamily.get(i).getKey())){
                productsToColorFamily.remove(i);
                i--;
            }
        }

        // Chips are taken from the reshaped list, so chip position i matches productsToColorFamily
        // position i, which the click listener depends on.
        for (int i = 0; i < productsToColorFamily.size(); i++) {


            if(colorFamilyList.contains(productsToColorFamily.get(i).getKey()))
            chipDataList.add(productsToColorFamily.get(i).getChip());
        }

        // With a preselected colour, the shown family moves to the family of that colour.
        if (selectedColorUid != null) {
            getUpdatedHueBarIndexWhenColorOrderingEnabled(uidColorFamilyMap, colorFamilyList);
        }
        // The list may have shrunk, so an index passed in that is now out of range falls back to
        // the first family.
        if(index >= productsToColorFamily.size())
            index = 0;
        allColorForProductsBinding.colorFamilyNameText.setText(productsToColorFamily.get(index).getName());
        setColorPalletForAllProducts(colorFamilyMapForProduct.get(productsToColorFamily.get(index).getKey()), index);
        showColourHueBarForProducts(chipDataList, index);

    }

    /**
     * Case-insensitive check for an entry with the given family key.
     */
    private Boolean isFamilyPresent(String key) {
        for (int i = 0; i < productsToColorFamily.size(); i++) {
            if (productsToColorFamily.get(i).getKey().equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Inverse of mapFamilyIndexToFamily; any other name, "Unknown" included, gives 0.
     */
    public int mapFamilyNameToIndex(String familyName) {
        switch (familyName) {
            case "White":
                return 1;
            case "Warm Neutral":
                return 2;
            case "Cool Neutral":
                return 3;
            case "Orange":
                return 4;
            case "Red":
                return 5;
            case "Yellow":
                return 6;
            case "Lime":
                return 7;
            case "Green":
                return 8;
            case "Teal":
                return 9;
            case "Blue":
                return 10;
            case "Violet":
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Maps native family indexes 1 to 11 to names, for example 5 to "Red"; 0 or any other value
     * gives "Unknown".
     */
    public String mapFamilyIndexToFamily(Integer index) {
        switch (index) {
            case 1:
                return "White";
            case 2:
                return "Warm Neutral";
            case 3:
                return "Cool Neutral";
            case 4:
                return "Orange";
            case 5:
                return "Red";
            case 6:
                return "Yellow";
            case 7:
                return "Lime";
            case 8:
                return "Green";
            case 9:
                return "Teal";
            case 10:
                return "Blue";
            case 11:
                return "Violet";
            default:
                return "Unknown";
        }
    }

    /**
     * Sets index and alreadySelectedHueBarIndex to the first position whose key equals the
     * selected uid's family name; if that family is not shown, both stay as they were.
     */
    private void getUpdatedHueBarIndexWhenColorOrderingEnabled(HashMap<String, Integer> hueBarIndexHashMap,
                                                               ArrayList<String> colorFamilies) {
        String colorFamily = mapFamilyIndexToFamily(hueBarIndexHashMap.get(selectedColorUid));
        Log.d(TAG, "Color Family : " + colorFamily);
        for (int j = 0; j < productsToColorFamily.size(); j++) {
            if (colorFamilies.contains(colorFamily) && productsToColorFamily.get(j).getKey().equals(colorFamily)) {
                index = j;
                alreadySelectedHueBarIndex = j;
                return;
            }
        }
    }

    /**
     * Reads the cached uid-to-family map and gives an empty map when nothing is stored or parsing
     * throws.
     */
    private HashMap<String, Integer> getUidAnColorFamilyFromSP() {
        HashMap<String, Integer> uidAnFamilyMap = new HashMap<>();
        try {
            String jsonMapSP = sharedPreferenceManager.getString(KEY_UID_COLOR_FAMILY, "");

            if (!jsonMapSP.isEmpty()) {
                uidAnFamilyMap = new Gson().fromJson(jsonMapSP, new TypeToken<HashMap<String, Integer>>() {
                }.getType());
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e);
        }

        return uidAnFamilyMap;
    }

    /**
     * Replaces the stored JSON with the whole map given, so the caller passes the merged cache
     * rather than just the new entries.
     */
    private void updateUidAndColorFamilyFromSP(HashMap<String, Integer> hashMap) {
        try {
            Gson gson = new Gson();
            String jsonMapSP = gson.toJson(hashMap);
            sharedPreferenceManager.setString(KEY_UID_COLOR_FAMILY, jsonMapSP);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing disposes the running subscriptions so that none of them touches the binding
        // after the view is gone, and the composite stays usable if the view is created again.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }


    /**
     * Called once per ordered item and appends in the order given. The id is turned back into the
     * string key that colorHashMap is filled under.
     */
    @Override
    public void apply(OrderedColorItem orderedColorItem) {
        sortedList.add(colorHashMap.get(String.valueOf(orderedColorItem.id)));
    }

    /**
     * Hands the ordered list to the adapter with the selectedPaletePosition field, attaches the
     * adapter and swaps the progress bar for the grid.
     */
    private void setColorsForAdapterPallet(List<Color> colours, Boolean isColorFamilyChanged, int selectedPosition) {
        colorPalleteForProductsAdapter.updateColours(colours, isColorFamilyChanged, selectedPaletePosition);
        allColorForProductsBinding.allColorsRecyclerView.setAdapter(colorPalleteForProductsAdapter);
        manageProgressBarVisibility(false);
    }

    /**
     * Adds one hue bar column for each non-null chip, then records hueBarIndex as the selected
     * chip and enlarges the child view at that index, if there is one.
     */
    private void showColourHueBarForProducts(List<ProductsToColorFamily.Chip> cieLabColorsForChip, int hueBarIndex) {
        if (cieLabColorsForChip.size() > 0) {
            for (int i = 0; i < cieLabColorsForChip.size(); i++) {
                if (cieLabColorsForChip.get(i) != null) {
                    // The column's click listener captures position i, which is how a tap maps
                    // back to productsToColorFamily.
                    View view = getHueBarColumnView(getLayoutInflater(), cieLabColorsForChip.get(i).getR(), cieLabColorsForChip.get(i).getG(), cieLabColorsForChip.get(i).getB(), i, hueBarIndex);
                    allColorForProductsBinding.hueBarContainer.addView(view);
                }
            }
            previouslySelectedHueBarPosition = hueBarIndex;

            View allColourView = allColorForProductsBinding.hueBarContainer.getChildAt(hueBarIndex);

            if (allColourView != null) {
                View huebarView = allColourView.findViewById(R.id.view_color_hue_bar_for_product_to_color);

                LinearLayout layout = allColourView.findViewById(R.id.view_color_hue_bar_for_product_to_color_ly);

                updateSelectedView(hueBarIndex, huebarView, layout);
            }
        }

    }

    /**
     * Inflates one hue bar column filled with the chip's RGB colour; a tap shrinks the previous
     * selection back to the default size, enlarges this column and loads this family's palette.
     */
    private View getHueBarColumnView(LayoutInflater inflater, Double reds, Double greens, Double blues, int currentPosition, int hueBarIndex) {

        int color = ColorUtils.rgbToColor(reds, greens, blues);

        LinearLayout layout;
        View view = inflater.inflate(R.layout.adapter_colour_hue_bar_for_product_to_color, null, true);
        layout = view.findViewById(R.id.view_color_hue_bar_for_product_to_color_ly);
        View huebarView = view.findViewById(R.id.view_color_hue_bar_for_product_to_color);
        huebarView.setBackgroundColor(color);
        view.setOnClickListener(v -> {
            // A value of -1 skips the reset of the previous column.
            if (previouslySelectedHueBarPosition != -1) {
                View prevSelectedView = allColorForProductsBinding.hueBarContainer.getChildAt(previouslySelectedHueBarPosition);
                ViewGroup.LayoutParams previousParams = prevSelectedView.getLayoutParams();
                previousParams.width = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_default_width));
                previousParams.height = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_default_height));

                prevSelectedView.setLayoutParams(previousParams);
                prevSelectedView.invalidate();
                allColorForProductsBinding.hueBarContainer.invalidate();
            }
            previouslySelectedHueBarPosition = currentPosition;
            updateSelectedView(currentPosition, huebarView, layout);

            List<String> colourList;
            // In ordering mode the palette comes from the regrouped uid lists; a family with no
            // entry there loads nothing.
            if (isColorOrderingEnabled) {
                manageProgressBarVisibility(true);
                if (colorFamilyMapForProduct.containsKey(productsToColorFamily.get(currentPosition).getKey())) {
                    colourList = colorFamilyMapForProduct.get(productsToColorFamily.get(currentPosition).getKey());
                    setColorPalletForAllProducts(colourList, currentPosition);
                }
            } else {
                // Without ordering, the family's own colour ids from the arguments are loaded.
                colourList = productsToColorFamily.get(currentPosition).getColours();
                setColorPalletForAllProducts(colourList, currentPosition);
            }
            allColorForProductsBinding.colorFamilyNameText.setText(productsToColorFamily.get(currentPosition).getName());
        });

        return view;
    }

    /**
     * Resizes the chip and its wrapping layout to the selected width and height from resources,
     * converted from dp to pixels.
     */
    private void updateSelectedView(int currentPosition, View huebarView, LinearLayout layout) {
        ViewGroup.LayoutParams params = huebarView.getLayoutParams();

        params.width = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_selected_width));
        params.height = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_selected_height));

        huebarView.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = huebarView.getLayoutParams();

        params1.width = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_selected_width));
        params1.height = ImageUtils.dpToPx(getContext(), getResources().getInteger(R.integer.horizontal_color_hue_bar_selected_height));
        layout.setLayoutParams(params);
        huebarView.invalidate();

        layout.setLayoutParams(params);

        allColorForProductsBinding.hueBarContainer.invalidate();

    }


    /**
     * Loads Color entities for the given ids through the view model, with the ordering flag passed
     * on, then fills the palette for the family at currentPosition.
     */
    private void setColorPalletForAllProducts(List<String> colours, int currentPosition) {
        Disposable disposable = allColoursForProductsViewModel.getColorsById(colours, isColorOrderingEnabled)
                .doOnNext(productsToShadeREs -> {

                    setColorsDataInColorPallet(productsToShadeREs, currentPosition);

                }).doOnError(Throwable::printStackTrace).subscribe();
        compositeDisposable.add(disposable);
    }

    private void setColorsDataInColorPallet(List<Color> coloursData, int currentPosition) {
        if (isColorOrderingEnabled) {
            setColorsDataInColorPalletWhenColorOrderingEnabled(coloursData, currentPosition);
        } else {
            setColorsDataInColorPalletWhenColorOrderingDisabled(coloursData, currentPosition);
        }
    }

    /**
     * True shows the progress bar and hides the grid; false does the reverse.
     */
    private void manageProgressBarVisibility(boolean showProgressBar) {

        int progressBarGone = showProgressBar ? View.GONE : View.VISIBLE;
        int progressBarVisible = showProgressBar ? View.VISIBLE : View.GONE;

        allColorForProductsBinding.progressBar.setVisibility(progressBarVisible);
        allColorForProductsBinding.allColorsRecyclerView.setVisibility(progressBarGone);
    }

    /**
     * Orders one family's colours natively and shows them; every uid must parse as an int,
     * otherwise Integer.valueOf throws NumberFormatException.
     */
    private void setColorsDataInColorPalletWhenColorOrderingEnabled(List<Color> coloursData, int currentPosition) {
        // Reset before the null check, so a null list leaves an empty map and no palette update.
        colorHashMap = new HashMap<>();

        if (coloursData == null) return;

        // This finds the selected uid's position in the unordered list; it is replaced once the
        // ordered list is searched.
        for (int i = 0; i < coloursData.size(); i++) {
            if (selectedColorUid != null && !selectedColorUid.isEmpty()) {
                if (coloursData.get(i).getUid().equalsIgnoreCase(selectedColorUid)) {
                    selectedPaletePosition = i;
                }
            }
            // Keyed by the numeric id that orderPalette hands back to apply(), so "0123" is
            // found as "123".
            colorHashMap.put(String.valueOf(Integer.valueOf(coloursData.get(i).getUid())), coloursData.get(i));
        }

        // Must be a fresh list before orderPalette, because apply() appends to it during that
        // call.
        sortedList = new ArrayList<>();

        // colour sorting
        AnalyticsEvents.trackSortingStart(System.currentTimeMillis());
        // A native palette handle that collects the colours before ordering.
        PointerByReference paletColors = ColorOrderingBridge.createPalette();

        for (com.norsazo.entity.colors.Color c : coloursData) {
            com.norsazo.ancolorordering.structs.CieLab.ByValue cie1976 = new com.norsazo.ancolorordering.structs.CieLab.ByValue();
            cie1976.a = c.getCieA();
            cie1976.b = c.getCieB();
            cie1976.l = c.getCieL();

            com.norsazo.ancolorordering.structs.ColorItem.ByValue colorItem = new ColorItem.ByValue();
            // The numeric id is what comes back in apply(), which is why colorHashMap uses the
            // same String.valueOf(Integer.valueOf(uid)) key.
            colorItem.id = Integer.valueOf(c.getUid());
            colorItem.uid = c.getUid();
            colorItem.lab = cie1976;

            ColorOrderingBridge.addColorItem(paletColors, colorItem);
        }

        // The value 5 is passed to orderPalette together with the family index of the shown
        // family, for example 8 for "Green".
        int operationSuccessOutResult = 5;
        IntByReference result = new IntByReference();
        result.setValue(operationSuccessOutResult);
        // ordered colours come back through apply()
        ColorOrderingBridge.orderPalette(paletColors, operationSuccessOutResult,
                mapFamilyNameToIndex(productsToColorFamily.get(currentPosition).getKey()), this);
        AnalyticsEvents.trackColourLoad(1);
        AnalyticsEvents.trackSortingEnd(System.currentTimeMillis());
        sortingEnd = System.currentTimeMillis();

        allColorForProductsBinding.allColorsRecyclerView.setVisibility(View.VISIBLE);
        allColorForProductsBinding.allColorsRecyclerView.setLayoutManager(mAllColorGridManager);

        // Moves the preselected position to where the selected uid landed after ordering.
        getSelectedPalletPositionWhenColorOrderingEnabled();

        // True only when there is a non-zero preselected position and the shown family is the one
        // opened with; for example, position 7 while the first family is still shown gives true,
        // and the same position after switching families gives false.
        boolean isColorFamilyChanged = selectedPaletePosition != 0 && alreadySelectedHueBarIndex == currentPosition;

        // sorted colours
        AnalyticsEvents.trackSortComplete(sortedList.size());
        setColorsForAdapterPallet(sortedList, isColorFamilyChanged, selectedPaletePosition);
    }

    /**
     * Searches the ordered list and stops at the first uid match; with no match the earlier value
     * of selectedPaletePosition stays.
     */
    private void getSelectedPalletPositionWhenColorOrderingEnabled() {
        if (selectedColorUid != null && !selectedColorUid.isEmpty()) {
            for (int j = 0; j < sortedList.size(); j++) {
                if (sortedList.get(j).getUid().equalsIgnoreCase(selectedColorUid)) {
                    selectedPaletePosition = j;
                    return;
                }
            }
        }
    }

    /**
     * Shows one family's colours in the order loaded; the search does not stop early, so the last
     * matching uid sets the position.
     */
    private void setColorsDataInColorPalletWhenColorOrderingDisabled(List<Color> coloursFamilyData, int currentPosition) {
        if (selectedColorUid != null && !selectedColorUid.isEmpty()) {
            for (int j = 0; j < coloursFamilyData.size(); j++) {
                if (coloursFamilyData.get(j).getUid().equalsIgnoreCase(selectedColorUid)) {
                    selectedPaletePosition = j;
                }
            }
        }
        allColorForProductsBinding.allColorsRecyclerView.setVisibility(View.VISIBLE);
        allColorForProductsBinding.allColorsRecyclerView.setLayoutManager(mAllColorGridManager);

        // This is the opposite of the flag in ordering mode, and it is negated when passed on, so
        // both modes give the adapter true only for a non-zero position on the family opened with.
        boolean isColorFamilyChanged = selectedPaletePosition == 0 || alreadySelectedHueBarIndex != currentPosition;

        // The adapter gets the colours, the negated flag and the preselected position, and is then
        // set on the grid.
        colorPalleteForProductsAdapter.updateColours(coloursFamilyData, !isColorFamilyChanged, selectedPaletePosition);
        allColorForProductsBinding.allColorsRecyclerView.setAdapter(colorPalleteForProductsAdapter);

    }

}
