/*
 * Wraps the checkout service's cart calls for the screens. Most public Singles send their request
 * on the io scheduler and deliver on the main thread. Calls that change line items or complete
 * checkout end with fetchCart, so the cart they emit has product images attached and the count
 * listener hears its line-item total. The cart's id, number, state and token are written to
 * preferences by saveCartToPreferences after a cart is created, and wiped by refreshCart and
 * clearCartPreferences. Multi-item adds report through StoreEventBus instead of a return value,
 * and the colour helpers combine the local colour and colour-family repositories.
 */
package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.lifecycle.AndroidViewModel;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;
import com.adyen.checkout.bcmc.BcmcConfiguration;
import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.dropin.DropIn;
import com.adyen.checkout.dropin.DropInConfiguration;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.entity.productstocolor.ProductsToColorFamily;
import com.norsazo.model.shoppingcart.address.Address;
import com.norsazo.model.shoppingcart.address.AddressRequest;
import com.norsazo.model.shoppingcart.cart.Cart;
import com.norsazo.model.shoppingcart.cart.CartChannel;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.couponcode.CouponCode;
import com.norsazo.model.shoppingcart.lineitems.AddCartItemResponse;
import com.norsazo.model.shoppingcart.lineitems.CartItemRequest;
import com.norsazo.model.shoppingcart.lineitems.LineItemRequest;
import com.norsazo.model.shoppingcart.lineitems.LineItemsAttributeList;
import com.norsazo.model.shoppingcart.lineitems.LineItemsAttributeRequest;
import com.norsazo.model.shoppingcart.lineitems.ModifyLineItemRequest;
import com.norsazo.model.shoppingcart.shipments.ShipMentRequest;
import com.norsazo.network.CheckoutClient;
import com.norsazo.network.CheckoutService;
import com.norsazo.network.ConflictRetryFunction;
import com.norsazo.payment.AdyenDropInService;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.persistance.repository.ColorRepository;
import com.norsazo.persistance.repository.ProductRepository;
import com.norsazo.persistance.repository.productstocolor.ProductsToColorFamilyRepository;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.AppSettings;
import com.norsazo.utils.CollectionUtils;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Cart and checkout calls for the fragments. It also keeps the current cart's id, number, state
 * and token in the "norsazo_preferences" store, and reports line-item counts to one optional
 * listener.
 */
public class CartViewModel extends AndroidViewModel {

    /**
     * Checkout service built in the constructor from the configured base URL; it is public and
     * non-final, so it can be replaced after construction.
     */
    public CheckoutService cartApi;
    /**
     * Store for the cart_id, cart_number, cart_state and cart_token keys, written only by
     * saveCartToPreferences and clearCartPreferences.
     */
    public SharedPreferenceManager preferences;
    /**
     * The only receiver of count updates; while it is null, onCartCountChanged drops the update.
     */
    public CartCountListener cartCountListener;
    public final ProductRepository productRepository;
    public final ColorRepository colorRepository;
    public final ProductsToColorFamilyRepository productsToColorFamilyRepository;


    public CartViewModel(Application application) {
        super(application);
        AppSettings appSettings = new AppSettings(application);
        // Appends "/" to the base URL from AppSettings before the service is built; isConfigured
        // is the check that this URL is non-empty.
        cartApi = CheckoutClient.getCheckoutService(appSettings.getBaseUrl() + "/");
        preferences = new SharedPreferenceManager(application, "norsazo_preferences", Context.MODE_PRIVATE);
        productRepository = ProductRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
        productsToColorFamilyRepository = ProductsToColorFamilyRepository.getInstance(application);
    }

    /**
     * Cart features count as configured only when SwitchUtils reports enabled and the base URL is
     * non-null and non-empty; the switch is checked first, so a disabled switch gives false
     * whatever the URL.
     */
    public static boolean isConfigured(Context ctx) {
        AppSettings appSettings = new AppSettings(ctx);
        String base = appSettings.getBaseUrl();
        SwitchUtils switchUtils = new SwitchUtils(ctx);
        return switchUtils.isEnabled() && base != null && !base.isEmpty();
    }

