/*
 * Shows a paint estimate for one product. It turns the total area from the arguments into litres
 * using the product's spreading rate and number of coats, loads the articles for the chosen
 * colour, and splits the litres into whole packs with PackSplitter, listing each pack with its
 * price and then a totals row. Without a colour it either loads the only colour of a single family
 * or shows a button that opens the colour picker, whose result comes back through onActivityResult
 * with request code 100. Arguments are read in onCreate, the binding and disposables are made in
 * onCreateView, and article loading starts in onActivityCreated, so the view and the container
 * exist before any subscription. Add to cart reads the stored cart number and token, checks an
 * existing cart's state, creates a cart through the view model when needed, and listens on
 * StoreEventBus for the outcome, adding every subscription to the CompositeDisposable that
 * onDestroyView clears.
 */
package com.norsazo.views.fragments.paintcalculator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentPaintEstimateBinding;
import com.norsazo.databinding.LayoutPackSizeBinding;
import com.norsazo.databinding.LayoutPaintEstimateInfoBinding;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.productstocolor.ProductsToColorCollection;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.entity.sku.Article;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.DetailPageListener;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.fbevent.AddToCartFBEvent;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocaleNumberUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.ProductDetailViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Most state lives in public fields that the lifecycle callbacks, the picker result and the cart
 * callbacks below read and overwrite in turn.
 */
