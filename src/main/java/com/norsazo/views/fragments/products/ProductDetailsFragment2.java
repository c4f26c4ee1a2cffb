/*
 * Shows one product's detail page, colour choice, pack size, quantity, retailer or cart purchase,
 * saving to ideas, the paint calculator and the visualizer. onCreate reads the arguments and
 * switches, onActivityCreated creates the view models and starts the product load, and
 * onProductDetailsLoaded appends the sections to one container in a fixed order, because later
 * sections read bindings and flags that earlier ones set. Colour pickers and the new-idea screen
 * report back through onActivityResult, using request codes 100 and 101. Fields such as colourUid,
 * selectedArticleIndex, quantity and the stored cart number drive the retailer lookup and a cart
 * chain that checks, refreshes, adds to or creates a cart in turn. Rx work is kept in one
 * composite and in the cart observer fields, and all of it is released in onDestroyView.
 */
package com.norsazo.views.fragments.products;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norsazo.adapters.RetailerAdapter;
import com.norsazo.adapters.SizeAdapter;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.AlertDialogDeleteIdeasBinding;
import com.norsazo.databinding.IdeasShareSectionBinding;
import com.norsazo.databinding.MarketSectionBinding;
import com.norsazo.databinding.OtherDescriptionSectionBinding;
import com.norsazo.databinding.PriceLayoutBinding;
import com.norsazo.databinding.ProductColorSectionBinding;
import com.norsazo.databinding.ProductDescriptionSectionBinding;
import com.norsazo.databinding.ProductImageNameBinding;
import com.norsazo.databinding.ProductInfoSectionBinding;
import com.norsazo.databinding.QuantitySectionBinding;
import com.norsazo.databinding.SizeSectionBinding;
import com.norsazo.databinding.SpecialSectionParentBinding;
import com.norsazo.databinding.FragmentProductDetailsBinding;
import com.norsazo.entity.brands.Document;
import com.norsazo.entity.brands.KeySellingPoint;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Collection;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.myidea.MyIdeaName;
import com.norsazo.entity.productstocolor.ProductsToColorCollection;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.entity.sku.Article;
import com.norsazo.entity.testers.Testers;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BackPressHandler;
import com.norsazo.framework.base.CustomToastDialog;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.ProductToColourModel;
import com.norsazo.model.fbevent.AddToCartFBEvent;
import com.norsazo.model.hatchmodel.HatchResponse;
import com.norsazo.model.hatchmodel.IceleadsInterface;
import com.norsazo.model.hatchmodel.Retailer;
import com.norsazo.model.hatchmodel.Tags;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.network.HatchService;
import com.norsazo.network.RetrofitProvider;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnalyticsEvents;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.AppSettings;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ColorUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.ImageUtils;
import com.norsazo.utils.LocaleNumberUtils;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.MyIdeaViewModel3;
import com.norsazo.viewmodels.fragmentviewmodel.ProductDetailViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.ActionSheetDialog;
import com.norsazo.views.IdeaBottomSheetDialog;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.myideas.NewIdeaFragment;
import com.norsazo.views.fragments.paintcalculator.CalculatorFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.subjects.PublishSubject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * The host activity must be a MainActivity, because navigation, toolbar switching and the Lorrovia
 * events all cast getActivity() to it. Colour and calculator screens opened from here are given
 * this fragment as target with request code 100, and the new-idea screen with IDEA_REQUEST_CODE.
 */
public class ProductDetailsFragment2 extends Fragment implements IdeaBottomSheetDialog.BottomSheetListener, ActionSheetDialog.OnCollectionSelectedListener, BackPressHandler, BackNavigable {

    public static final String TAG = ProductDetailsFragment2.class.getName();
    /**
     * Request code given to NewIdeaFragment; onActivityResult treats a result with this code as a
     * chosen idea and every other code as a colour choice.
     */
    public static int IDEA_REQUEST_CODE = 101;

    /**
     * Colour id from the colour picker's result, written only by onActivityResult and read as the
     * first part of the add-to-cart analytics variant.
     */
    public String selectedColorId;
    public ProductDetailViewModel productViewModel;
    public MyIdeaViewModel3 ideaViewModel;
    public CartViewModel cartViewModel;
    public FragmentProductDetailsBinding productDetailsBinding;
    public PriceLayoutBinding priceBinding;
    public QuantitySectionBinding quantityBinding;
    public SizeSectionBinding sizeBinding;
    public ProductColorSectionBinding colourSectionBinding;
    public IdeasShareSectionBinding ideasShareBinding;
    public LayoutInflater layoutInflater;
    public MarketSectionBinding marketBinding;
    public String productId = null;
    public String productName = null;
    /**
     * -1 until onCreate reads idea_id_key; any value of 0 or less means no current idea.
     */
    public Integer ideaId = -1;
    public IdeaBottomSheetDialog bottomSheet;
    public String ideaName;
    /**
     * Number of units for the cart, starting at 1; the minus button never takes it below 1 and the
     * plus button has no upper limit.
     */
    public int quantity = 1;
    /**
     * Set by addMarketSection from the ecommerce switch and the product's own flag; the
     * store-finder fallbacks and addIdeasShareSection read it, so the market section must be built
     * before them.
     */
    public boolean addToCartEnabled;
    public boolean isOnline;
    /**
     * The retailer service's address: "baseUrl" of the bundled hatch.properties.
     */
    public String baseUrl;
    public String locale;
    public HatchService apiService;
    public boolean ecommerceAllowed;
    public PublishSubject<Boolean> loadingSubject = PublishSubject.create();
    /**
     * Holds the product, colour, tester, retailer, visualizer and idea subscriptions;
     * onDestroyView clears it, and because it is cleared rather than disposed it still accepts
     * subscriptions when the view is created again.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    public SharedPreferenceManager preferences;
    /**
     * Packed ARGB colour of the chosen swatch, as produced by ColorUtils.parseHexColor or taken
     * from the picker's result; used both as the swatch background and to choose black or white
     * text.
     */
    public int colourCode;
    public String colourName;
    /**
     * The four cart observers are kept in fields only so onDestroyView can dispose whichever is
     * still running; each new request replaces the reference held for its step.
     */
    public DisposableSingleObserver<ShoppingCart> cartObserver;
    public DisposableSingleObserver<ShoppingCart> addToCartObserver;
    public DisposableSingleObserver<ShoppingCart> checkoutObserver;
    public DisposableSingleObserver<ShoppingCart> cartRetryObserver;
    public AddToCartAlertDialog alertDialogView;
    /**
     * Friendly pack size passed in by the caller; addSizeSection compares it case-insensitively to
     * find the article to highlight first.
     */
    public String selectedSize;
    public String collectionId;
    public String collectionTypeId;
    public List<ProductsToColorFamily> colourFamilies;
    public List<ProductsToColorCollection> collectionList;
    /**
     * While false, the next trackProductView logs a view-content event and sets it; opening the
     * colour picker clears it, while the store finder, calculator and idea saving set it, so a
     * product load after those does not log another view.
     */
    public boolean trackingSent = false;

    public List<Article> articles;
    /**
     * Palette position and hue bar index come back from the colour picker and are passed to it
     * again, so the picker reopens at the same place.
     */
    public int palettePosition;
    public Products product;
    public AddToCartFBEvent addToCartEvent;
    /**
     * Index into the size-sorted article list of the pack size in use; retailer lookup, cart adds
     * and wishlist prices all read the article at this index, and openColourPicker resets it to 0.
     */
    public int selectedArticleIndex = 0;
    public int hueBarIndex;
    /**
     * Article number and pack size of the last add to cart; when the article list is empty they
     * keep whatever the previous add left in them.
     */
    public String articleNumber;
    public String packSize;
    public String colourUid;
    public AppSettings appSettings;
    public SwitchUtils connectivity;

    /**
     * Wraps the arguments bundle read in onCreate: product_key, product_name, color_key,
     * idea_id_key, idea_name_key, selected_size and collectionId.
     */
    public static ProductDetailsFragment2 newInstance(Bundle args) {
        ProductDetailsFragment2 fragment = new ProductDetailsFragment2();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs after onCreate and onCreateView, so layoutInflater and productDetailsBinding already
     * exist when the load's results start building sections.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ViewModelProviders.of(this) scopes the view models to this fragment, so they are shared
        // between its own view instances.
        productViewModel = ViewModelProviders.of(this).get(ProductDetailViewModel.class);
        ideaViewModel = ViewModelProviders.of(this).get(MyIdeaViewModel3.class);
        // cartViewModel stays null when the cart is disabled; the cart chain from startAddToCart
        // onwards calls it directly and needs it set.
        if (CartViewModel.isCartEnabled(getContext())) {
            cartViewModel = ViewModelProviders.of(this).get(CartViewModel.class);
            cartViewModel.setCartCountListener((MainActivity) getActivity());
        }
        // Starts the only product load; everything the page shows is built from its result in
        // onProductDetailsLoaded.
        loadProduct(productId, colourUid);
    }