    /**
     * Creates a new server-side cart tagged with channel "visualizer"; nothing is saved here, and
     * the caller decides that (see addItemToVisualizerCart and saveCartAndUpdate).
     */
    public Single<ShoppingCart> createVisualizerCart() {
        Cart cart = new Cart();
        CartChannel cartChannel = new CartChannel();
        cartChannel.setChannel("visualizer");
        cart.setCartChannel(cartChannel);
        return cartApi.createOrder(cart).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Each call creates a brand-new visualizer cart, stores its identity in preferences, then adds
     * the one item to it, so a previously saved cart is not reused; the emitted value is the
     * refetched cart with images.
     */
    public Single<ShoppingCart> addToVisualizerCart(String productId, String colorId, int quantity) {
        return createVisualizerCart()
                .flatMap(cart -> addItemToVisualizerCart(productId, colorId, quantity, cart))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Runs inside refreshCart's flatMap and blocks on the product repository to tag line items as
     * interior or exterior; if the lookup throws, the error is only logged and the empty list
     * leaves every item untagged. A cart whose state equals "confirm" in any letter case is
     * completed and refetched through fetchConfirmedCart, and any other state passes on unchanged;
     * getState() must not be null.
     */
    private SingleSource<ShoppingCart> loadCartWithProducts(String cartNumber, String token, ShoppingCart cart) {
        List<Products> products = new ArrayList<>();
        try {
            products = productRepository.getProductInteriororExterior(cart.getLine_items()).blockingFirst();
        } catch (Exception e) {
            AppLogger.logInfo("EcommerceViewModel", e.getMessage());
        }
        assignInteriorOrExterior(products, cart);
        return cart.getState().equalsIgnoreCase("confirm")
                ? fetchConfirmedCart(cartNumber, token)
                : Single.just(cart);
    }

    /**
     * Saving comes before the add request, so the new cart's id, number, state and token stay in
     * preferences even if adding the item fails.
     */
    private SingleSource<ShoppingCart> addItemToVisualizerCart(String productId, String colorId, int quantity, ShoppingCart cart) {
        saveCartToPreferences(cart);
        return addItemToCart(cart.getCartNumber(), cart.getToken(), productId, colorId, quantity);
    }


    /**
     * Public entry to attachProductImages for carts obtained elsewhere; it changes the given cart
     * in place, returns the same instance and blocks once per line item, so it must run off the
     * main thread.
     */
    public ShoppingCart attachImagesAndReturn(ShoppingCart cart) {
        attachProductImages(cart);
        return cart;
    }


    /**
     * Map keys are ignored: only each value's product id and quantity are used, all with the same
     * colour, and requests follow HashMap iteration order, not insertion order. An empty map sends
     * nothing, publishes nothing and returns an empty Disposable; otherwise the fresh payload list
     * goes to addCartItems, which empties it as it goes.
     */
    public Disposable addItemsToCart(String cartId, String cartToken, String colorId, HashMap<Double, Pair<String, Integer>> productsData) {
        List<CartItemRequest> payload = new ArrayList<>();

        for (Map.Entry<Double, Pair<String, Integer>> entry : productsData.entrySet()) {
            String productId = entry.getValue().first;
            int quantity = entry.getValue().second;
            payload.add(buildCartItemRequest(productId, quantity, colorId));
        }

        return payload.isEmpty()
                ? Disposables.empty()
                : addCartItems(cartId, cartToken, payload);
    }



    /**
     * Replaces any previous listener; passing null stops count updates.
     */
    public void setCartCountListener(CartCountListener cartCountListener) {
        this.cartCountListener = cartCountListener;
    }

    /**
     * Builds a product id to category name map, where a repeated id keeps the last category, then
     * sets each line item whose variant's santa_maria_product_id is a key. Example: products P1 to
     * "Interior" and a cart with items for P1 and P9 tags the P1 item and leaves the P9 item
     * untouched. The line-item list and every item's variant must be non-null.
     */
    public void assignInteriorOrExterior(List<Products> products, ShoppingCart cart) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (Products product : products)
            hashMap.put(product.getProductId(), product.getCategoryName());
        for (int i = 0; i < cart.getLine_items().size(); ++i) {
            String key = cart.getLine_items().get(i).getProductVariant().getSanta_maria_product_id();
            if (hashMap.containsKey(key))
                cart.getLine_items().get(i).setInteriorOrExterior(hashMap.get(key));
        }
    }


    /**
     * Order: getOrder, with failures handed to ConflictRetryFunction(5, 200L) through retryWhen;
     * then tagging and possible checkout completion in loadCartWithProducts; then resetCartState.
     * Every successful refresh therefore wipes the saved cart keys and ends with the listener
     * receiving 0, after any count that the fetchConfirmedCart path reported.
     */
    public Single<ShoppingCart> refreshCart(String cartNumber, String token) {
        return cartApi.getOrder(cartNumber, token)
                .retryWhen(new ConflictRetryFunction(5, 200L))
                .flatMap(cart -> loadCartWithProducts(cartNumber, token, cart))
                .doOnSuccess(cart -> resetCartState(cart))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Gets the cart, fills in each line item's image and category with blocking lookups, then
     * reports the line-item count. Both steps run before observeOn, so the listener is called
     * before the switch to the main thread. The reload helpers and the getCart alias all route
     * here.
     */
    public Single<ShoppingCart> fetchCart(String cartNumber, String token) {
        return cartApi.getOrder(cartNumber, token)
                .map(cart -> attachProductImages(cart))
                .doOnSuccess(cart -> notifyCartCount(cart))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Fire-and-forget form of createVisualizerCart: a created cart is saved and published with
     * publishCart, a failure goes to publishError, and the caller holds only the Disposable.
     */
    public Disposable createVisualizerCartAndSave() {
        return createVisualizerCart()
                .subscribe(
                        this::saveCartAndUpdate,
                        error -> StoreEventBus.getInstance().publishError(error)
                );
    }


    /**
     * Saving before publishing means publishCart subscribers can already read the new cart's keys
     * from preferences.
     */
    private void saveCartAndUpdate(ShoppingCart cart) {
        saveCartToPreferences(cart);
        StoreEventBus.getInstance().publishCart(cart);
    }

    /**
     * Skips a cart with no line-item list. For each item it looks the product up by
     * santa_maria_product_id and blocks for the first result. Any failure, including a missing
     * variant or product, is logged and leaves the image null and the category empty, overwriting
     * what the item held.
     */
    private ShoppingCart attachProductImages(ShoppingCart cart) {
        if (cart.getLine_items() != null) {
            for (LineItem lineItem : cart.getLine_items()) {
                String displayImage = null;
                String interiorExterior = "";

                try {
                    String productId = lineItem.getProductVariant().getSanta_maria_product_id();
                    Products products = productRepository.getProductImage(productId).blockingFirst();
                    displayImage = products.getPackshotFilepath();
                    interiorExterior = products.getCategoryName();
                } catch (Exception e) {
                    AppLogger.logInfo("EcommerceViewModel", e.getMessage());
                }

                lineItem.setDisplayImage(displayImage);
                lineItem.setInteriorOrExterior(interiorExterior);
            }
        }
        return cart;
    }
    /**
     * Needs a non-null line-item list, unlike attachProductImages; a cart with three items reports
     * 3.
     */
    private void notifyCartCount(ShoppingCart cart) {
        int cartCount = cart.getLine_items().size();
        onCartCountChanged(cartCount);
    }

    /**
     * The cart argument is not read: the saved keys are cleared and the count set to 0 whatever
     * the refreshed cart holds.
     */
    private void resetCartState(ShoppingCart cart) {
        clearCartPreferences();
        onCartCountChanged(0);
    }


    /**
     * Calls proceedToNextStep, which startCheckout documents as moving a "cart" cart to the
     * address step; the returned cart is neither saved nor counted.
     */
    public Single<ShoppingCart> fetchCartSummary(String cartNumber, String token) {
        return cartApi.proceedToNextStep(cartNumber, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Completes checkout, discards that response and refetches through fetchCart, so the result
     * carries images and fires a count update. It adds no schedulers to completeCheckout itself;
     * inside refreshCart it runs within that chain's.
     */
    public final Single<ShoppingCart> fetchConfirmedCart(String cartNumber, String token) {
        return cartApi.completeCheckout(cartNumber, token)
                .flatMap(cart -> reloadCart(cartNumber, token, cart));
    }

    /**
     * reloadCart, reloadCartAfterUpdate and reloadCartAfterAdd differ only in the response type
     * they discard; each just refetches the cart.
     */
    private SingleSource<ShoppingCart> reloadCart(String cartNumber, String token, ShoppingCart cart) {
        return fetchCart(cartNumber, token);
    }
    private SingleSource<ShoppingCart> reloadCartAfterUpdate(String cartNumber, String token, ShoppingCart response) {
        return fetchCart(cartNumber, token);
    }

    private SingleSource<ShoppingCart> reloadCartAfterAdd(String cartNumber, String token, AddCartItemResponse response) {
        return fetchCart(cartNumber, token);
    }



    // Adds the items one after another; once none are left, the refreshed cart is published.
    public final Disposable addCartItems(String cartId, String cartToken, List<CartItemRequest> cartItems) {
        // Also reached directly with an empty list, in which case no line item is added and only
        // the refetch runs; a failed refetch is published as a load error, not a cart error.
        if (cartItems.isEmpty()) {
            return fetchCart(cartId, cartToken)
                    .subscribe(
                            cart -> StoreEventBus.getInstance().publishAddToCart(cart),
                            error -> StoreEventBus.getInstance().publishLoadError(error)
                    );
        }

        // Only the first item is sent per call, and its success recurses through
        // addRemainingItems. The list must be mutable and is consumed in place: with items A, B
        // and C, the calls send A, then B, then C, then refetch. If B fails, publishCartError
        // fires, B and C stay in the list and nothing more is sent. The returned Disposable covers
        // only the request for A.
        return cartApi.addLineItem(cartId, cartToken, cartItems.get(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> addRemainingItems(cartItems, cartId, cartToken, response),
                        error -> StoreEventBus.getInstance().publishCartError(error)
                );
    }

    /**
     * The response is ignored; removing index 0 before the next call is what advances the
     * recursion, and without it the same item would be sent again and again.
     */
    private void addRemainingItems(List<CartItemRequest> remainingItems, String cartId, String token, AddCartItemResponse response) {
        remainingItems.remove(0);
        addCartItems(cartId, token, remainingItems);
    }


    /**
     * Builds the request from the product id, colour and quantity, adds it, then refetches the
     * cart through fetchCart.
     */
    public Single<ShoppingCart> addItemToCart(final String cartId, final String token, String productId, String colorId, int quantity) {
        CartItemRequest cartItemRequest = buildCartItemRequest(productId, quantity, colorId);
        return cartApi.addLineItem(cartId, token, cartItemRequest)
                .flatMap(response -> reloadCartAfterAdd(cartId, token, response))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());
    }

    /**
     * The product id goes into the article number and the quantity into a nested LineItemRequest;
     * the colour id is set only when non-null and non-empty, so both "" and null leave it unset.
     */
    public final CartItemRequest buildCartItemRequest(String productId, int quantity, String colorId) {
        CartItemRequest cartItemRequest = new CartItemRequest();

        LineItemRequest lineItemRequest = new LineItemRequest();
        lineItemRequest.setQuantity(quantity);

        cartItemRequest.setArticleNumber(productId);
        if (colorId != null && !colorId.isEmpty()) {
            cartItemRequest.setColorId(colorId);
        }

        cartItemRequest.setLineItemRequest(lineItemRequest);
        return cartItemRequest;
    }

    /**
     * The coupon travels as a one-entry map body under the key "coupon_code".
     */
    public Single<CouponCode> applyCoupon(String cartId, String cartToken, String couponCode) {
        HashMap<String, String> couponMap = new HashMap<>();
        couponMap.put("coupon_code", couponCode);
        return cartApi.applyCouponCode(cartId, cartToken, couponMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * Calls removeCouponCode on the service; the removeCoupon alias forwards here.
     */
    public Single<CouponCode> fetchCouponDetails(String cartId, String cartToken) {
        return cartApi.removeCouponCode(cartId, cartToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * The quantity is passed as a string and wrapped by buildModifyLineItemRequest; after the
     * update the cart is refetched, so images and the count listener are refreshed.
     */
    public Single<ShoppingCart> updateLineItem(String cartId, String cartToken, String lineItemId, String quantity) {
        ModifyLineItemRequest modifyRequest = buildModifyLineItemRequest(lineItemId, quantity);
        return cartApi.updateLineItem(cartId, cartToken, modifyRequest)
                .flatMap(response -> reloadCartAfterUpdate(cartId, cartToken, response))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Nests one attribute holding the id and quantity inside a list inside the request, so each
     * call changes exactly one line item.
     */
    public final ModifyLineItemRequest buildModifyLineItemRequest(String lineItemId, String quantity) {
        LineItemsAttributeRequest attributeRequest = new LineItemsAttributeRequest();
        attributeRequest.setId(lineItemId);
        attributeRequest.setQuantity(quantity);

        ArrayList<LineItemsAttributeRequest> attributeRequests = new ArrayList<>();
        attributeRequests.add(attributeRequest);

        LineItemsAttributeList attributeList = new LineItemsAttributeList();
        attributeList.setLineItemsAttributes(attributeRequests);

        ModifyLineItemRequest request = new ModifyLineItemRequest();
        request.setLineItemsAttributeList(attributeList);
        return request;
    }

    /**
     * Wraps the address in an AddressRequest; the returned cart is neither saved nor counted.
     */
    public Single<ShoppingCart> updateAddress(String cartId, String cartToken, Address address) {
        AddressRequest addressRequest = new AddressRequest(address);
        return cartApi.updateAddress(cartId, cartToken, addressRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }



    public Single<ShoppingCart> updateShipment(String cartId, String token, ShipMentRequest shipmentRequest) {
        return cartApi.updateShipment(cartId, token, shipmentRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Single<PaymentMethodsApiResponse> fetchPaymentMethods(String cartId, String cartToken) {
        // The locale argument is the CollectionUtils tag joined by a hyphen to "CN"; a tag of "nl"
        // gives "nl-CN".
        return cartApi.getPaymentMethods(cartId, cartToken, CollectionUtils.getLocaleTag() + "-" + "cn".toUpperCase())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Builds the Drop-in configuration from the context and intent, then starts Drop-in with the
     * fetched payment methods.
     */
    public void startDropIn(Context context, PaymentMethodsApiResponse paymentMethodsResponse, Intent intent) {
        DropInConfiguration dropInConfiguration = createDropInConfiguration(context,intent);
        DropIn.startPayment(context, paymentMethodsResponse, dropInConfiguration);
    }

    /**
     * Registers card and Bcmc configurations, passes the caller's intent and AdyenDropInService as
     * the Drop-in service class, and fixes the environment to EUROPE.
     */
    public final DropInConfiguration createDropInConfiguration(Context context, Intent intent) {
        DropInConfiguration.Builder builder = new DropInConfiguration.Builder(context, intent, AdyenDropInService.class)
                .addCardConfiguration(createCardConfiguration(context))
                .addBcmcConfiguration(createBcmcConfig(context));
        builder.setEnvironment(Environment.EUROPE);
        return builder.build();
    }



    /**
     * Both payment configurations read the same key from ConfigurationPreferences.getAdyenProdKey.
     */
    public final BcmcConfiguration createBcmcConfig(Context context) {
        ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(context);
        String publicKey = configurationPreferences.getAdyenProdKey();
        return new BcmcConfiguration.Builder(context, publicKey).build();
    }

    public final CardConfiguration createCardConfiguration(Context context) {
        ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(context);
        String publicKey = configurationPreferences.getAdyenProdKey();
        return new CardConfiguration.Builder(context, publicKey).build();
    }

    /**
     * Does nothing when the cart id is 0 or the cart number is empty. The number must not be null
     * when the id is non-zero, because isEmpty is called on it after the id check. Otherwise all
     * four keys are written together.
     */
    public final void saveCartToPreferences(ShoppingCart cart) {
        int cartId = cart.getCartId();
        if (cartId == 0 || cart.getCartNumber().isEmpty())
            return;
        preferences.setInt("cart_id", cart.getCartId());
        preferences.setString("cart_number", cart.getCartNumber());
        preferences.setString("cart_state", cart.getState());
        preferences.setString("cart_token", cart.getToken());
    }

    /**
     * Runs on whatever thread calls it, which for fetchCart is before the switch to the main
     * thread.
     */
    public void onCartCountChanged(int newCount) {
        if (cartCountListener != null)
            cartCountListener.onCountChanged(newCount);
    }

    /**
     * The cleared state is id -1 and null strings, not the 0 id that saveCartToPreferences refuses
     * to store.
     */
    public void clearCartPreferences() {
        preferences.setInt("cart_id", -1);
        preferences.setString("cart_number", null);
        preferences.setString("cart_state", null);
        preferences.setString("cart_token", null);
    }

    /**
     * Zips the colour-family uid list with the uids whose primary label matches colorName, and
     * emits the first family uid also found among the label uids, or "" when they share none. The
     * family list comes from a HashSet, so when several uids match, which one comes first is not
     * fixed. Example: family {u1, u2} and labels [u2] give "u2".
     */
    public Observable<String> findCommonColourUid(String productId, String colorName) {
        return Observable.zip(
                getColorFamilyColours(productId),
                getColourUidsByLabel(colorName),
                (colorFamilyColors, labelColorIds) ->
                        colorFamilyColors.stream()
                                .filter(labelColorIds::contains)
                                .findFirst()
                                .map(Object::toString)
                                .orElse("")
        );
    }

    /**
     * Collects the colours of every family row returned for the id into a HashSet, so a colour
     * shared by several rows appears once; findCommonColourUid passes a product id here.
     */
    public Observable<ArrayList<String>> getColorFamilyColours(String familyId) {
        return productsToColorFamilyRepository.getAllColorFamilies(familyId)
                .map(familyList -> {
                    Set<String> colorFamilyColors = new HashSet<>();
                    for (ProductsToColorFamily productsToColorFamily : familyList) {
                        colorFamilyColors.addAll(productsToColorFamily.getColours());
                    }
                    return new ArrayList<>(colorFamilyColors);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Keeps only colours whose primary label equals colorName, ignoring case: a search for "white"
     * keeps "White" but drops "Off White" if the search returned it. getPrimaryLabel must not be
     * null.
     */
    public Observable<List<String>> getColourUidsByLabel(String colorName) {
        return colorRepository.searchColors(colorName)
                .flatMap(colors -> {
                    List<String> matchingColorIds = new ArrayList<>();
                    for (Color color : colors) {
                        if (color.getPrimaryLabel().equalsIgnoreCase(colorName)) {
                            matchingColorIds.add(color.getUid());
                        }
                    }
                    return Observable.just(matchingColorIds);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    // Names the cart screens and other versions' callers use, each pointed at the member above.

    /** The activity's badge follows this view model's line-item count. */
    public void setActivity(MainActivity activity) {
        setCartCountListener(activity);
    }

    public static boolean isCartEnabled(Context ctx) {
        return isConfigured(ctx);
    }

    public Single<ShoppingCart> getCart(String cartNumber, String token) {
        return fetchCart(cartNumber, token);
    }

    /**
     * Clears only the saved keys; unlike resetCartState, it does not touch the count listener.
     */
    public void clearCart() {
        clearCartPreferences();
    }

    public void setCartCount(int count) {
        onCartCountChanged(count);
    }

    public Single<ShoppingCart> addItem(String cartId, String token, String productId, String colorId, int quantity) {
        return addItemToCart(cartId, token, productId, colorId, quantity);
    }

    public Single<CouponCode> removeCoupon(String cartId, String cartToken) {
        return fetchCouponDetails(cartId, cartToken);
    }

    /** Moves a cart in state "cart" on to the address step. */
    public Single<ShoppingCart> startCheckout(String cartNumber, String token) {
        return fetchCartSummary(cartNumber, token);
    }

    /** Takes a cart left in state "confirm" back to state "cart", so that it can be changed again. */
    public Single<ShoppingCart> resetCheckoutState(String cartNumber, String token) {
        // The reset cart is returned as is, neither saved to preferences nor counted.
        return cartApi.resetCheckout(cartNumber, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void startPaymentDropIn(Context context, PaymentMethodsApiResponse paymentMethodsResponse, Intent intent) {
        startDropIn(context, paymentMethodsResponse, intent);
    }

    /**
     * MainActivity implements this, as setActivity shows; only one listener is held at a time.
     */
    public interface CartCountListener {
        void onCountChanged(int count);
    }
}