public class PaintEstimateFragment extends BaseFragment implements DetailPageListener, ActionSheetDialog.OnCollectionSelectedListener {
    public static final String TAG = PaintEstimateFragment.class.getName();
    /**
     * Set in onCreateView; every view update below goes through it, so none of them may run before
     * that call.
     */
    public FragmentPaintEstimateBinding binding;
    public Products product;
    public Color selectedColor;
    /**
     * Becomes true only when the picker returns a non-empty colour uid; while false,
     * openColorPicker may move hueBarIndex to the family named by productToColorModel.
     */
    public boolean hasUserPickedColor = false;
    public AlertDialog infoDialog;
    public ProductDetailViewModel colorsViewModel;
    public ArrayList<ProductsToColorFamily> colorFamilies;
    public List<Article> articles;
    public String productToColorModel;
    /**
     * Kept as text and parsed through LocaleNumberUtils.parseDoubleValue after trimming, both for
     * display and in calculateRequiredLitres.
     */
    public String totalArea;
    public String selectedColorName;
    public String selectedColorUid;
    /**
     * Packed colour int used for the swatch and for choosing black or white text; set from the
     * picker result or from the colour's hex text via ColorUtils.
     */
    public int colorRgb;
    /**
     * Hue bar and palette positions are passed to and from the picker so it can reopen at the same
     * place.
     */
    public int hueBarIndex;
    public int palettePosition;
    public String colorId;
    public String collectionId;
    public String collectionTypeId;
    public String productId;
    /**
     * Created in onCreateView and cleared in onDestroyView; every RxJava subscription made here is
     * added to it.
     */
    public CompositeDisposable disposables;
    /**
     * Holds the observer of the last cart refresh started by syncCartWithNewCart.
     */
    public DisposableSingleObserver<ShoppingCart> cartObserver;
    /**
     * Stays null unless CartViewModel.isConfigured is true; in this class the cart paths start
     * from the add-to-cart button, which is only shown under the same check.
     */
    public CartViewModel cartViewModel;
    public AddToCartAlertDialog dialogHelper;
    public SharedPreferenceManager preferences;
    public List<ProductsToColorCollection> collectionList;
    /**
     * Rebuilt on each buildPackSizeViews call with one event per priced pack row, and null before
     * the first call; logFacebookAddToCart reads it after a successful add.
     */
    public List<AddToCartFBEvent> fbEvents;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view model must exist before loadEstimateArticles, which uses it; this callback
        // comes after onViewCreated, so the binding, preferences and disposables are already set.
        colorsViewModel = ViewModelProviders.of(this).get(ProductDetailViewModel.class);
        loadEstimateArticles();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reads the picker's result extras; when there are none the fields stay as they are and
        // nothing is forwarded.
        Bundle bundle = data.getExtras();
        if (bundle != null) {
            String uid = bundle.getString("selected_color_uid");
            // Only a non-empty uid counts as a user pick; the other values are copied even when it
            // is empty.
            if (uid != null && !uid.isEmpty()) {
                hasUserPickedColor = true;
            }
            palettePosition = bundle.getInt("selected_pallete_position");
            selectedColorName = bundle.getString("selected_color");
            colorRgb = bundle.getInt("color_rgb_hex_code");
            selectedColorUid = uid;
            hueBarIndex = bundle.getInt("selected_hue_bar_index");
            colorId = bundle.getString("selected_color_id");
            productId = bundle.getString("product_id");
            collectionId = bundle.getString("collectionId");
            collectionTypeId = bundle.getString("collection_type_id");
            // Forwards the same extras to this fragment's own target with RESULT_OK, whatever
            // resultCode was, so the target also receives the pick.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtras(bundle));
        }
    }

    @Override
    public void onCollectionSelected(Collection collection) {
        // Opens the colour home screen for the chosen collection inside the parent fragment's
        // child container, replacing this screen but keeping it on the back stack so back returns
        // here.
        Bundle args = new Bundle();
        args.putString("collectionId", collection.getCollectionId());
        args.putString("product_id", product.getProductId());
        args.putString("color_uid_key", selectedColorUid);
        args.putString("collection_type_id", collection.getLayout().getCollectionTypeId());
        Fragment colorHomeFragment = new ColourHomeFragment();
        colorHomeFragment.setArguments(args);
        // Request code 100 makes the picker's result come back to onActivityResult above.
        colorHomeFragment.setTargetFragment(this, 100);
        getParentFragment().getChildFragmentManager().beginTransaction().replace(R.id.child_fragment_container, colorHomeFragment, ColourHomeFragment.class.getName()).addToBackStack(null).commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogHelper = new AddToCartAlertDialog();
        // The arguments are expected to be set; the product and total area read here are used
        // without null checks in onViewCreated.
        Bundle bundle = getArguments();
        product = bundle.getParcelable("product");
        selectedColor = bundle.getParcelable("selected_color");
        // A colour passed in the arguments seeds selectedColorUid, which decides in
        // loadEstimateArticles whether articles are loaded at once.
        if (selectedColor != null) {
            selectedColorUid = selectedColor.getUid();
        }
        colorFamilies = bundle.getParcelableArrayList("product_to_color_family");
        articles = bundle.getParcelableArrayList("product_articles");
        productToColorModel = bundle.getString("product_to_color_model");
        collectionList = bundle.getParcelableArrayList("product_collection_list");
        collectionId = bundle.getString("collectionId");
        collectionTypeId = bundle.getString("collection_type_id");
        totalArea = bundle.getString("Total Area");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_paint_estimate, container, false);
        AnalyticsTracker2.getInstance().
                trackScreen("Calculator", PaintEstimateFragment.class);
        // A new container per view, matching the clear in onDestroyView.
        disposables = new CompositeDisposable();
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // clear disposes every pending load and cart call so none of them touches the binding
        // after the view is gone; the container can still take new subscriptions.
        disposables.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        preferences = new SharedPreferenceManager(getContext(), "norsazo_preferences", Context.MODE_PRIVATE);
        // The cart view model and its count listener exist only when a cart backend is configured;
        // the activity must be a MainActivity for the cast.
        if (CartViewModel.isConfigured(getContext())) {
            cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
            cartViewModel.setCartCountListener((MainActivity) getActivity());
        }
        binding.productNameText.setText(product.getName());
        // Parses the area with locale rules, formats it with a fixed dot decimal, then lets
        // formatMeasurementString localise it; for example an area of 12.5 becomes "12.50" before
        // localising.
        String ftotalArea = String.format(Locale.US, "%.2f",
                LocaleNumberUtils.parseDoubleValue(totalArea.trim(), view.getContext()));
        binding.totalAreaText.setText(LocaleNumberUtils.formatMeasurementString(ftotalArea, getContext()));
        binding.areaUnitText.setText(LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_result_paint_unit3"));
        // Underlines the info link so it reads as clickable.
        binding.estimateInfoText.setPaintFlags((binding.estimateInfoText.getPaintFlags()) | Paint.UNDERLINE_TEXT_FLAG);
        binding.changeColourText.setPaintFlags((binding.estimateInfoText.getPaintFlags()) | Paint.UNDERLINE_TEXT_FLAG);
        binding.backButton.setOnClickListener(v ->
                ((MainActivity) getActivity()).onBackPressed());
        binding.recalculateButton.setOnClickListener(v -> popColorFragment());
        String estimatedCoats;
        // One coat uses a fixed subtitle; any other count uses a format string filled with the
        // number of coats, so 2 coats gives the second text with 2 inserted.
        if (product.getNumberOfCoats() == 1) {
            estimatedCoats = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_estimatedamountsubtitle1");
            binding.coatsSubtitleText.setText(estimatedCoats);
        } else {
            estimatedCoats = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_estimatedamountsubtitle2");
            binding.coatsSubtitleText.setText(String.format(estimatedCoats, product.getNumberOfCoats()));
        }

        // The same formula runs again in populateArticles when the pack rows are built.
        double requiredLitres = calculateRequiredLitres(totalArea, product);
        String fstr = String.format(Locale.US, "%.2f", requiredLitres);
        binding.estimatedAmountText.setText(LocaleNumberUtils.formatMeasurementString(fstr, getContext()));
        binding.estimateInfoText.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGreenProductDetails));
        binding.addColourIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.colour_add_icon_green));
        binding.estimateInfoText.setOnClickListener(this::onEstimateInfoClick);
    }

    /**
     * Litres equal area divided by spreading rate, times coats: 30 with a spreading rate of 10 and
     * 2 coats gives 30 / 10 = 3, times 2 = 6.0. The area text is parsed with the current context,
     * and a spreading rate of 0 yields infinity or NaN under double division.
     */
    public final double calculateRequiredLitres(String totalArea, Products product) {
        double requiredLitres = LocaleNumberUtils.parseDoubleValue(totalArea.trim(), getContext()) / product.getSpreadingRate();
        return requiredLitres * product.getNumberOfCoats();
    }

    private void onEstimateInfoClick(View view) {
        showEstimateInfoDialog();
    }

    /**
     * Opens the picker and records the add-colour tap with the product id and name.
     */
    private void onAddToCartIconClick(View view) {
        openColorPicker(colorFamilies, productToColorModel);
        AnalyticsEvents.trackCalculatorAddColour(product.getProductId(), product.getName());
    }

    private void onColorFamilyClick(View view) {
        openColorPicker(colorFamilies, productToColorModel);
    }

    /**
     * Receives the pack map captured when the button was set up in buildPackSizeViews.
     */
    private void onAddToCartClick(HashMap<Double, Pair<String, Integer>> packs, View view) {
        addToCartFromStoredCart(packs);
    }

    private void onCartAlertClick(View view) {
        // The positive button opens the shopping cart and then falls through to the negative case,
        // so the dialog is dismissed for either button.
        switch (view.getId()) {
            case R.id.btn_positive_alert:
                ((MainActivity) getActivity()).addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
            case R.id.btn_negative_alert:
                dialogHelper.dismiss();
                break;
            default:
                break;
        }
    }

    private void onAlertDismissed(View view) {
        dialogHelper.dismiss();
    }

    private void onInfoDialogDismiss(View v) {
        dismissDialog(infoDialog);
    }

    private void onInfoDialogClose(View v) {
        dismissDialog(infoDialog);
    }

    /**
     * Stores whatever list arrived, but only rebuilds the views when it has at least one article;
     * an empty result leaves the colour and pack views as they were.
     */
    private void onArticlesLoaded(List<Article> articles) {
        this.articles = articles;
        if (!CollectionUtils.isNullOrEmpty(this.articles)) {
            populateArticles(this.articles);
        }
    }

    /**
     * With a colour uid it fetches that colour's articles for the product on the io scheduler and
     * handles them on the main thread; without one it sets up the colour choice instead.
     */
    public final void loadEstimateArticles() {
        if (hasSelectedColorUid()) {
            // The result is handled in doOnNext, so the subscriber's own onNext is empty; a
            // failure is only logged and leaves the views unchanged.
            Disposable subscription = colorsViewModel.getArticles(product.getProductId(), selectedColorUid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(this::onArticlesLoaded)
                    .subscribe(loaded -> { }, throwable -> AppLogger.logInfo(TAG, throwable.getMessage()));
            disposables.add(subscription);
        } else {
            updateColorFamilyView();
        }
    }

    /**
     * Copies the colour fields from the given colour, then reloads articles; the uid is now set,
     * so loadEstimateArticles takes the article branch and does not return to the colour choice.
     */
    public final void onColorSelected(Color color) {
        selectedColor = color;
        selectedColorName = color.getPrimaryLabel();
        selectedColorUid = color.getUid();
        colorRgb = this.toColorInt(color);
        colorId = color.getColorId();
        loadEstimateArticles();
    }

    /**
     * Logs one add_to_cart event; the variant is colorId and the colour name joined with "|", and
     * the quantity is sent as text.
     */
    public final void trackAddToCartAnalytics(String productId, String productName, String categoryName, int quantity, String friendlyPrice) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", productId);
        bundle.putString("item_name", productName);
        bundle.putString("item_category", categoryName);
        bundle.putString("item_variant", colorId + "|" + selectedColorName);
        bundle.putString("quantity", Integer.toString(quantity));
        bundle.putString("price", friendlyPrice);
        String colourType = "";
        // Prefers the name from the last pick, falls back to the passed-in colour's label, and
        // sends an empty colour type when neither exists.
        if (selectedColorName != null && !selectedColorName.isEmpty()) {
            colourType = selectedColorName;
        } else {
            if (selectedColor != null) {
                colourType = selectedColor.getPrimaryLabel();
            }
        }
        bundle.putString("color_type", colourType);
        AnalyticsTracker2.getInstance().logEvent("add_to_cart", bundle);
    }

    public final int toColorInt(Color color) {
        // Turns the colour's hex text into a packed int through ColorUtils.
        return ColorUtils.parseHexColor(color.getRgb());
    }

    /**
     * Unlike onCollectionSelected, this adds the picker through the activity instead of the
     * parent's child manager; request code 100 still routes the result to onActivityResult.
     */
    public final void navigateToColorFragment(Bundle bundle) {
        Fragment colorHomeFragment = new ColourHomeFragment();
        colorHomeFragment.setArguments(bundle);
        colorHomeFragment.setTargetFragment(this, 100);
        ((MainActivity) getActivity()).addFragmentWithTag(colorHomeFragment, ColourHomeFragment.class.getName());
    }

    public final void showEstimateInfoDialog() {
        // The message is the coats text formatted with the product's number of coats, followed by
        // the tip text.
        String paintCoats = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_estimate_coat_hint_msg2");
        String paintTip = LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_estimate_coat_hint_msg3");
        paintCoats = String.format(paintCoats, product.getNumberOfCoats()) + paintTip;
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutPaintEstimateInfoBinding binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.layout_paint_estimate_info, null, false);
        builder.setView(binding.getRoot());
        binding.messageText.setText(paintCoats);
        binding.messageText.setGravity(Gravity.CENTER);
        binding.closeButton.setOnClickListener(this::onInfoDialogClose);
        binding.okButton.setOnClickListener(this::onInfoDialogDismiss);
        // Kept in infoDialog so both buttons can dismiss it, and registered with DialogManager;
        // dismissDialog removes it again.
        infoDialog = builder.create();
        infoDialog.show();
        DialogManager.getInstance().addDialog(infoDialog);
    }

    /**
     * Sends the current colour state to the target as a RESULT_OK result, then pops the parent's
     * child stack back to the CalculatorFragment entry.
     */
    public final void popColorFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("selected_color", selectedColorName);
        bundle.putInt("color_rgb_hex_code", colorRgb);
        bundle.putString("selected_color_uid", selectedColorUid);
        bundle.putInt("selected_hue_bar_index", hueBarIndex);
        bundle.putInt("selected_pallete_position", palettePosition);
        bundle.putString("selected_color_id", colorId);
        bundle.putString("collectionId", collectionId);
        bundle.putString("product_id", productId);
        // Back to the calculator (kept on the stack), which hands the colour result on to its target.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtras(bundle));
        // Flag 0 pops the entries above the CalculatorFragment entry but keeps that entry itself.
        getParentFragment().getChildFragmentManager().popBackStack(CalculatorFragment.class.getName(), 0);
    }

    /**
     * Builds the picker arguments from the colour families and opens the picker; with no colour
     * chosen only the families, the product id and the product-details flag are sent.
     */
    public final void openColorPicker(List<ProductsToColorFamily> colors, String productToColorModel) {
        Bundle bundle;
        if (!hasSelectedColorUid()) {
            bundle = new Bundle();
            bundle.putParcelableArrayList("product_colors", (ArrayList<? extends Parcelable>) colors);
            bundle.putString("product_id", product.getProductId());
            bundle.putBoolean("args_from_product_details", true);
        } else {
            // Before any user pick, the hue bar starts on the family named by productToColorModel;
            // the loop does not stop at a match, so with two families of that name (case ignored)
            // the last wins, and with none hueBarIndex keeps its value.
            if (productToColorModel != null && !hasUserPickedColor) {
                for (int i = 0; i < colors.size(); i++) {
                    if (colors.get(i).getName().equalsIgnoreCase(productToColorModel)) {
                        hueBarIndex = i;
                    }
                }
            }
            bundle = new Bundle();
            bundle.putParcelableArrayList("product_colors", (ArrayList<? extends Parcelable>) colors);
            bundle.putBoolean("args_from_product_details", true);
            bundle.putInt("selected_hue_bar_index", hueBarIndex);
            bundle.putInt("selected_pallete_position", palettePosition);
            bundle.putString("product_id",product.getProductId());
            // The uid from the last pick takes precedence over the uid of the colour passed in the
            // arguments.
            if (selectedColorUid != null && !selectedColorUid.isEmpty()) {
                bundle.putString("selected_color_uid", selectedColorUid);
            } else if (selectedColor != null && selectedColor.getUid() != null) {
                bundle.putString("selected_color_uid", selectedColor.getUid());
            }
            bundle.putString("collectionId", collectionId);
            bundle.putString("collection_type_id", collectionTypeId);
        }
        navigateToColorFragment(bundle);
    }

    /**
     * Hides the colour, add-to-cart and pack views until a colour and its articles are known.
     */
    public final void updateColorFamilyView() {
        binding.colorLayout.setVisibility(View.GONE);
        binding.addToCartButton.setVisibility(View.GONE);
        binding.packSizeContainer.setVisibility(View.GONE);
        if (colorFamilies != null && colorFamilies.size() > 0) {
            // Exactly one family with exactly one colour: that entry is cast to String and loaded
            // as a colour id, and onColorSelected continues the flow with no user input.
            if (colorFamilies.size() == 1 && colorFamilies.get(0).getColours().size() == 1) {
                //Autoassign only color
                loadColorById((String) colorFamilies.get(0).getColours().get(0));
            } else {
                //Multiple families or colours, allow user to pick one
                binding.addColourButton.setVisibility(View.VISIBLE);
                binding.addColourButton.setOnClickListener(this::onAddToCartIconClick);
            }
        } else {
            // With no families there is nothing to pick, so the add-colour button is hidden too.
            binding.addColourButton.setVisibility(View.GONE);
        }
    }

    /**
     * Picks black text on light colours and white on dark ones so the name and the change link
     * stay readable over the swatch.
     */
    public final void updateTextColor(int rgb) {
        if (ColorUtils.isLightColor(rgb)) {
            binding.colorNameText.setTextColor(android.graphics.Color.BLACK);
            binding.changeColourText.setTextColor(android.graphics.Color.BLACK);
        } else {
            binding.colorNameText.setTextColor(android.graphics.Color.WHITE);
            binding.changeColourText.setTextColor(android.graphics.Color.WHITE);
        }
    }

    /**
     * Loads the colour on the io scheduler and hands it to onColorSelected on the main thread; the
     * subscription is tracked so it ends with the view.
     */
    public final void loadColorById(String colorUid) {
        Disposable colorSub = colorsViewModel.getColorById(colorUid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this::onColorSelected).subscribe();
        disposables.add(colorSub);
    }

    /**
     * Goes straight to adding items when a cart number is stored, passing the stored token as
     * read; otherwise a new cart is created first.
     */
    public final void addToCartFromPrefs(HashMap<Double, Pair<String, Integer>> packs) {
        String cartNumber = preferences.getString("cart_number", null);
        String cartToken = preferences.getString("cart_token", null);
        if (cartNumber != null && !cartNumber.isEmpty()) {
            addToCartWithToken(cartNumber, cartToken, selectedColorUid, packs);
        } else {
            createNewCart(selectedColorUid, packs);
        }
    }

    /**
     * True only for a non-null, non-empty uid; this decides between loading articles and offering
     * the colour choice.
     */
    public final boolean hasSelectedColorUid() {
        return selectedColorUid != null && !selectedColorUid.isEmpty();
    }

    /**
     * Returns false as soon as one pack size has no priced article; an empty pack map gives true.
     */
    public final boolean allPackSizesPriced(HashMap<Double, Pair<String, Integer>> packs, List<Article> articles) {
        boolean allPriced = true;
        Set<Double> items = packs.keySet();
        for (Double item : items) {
            HashMap<String, String> articlePrices = getPriceForPackSize(item, articles);
            if (articlePrices.isEmpty()) {
                allPriced = false;
                break;
            }
        }
        return allPriced;
    }

    /**
     * Entry point of the add-to-cart button. With a stored cart number the cart is fetched first
     * so its state can be checked; with none, addToCartFromPrefs finds no number either and
     * creates a new cart.
     */
    public final void addToCartFromStoredCart(HashMap<Double, Pair<String, Integer>> packs) {
        String cartNumber = preferences.getString("cart_number", null);
        String cartToken = preferences.getString("cart_token", null);
        if (!TextUtils.isEmpty(cartNumber)) {
            addItemsToExistingCart(cartNumber, cartToken, packs);
        } else {
            addToCartFromPrefs(packs);
        }
    }

    /**
     * Shows the spinner while the cart is fetched and hides it when the call ends either way;
     * createCartResultObserver decides what happens next.
     */
    public final void addItemsToExistingCart(String cartNumber, String cartToken, HashMap<Double, Pair<String, Integer>> packs) {
        Disposable cartSub = cartViewModel.fetchCart(cartNumber, cartToken).doOnSubscribe(this::showCartStart).doFinally(this::hideCartStart).subscribeWith(createCartResultObserver(packs));
        disposables.add(cartSub);
    }

    /**
     * Refreshes a cart found in the "confirm" state; on success it runs addToCartFromPrefs, on
     * failure it shows the failure message.
     */
    public final void syncCartWithNewCart(ShoppingCart cart, HashMap<Double, Pair<String, Integer>> packs) {
        cartObserver = createCartFallbackObserver(packs);
        Disposable cartSub = cartViewModel.refreshCart(cart.getCartNumber(), cart.getToken()).doOnSubscribe(this::showCartCreateLoading).doFinally(this::hideCartCreateLoading).subscribeWith(cartObserver);
        disposables.add(cartSub);
    }

    /**
     * Subscribes to the bus's error and cart streams before asking the view model to create and
     * save the cart, so the listeners are in place when creation reports back; the cart that
     * arrives is then used with its own number and token.
     */
    public final void createNewCart(String colorUid, HashMap<Double, Pair<String, Integer>> packs) {
        Disposable errorSub = StoreEventBus.getInstance().getError().subscribe(this::onCartCreateError);
        Disposable cartSub = StoreEventBus.getInstance().getCart().doOnSubscribe(this::showStoreLoading).doFinally(this::hideStoreLoading).subscribe(cart -> addToCartWithCart(colorUid, packs, cart), this::onCartSyncError);
        Disposable visualizerSub = cartViewModel.createVisualizerCartAndSave();
        disposables.addAll(errorSub, cartSub, visualizerSub);
    }

    private void addToCartWithCart(String colorUid, HashMap<Double, Pair<String, Integer>> packs, ShoppingCart cart) {
        addToCartWithToken(cart.getCartNumber(), cart.getToken(), colorUid, packs);
    }

    /**
     * On success it does not use the refreshed cart directly but rereads the stored cart number
     * through addToCartFromPrefs.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartFallbackObserver(HashMap<Double, Pair<String, Integer>> packs) {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                addToCartFromPrefs(packs);
            }

            @Override
            public void onError(Throwable e) {
                showFailedError(false);
            }
        };
    }

    /**
     * Listens on the bus for cart errors, load errors and the add-to-cart result, then asks the
     * view model to add the packs for the given colour uid. On success analytics are sent for each
     * pack before createCartObserver shows the success alert; the spinner is hidden when the
     * result stream ends.
     */
    public final void addToCartWithToken(String cartNumber, String cartToken, String colorUid, HashMap<Double, Pair<String, Integer>> packs) {
        Disposable cartErrorSub = StoreEventBus.getInstance().getCartError()
                .doOnNext(this::onCartLoadError)
                .subscribe();
        Disposable loadErrorSub = StoreEventBus.getInstance().getLoadError()
                .doOnNext(this::onStoreLoadError)
                .subscribe();
        Disposable cartSub = StoreEventBus.getInstance().getAddToCart()
                .doOnSubscribe(this::showCartLoading)
                .doOnSuccess(cart -> {
                    trackAddToCartEvents(packs, cart);
                })
                .doFinally(this::hideCartLoading)
                .subscribeWith(createCartObserver());
        Disposable packSub = cartViewModel.addItemsToCart(cartNumber, cartToken, colorUid, packs);
        disposables.addAll(cartErrorSub, loadErrorSub, cartSub, packSub);
    }

    /**
     * Sends one add_to_cart event per pack size with that size's count as quantity; the price sent
     * is the product's from-price text, not the pack's own price.
     */
    private void trackAddToCartEvents(HashMap<Double, Pair<String, Integer>> packs, ShoppingCart cart) {
        for (Map.Entry<Double, Pair<String, Integer>> entry : packs.entrySet()) {
            trackAddToCartAnalytics(product.getProductId(), product.getName(), product.getCategoryName(), entry.getValue().second, product.getFromFriendlyPrice());
        }
    }

    /**
     * Decides by cart state: "complete" clears the stored cart and resets the badge count to 0
     * before adding, "confirm" refreshes the cart first and returns, and any other state adds to
     * the stored cart right away.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartResultObserver(HashMap<Double, Pair<String, Integer>> packs) {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                if (TextUtils.equals(cart.getState(), "complete")) {
                    cartViewModel.clearCartPreferences();
                    cartViewModel.onCartCountChanged(0);
                } else if (TextUtils.equals(cart.getState(), "confirm")) {
                    syncCartWithNewCart(cart, packs);
                    return;
                }
                // Reached for "complete" and for every state other than "confirm"; the cart number
                // is read from preferences again at this point.
                addToCartFromPrefs(packs);
            }

            @Override
            public void onError(Throwable e) {
                showFailedError(false);
            }
        };
    }

    /**
     * Each bus stream gets its own method reference, and all four of these handlers show the same
     * failure dialog through showCartError.
     */
    private void onCartCreateError(Throwable throwble) {
        showCartError(throwble);
    }

    private void onStoreLoadError(Throwable throwable) {
        showCartError(throwable);
    }

    private void onCartLoadError(Throwable throwable) {
        showCartError(throwable);
    }

    private void onCartSyncError(Throwable throwable) {
        showCartError(throwable);
    }

    /**
     * Success leads to the success alert, any error to the failure dialog.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                onAddToCartSuccess(cart);
            }

            @Override
            public void onError(Throwable throwable) {
                showCartError(throwable);
            }
        };
    }

    /**
     * Every show and hide method below toggles the same progress view, so overlapping calls share
     * one spinner and the first hide removes it.
     */
    private void showCartLoading(Disposable d) {
        binding.loadingLayout.progressView.setVisibility(View.VISIBLE);
    }

    private void showCartStart(Disposable d) {
        binding.loadingLayout.progressView.setVisibility(View.VISIBLE);
    }

    private void hideCartStart() {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
    }

    private void showCartCreateLoading(Disposable d) {
        binding.loadingLayout.progressView.setVisibility(View.VISIBLE);
    }

    private void hideCartCreateLoading() {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
    }

    private void showStoreLoading(Disposable d) {
        binding.loadingLayout.progressView.setVisibility(View.VISIBLE);
    }

    private void hideStoreLoading() {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
    }

    private void hideCartLoading() {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
    }

    /**
     * Hides the spinner, logs the message and shows the add-to-cart failure dialog with a single
     * OK button that only dismisses it.
     */
    public final void showCartError(Throwable t) {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
        AppLogger.logInfo(TAG, t.getMessage());
        dialogHelper.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_product_add_to_cart_failed_msg"));
        dialogHelper.positiveButton.setOnClickListener(this::onAlertDismissed);
        dialogHelper.positiveButton.setText(LocalizationUtils.getLocalizedString(getContext(), "workspace_ok"));
        dialogHelper.negativeButton.setVisibility(View.GONE);
    }

    /**
     * Stores the cart's line item count in preferences, sends the Facebook add-to-cart events
     * built with the pack rows, and shows a dialog offering to view the cart or continue.
     */
    public final void onAddToCartSuccess(ShoppingCart cart) {
        binding.loadingLayout.progressView.setVisibility(View.GONE);
        preferences.setInt("total_line_items", cart.getLine_items().size());
        logFacebookAddToCart(cart);
        AppLogger.logInfo(TAG,"TOTALLINEITEMS--"+cart.getLine_items().size());
        showCartAlert(LocalizationUtils.getLocalizedString(getContext(), "tooltips_akzo_products_productdetails_addtocartsuccesstitle"),
                LocalizationUtils.getLocalizedString(getContext(), "ecommerce_view_cart_title"),
                LocalizationUtils.getLocalizedString(getContext(), "ecommerce_continue_shopping_msg"), this::onCartAlertClick);

    }

    /**
     * Both buttons share one listener, which tells them apart by view id in onCartAlertClick.
     */
    public final void showCartAlert(String title, String btnText, String secondBtnText, View.OnClickListener listener) {
        dialogHelper.show(getContext(), title);
        dialogHelper.positiveButton.setOnClickListener(listener);
        dialogHelper.negativeButton.setOnClickListener(listener);
        dialogHelper.positiveButton.setText(btnText);
        dialogHelper.negativeButton.setText(secondBtnText);
    }

    /**
     * Pairs with the DialogManager registration in showEstimateInfoDialog.
     */
    public final void dismissDialog(AlertDialog dialog) {
        dialog.dismiss();
        DialogManager.getInstance().removeDialog(dialog);
    }

    /**
     * A label containing "ml" or "milli" in any case divides the size by 1000, so a size of 500
     * labelled "500 ml" becomes 0.5 litres; any other label keeps the size as it is.
     */
    public final Double getPackSizeLitres(Article article) {
        String friendlyPackSize = article.getFriendlyPackSize();
        if (friendlyPackSize.toLowerCase(Locale.ENGLISH).contains("ml") ||
                friendlyPackSize.toLowerCase(Locale.ENGLISH).contains("milli")) {
            return article.getPackSize() / 1000.0;
        }
        return article.getPackSize();
    }

    /**
     * Returns the display label of the first article whose number matches, ignoring case, or an
     * empty string when none matches.
     */
    public final String findPackSizeByArticle(String articleNumber, List<Article> articles) {
        String friendlyPackSize = "";
        for (Article article : articles) {
            if (article.getArticleNumber().equalsIgnoreCase(articleNumber)) {
                friendlyPackSize = article.getFriendlyPackSize();
                break;
            }
        }
        return friendlyPackSize;
    }

    /**
     * Finds the first article whose size in litres equals the pack size exactly and returns a
     * one-entry map from its price text to its display price. The search stops at that first match
     * even if its price is blank, giving an empty map, as does a size with no article.
     */
    public final HashMap<String, String> getPriceForPackSize(Double selectedPackSize, List<Article> articles) {
        HashMap<String, String> articleMap = new HashMap<>();
        for (Article article : articles) {
            if (Double.compare(selectedPackSize, getPackSizeLitres(article)) == 0) {
                if (!article.getPrice().trim().isEmpty() && !article.getFriendlyPrice().trim().isEmpty()) {
                    articleMap.put(article.getPrice(), article.getFriendlyPrice());
                }
                break;
            }
        }
        return articleMap;
    }

    /**
     * Logs one Facebook add-to-cart per event that has a display price, all with the currency of
     * the returned cart; nothing is sent when no pack rows were priced.
     */
    public final void logFacebookAddToCart(ShoppingCart response) {
        if (fbEvents != null && fbEvents.size() > 0) {
            for (int i = 0; i < fbEvents.size(); i++) {
                AddToCartFBEvent event = fbEvents.get(i);
                if (event != null) {
                    String price = event.getFriendlyPrice();
                    if (price != null && !price.isEmpty()) {
                        String currencyCode = response.getCurrency();
                        AnalyticsTracker.getInstance(getContext()).logAddToCart(getContext(), event.getFbContentList(), event.getProductName(), event.getPrice(), currencyCode);
                    }
                }
            }
        }
    }

    /**
     * Splits the required litres into packs and adds one row per pack size in the map's order,
     * then a bold totals row with the summed litres and, when every size is priced, the summed
     * price.
     */
    public final void buildPackSizeViews(double requiredAmount, List<Article> pricedArticles) {
        PackSplitter splitter = new PackSplitter(pricedArticles, requiredAmount);
        HashMap<Double, Pair<String, Integer>> packs = splitter.calculatePacks();
        fbEvents = new ArrayList<>();

        // Prices appear only if every pack size has one; otherwise the header is hidden, rows
        // carry no price, no Facebook events are built and the add-to-cart button stays hidden.
        boolean allPacksPriced = allPackSizesPriced(packs, pricedArticles);
        if (!allPacksPriced) {
            binding.priceHeader.setVisibility(View.INVISIBLE);
        }

        Double totalPrice = 0.0;
        Double totalLitres = 0.0;

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Set<Double> keys = packs.keySet();
        for (Double packSize : keys) {
            LayoutPackSizeBinding packBinding = DataBindingUtil.inflate(inflater, R.layout.layout_pack_size, binding.packSizeContainer, false);
            // Each map entry is pack size in litres to (article number, count); the label shown is
            // looked up by that article number.
            int count = packs.get(packSize).second;
            String sku = packs.get(packSize).first;
            packBinding.quantityText.setText(String.valueOf(count));
            packBinding.packSizeText.setText(findPackSizeByArticle(sku, pricedArticles));
            if (allPacksPriced) {
                HashMap<String, String> priceMap = getPriceForPackSize(packSize, pricedArticles);
                if (!priceMap.isEmpty()) {
                    Map.Entry<String, String> priceEntry = priceMap.entrySet().iterator().next();
                    packBinding.priceText.setText(LocaleNumberUtils.formatCurrencyString(priceEntry.getValue(), getContext()));
                    if (priceEntry.getKey() != null && !priceEntry.getKey().isEmpty()) {
                        // The raw price text is parsed through the locale rules; a pack count of 2
                        // at 10.00 adds 20.00 to the total.
                        Double price = Double.valueOf(LocaleNumberUtils.parseCurrencyString(priceEntry.getKey(), getContext()));
                        totalPrice += (count * price);

                        // Each priced pack gets one event whose content item has quantity 1,
                        // whatever the pack count.
                        List<AnalyticsTracker.AnalyticsItem> contentList = Collections.singletonList(AnalyticsTracker.AnalyticsItem.create(AnalyticsTracker.buildContentId(product.getProductId(), selectedColorUid, hasSelectedColorUid()), 1));
                        AddToCartFBEvent event = new AddToCartFBEvent();
                        event.setFbContentList(contentList);
                        event.setProductName(product.getName());
                        event.setPrice(Double.valueOf(LocaleNumberUtils.parseCurrencyString(priceEntry.getKey(), getContext())));
                        event.setFriendlyPrice(priceEntry.getValue());

                        fbEvents.add(event);
                    }
                }
            }
            // Litres are summed as pack size times count, so one 5 L pack and three 1 L packs give
            // 8.00.
            totalLitres += (count * packSize);
            binding.packSizeContainer.addView(packBinding.getRoot());
        }

        LayoutPackSizeBinding packBinding = DataBindingUtil.inflate(inflater, R.layout.layout_pack_size, binding.packSizeContainer, false);
        // The totals row reuses the pack row layout; the litre total is formatted with a dot
        // decimal, then localised, with the unit text appended.
        packBinding.packSizeText.setText(LocaleNumberUtils.formatMeasurementString(String.format(Locale.US, "%.2f", totalLitres), getContext()) + LocalizationUtils.getLocalizedString(getContext(), "paintcalculator_result_paint_unit"));
        packBinding.packSizeText.setTextAppearance(R.style.Text_Bold_Black);
        if (allPacksPriced) {
            String currencySymbol = LocalizationUtils.getLocalizedString(getContext(), "ecommerce_currencysymbol");
            packBinding.priceText.setText(currencySymbol + LocaleNumberUtils.formatCurrencyString(String.format(Locale.US, "%.2f", totalPrice), getContext()));
            packBinding.priceText.setTextAppearance(R.style.Text_Bold_Black);
        }
        binding.packSizeContainer.addView(packBinding.getRoot());
        // The button keeps the packs map of this build, which is what onAddToCartClick later
        // sends.
        if (CartViewModel.isConfigured(getContext()) && allPacksPriced) {
            binding.addToCartButton.setVisibility(View.VISIBLE);
            binding.addToCartButton.setOnClickListener(view -> onAddToCartClick(packs, view));
        }
    }

    /**
     * Swaps the colour choice for the result views and builds the pack rows from the loaded
     * articles, all of which go to PackSplitter.
     */
    public final void populateArticles(List<Article> articles) {
        binding.addColourButton.setVisibility(View.GONE);
        binding.colorLayout.setVisibility(View.VISIBLE);
        binding.packSizeContainer.setVisibility(View.VISIBLE);

        buildPackSizeViews(calculateRequiredLitres(totalArea, product), articles);
        // Uses the last pick's name and rgb when a name is set, otherwise the colour passed in;
        // each path also records a change-colour analytics event.
        if (selectedColorName != null && !selectedColorName.isEmpty()) {
            binding.colorSwatch.setBackgroundColor(colorRgb);
            binding.colorNameText.setText(selectedColorName);
            AnalyticsEvents.trackCalculatorChangeColour(colorRgb, selectedColorName);
            updateTextColor(colorRgb);
        } else if (selectedColor != null) {
            binding.colorSwatch.setBackgroundColor(toColorInt(selectedColor));
            binding.colorNameText.setText(selectedColor.getPrimaryLabel());
            AnalyticsEvents.trackCalculatorChangeColour(toColorInt(selectedColor), selectedColor.getPrimaryLabel());
            updateTextColor(toColorInt(selectedColor));
        }

        // With a single colour there is nothing to change to, so the link is hidden; colorFamilies
        // must be non-null here.
        if (colorFamilies.size() == 1 && colorFamilies.get(0).getColours().size() == 1) {
            binding.changeColourText.setVisibility(View.GONE);
        } else {
            //Multiple families or colours, allow user to pick one
            binding.changeColourText.setOnClickListener(this::onColorFamilyClick);
        }
    }

    /**
     * Splits a litre amount into whole packs of the available sizes, greedily from the largest,
     * tops up with the smallest if short, then merges packs whose total equals another size. It is
     * an inner class because it converts sizes through the fragment's getPackSizeLitres.
     */
    public class PackSplitter {
        /**
         * Sums the litres covered by the packs chosen in calculatePacks; it is compared with
         * targetAmount to decide the top-up.
         */
        public double totalPrice;
        /**
         * Pack size in litres to (article number, count), in insertion order: sizes from the loop
         * come largest first, and a new top-up size comes last.
         */
        public HashMap<Double, Pair<String, Integer>> packs = new LinkedHashMap<>();
        public List<Article> articles;
        /**
         * Litres to cover, as computed by calculateRequiredLitres.
         */
        public double targetAmount;

        public PackSplitter(List<Article> articles, double targetAmount) {
            // Ascending by litres, since the repository orders pack sizes as text ("10 L" before
            // "2.5 L"): the pass below then walks largest-first and tops up with the smallest.
            this.articles = new ArrayList<>(articles);
            this.articles.sort(java.util.Comparator.comparing(PaintEstimateFragment.this::getPackSizeLitres));
            this.targetAmount = targetAmount;
        }

        public HashMap<Double, Pair<String, Integer>> calculatePacks() {
            double amountToCover = targetAmount;
            // Records each size the loop visits with its article number; only these sizes can
            // receive merged packs in mergeRemainingPacks, and when two articles share a size the
            // one visited last, with the smaller index, is kept.
            Map<Double, String> articleClone = new HashMap<>();

            // Walks the articles from last to first and takes as many whole packs of each size as
            // fit into the amount still needed, largest first (the constructor sorts them).
            // Example with sizes [1, 2.5, 5] and 7.3 litres: size 5 gives 1 pack with 2.3 left, size 2.5 gives none, and size
            // 1 gives 2 packs with 0.3 left.
            for (int i = articles.size() - 1; i > -1; i--) {
                Double articlePackSize = getPackSizeLitres(articles.get(i));
                articleClone.put(articlePackSize, articles.get(i).getArticleNumber());
                // Only an exact remainder of 0 ends the loop early; the current size is already
                // recorded, the smaller ones are not.
                if (amountToCover == 0) {
                    break;
                }
                // Truncates to whole packs: 2.3 / 2.5 gives 0, so no entry is made for that size
                // and the remainder stays 2.3.
                int numPackSizeAvailable = (int) (amountToCover / articlePackSize);
                if (numPackSizeAvailable >= 1) {
                    packs.put(articlePackSize, new Pair<>(articles.get(i).getArticleNumber(), numPackSizeAvailable));
                }
                totalPrice += numPackSizeAvailable * articlePackSize;
                // Floating-point remainder of what is still needed, so 7.3 % 5 leaves about 2.3.
                amountToCover = amountToCover % articlePackSize;
            }

            // If the packs chosen so far don't cover the target amount,
            // add one more pack of the first article's size
            if (totalPrice < targetAmount) {
                // Tops up with one pack of the size of articles.get(0), which is the smallest size.
                // In the 7.3 example, 7 litres are covered, so the
                // 1-litre count goes from 2 to 3, giving 8 litres. articles must be non-empty
                // here, and populateArticles is only reached with a non-empty list. With a target
                // of 0, nothing is added and the result is empty.
                double packSize = getPackSizeLitres(articles.get(0));
                if (packs.containsKey(packSize)) {
                    int existingQuantity = packs.get(packSize).second;
                    packs.put(packSize, new Pair<>(articles.get(0).getArticleNumber(), existingQuantity + 1));
                } else {
                    packs.put(packSize, new Pair<>(articles.get(0).getArticleNumber(), 1));
                }
            }

            // Example where merging applies: sizes [1, 2] and 3.5 litres give one 2-litre pack
            // with 1.5 left, then one 1-litre pack with 0.5 left, a top-up making the 1-litre
            // count 2, and merging turns those two into another 2-litre pack, leaving 2 litres
            // times 2.
            return mergeRemainingPacks(packs, articleClone);
        }

        /**
         * Replaces a pack size whose total amount (size * quantity) equals another
         * available pack size with one pack of that size.
         * e.g 1L - 5 becomes 5L - 1 when a 5L pack is available
         */
        public final HashMap<Double, Pair<String, Integer>> mergeRemainingPacks(HashMap<Double, Pair<String, Integer>> packs, Map<Double, String> articleClone) {
            // Iterates the keys of the unchanged input while editing a copy, so removals do not
            // disturb the loop; a later key may still add to a size an earlier key was merged
            // into.
            HashMap<Double, Pair<String, Integer>> cleansedTree = new LinkedHashMap<>(packs);
            Set<Double> keys = packs.keySet();
            for (Double key : keys) {
                int subQuantity = packs.get(key).second;
                // A size with count 1 matches itself, so it is removed and put back with count 1,
                // which moves it to the end of the order.
                Double largerPack = findMatchingPrice(articleClone, key * subQuantity);
                if (largerPack != null) {
                    cleansedTree.remove(key);
                    boolean exists = cleansedTree.containsKey(largerPack);
                    int parentQuantity = 1;
                    if (exists) {
                        parentQuantity += cleansedTree.get(largerPack).second;
                    }
                    // The article number comes from articleClone, so the merged entry names the
                    // article of the larger size.
                    cleansedTree.put(largerPack, new Pair<>(articleClone.get(largerPack), parentQuantity));
                }
            }
            return cleansedTree;
        }

        /**
         * Linear search for a stored size equal to the given amount by Double.compareTo; returns
         * that key, or null when none is equal, so 1.0 times 3 only matches a size of exactly 3.0.
         */
        public final Double findMatchingPrice(Map<Double, String> collection, Double key) {
            Set<Double> items = collection.keySet();
            for (Double item : items) {
                if (key.compareTo(item) == 0) {
                    return item;
                }
            }
            return null;
        }
    }

}