    /**
     * Results come from target fragments; a result with null data or null extras is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                // Request 101 comes from NewIdeaFragment and carries the created idea under
                // idea_key, which is saved straight away.
                if (requestCode == IDEA_REQUEST_CODE) {
                    saveProductToIdea((MyIdeaName) extras.getParcelable("idea_key"));
                } else {
                    // Any other request code is read as a colour choice from ColourHomeFragment or
                    // the calculator; the values only replace the colour fields here and take
                    // effect when the sections are built or the picker is opened again. getInt
                    // gives 0 for a missing key.
                    String selectedColour = extras.getString("selected_color");
                    String selectedColourUid = extras.getString("selected_color_uid");
                    String selectedColourId = extras.getString("selected_color_id");
                    String selectedCollectionId = extras.getString("collectionId");
                    int rgbCode = extras.getInt("color_rgb_hex_code");
                    int selectedHueBarIndex = extras.getInt("selected_hue_bar_index");
                    palettePosition = extras.getInt("selected_pallete_position");
                    colourName = selectedColour;
                    colourCode = rgbCode;
                    colourUid = selectedColourUid;
                    hueBarIndex = selectedHueBarIndex;
                    selectedColorId = selectedColourId;
                    collectionId = selectedCollectionId;
                    AppLogger.logInfo(TAG, "onActivityResult=====colorName" + colourName + "selectedColourUid" + colourUid + "selectedColorCode" + colourCode);
                }
            }
        }
    }

    /**
     * Reads the arguments and the app switches once per fragment instance, before any view exists.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            productId = getArguments().getString("product_key");
            productName = getArguments().getString("product_name");
            colourUid = getArguments().getString("color_key");
            // getInt returns 0 when idea_id_key is absent, replacing the -1 default; saveProduct
            // treats any value of 0 or less as no current idea.
            ideaId = getArguments().getInt("idea_id_key");
            ideaName = getArguments().getString("idea_name_key");
            selectedSize = getArguments().getString("selected_size");
            collectionId = getArguments().getString("collectionId");
        }
        // The buy-online and ecommerce switches are read once here; the store-finder switch is
        // read afresh each time a store button is set up.
        appSettings = new AppSettings(getContext());
        connectivity = new SwitchUtils(getContext());
        isOnline = connectivity.isBuyOnlineEnabled();
        ecommerceAllowed = connectivity.isEcommerceEnabled();
        locale = CollectionUtils.getAppLocale();
        try {
            // The retailer service address is read from the bundled properties file; an
            // IOException is logged as a warning and not rethrown.
            baseUrl = CollectionUtils.readProperty("hatch.properties", "baseUrl", getContext());
        } catch (IOException e) {
            AppLogger.logWarning(TAG, e.getMessage());
        }
        // Builds the Retrofit client for the retailer service from baseUrl; loadRetailers is its
        // only user here.
        apiService = RetrofitProvider.createRetrofit(getContext(), baseUrl).create(HatchService.class);
        alertDialogView = new AddToCartAlertDialog();
        // The private preferences hold cart_number, cart_token and total_line_items for the cart
        // chain.
        preferences = new SharedPreferenceManager(getContext(), "norsazo_preferences", Context.MODE_PRIVATE);
        getColllectionPalleteSet();
    }

    /**
     * Only inflates an empty page and logs the screen view; sections are added later by
     * onProductDetailsLoaded.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layoutInflater = inflater;
        productDetailsBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_product_details_page, container, false);
        AnalyticsTracker2.getInstance().trackScreen("Product detail", ProductDetailsFragment2.class);

        return productDetailsBinding.getRoot();
    }

    /**
     * Disposes each cart observer that is still active and clears the composite, so no result from
     * the cart chain or from the loads reaches views that no longer exist.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (cartObserver != null && !cartObserver.isDisposed()) {
            cartObserver.dispose();
        }

        if (addToCartObserver != null && !addToCartObserver.isDisposed()) {
            addToCartObserver.dispose();
        }

        if (checkoutObserver != null && !checkoutObserver.isDisposed()) {
            checkoutObserver.dispose();
        }

        if (cartRetryObserver != null && !cartRetryObserver.isDisposed()) {
            cartRetryObserver.dispose();
        }

        disposables.clear();
    }

    /**
     * Decides how the product can be bought. Retailers are requested only when buy-online is on
     * and the product is not tintable or already has a colour. Add to cart appears when ecommerce
     * is allowed and the product is ecommerce-enabled. Only when neither add to cart nor
     * buy-online applies is the find-store button shown here, and then only with the store finder
     * switched on.
     */
    public final void addMarketSection(Products product, List<Article> articles, List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel) {

        // Kept in a field because showRetailers and showStoreFinderFallback change its buttons
        // after the retailer response arrives.
        marketBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_market_section_layout, productDetailsBinding.sectionContainer, false);

        boolean tintable = isTintable(product);

        // A tintable product without a colour gets no retailer lookup yet; onColourLoaded and
        // onSizeSelected start one once a colour exists.
        if (isOnline && (!tintable || hasSelectedColour())) {
            loadRetailers(product, articles);
        }

        // The click handler captures the product, articles and colour data passed in, so add to
        // cart always works on the product from this load.
        if (ecommerceAllowed && product.getEcommEnabled()) {
            addToCartEnabled = true;

            marketBinding.addToCartButton.setVisibility(View.VISIBLE);

            marketBinding.addToCartButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    DorderiaActionReporter.reportAction("Product to Cart", "Click", productName);
                    ProductDetailsFragment2.this.addToCart(product, articles, colourFamilies, productToColourModel);
                }
            });
        } else {
            addToCartEnabled = false;
        }

        // Example: ecommerce off and buy-online off with the store finder on makes find-store
        // visible; if either of the first two is on, the button keeps its layout state here.
        if (!addToCartEnabled && !isOnline) {

            if (new SwitchUtils(getContext()).isStoreFinderEnabled()) {

                marketBinding.findStoreButton.setVisibility(View.VISIBLE);
                marketBinding.findStoreButton.setOnClickListener(view -> onMarketStoreClicked(view));

            } else {
                marketBinding.findStoreButton.setVisibility(View.GONE);
            }

        }
        // The market section is appended even when none of its buttons is visible.
        productDetailsBinding.sectionContainer.addView(marketBinding.getRoot());
    }

    private void onMarketStoreClicked(View view) {
        openStoreFinder();
    }

    /**
     * Builds up to five heading and text rows in a fixed order: preparing, painting, storing,
     * cleaning and disposing. A row is added only for a non-null, non-empty text, and the section
     * itself is appended even when no row qualifies. getAttributes() must be non-null.
     */
    public final void addOtherDescriptionSection(Products product) {
        OtherDescriptionSectionBinding otherDescriptionSection = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_other_description_section, productDetailsBinding.sectionContainer, false);

        String preparation = product.getAttributes().getSurfaceDescription();
        String storeInformation = product.getAttributes().getStorage();
        String paintDescription = product.getApplicationDescription();
        String cleaningDescription = product.getAttributes().getCleaning();
        String disposalDescription = product.getAttributes().getDisposal();

        if (preparation != null && !preparation.isEmpty()) {
            View view = createDescriptionRow(layoutInflater, LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_preparing"), preparation);
            otherDescriptionSection.descriptionContainer.addView(view);
        }

        if (paintDescription != null && !paintDescription.isEmpty()) {

            View view = createDescriptionRow(layoutInflater, LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_painting"), paintDescription);
            otherDescriptionSection.descriptionContainer.addView(view);
        }

        // storeInformation
        if (storeInformation != null && !storeInformation.isEmpty()) {

            View view = createDescriptionRow(layoutInflater, LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_storing"), storeInformation);
            otherDescriptionSection.descriptionContainer.addView(view);
        }

        // cleaningDescription
        if (cleaningDescription != null && !cleaningDescription.isEmpty()) {

            View view = createDescriptionRow(layoutInflater, LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_cleaning"), cleaningDescription);
            otherDescriptionSection.descriptionContainer.addView(view);
        }

        // disposalDescription

        if (disposalDescription != null && !disposalDescription.isEmpty()) {

            View view = createDescriptionRow(layoutInflater, LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_disposing"), disposalDescription);
            otherDescriptionSection.descriptionContainer.addView(view);
        }

        productDetailsBinding.sectionContainer.addView(otherDescriptionSection.getRoot());
    }

    /**
     * Only the short description is shown from this section's inputs; its heading and text are
     * made visible only when the description is non-empty, and getShortDescription() must not be
     * null.
     */
    public final void addDescriptionSection(Products product, List<Document> document, List<Document> msds, List<KeySellingPoint> keySellingPoint) {
        ProductDescriptionSectionBinding descriptionSection = DataBindingUtil.inflate(layoutInflater, R.layout.product_descripton_product_details_page_section, productDetailsBinding.sectionContainer, false);

        if (product.getShortDescription().length() > 0) {
            descriptionSection.shortDescriptionHeading.setVisibility(View.VISIBLE);
            descriptionSection.shortDescriptionText.setVisibility(View.VISIBLE);
            descriptionSection.shortDescriptionText.setText(product.getShortDescription());
        }

        productDetailsBinding.sectionContainer.addView(descriptionSection.getRoot());
    }

    /**
     * Shows application facts (coverage, finish, drying time, coats) as icon rows. The title and
     * row container become visible when any of the four is non-null, while a row needs a non-empty
     * value; with all four null the section is still appended with nothing visible.
     */
    public final void addSpecialSection(Products product, List<Article> articles) {
        SpecialSectionParentBinding specialSection = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_special_section_parent, productDetailsBinding.sectionContainer, false);
        ProductInfoSectionBinding infoSection = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_product_info_section, productDetailsBinding.sectionContainer, false);

        final String coverage = product.getCoverage();
        final String finish = product.getSheen();
        final String drying = product.getAttributes().getDryingTime();
        final String coats = product.getAttributes().getCoats();
        product.getDryingTimeTouchDry();
        product.getUsageDescription();
        product.getComposition();

        if (coverage != null || finish != null || drying != null || coats != null) {
            specialSection.specialTitleText.setVisibility(View.VISIBLE);
            specialSection.specialTitleText.setText(LocalizationUtils.getLocalizedString(getContext(), "akzo_products_applicationtitle"));
            specialSection.specialRowContainer.setVisibility(View.VISIBLE);
        }

        if (coverage != null && !coverage.isEmpty()) {

            View view = createSpecialRow(layoutInflater, R.drawable.ic_coverage_icon,
                    LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_coverage"), coverage);

            specialSection.specialRowContainer.addView(view);
        }

        if (finish != null && !finish.isEmpty()) {

            View view = createSpecialRow(layoutInflater, R.drawable.ic_finish,
                    LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_finish"), finish);
            specialSection.specialRowContainer.addView(view);
        }

        if (drying != null && !drying.isEmpty()) {

            View view = createSpecialRow(layoutInflater, R.drawable.ic_drying_time,
                    LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetails_drying"), drying);
            specialSection.specialRowContainer.addView(view);
        }

        if (coats != null && !coats.isEmpty()) {

            View view = createSpecialRow(layoutInflater, R.drawable.ic_coats_icon,
                    LocalizationUtils.getLocalizedString(getContext(), "productDetail_noOfCoats"), coats);
            specialSection.specialRowContainer.addView(view);
        }

        productDetailsBinding.sectionContainer.addView(specialSection.getRoot());

    }

    /**
     * Inflates one icon, heading and value row; inflating with a null root returns the row
     * detached, ready for the caller to add to a container.
     */
    public final View createSpecialRow(LayoutInflater layoutInflater, int drawable, String title, String coverage) {
        View specialLayout = layoutInflater.inflate(R.layout.special_section_row_layout, null, true);
        ImageView special_row_icon = specialLayout.findViewById(R.id.iv_special_section_layout);
        TextView tv_info_row_title = specialLayout.findViewById(R.id.tv_heading_special_section);
        TextView tv_infro_row_description = specialLayout.findViewById(R.id.tv_value_special_section);
        tv_info_row_title.setText(title);
        tv_infro_row_description.setText(coverage);
        special_row_icon.setImageResource(drawable);

        return specialLayout;
    }

    /**
     * Inflates one heading and text row for addOtherDescriptionSection and returns it detached.
     */
    public final View createDescriptionRow(LayoutInflater layoutInflater, String key, String paintDescription) {
        View otherDescriptionLayoutView = layoutInflater.inflate(R.layout.product_details_page_other_desc, null, true);
        TextView preparingDescriptionHeading = otherDescriptionLayoutView.findViewById(R.id.product_desc_heading_textview);
        TextView preparingTextView = otherDescriptionLayoutView.findViewById(R.id.product_desc_value_text_view);
        preparingDescriptionHeading.setText(key);
        preparingTextView.setText(paintDescription);

        return otherDescriptionLayoutView;
    }

    /**
     * The binding is inflated for every product but appended only for ecommerce-enabled products;
     * addSizeSection and onSizeSelected write prices into it either way, so it must be created
     * before them.
     */
    public final void addPriceSection(Products product) {
        priceBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_price_layout, productDetailsBinding.sectionContainer, false);
        if (product.getEcommEnabled()) {
            priceBinding.priceText.setVisibility(View.VISIBLE);
            priceBinding.priceText.setText("");
            productDetailsBinding.sectionContainer.addView(priceBinding.getRoot());
        }
    }

    /**
     * Adds the save-to-idea button, which runs saveProduct, and a second find-store button. It
     * reads addToCartEnabled and isOnline, so it must run after addMarketSection. When neither add
     * to cart nor buy-online applies, this find-store button is hidden again because the market
     * section shows its own.
     */
    public final void addIdeasShareSection(Products product) {
        ideasShareBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_detail_page_ideas_share_section, productDetailsBinding.sectionContainer, false);
        ideasShareBinding.saveToIdeaButton.setOnClickListener(view -> onSaveToIdeaClicked(product, view));

        if (new SwitchUtils(getContext()).isStoreFinderEnabled()) {
            ideasShareBinding.findStoreButton.setVisibility(View.VISIBLE);
            ideasShareBinding.findStoreButton.setOnClickListener(view -> onShareSectionStoreClicked(view));

        } else {

            ideasShareBinding.findStoreButton.setVisibility(View.GONE);
        }

        productDetailsBinding.sectionContainer.addView(ideasShareBinding.getRoot());

        if (!addToCartEnabled && !isOnline) {
            ideasShareBinding.findStoreButton.setVisibility(View.GONE);
        }
    }

    private void onShareSectionStoreClicked(View view) {
        openStoreFinder();
    }

    private void onSaveToIdeaClicked(Products product, View v) {
        saveProduct(product);
    }

    /**
     * Sorts the list in place by pack size, so every later index into it, including
     * selectedArticleIndex, refers to sorted order. An empty list adds no section and leaves the
     * index at its previous value.
     */
    public final void addSizeSection(List<Article> articles) {
        Collections.sort(articles, Comparator.comparing(Article::getPackSize));

        if (articles.size() > 0) {
            sizeBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_size_section_layout, productDetailsBinding.sectionContainer, false);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
            sizeBinding.sizeRecyclerView.setLayoutManager(gridLayoutManager);

            // to highlight the selected size
            int position = 0;
            // Finds the first article whose friendly pack size matches selectedSize ignoring case;
            // with no match or a null selectedSize the first article is used. Example: sorted
            // sizes 1L, 2.5L, 5L and selectedSize "2.5l" give position 1.
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).getFriendlyPackSize().equalsIgnoreCase(selectedSize)) {
                    position = i;
                    break;
                }
            }
            selectedArticleIndex = position;

            // Shows the selected article's friendly price in the price section; a null price
            // leaves the price text as it was.
            if (articles.get(position).getFriendlyPrice() != null) {

                priceBinding.priceText.setVisibility(View.VISIBLE);

                priceBinding.priceText.setText(articles.get(position).getFriendlyPrice());
            }

            // The adapter highlights position and reports taps back with the tapped article's
            // prices, size and position.
            SizeAdapter sizeAdapter = new SizeAdapter(getContext(), articles, position, (price, friendlyPrice, detlaPrice, size, selectedPosition) -> {

                onSizeSelected(articles, price, friendlyPrice, detlaPrice, size, selectedPosition);

            });
            sizeBinding.sizeRecyclerView.setAdapter(sizeAdapter);
            productDetailsBinding.sectionContainer.addView(sizeBinding.getRoot());
        }
    }

    /**
     * Records the tapped position, shows its delta price when one is given, and, with a colour
     * chosen, requests retailers for the new pack size. It reads the product field, set in
     * onProductDetailsLoaded.
     */
    private void onSizeSelected(List<Article> articles, Double price, String friendlyPrice, String detlaPrice, String size, int selectedPosition) {
        selectedArticleIndex = selectedPosition;

        if (detlaPrice != null && !detlaPrice.equalsIgnoreCase("")) {
            priceBinding.priceText.setVisibility(View.VISIBLE);
            priceBinding.priceText.setText(detlaPrice);
        }
        if (selectedArticleIndex != -1 && hasSelectedColour()) {
            loadRetailers(product, articles);
        }
    }

    /**
     * Used when no retailer can be shown and add to cart is unavailable: hides buy-online and the
     * share section's find-store button, and offers the market section's find-store button if the
     * store finder is switched on. Both the market and share bindings must already exist.
     */
    public final void showStoreFinderFallback() {

        ideasShareBinding.findStoreButton.setVisibility(View.GONE);

        marketBinding.buyOnlineButton.setVisibility(View.GONE);

        if (new SwitchUtils(getContext()).isStoreFinderEnabled()) {

            marketBinding.findStoreButton.setVisibility(View.VISIBLE);
            marketBinding.findStoreButton.setOnClickListener(view -> onFallbackStoreClicked(view));

        } else {
            marketBinding.findStoreButton.setVisibility(View.GONE);
        }
    }

    private void onFallbackStoreClicked(View view) {
        openStoreFinder();
    }

    /**
     * Opens the store finder through the activity and marks tracking as sent, so a product load
     * after returning logs no second view.
     */
    public final void openStoreFinder() {

        AnalyticsTracker2.getInstance().trackScreen("Storefinder", ProductDetailsFragment2.class);
        ((MainActivity) getActivity()).showFragment(new StoreFinderFragment());
        trackingSent = true;
    }

    /**
     * Shows retailers only for status 200 with at least one retailer; otherwise the store-finder
     * fallback replaces buy-online, unless add to cart is available.
     */
    private void onRetailersLoaded(HatchResponse hatchResponse) {
        if (hatchResponse.getIceleadsInterface().getStatus().intValue() == 200 && hatchResponse.getIceleadsInterface().getRetailers().getRetailer().size() > 0) {
            showRetailers(hatchResponse.getIceleadsInterface().getStatus(),
                    hatchResponse.getIceleadsInterface().getRetailers().getRetailer(),
                    hatchResponse.getIceleadsInterface().getTags());
        } else {

            if (!addToCartEnabled) {
                showStoreFinderFallback();
            }
        }
    }

    /**
     * Opening the colour picker clears trackingSent, so the product load after a colour is chosen
     * logs a view with that colour.
     */
    private void onSelectColourClicked(List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel, View view) {

        AnalyticsTracker2.getInstance().trackScreen("Products for colour", ColourHomeFragment.class);
        openColourPicker(colourFamilies, productToColourModel);
        trackingSent = false;
    }

    private void onChangeColourClicked(List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel, View view) {

        openColourPicker(colourFamilies, productToColourModel);
        trackingSent = false;
    }

    /**
     * Entry point for a finished product load. The product, articles and colour families are kept
     * in fields for later taps. Sections are appended in this order, which is also their order on
     * screen, and the order matters: price before size, quantity before its buttons and testers,
     * and market before the share section.
     */
    public final void onProductDetailsLoaded(ProductDetailsFragment productDetailsFragment) {

        DorderiaActionReporter.reportAction("Product View", "View", productDetailsFragment.getProduct().getName());

        // These fields are what addToCart, onSizeSelected, onColourLoaded, the wishlist analytics
        // and openPaintCalculator read later.
        product = productDetailsFragment.getProduct();
        articles = productDetailsFragment.getArticles();
        colourFamilies = productDetailsFragment.getColourFamilies();

        // Tracked before the sections are built, so the trackingSent state is decided by this
        // load.
        this.trackProductView(productDetailsFragment);

        this.addImageNameSection(productDetailsFragment.getProduct());
        this.addPriceSection(productDetailsFragment.getProduct());
        this.addColourSection(productDetailsFragment.getProduct(), productDetailsFragment.getColourFamilies(), productDetailsFragment.getSelectedColour(), productDetailsFragment.getProductToColourModel());
        // Sorts the article list in place and sets selectedArticleIndex, which addMarketSection's
        // retailer lookup then uses.
        this.addSizeSection(productDetailsFragment.getArticles());
        this.addQuantitySection();
        this.addMarketSection(productDetailsFragment.getProduct(), productDetailsFragment.getArticles(), productDetailsFragment.getColourFamilies(), productDetailsFragment.getProductToColourModel());
        this.addIdeasShareSection(productDetailsFragment.getProduct());
        this.addDescriptionSection(productDetailsFragment.getProduct(), productDetailsFragment.getDocuments(), productDetailsFragment.getMsdsDocuments(), productDetailsFragment.getKeySellingPoints());
        this.addSpecialSection(productDetailsFragment.getProduct(), productDetailsFragment.getArticles());
        this.addOtherDescriptionSection(productDetailsFragment.getProduct());
        // Needs quantityBinding from addQuantitySection, so it runs after the sections are built.
        this.setupQuantityButtons();
        // Hides the calculator and shows it again only if the tester check allows it.
        this.loadTesters(productDetailsFragment);
    }

    /**
     * Shows the current quantity, which keeps its value when the page is rebuilt within the same
     * instance.
     */
    public final void setupQuantityButtons() {
        quantityBinding.increaseButton.setOnClickListener(view -> onIncreaseQuantity(view));
        quantityBinding.decreaseButton.setOnClickListener(view -> onDecreaseQuantity(view));
        quantityBinding.quantityText.setText("" + quantity);
    }

    /**
     * The minimum is 1: at 1 the text is rewritten to 1 and nothing changes; otherwise the count
     * drops by one. Example: 3 becomes 2.
     */
    private void onDecreaseQuantity(View v) {
        if (quantity == 1) {
            quantityBinding.quantityText.setText("1");
        } else {
            quantity = quantity - 1;
            quantityBinding.quantityText.setText("" + quantity);
        }
    }

    /**
     * Raises the quantity by one and makes sure the minus button is visible.
     */
    private void onIncreaseQuantity(View v) {

        quantity = quantity + 1;
        quantityBinding.decreaseButton.setVisibility(View.VISIBLE);
        quantityBinding.quantityText.setText("" + quantity);
    }

    /**
     * The name is always shown; the image is whatever loadPackshot returns, and a null drawable
     * leaves the image empty.
     */
    public final void addImageNameSection(Products product) {
        ProductImageNameBinding productImageNameBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_image_name_layout, productDetailsBinding.sectionContainer, false);
        String packShotImage = product.getPackshotFilepath();
        productImageNameBinding.productImage.setImageDrawable(loadPackshot(packShotImage));

        productImageNameBinding.productNameText.setText(product.getName());

        productDetailsBinding.sectionContainer.addView(productImageNameBinding.getRoot());
        Log.d(TAG, " Time taken to render the product" + product.getName());
    }

    /**
     * True only for exactly one family holding exactly one colour, which is when addColourSection
     * picks that colour without asking.
     */
    public final boolean hasSingleColour(List<ProductsToColorFamily> productsToColorFamily) {
        return productsToColorFamily.size() == 1 && productsToColorFamily.get(0).getColours().size() == 1;
    }

    /**
     * Passes the product, selected colour, colour families, articles, collections and current
     * collection to CalculatorFragment. The selected colour goes in only when it has a uid, the
     * collection list only when non-empty, and the model name only when non-null. The articles
     * field must be non-null. With request code 100, the calculator's result is read as a colour
     * choice.
     */
    public final void openPaintCalculator(Products product, List<ProductsToColorFamily> colorsToFamilies, Color selectedColor, ProductToColourModel productToColourModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);

        if (selectedColor != null && selectedColor.getUid() != null) {
            bundle.putParcelable("selected_color", selectedColor);
        }

        bundle.putParcelableArrayList("product_to_color_family", new ArrayList<>(colorsToFamilies));
        bundle.putParcelableArrayList("product_articles", new ArrayList<>(articles));

        if (collectionList != null && collectionList.size() > 0) {
            bundle.putParcelableArrayList("product_collection_list", new ArrayList<>(collectionList));
        }

        bundle.putString("collectionId", collectionId);
        bundle.putString("collection_type_id", collectionTypeId);

        if (productToColourModel != null && productToColourModel.getName() != null) {
            bundle.putString("product_to_color_model", productToColourModel.getName());
        }

        Fragment fragment = new CalculatorFragment();
        fragment.setArguments(bundle);
        fragment.setTargetFragment(this, 100);
        ((MainActivity) getActivity()).addFragmentWithTag(fragment, CalculatorFragment.class.getName());
        AnalyticsEvents.trackCalculatorOpen(product.getProductId(), product.getName());
        trackingSent = true;

    }

    /**
     * Shows the calculator button only for a product with a positive spreading rate, at least one
     * coat, at least one article, and no entry in the testers list. Example: spreading rate 10 and
     * 2 coats still stay hidden when the product id matches a tester ignoring case.
     */
    public final void showPaintCalculator(ProductDetailsFragment productDetailsFragment, List<Testers> testersList) {
        Products product = productDetailsFragment.getProduct();
        if (product.getSpreadingRate() > 0.0F && product.getNumberOfCoats() > 0 && !CollectionUtils.isEmpty(productDetailsFragment.getArticles())
                && !isTesterProduct(testersList, product.getProductId())) {
            quantityBinding.paintCalculatorLayout.setVisibility(View.VISIBLE);
            quantityBinding.paintCalculatorButton.setOnClickListener(view -> onCalculatorClicked(productDetailsFragment, view));
        }
    }

    /**
     * Hides the calculator first so it stays hidden unless a testers emission passes the check; a
     * failed tester load only logs and leaves it hidden.
     */
    public final void loadTesters(ProductDetailsFragment productDetailsFragment) {
        quantityBinding.paintCalculatorLayout.setVisibility(View.GONE);
        DisposableObserver<List<Testers>> testersObserver = new DisposableObserver<List<Testers>>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable t) {
                AppLogger.logInfo(TAG, t.getMessage());
            }

            @Override
            public void onNext(List<Testers> testersList) {
                showPaintCalculator(productDetailsFragment, testersList);
            }
        };
        productViewModel.getTesters().subscribe(testersObserver);
        disposables.add(testersObserver);
    }

    /**
     * Picks black text on light swatches and white on dark ones, so the colour name and change
     * link stay readable on the swatch background.
     */
    public final void updateColourTextColour(int color) {
        if (ColorUtils.isLightColor(color)) {
            this.colourSectionBinding.colourNameText.setTextColor(android.graphics.Color.BLACK);
            this.colourSectionBinding.changeColourText.setTextColor(android.graphics.Color.BLACK);
        } else {
            this.colourSectionBinding.colourNameText.setTextColor(android.graphics.Color.WHITE);
            this.colourSectionBinding.changeColourText.setTextColor(android.graphics.Color.WHITE);
        }
    }

    /**
     * Only tintable products get a colour section. With no colour families the select button is
     * hidden. With exactly one colour the collection id and colour are looked up and shown without
     * the picker. Otherwise the user either sees the chosen colour or gets a select button.
     */
    public final void addColourSection(Products products, List<ProductsToColorFamily> colourFamilies, Color selectedColour, ProductToColourModel productToColourModel) {
        if (isTintable(products)) {
            colourSectionBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_color_section_product_detail_page, productDetailsBinding.sectionContainer, false);
            if (hasColourFamilies(colourFamilies)) {

                if (hasSingleColour(colourFamilies)) {

                    ProductsToColorFamily colourFamily = colourFamilies.get(0);
                    String colorFamilyId = (String) colourFamily.getColours().get(0);
                    Integer collectionArticleId = colourFamily.getCollectionId();

                    // First resolves the family's collection id, then loads the single colour; see
                    // onCollectionIdLoaded and onColourLoaded.
                    disposables.add(productViewModel
                            .getColourCollectionId(collectionArticleId)
                            .doOnNext(colorCollectionId -> onCollectionIdLoaded(colorFamilyId, colorCollectionId)
                            )
                            .subscribe());
                } else {

                    setupColourSelection(hasSelectedColour(), colourFamilies, selectedColour, productToColourModel);
                }
            } else {

                colourSectionBinding.selectColourButton.setVisibility(View.GONE);

            }

            productDetailsBinding.sectionContainer.addView(colourSectionBinding.getRoot());
        }

    }

    /**
     * With a colour chosen, a name and code already set, for example from the picker's result,
     * take precedence over the load's selected colour, which must then be non-null; the swatch and
     * change link open the picker. Without a colour only the select button is offered.
     */
    public final void setupColourSelection(boolean isSelectedColor, List<ProductsToColorFamily> colourFamilies, Color selectedColour, ProductToColourModel productToColourModel) {
        if (isSelectedColor) {

            if (colourName == null || colourName.isEmpty()) {
                colourCode = ColorUtils.parseHexColor(selectedColour.getRgb());
                colourName = selectedColour.getPrimaryLabel();
            }

            showSelectedColour();
            updateColourTextColour(colourCode);
            colourSectionBinding.changeColourText.setOnClickListener(view -> onChangeColourClicked(colourFamilies, productToColourModel, view));
        } else {
            colourSectionBinding.selectColourButton.setVisibility(View.VISIBLE);
            colourSectionBinding.selectColourButton.setOnClickListener(view -> onSelectColourClicked(colourFamilies, productToColourModel, view));
        }
    }

    /**
     * Fills the swatch from colourCode and colourName, and underlines the whole localized
     * change-colour label.
     */
    public final void showSelectedColour() {
        colourSectionBinding.colourSwatchLayout.setVisibility(View.VISIBLE);
        colourSectionBinding.colourSwatchLayout.setBackgroundColor(colourCode);
        colourSectionBinding.colourNameText.setText(colourName);

        SpannableString content = new SpannableString(LocalizationUtils.getLocalizedString(getContext(), "products_productdetails_changeColour"));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        colourSectionBinding.changeColourText.setVisibility(View.VISIBLE);
        colourSectionBinding.changeColourText.setText(content);
    }

    /**
     * Null and empty lists both count as no families.
     */
    public final boolean hasColourFamilies(List<ProductsToColorFamily> colourFamilies) {
        return !CollectionUtils.isEmpty(colourFamilies);
    }

    /**
     * Every value except "Not Applicable", compared ignoring case, counts as tintable, including a
     * null value.
     */
    public final boolean isTintable(Products products) {
        return !"Not Applicable".equalsIgnoreCase(products.getTintedOrReadyMix());
    }


    /**
     * The position is not used; the colour toolbar is shown once a colour uid is set, the default
     * one otherwise.
     */
    public void updateToolbar(int position) {
        if (!hasSelectedColour()) {
            ((MainActivity) getActivity()).showDefaultToolbar();
        } else {
            ((MainActivity) getActivity()).showColourToolbar();
        }
    }

    /**
     * Opens the colour home screen for the chosen collection, carrying this product and current
     * colour. It replaces the parent fragment's child container and joins the back stack; request
     * code 100 makes its result a colour choice in onActivityResult. A parent fragment is
     * required.
     */
    @Override
    public void onCollectionSelected(Collection color) {
        Bundle bundle = new Bundle();
        bundle.putString("collectionId", color.getCollectionId());
        bundle.putString("product_id", productId);
        bundle.putString("color_uid_key", colourUid);
        bundle.putString("collection_type_id", color.getLayout().getCollectionTypeId());

        Fragment fragment = new ColourHomeFragment();

        fragment.setArguments(bundle);
        fragment.setTargetFragment(ProductDetailsFragment2.this, 100);
        ProductDetailsFragment2.this.getParentFragment().getChildFragmentManager().beginTransaction()
                .replace(R.id.child_fragment_container, fragment, ColourHomeFragment.class.getName())
                .addToBackStack(null).commit();
    }

    /**
     * A chosen idea from the bottom sheet is saved the same way as one returned by the new-idea
     * screen.
     */
    @Override
    public void onBottomSheetClicked(MyIdeaName selectedIdea) {
        saveProductToIdea(selectedIdea);
    }

    /**
     * Dismisses the sheet before opening NewIdeaFragment; its result comes back with
     * IDEA_REQUEST_CODE and is saved to the new idea in onActivityResult.
     */
    @Override
    public void onCreateNewIdeaClicked() {

        this.bottomSheet.dismiss();
        Fragment newIdeaFragment = new NewIdeaFragment();
        newIdeaFragment.setTargetFragment(ProductDetailsFragment2.this, IDEA_REQUEST_CODE);
        this.getFragmentManager()
                .beginTransaction()
                .replace(R.id.child_fragment_container, newIdeaFragment)
                .addToBackStack(ProductDetailsFragment2.class.getName())
                .commit();
    }

    private void onAddItemSubscribe(Disposable d) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    private void onAddItemFinished() {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * When the Lorrovia switch is on, the pending saveProduct and addToCart events are removed on
     * leaving. The method returns true in every case.
     */
    @Override
    public boolean onBackPressed() {

        if (getActivity() != null && connectivity.isLorroviaEnabled()) {

            ArrayList<String> pageList = new ArrayList<>();

            pageList.add("saveProduct");
            pageList.add("addToCart");

            ((MainActivity) getActivity()).getLorroviaUtils().removeEvents(pageList);
        }

        return true;
    }

    /**
     * Shows buy-online with the retailer list and swaps the find-store buttons, keeping the one in
     * the share section. It repeats the status and list check, so a caller passing status 404 or
     * an empty list changes nothing.
     */
    public final void showRetailers(int status, List<Retailer> retailers, Tags tags) {
        if (status == 200 && retailers != null && retailers.size() > 0) {
            marketBinding.buyOnlineButton.setVisibility(View.VISIBLE);
            marketBinding.buyOnlineButton.setOnClickListener(view -> onBuyOnlineClicked(retailers, tags, view));

            ideasShareBinding.findStoreButton.setVisibility(View.VISIBLE);
            marketBinding.findStoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Compares product ids ignoring case and stops at the first match; an empty list gives false.
     * Each tester must have a non-null product id.
     */
    public final boolean isTesterProduct(List<Testers> testersList, String productId) {
        boolean isTesterProduct = false;
        for (Testers testers : testersList) {
            if (testers.getProductId().equalsIgnoreCase(productId)) {
                isTesterProduct = true;
                break;
            }
        }
        return isTesterProduct;
    }

    /**
     * Reports the chosen retailer's name and opens its purchase link through
     * CollectionUtils.openVideoUrl.
     */
    private void onRetailerSelected(List<Retailer> retailers, AdapterView<?> adapterView, View view, int i, long l) {
        DorderiaActionReporter.reportAction("Retailer Selected", "Click", retailers.get(i).getName());

        CollectionUtils.openVideoUrl(getContext(), retailers.get(i).getPurchaseLink());
    }

    private void onBuyOnlineClicked(List<Retailer> retailers, Tags tags, View view) {
        showRetailersDialog(retailers, tags);
    }

    /**
     * The dialog cannot be cancelled by back or outside taps, so the cross icon is its only exit;
     * it is registered with DialogManager when shown and removed when closed.
     */
    public final void showRetailersDialog(List<Retailer> retailers, Tags tags) {

        DorderiaActionReporter.reportAction("Find Retailer", "Click", productName);

        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.retailers_dialog_list_view);
        ListView lv = dialog.findViewById(R.id.dialog_list_view);
        ImageView iv_cross_hatch = dialog.findViewById(R.id.iv_cross_hatch_dialog);
        lv.setAdapter(new RetailerAdapter(getContext(), retailers, tags));
        dialog.setCancelable(false);

        lv.setOnItemClickListener((adapterView, v, position, id) -> onRetailerSelected(retailers, adapterView, v, position, id));

        iv_cross_hatch.setOnClickListener(v -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    /**
     * A colour counts as chosen only for a non-null, non-empty uid.
     */
    public final boolean hasSelectedColour() {
        return colourUid != null && !colourUid.isEmpty();
    }

    /**
     * Reads the configured palette collection ids afresh on each call.
     */
    public final Set<String> getColllectionPalleteSet() {
        return new ConfigurationPreferences(getContext()).getColourPaletteCollections();
    }

    /**
     * True when the configured set is non-empty and contains the current collectionId; a null
     * collectionId gives false unless the set holds null.
     */
    public final boolean isPaletteCollection() {
        return !CollectionUtils.isEmpty(getColllectionPalleteSet()) && getColllectionPalleteSet().contains(collectionId);

    }

    /**
     * On success logs the wishlist event with quantity 1 and the selected article's friendly
     * price, or "" when there are no articles. On success or failure it dismisses and unregisters
     * the sheet and records the idea name, so the toast and saveIdeaColour name this idea.
     * saveIdeaColour runs in both cases.
     */
    private void onProductSavedToIdea(MyIdeaName idea, Boolean isSuccess) {

        if (isSuccess) {

            String productCategory = getCategoryLabel(product);
            String productPrice = CollectionUtils.isEmpty(articles) ? "" : articles.get(selectedArticleIndex).getFriendlyPrice();
            AnalyticsEvents.trackAddToWishlist(productCategory, product.getProductId(), product.getName(), idea.getIdeaName(), productPrice, 1);


            List analyticsItemList = Collections.singletonList(AnalyticsTracker.ContentItem.create
                    (AnalyticsTracker.createContentId(product.getProductId(), colourUid, hasSelectedColour()), 1));

            AnalyticsTracker.getInstance(getContext()).logAddToWishlist(getContext(), product.getCategoryName(),
                    analyticsItemList, product.getName(), idea.getIdeaName());

        }

        bottomSheet.dismiss();
        DialogManager.getInstance().removeFragment(bottomSheet);
        ideaName = idea.getIdeaName();
        onIdeaSaveResult(isSuccess, ideaName, colourUid);
        saveIdeaColour();
    }

    private void onRefreshCartFinished() {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * Shows progress until openVisualizer or the error handler hides it.
     */
    public void onVisualizeClicked(View view) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.VISIBLE);
        loadVisualizerColours(productId, colourUid);
    }

    private void onCreateCartFinished() {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
    }

    /**
     * The pair holds the tapped position first and the colour list second; the raw types are cast
     * back to those.
     */
    private void onVisualizerColoursLoaded(Pair pair) {
        List<Color> coloursList = (List<Color>) pair.second;
        Integer clickedItemPosition = (Integer) pair.first;
        openVisualizer(clickedItemPosition, coloursList);
    }

    /**
     * Builds "<localized message> '<idea name>'"; for example, a message of "Saved to" and an idea
     * named Kitchen give "Saved to 'Kitchen'". Nothing is shown once the fragment is detached.
     */
    public final void showIdeaSavedToast(String key) {
        String toastMessage = String.format("%s '%s'", LocalizationUtils.getLocalizedString(getContext(), key), ideaName);
        if (getActivity() != null) {
            new CustomToastDialog(getActivity(), toastMessage).show();
        }
    }

    /**
     * Always hides the progress bar. The camera screen opens only for a position other than -1 and
     * a non-null list, which must be an ArrayList because it is cast for the bundle. It receives
     * the current idea and collection, with the more-colours button off.
     */
    public final void openVisualizer(Integer clickedItemPosition, List<Color> coloursList) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
        if (clickedItemPosition.intValue() != -1 && coloursList != null) {

            Fragment cameraFragment = new CameraPermissionFragment();

            Bundle bundle = new Bundle();
            bundle.putInt("selectedPosition", clickedItemPosition);
            bundle.putParcelableArrayList("colorList", (ArrayList<Color>) coloursList);
            bundle.putInt("idea_id_key", ideaId);
            bundle.putString("idea_name_key", ideaName);
            bundle.putString("collectionId", collectionId);
            bundle.putBoolean("IsMoreColorButtonEnabled", false);
            cameraFragment.setArguments(bundle);
            ((MainActivity) getActivity()).showFragment(cameraFragment);
        }
    }

    /**
     * Clears collectionId before loading, so a collection passed in the arguments or returned by a
     * colour choice is dropped; the load itself always asks with a null collection.
     */
    public final void loadProduct(String productId, String colorUID) {
        collectionId = null;
        loadProductDetails(productId, colorUID, null);

    }

    /**
     * The result opens the visualizer; a failure is logged and the progress bar shown by
     * onVisualizeClicked is hidden.
     */
    public final void loadVisualizerColours(String productId, String colorUID) {

        Disposable disposable = productViewModel.getVisualizerColours(colorUID, productId)
                .doOnNext(result -> onVisualizerColoursLoaded(result))
                .subscribe(result -> { }, throwable -> {
                    AppLogger.logInfo(TAG, throwable.getMessage());
                    productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
                });

        disposables.add(disposable);

    }

    /**
     * No scheduler is set here, so onProductDetailsLoaded runs on whatever thread the view model
     * emits on, and that must be the main thread because it builds views. Errors are printed and
     * end the stream without reaching the UI.
     */
    public final void loadProductDetails(String productId, String colorUID, String collectionId) {

        Disposable disposable = productViewModel
                .getProductDetails(productId, colorUID, collectionId)
                .doOnNext(productDetailsFragment -> onProductDetailsLoaded(productDetailsFragment))
                .doOnError(Throwable::printStackTrace)
                .subscribe(result -> { }, throwable -> { });
        disposables.add(disposable);

    }


    /**
     * Uses the data from the load that showed the calculator button, not the fields changed since.
     */
    private void onCalculatorClicked(ProductDetailsFragment productDetailsFragment, View v) {
        openPaintCalculator(productDetailsFragment.getProduct(), productDetailsFragment.getColourFamilies(), productDetailsFragment.getSelectedColour(), productDetailsFragment.getProductToColourModel());
    }

    private void onAddColourConfirmed(List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel) {
        openColourPicker(colourFamilies, productToColourModel);
    }

    /**
     * Resets the size index to the first article and opens ColourHomeFragment in the parent's
     * child container with request code 100. Without a colour it passes the families, product id
     * and current collection. With a colour it also passes the hue bar and palette positions and
     * the current uid, and may pick a collection first.
     */
    public final void openColourPicker(List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel) {

        selectedArticleIndex = 0;

        String paletteCollectionId = new ConfigurationPreferences(getContext()).getOnboardingCollectionId();
        String paletteCollectionTypeId = new ConfigurationPreferences(getContext()).getOnboardingCollectionTypeId();
        Fragment fragment;

        FragmentTransaction transaction;

        if (!hasSelectedColour()) {
            Bundle bundle = new Bundle();

            bundle.putParcelableArrayList("product_colors", (ArrayList) colourFamilies);


            bundle.putString("product_id", product.getProductId());
            bundle.putBoolean("args_from_product_details", true);
            bundle.putString("collectionId", collectionId);
            bundle.putString("collection_type_id", collectionTypeId);
            bundle.putString("product_id", productId);

            fragment = new ColourHomeFragment();

            fragment.setArguments(bundle);
            fragment.setTargetFragment(ProductDetailsFragment2.this, 100);

            transaction = ProductDetailsFragment2.this.getParentFragment().getChildFragmentManager().beginTransaction()
                    .replace(R.id.child_fragment_container, fragment, ColourHomeFragment.class.getName())
                    .addToBackStack(null);

        } else {

            Bundle bundle = new Bundle();
            // Finds the family whose name matches the model's name ignoring case; if several match
            // the last one wins. Example: families Reds and Blues with model "blues" give index 1.
            // With no match the previous index stays.
            if (productToColourModel != null) {
                String currentHueBar = productToColourModel.getName();

                for (int index = 0; index < colourFamilies.size(); index++) {
                    if (currentHueBar.equalsIgnoreCase(colourFamilies.get(index).getName())) {
                        hueBarIndex = index;
                    }
                }
            }

            bundle.putParcelableArrayList("product_colors", (ArrayList) colourFamilies);
            bundle.putBoolean("args_from_product_details", true);
            bundle.putInt("selected_hue_bar_index", hueBarIndex);
            bundle.putInt("selected_pallete_position", palettePosition);

            // When the current collection is not a palette collection and collections are known,
            // the onboarding palette collection is used if the list contains it, otherwise the
            // first listed collection's id and type.
            if (!isPaletteCollection() && !CollectionUtils.isEmpty(collectionList)) {
                if (collectionList.contains(paletteCollectionId)) {
                    collectionId = paletteCollectionId;
                    collectionTypeId = paletteCollectionTypeId;
                } else {
                    collectionId = collectionList.get(0).getCollectionId();
                    collectionTypeId = collectionList.get(0).getCollectionTypeId();
                }

            }

            bundle.putString("collection_type_id", collectionTypeId);
            bundle.putString("collectionId", collectionId);
            bundle.putString("product_id", productId);

            if (colourUid != null) {
                bundle.putString("selected_color_uid", colourUid);
            }

            fragment = new ColourHomeFragment();

            fragment.setArguments(bundle);
            fragment.setTargetFragment(ProductDetailsFragment2.this, 100);

            transaction = ProductDetailsFragment2.this.getParentFragment().getChildFragmentManager().beginTransaction()
                    .replace(R.id.child_fragment_container, fragment, ColourHomeFragment.class.getName())
                    .addToBackStack(null);

        }

        // Both branches build the same kind of transaction, committed once here.
        transaction.commit();

    }

    /**
     * An empty or null lookup keeps the current collectionId; the colour is loaded either way.
     */
    private void onCollectionIdLoaded(String id, String colorCollectionId) {

        if (colorCollectionId != null && !colorCollectionId.isEmpty()) {
            collectionId = colorCollectionId;
        }
        loadColour(id);

    }

    /**
     * The colour is fetched on the io scheduler and delivered on the main thread, because
     * onColourLoaded updates views.
     */
    public final void loadColour(String id) {
        Disposable disposable = productViewModel.getColour(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(color -> onColourLoaded(color))
                .subscribe();


        disposables.add(disposable);
    }

    /**
     * Setting colourUid makes hasSelectedColour true, so later adds to cart, idea saves and
     * toolbars treat the product as coloured. Retailers are requested for the current size. The
     * swatch label says it is the product's one colour. colourName is not set here, only the
     * visible text.
     */
    public final void onColourLoaded(Color color) {

        colourCode = ColorUtils.parseHexColor(color.getRgb());
        colourUid = color.getUid();
        loadRetailers(product, articles);
        colourSectionBinding.colourSwatchLayout.setVisibility(View.VISIBLE);
        colourSectionBinding.colourNameText.setText(color.getPrimaryLabel());
        colourSectionBinding.colourSwatchLayout.setBackgroundColor(colourCode);
        colourSectionBinding.changeColourText.setText(LocalizationUtils.getLocalizedString(getContext(), "productDetail_OneColourAscProduct"));
        updateColourTextColour(colourCode);
        updateToolbar(0);
    }

    /**
     * Returns the loaded drawable, or null when ImageUtils finds none.
     */
    public final Drawable loadPackshot(String pathUrl) {

        Drawable packShotDrawable = ImageUtils.loadMarketImage(getContext(), pathUrl);
        if (packShotDrawable != null) {
            return packShotDrawable;
        }

        return null;
    }

    /**
     * The variant joins selectedColorId, colourName and the pack size with "|", for example
     * "123|Blue|2.5L"; string concatenation writes a null field as the text null. Quantity is sent
     * as a string, and colorName fills color_type.
     */
    public final void logAddToCartEvent(String productId, String productName, String categoryName, int qty, String productPrice, String productPackSize, String colorName) {

        Bundle bundle = new Bundle();
        bundle.putString("item_id", productId);
        bundle.putString("item_name", productName);
        bundle.putString("item_variant", selectedColorId + "|" + colourName + "|" + productPackSize);
        bundle.putString("item_category", categoryName);
        bundle.putString("quantity", Integer.toString(qty));
        bundle.putString("price", productPrice);
        bundle.putString("color_type", colorName);
        AnalyticsTracker2.getInstance().logEvent("add_to_cart", bundle);

    }

    /**
     * One generic error with only the OK button; OK and close both just dismiss it.
     */
    public void showCartError() {
        alertDialogView.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_generic_error_msg"));
        alertDialogView.positiveButton.setText(LocalizationUtils.getLocalizedString(getActivity(), "workspace_ok"));
        alertDialogView.negativeButton.setVisibility(View.GONE);
        alertDialogView.positiveButton.setOnClickListener(v -> onErrorOkClicked(v));
        alertDialogView.closeButton.setOnClickListener(v -> onErrorCloseClicked(v));
    }

    private void onErrorOkClicked(View v) {
        alertDialogView.dismiss();
    }

    private void onErrorCloseClicked(View v) {
        alertDialogView.dismiss();
    }

    /**
     * Reuses the delete-ideas dialog with only OK visible and shows "<message> '<name>'";
     * onIdeaSaveResult passes the idea name as productName. OK and close both dismiss and
     * unregister it.
     */
    public final void showAlreadyExistsDialog(String productName, String message) {
        AlertDialogDeleteIdeasBinding alertDialogBinding = DataBindingUtil.inflate(getActivity().getLayoutInflater(),
                R.layout.layout_alert_dialog_delete_ideas, null, false);

        alertDialogBinding.deleteButton.setVisibility(View.GONE);
        alertDialogBinding.cancelButton.setVisibility(View.GONE);
        alertDialogBinding.okButton.setVisibility(View.VISIBLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(alertDialogBinding.getRoot());
        AlertDialog dialog = builder.create();
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
        alertDialogBinding.messageText.setText(String.format("%s '%s'", message, productName));
        alertDialogBinding.okButton.setOnClickListener(view -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });
        alertDialogBinding.closeButton.setOnClickListener(view -> {
            dialog.dismiss();
            DialogManager.getInstance().removeDialog(dialog);
        });
    }

    /**
     * Always records the colour selection, with an empty colour name when none is selected. The
     * view-content event is logged only while trackingSent is false; its content id counts as
     * coloured when the selected colour's uid is non-empty.
     */
    public final void trackProductView(ProductDetailsFragment productDetailsFragment) {
        Products product = productDetailsFragment.getProduct();
        String categoryName = getCategoryLabel(product);
        String colourName = "";
        String colourUid = "";

        if (productDetailsFragment.getSelectedColour() != null) {
            colourName = productDetailsFragment.getSelectedColour().getPrimaryLabel();
            colourUid = productDetailsFragment.getSelectedColour().getUid();
        }

        AnalyticsEvents.trackColourSelection(categoryName, product.getProductId(), product.getName(), colourName);


        if (!trackingSent) {

            List analyticsItemList = Collections.singletonList(AnalyticsTracker.ContentItem.create
                    (AnalyticsTracker.createContentId(product.getProductId(), colourUid, !colourUid.isEmpty()), 1));

            AnalyticsTracker.getInstance(getContext()).logViewContent(getContext(), product.getCategoryName(),
                    analyticsItemList, product.getName(), colourName);

            trackingSent = true;
        }


    }

    /**
     * Example: category Interior gives "Product|Interior".
     */
    public final String getCategoryLabel(Products product) {
        return "Product|" + product.getCategoryName();
    }

    /**
     * With no current idea (null, 0 or less) the user's ideas are fetched and offered in a bottom
     * sheet, whose choice is saved through saveProductToIdea; otherwise the product, colour and
     * collection go straight into the current idea. getCategoryId() must be non-null in that case.
     */
    public final void saveProduct(Products product) {
        Disposable disposable;

        if (ideaId == null || ideaId.intValue() <= 0) {
            disposable = ideaViewModel.getIdeas()
                    .doOnNext(ideas -> showIdeaBottomSheet(ideas))
                    .subscribe();
        } else {
            disposable = ideaViewModel.saveProductToIdea(ideaId.intValue(), product.getProductId(), product.getCategoryId().intValue(), colourUid, collectionId)
                    .doOnNext(result -> onProductSavedToCurrentIdea(product, result))
                    .subscribe();
        }

        disposables.add(disposable);
        trackingSent = true;
    }

    private void showIdeaBottomSheet(List<MyIdeaName> ideas) {

        bottomSheet = new IdeaBottomSheetDialog();
        bottomSheet.showIdeas(getFragmentManager(), ProductDetailsFragment2.this, ideas);
        DialogManager.getInstance().addFragment(bottomSheet);
    }

    /**
     * Wishlist analytics use ideaName from the arguments, since no idea was chosen; the price is
     * the selected article's friendly price, or "" when there are no articles.
     */
    private void onProductSavedToCurrentIdea(Products product, Boolean isSuccess) {

        if (isSuccess) {

            String productCategory = getCategoryLabel(product);
            String productPrice = CollectionUtils.isEmpty(articles) ? "" : articles.get(selectedArticleIndex).getFriendlyPrice();
            AnalyticsEvents.trackAddToWishlist(productCategory, product.getProductId(), product.getName(), ideaName, productPrice, 1);

            List analyticsItemList = Collections.singletonList(AnalyticsTracker.ContentItem.create(AnalyticsTracker.createContentId(product.getProductId(), colourUid, hasSelectedColour()), 1));

            AnalyticsTracker.getInstance(getContext()).logAddToWishlist(getContext(), product.getCategoryName(),
                    analyticsItemList, product.getName(), ideaName);


        }

        onIdeaSaveResult(isSuccess, ideaName, colourUid);
    }

    /**
     * A null uid picks the product-only messages; an empty uid picks the product-and-colour ones,
     * though hasSelectedColour counts it as no colour. Success shows a toast and, with the
     * Lorrovia switch on, sends saveProduct; failure is read as already saved. Both outcomes are
     * tracked.
     */
    public final void onIdeaSaveResult(boolean isSuccess, String ideaName, String colourUid) {

        if (isSuccess) {

            String message = (colourUid == null) ? "workspace_projects_product_save" : "workspace_productAndColour_SaveIdea";
            showIdeaSavedToast(message);

            if (getActivity() != null && connectivity.isLorroviaEnabled()) {

                ((MainActivity) getActivity()).getLorroviaUtils().sendEvent("saveProduct");
            }

        } else {

            String message = (colourUid == null) ? "workspace_products_exists" : "workspace_productAndColour_exists";
            showAlreadyExistsDialog(ideaName, LocalizationUtils.getLocalizedString(getContext(), message));
        }

        AnalyticsEvents.trackProductSave(product);
        DorderiaActionReporter.reportAction("Product to Idea", "Click", productName);

    }

    /**
     * Needs the product field from a finished load for its category id; the idea may come from the
     * bottom sheet or the new-idea screen.
     */
    public final void saveProductToIdea(MyIdeaName idea) {
        Disposable disposable = ideaViewModel.saveProductToIdea(idea.getIdeaId(), productId, product.getCategoryId(), colourUid, collectionId)
                .doOnNext(result -> onProductSavedToIdea(idea, result))
                .subscribe();

        disposables.add(disposable);
    }

    /**
     * Sends the selected article to the cart chain. A non-tintable product needs no colour; a
     * tintable one needs a chosen colour, otherwise a toast whose action opens the colour picker
     * is shown and nothing is logged. After the request starts, the add-to-cart event is logged
     * and a cart analytics event is prepared.
     */
    public final void addToCart(Products product, List<Article> articles, List<ProductsToColorFamily> colourFamilies, ProductToColourModel productToColourModel) {
        boolean tintable = isTintable(product);
        String friendlyPrice = "";
        String colorName;
        // With no articles, articleNumber and packSize keep their previous values, and the add
        // uses whatever is stored in articleNumber.
        if (!tintable) {
            if (articles != null && articles.size() > 0) {
                packSize = articles.get(selectedArticleIndex).getFriendlyPackSize();
                articleNumber = articles.get(selectedArticleIndex).getArticleNumber();
            }
            startAddToCart(articleNumber, colourUid, quantity);
            colorName = "";
        } else if (hasSelectedColour()) {
            if (articles != null && articles.size() > 0) {
                packSize = articles.get(selectedArticleIndex).getFriendlyPackSize();
                articleNumber = articles.get(selectedArticleIndex).getArticleNumber();
            }
            startAddToCart(articleNumber, colourUid, quantity);
            colorName = colourName;
        } else {
            // a tintable product needs a colour before it can go to the cart
            new CustomToastDialog(getContext(), LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addcolour_cart"),
                    LocalizationUtils.getLocalizedString(getContext(), "akzo_products_productdetail_addcolour"),
                    () -> onAddColourConfirmed(colourFamilies, productToColourModel)).show();
            return;
        }
        String price;
        String friendlyPackSize;
        // Price and pack size are read again for analytics, as "" when there are no articles;
        // friendlyPrice stays "" then as well.
        if (articles != null && articles.size() > 0) {
            friendlyPackSize = articles.get(selectedArticleIndex).getFriendlyPackSize();
            friendlyPrice = articles.get(selectedArticleIndex).getFriendlyPrice();
            price = articles.get(selectedArticleIndex).getPrice();
        } else {
            price = "";
            friendlyPackSize = "";
        }
        logAddToCartEvent(productId, product.getName(), product.getCategoryName(), quantity, friendlyPrice, friendlyPackSize, colorName);
        // The cart analytics event is built only when both price strings are non-empty;
        // logFacebookAddToCart sends it once the cart reports success.
        if (price != null && !price.isEmpty() && friendlyPrice != null && !friendlyPrice.isEmpty()) {
            List contentList = Collections.singletonList(AnalyticsTracker.ContentItem.create(AnalyticsTracker.createContentId(productId, colourUid, hasSelectedColour()), quantity));
            addToCartEvent = new AddToCartFBEvent();
            addToCartEvent.setFbContentList(contentList);
            addToCartEvent.setProductName(product.getName());
            addToCartEvent.setFriendlyPrice(friendlyPrice);
            // The raw price is turned into a plain number string by LocaleNumberUtils before
            // Double.parseDouble.
            addToCartEvent.setPrice(Double.parseDouble(LocaleNumberUtils.parseCurrencyString(price, getContext())));
        }
    }

    /**
     * Used when no cart number is stored; the new cart is created holding this one item. Progress
     * shows from subscription until the request ends either way.
     */
    public final void createCart(String articleNumber, String colourUid, int quantity) {
        this.cartObserver = createCartObserver();
        this.cartViewModel.addToVisualizerCart(articleNumber, colourUid, quantity)
                .doOnSubscribe(d -> onCreateCartSubscribe(d))
                .doFinally(() -> onCreateCartFinished())
                .subscribe(cartObserver);
    }

    /**
     * On success the line-item count is stored, the analytics event is logged, and a dialog offers
     * to view the cart or continue shopping; with the Lorrovia switch on, addToCart is sent. On
     * failure an add-failed dialog with only OK is shown.
     */
    public final DisposableSingleObserver<ShoppingCart> createCartObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                preferences.setInt("total_line_items", cart.getLine_items().size());
                logFacebookAddToCart(cart);

                showCartDialog(LocalizationUtils.getLocalizedString(getContext(), "tooltips_akzo_products_productdetails_addtocartsuccesstitle"),
                        LocalizationUtils.getLocalizedString(getContext(), "ecommerce_view_cart_title"),
                        LocalizationUtils.getLocalizedString(getContext(), "ecommerce_continue_shopping_msg"),
                        view -> onCartDialogButtonClicked(view));

                if (getActivity() != null && connectivity.isLorroviaEnabled()) {

                    ((MainActivity) getActivity()).getLorroviaUtils().sendEvent("addToCart");
                }

            }

            @Override
            public void onError(Throwable t) {
                AppLogger.logInfo(TAG, t.getMessage());
                alertDialogView.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_product_add_to_cart_failed_msg"));
                alertDialogView.positiveButton.setOnClickListener(v -> onFailureOkClicked(v));
                alertDialogView.positiveButton.setText(LocalizationUtils.getLocalizedString(getContext(), "workspace_ok"));
                alertDialogView.negativeButton.setVisibility(View.GONE);

            }

            private void onFailureOkClicked(View v) {
                alertDialogView.dismiss();
            }

            // Both dialog buttons share this listener: the negative one, labelled continue
            // shopping, only dismisses; the positive one, labelled view cart, opens the cart
            // screen first.
            private void onCartDialogButtonClicked(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_negative_alert:
                        alertDialogView.dismiss();
                        break;

                    case R.id.btn_positive_alert:
                        ((MainActivity) getActivity()).addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
                        alertDialogView.dismiss();
                        break;

                }

            }
        };
    }

    /**
     * The same listener is set on both buttons, so it has to tell them apart by view id.
     */
    public final void showCartDialog(String title, String positiveTag, String negativeTag, View.OnClickListener listener) {

        alertDialogView.show(getContext(), title);
        this.alertDialogView.positiveButton.setOnClickListener(listener);
        this.alertDialogView.negativeButton.setOnClickListener(listener);
        this.alertDialogView.positiveButton.setText(positiveTag);
        this.alertDialogView.negativeButton.setText(negativeTag);
    }

    private void onCreateCartSubscribe(Disposable d) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing when no event was prepared, which happens when the price strings were empty;
     * otherwise it sends the stored content, name and price with the cart's currency.
     */
    public final void logFacebookAddToCart(ShoppingCart cart) {
        if (addToCartEvent != null) {
            addToCartEvent.getFriendlyPrice();
            String currency = cart.getCurrency();
            AnalyticsTracker.getInstance(getContext()).logAddToCart(getContext(), addToCartEvent.getFbContentList(),
                    addToCartEvent.getProductName(), addToCartEvent.getPrice(), currency);
        }
    }

    /**
     * Same success and failure handling as createCartObserver, for adding to a cart that already
     * exists.
     */
    public final DisposableSingleObserver<ShoppingCart> createAddItemObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                preferences.setInt("total_line_items", cart.getLine_items().size());
                logFacebookAddToCart(cart);

                showCartDialog(LocalizationUtils.getLocalizedString(getContext(), "tooltips_akzo_products_productdetails_addtocartsuccesstitle"),
                        LocalizationUtils.getLocalizedString(getContext(), "ecommerce_view_cart_title"),
                        LocalizationUtils.getLocalizedString(getContext(), "ecommerce_continue_shopping_msg"),
                        view -> onCartDialogButtonClicked(view));

                if (getActivity() != null && connectivity.isLorroviaEnabled()) {

                    ((MainActivity) getActivity()).getLorroviaUtils().sendEvent("addToCart");
                }

            }

            @Override
            public void onError(Throwable t) {
                AppLogger.logInfo(TAG, t.getMessage());
                alertDialogView.show(getContext(), LocalizationUtils.getLocalizedString(getActivity(), "ecommerce_product_add_to_cart_failed_msg"));
                alertDialogView.positiveButton.setOnClickListener(v -> onFailureOkClicked(v));
                alertDialogView.positiveButton.setText(LocalizationUtils.getLocalizedString(getContext(), "workspace_ok"));
                alertDialogView.negativeButton.setVisibility(View.GONE);
            }

            private void onCartDialogButtonClicked(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.btn_negative_alert:
                        alertDialogView.dismiss();
                        break;

                    case R.id.btn_positive_alert:
                        ((MainActivity) getActivity()).addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
                        alertDialogView.dismiss();
                        break;

                }
            }

            private void onFailureOkClicked(View v) {
                alertDialogView.dismiss();
            }
        };
    }

    /**
     * Entry of the cart chain. With a stored cart number the cart's state is checked first;
     * without one, addToExistingOrNewCart finds none and creates a cart.
     */
    public final void startAddToCart(String articleNumber, String colourUid, int quantity) {
        String cartNumber = preferences.getString("cart_number", null);
        String token = preferences.getString("cart_token", null);
        if (!TextUtils.isEmpty(cartNumber)) {
            checkCart(cartNumber, token, articleNumber, colourUid, quantity);
        } else {
            addToExistingOrNewCart(articleNumber, colourUid, quantity);
        }
    }

    /**
     * No doFinally here: the progress bar shown on subscription stays up into the refresh or add
     * step, and is hidden by that step or by this step's error handler.
     */
    public final void checkCart(String cartNumber, String token, String articleNumber, String colourUid, int quantity) {
        this.checkoutObserver = createCheckCartObserver(articleNumber, colourUid, quantity);
        cartViewModel.getCart(cartNumber, token)
                .doOnSubscribe(c -> onGetCartSubscribe(c))
                .subscribe(checkoutObserver);
    }

    private void onGetCartSubscribe(Disposable d) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * A complete cart is cleared and its count set to 0 before the add; a confirm cart is
     * refreshed first and the add follows in the refresh observer; any other state goes straight
     * to the add.
     */
    public final DisposableSingleObserver<ShoppingCart> createCheckCartObserver(String articleNumber, String colourUid, int quantity) {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                if (TextUtils.equals(cart.getState(), "complete")) {
                    cartViewModel.clearCart();
                    cartViewModel.setCartCount(0);
                } else if (TextUtils.equals(cart.getState(), "confirm")) {
                    refreshCart(cart, articleNumber, colourUid, quantity);
                    return;
                }
                addToExistingOrNewCart(articleNumber, colourUid, quantity);
            }

            @Override
            public void onError(Throwable t) {
                productDetailsBinding.progressLayout.progressBar.setVisibility(View.GONE);
                showCartError();
            }
        };
    }

    /**
     * Refreshes the cart by its own number and token, then continues the same add through the
     * refresh observer.
     */
    public final void refreshCart(ShoppingCart cart, String articleNumber, String colourUid, int quantity) {
        this.cartRetryObserver = createRefreshCartObserver(articleNumber, colourUid, quantity);
        this.cartViewModel.refreshCart(cart.getCartNumber(), cart.getToken())
                .doOnSubscribe(d -> onRefreshCartSubscribe(d))
                .doFinally(() -> onRefreshCartFinished())
                .subscribe(cartRetryObserver);
    }

    private void onRefreshCartSubscribe(Disposable d) {
        productDetailsBinding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Success continues with the same article, colour and quantity; failure shows the generic cart
     * error.
     */
    public final DisposableSingleObserver<ShoppingCart> createRefreshCartObserver(final String articleNumber, final String colourUid, final int quantity) {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart cart) {
                addToExistingOrNewCart(articleNumber, colourUid, quantity);
            }

            @Override
            public void onError(Throwable t) {
                showCartError();
            }
        };
    }

    /**
     * Reads the cart number again because the check step may have changed the stored cart. A
     * non-empty number adds the item; null or empty creates a new cart.
     */
    public final void addToExistingOrNewCart(String articleNumber, String colourUid, int quantity) {
        String cartNumber = preferences.getString("cart_number", null);
        String token = preferences.getString("cart_token", null);
        if (cartNumber != null && !cartNumber.isEmpty()) {
            addItemToCart(cartNumber, token, articleNumber, colourUid, quantity);
        } else {
            createCart(articleNumber, colourUid, quantity);
        }
    }

    /**
     * Stores the observer so onDestroyView can dispose it; progress shows until the add ends
     * either way.
     */
    public final void addItemToCart(String cartNumber, String token, String articleNumber, String colourUid, int quantity) {
        this.addToCartObserver = createAddItemObserver();
        this.cartViewModel.addItem(cartNumber, token, articleNumber, colourUid, quantity)
                .doOnSubscribe(c -> onAddItemSubscribe(c))
                .doFinally(() -> onAddItemFinished())
                .subscribe(addToCartObserver);
    }

    /**
     * Asks the retailer service who sells the selected pack size; onRetailersLoaded shows them or
     * falls back to the store finder. A failed request falls back the same way.
     */
    public final void loadRetailers(Products product, List<Article> products) {
        // Null or empty article lists are skipped. Otherwise the article at selectedArticleIndex
        // is used, for example the second smallest pack when the index is 1. The request runs on
        // the io scheduler and results come back on the main thread.
        if (CollectionUtils.isEmpty(products)) {
            return;
        }
        Disposable disposable = apiService.getRetailers(locale, products.get(selectedArticleIndex).getArticleNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRetailersLoaded, this::onRetailersFailed);
        disposables.add(disposable);
    }

    /**
     * A failure is logged and handled like an empty response.
     */
    private void onRetailersFailed(Throwable throwable) {
        AppLogger.logInfo(TAG, throwable.getMessage());
        if (!addToCartEnabled) {
            showStoreFinderFallback();
        }
    }

    /**
     * The quantity row with its minus and plus buttons, and the paint calculator button that
     * loadTesters shows for products that qualify.
     */
    public final void addQuantitySection() {
        quantityBinding = DataBindingUtil.inflate(layoutInflater, R.layout.product_details_page_quantity_section, productDetailsBinding.sectionContainer, false);
        productDetailsBinding.sectionContainer.addView(quantityBinding.getRoot());
    }

    /**
     * With a colour chosen, the colour is saved to the same idea as the product, so it is listed
     * among the idea's colours too.
     */
    public final void saveIdeaColour() {
        if (hasSelectedColour()) {
            // Looks the idea up by its name, then adds the chosen colour and current collection to
            // it, so ideaName must already name the idea.
            Disposable disposable = ideaViewModel.findIdeaByName(ideaName)
                    .flatMapObservable(idea -> ideaViewModel.addColorToIdea(idea.getIdeaId(), colourUid, collectionId))
                    .subscribe();
            disposables.add(disposable);
        }
    }
}
