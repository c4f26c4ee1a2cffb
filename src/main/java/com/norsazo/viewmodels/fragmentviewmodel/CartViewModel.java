package com.norsazo.viewmodels.fragmentviewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import androidx.lifecycle.a_2;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;
import com.adyen.checkout.card.d;
import com.adyen.checkout.dropin.e;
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
import com.norsazo.views.fragments.stores.utils.StoreEventBus;

import io.reactivex.disposables.c;
import io.reactivex.q;
import io.reactivex.u;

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
public class CartViewModel extends a_2 {

    public CheckoutService cartApi;
    public SharedPreferenceManager preferences;
    public CartCountListener cartCountListener;
    public final ProductRepository productRepository;
    public final ColorRepository colorRepository;
    public final ProductsToColorFamilyRepository productsToColorFamilyRepository;


    public CartViewModel(Application application) {
        super(application);
        AppSettings appSettings = new AppSettings(application);
        // Endpoint paths resolve against the base URL from AppSettings with a "/" appended.
        cartApi = CheckoutClient.getCheckoutService(appSettings.getBaseUrl() + "/");
        preferences = new SharedPreferenceManager(application, "norsazo_preferences", Context.MODE_PRIVATE);
        productRepository = ProductRepository.getInstance(application);
        colorRepository = ColorRepository.getInstance(application);
        productsToColorFamilyRepository = ProductsToColorFamilyRepository.getInstance(application);
    }

    /**
     * The cart counts as configured only when the switch is on and the base URL is neither null
     * nor empty.
     */
    public static boolean isConfigured(Context ctx) {
        AppSettings appSettings = new AppSettings(ctx);
        String base = appSettings.getBaseUrl();
        SwitchUtils switchUtils = new SwitchUtils(ctx);
        return switchUtils.isEnabled() && base != null && !base.isEmpty();
    }

    /**
     * Each call creates a new cart on the server in the "visualizer" channel. No existing cart is
     * reused.
     */
    public q<ShoppingCart> createVisualizerCart() {
        Cart cart = new Cart();
        CartChannel cartChannel = new CartChannel();
        cartChannel.setChannel("visualizer");
        cart.setCartChannel(cartChannel);
        return cartApi.createOrder(cart).r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }

    /**
     * Always starts a new visualizer cart and adds the item to it. The result is the cart as
     * re-read after the add.
     */
    public q<ShoppingCart> addToVisualizerCart(String productId, String colorId, int quantity) {
        return createVisualizerCart()
                .j(cart -> addItemToVisualizerCart(productId, colorId, quantity, cart))
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }


    private u loadCartWithProducts(String cartNumber, String token, ShoppingCart cart) {
        List<Products> products = new ArrayList<>();
        try {
            // If this lookup fails, the error is logged and the list stays empty, so no line item
            // gets a category.
            products = productRepository.getProductInteriororExterior(cart.getLine_items()).d();
        } catch (Exception e) {
            AppLogger.logInfo("EcommerceViewModel", e.getMessage());
        }
        assignInteriorOrExterior(products, cart);
        // A cart in state "confirm" (any letter case) is completed and fetched again. Any other
        // state is passed on as received.
        return cart.getState().equalsIgnoreCase("confirm")
                ? fetchConfirmedCart(cartNumber, token)
                : q.l(cart);
    }

    private u addItemToVisualizerCart(String productId, String colorId, int quantity, ShoppingCart cart) {
        // The new cart is stored first, so the add targets the cart now held in preferences.
        saveCartToPreferences(cart);
        return addItemToCart(cart.getCartNumber(), cart.getToken(), productId, colorId, quantity);
    }


    public ShoppingCart attachImagesAndReturn(ShoppingCart cart) {
        attachProductImages(cart);
        return cart;
    }


    /**
     * The Double keys are ignored; only the (product id, quantity) values are sent. HashMap order
     * decides the send order. An empty map sends nothing.
     */
    public c addItemsToCart(String cartId, String cartToken, String colorId, HashMap<Double, Pair<String, Integer>> productsData) {
        List<CartItemRequest> payload = new ArrayList<>();

        for (Map.Entry<Double, Pair<String, Integer>> entry : productsData.entrySet()) {
            String productId = entry.getValue().first;
            int quantity = entry.getValue().second;
            payload.add(buildCartItemRequest(productId, quantity, colorId));
        }

        return payload.isEmpty()
                ? io.reactivex.disposables.d.b()
                : addCartItems(cartId, cartToken, payload);
    }



    public void setCartCountListener(CartCountListener cartCountListener) {
        this.cartCountListener = cartCountListener;
    }

    /**
     * Line items with no matching product keep their current value. If two products share an id,
     * the later one's category wins.
     */
    public void assignInteriorOrExterior(List<Products> products, ShoppingCart cart) {
        HashMap<String, String> hashMap = new HashMap<>();
        for (Products products1 : products)
            hashMap.put(products1.getProductId(), products1.getCategoryName());
        for (int i = 0; i < cart.getLine_items().size(); ++i) {
            String key = cart.getLine_items().get(i).getProductVariant().getSanta_maria_product_id();
            if (hashMap.containsKey(key))
                cart.getLine_items().get(i).setInteriorOrExterior(hashMap.get(key));
        }
    }


    public q<ShoppingCart> refreshCart(String cartNumber, String token) {
        return cartApi.getOrder(cartNumber, token)
                .o(new ConflictRetryFunction(5, 200L))
                .j(cart -> loadCartWithProducts(cartNumber, token, cart))
                .i(cart -> resetCartState(cart))
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }


    /**
     * Every add, update and confirm path ends here. The listener's count therefore follows the
     * server's cart after each change.
     */
    public q<ShoppingCart> fetchCart(String cartNumber, String token) {
        return cartApi.getOrder(cartNumber, token)
                .m(cart -> attachProductImages(cart))
                .i(cart -> notifyCartCount(cart))
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());

    }

    /**
     * On success the cart is stored and published. Errors go to the event bus instead of being
     * thrown.
     */
    public c createVisualizerCartAndSave() {
        return createVisualizerCart()
                .p(
                        this::saveCartAndUpdate,
                        error -> StoreEventBus.getInstance().publishError(error)
                );
    }


    private void saveCartAndUpdate(ShoppingCart cart) {
        saveCartToPreferences(cart);
        StoreEventBus.getInstance().publishCart(cart);
    }

    /**
     * Each line item is always overwritten. If the lookup fails, the image becomes null and the
     * category "". A cart with null line items is returned untouched.
     */
    private ShoppingCart attachProductImages(ShoppingCart cart) {
        if (cart.getLine_items() != null) {
            for (LineItem lineItem : cart.getLine_items()) {
                String displayImage = null;
                String interiorExterior = "";

                try {
                    String productId = lineItem.getProductVariant().getSanta_maria_product_id();
                    Products products = productRepository.getProductImage(productId).d();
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
    private void notifyCartCount(ShoppingCart cart) {
        // Counts line items, not units. Two items with quantity 3 each report 2.
        int cartCount = cart.getLine_items().size();
        onCartCountChanged(cartCount);
    }

    /**
     * The cart argument is not used. The stored cart keys are wiped and the listener is told 0.
     */
    private void resetCartState(ShoppingCart cart) {
        clearCartPreferences();
        onCartCountChanged(0);
    }


    public q<ShoppingCart> fetchCartSummary(String cartNumber, String token) {
        return cartApi.proceedToNextStep(cartNumber, token)
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }

    /**
     * The completeCheckout response is discarded; the result is a fresh fetch of the same cart.
     */
    public final q<ShoppingCart> fetchConfirmedCart(String cartNumber, String token) {
        return cartApi.completeCheckout(cartNumber, token)
                .j(cart -> reloadCart(cartNumber, token, cart));
    }

    /**
     * The response argument is not used; only the ids are needed to re-read the cart.
     */
    private u reloadCart(String cartNumber, String token, ShoppingCart cart) {
        return fetchCart(cartNumber, token);
    }
    private u reloadCartAfterUpdate(String cartNumber, String token, ShoppingCart response) {
        return fetchCart(cartNumber, token);
    }

    private u reloadCartAfterAdd(String cartNumber, String token, AddCartItemResponse response) {
        return fetchCart(cartNumber, token);
    }



    // Adds the items one after another; once none are left, the refreshed cart is published.
    public final c addCartItems(String cartId, String cartToken, List<CartItemRequest> cartItems) {
        // This branch ends the chain: once every item has been sent, the cart is fetched and
        // published as added. A fetch failure is reported as a load error.
        if (cartItems.isEmpty()) {
            return fetchCart(cartId, cartToken)
                    .p(
                            cart -> StoreEventBus.getInstance().publishAddToCart(cart),
                            error -> StoreEventBus.getInstance().publishLoadError(error)
                    );
        }

        // Only the head item is sent here. A failure stops the chain, and the items still in the
        // list are never sent.
        return cartApi.addLineItem(cartId, cartToken, cartItems.get(0))
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a())
                .p(
                        response -> addRemainingItems(cartItems, cartId, cartToken, response),
                        error -> StoreEventBus.getInstance().publishCartError(error)
                );
    }

    /**
     * Removes the item just sent from the caller's list. The list must therefore be mutable, and
     * it is empty once all adds succeed.
     */
    private void addRemainingItems(List<CartItemRequest> remainingItems, String cartId, String token, AddCartItemResponse response) {
        remainingItems.remove(0);
        addCartItems(cartId, token, remainingItems);
    }


    public q<ShoppingCart> addItemToCart(final String cartId, final String token, String productId, String colorId, int quantity) {
        CartItemRequest cartItemRequest = buildCartItemRequest(productId, quantity, colorId);
        return cartApi.addLineItem(cartId, token, cartItemRequest)
                .j(response -> reloadCartAfterAdd(cartId, token, response))
                .n(io.reactivex.android.schedulers.a_2.a())
                .r(io.reactivex.schedulers.a_2.c());
    }

    /**
     * The product id is sent as the article number. The colour is left unset when it is null or
     * "", for products without a tint.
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

    public q<CouponCode> applyCoupon(String cartId, String cartToken, String couponCode) {
        HashMap<String, String> couponMap = new HashMap<>();
        // The server reads the code under the "coupon_code" key.
        couponMap.put("coupon_code", couponCode);
        return cartApi.applyCouponCode(cartId, cartToken, couponMap)
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());

    }

    public q<CouponCode> fetchCouponDetails(String cartId, String cartToken) {
        // This sends the coupon removal request and returns its response.
        return cartApi.removeCouponCode(cartId, cartToken)
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }


    public q<ShoppingCart> updateLineItem(String cartId, String cartToken, String lineItemId, String quantity) {
        // The quantity is passed as the String it arrives in; no parsing or range check happens
        // here.
        ModifyLineItemRequest modifyRequest = buildModifyLineItemRequest(lineItemId, quantity);
        return cartApi.updateLineItem(cartId, cartToken, modifyRequest)
                .j(response -> reloadCartAfterUpdate(cartId, cartToken, response))
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }

    /**
     * Wraps a single line-item change in a one-element attribute list inside the request.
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

    public q<ShoppingCart> updateAddress(String cartId, String cartToken, Address address) {
        AddressRequest addressRequest = new AddressRequest(address);
        return cartApi.updateAddress(cartId, cartToken, addressRequest)
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }



    public q<ShoppingCart> updateShipment(String cartId, String token, ShipMentRequest shipmentRequest) {
        return cartApi.updateShipment(cartId, token, shipmentRequest)
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }

    public q<PaymentMethodsApiResponse> fetchPaymentMethods(String cartId, String cartToken) {
        // The locale tag always gets the region "-CN" appended, so a tag "zh" becomes "zh-CN".
        return cartApi.getPaymentMethods(cartId, cartToken, CollectionUtils.getLocaleTag() + "-" + "cn".toUpperCase())
                .r(io.reactivex.schedulers.a_2.c())
                .n(io.reactivex.android.schedulers.a_2.a());
    }

    public void startDropIn(Context context, PaymentMethodsApiResponse paymentMethodsResponse, Intent intent) {
        e dropInConfiguration = createDropInConfiguration(context,intent);
        com.adyen.checkout.dropin.d.b(context, paymentMethodsResponse, dropInConfiguration);
    }

    /**
     * Drop-in is configured with both card and Bancontact card settings, built from the same
     * stored key.
     */
    public final e createDropInConfiguration(Context context, Intent intent) {
        e.a_2 builder = new e.a_2(context, intent, AdyenDropInService.class)
                .b(createCardConfiguration(context))
                .a(createBcmcConfig(context));
        builder.d(com.adyen.checkout.core.api.d.n0);
        return builder.c();
    }



    public final com.adyen.checkout.bcmc.c createBcmcConfig(Context context) {
        ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(context);
        String publicKey = configurationPreferences.getAdyenProdKey();
        return new com.adyen.checkout.bcmc.c.b_2(context, publicKey).a();
    }

    public final d createCardConfiguration(Context context) {
        ConfigurationPreferences configurationPreferences = new ConfigurationPreferences(context);
        String publicKey = configurationPreferences.getAdyenProdKey();
        return new d.b_2(context, publicKey).a();
    }

    /**
     * Carts with id 0 or an empty number are not stored, so a previously stored cart stays in
     * place.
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
     * Does nothing when no listener is set.
     */
    public void onCartCountChanged(int newCount) {
        if (cartCountListener != null)
            cartCountListener.onCountChanged(newCount);
    }

    public void clearCartPreferences() {
        // After clearing, the id reads -1 and the other three keys are null.
        preferences.setInt("cart_id", -1);
        preferences.setString("cart_number", null);
        preferences.setString("cart_state", null);
        preferences.setString("cart_token", null);
    }

    /**
     * Emits the first family colour that also matches the label, or "" if none does. The family
     * list comes from a HashSet, so with several matches the pick is not fixed.
     */
    public io.reactivex.k<String> findCommonColourUid(String productId, String colorName) {
        return io.reactivex.k.Z(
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

    public io.reactivex.k<ArrayList<String>> getColorFamilyColours(String familyId) {
        return productsToColorFamilyRepository.getAllColorFamilies(familyId)
                .C(familyList -> {
                    // A set removes colours shared by several families. For example, [A, B] and
                    // [B, C] give A, B, C once each.
                    Set<String> colorFamilyColors = new HashSet<>();
                    for (ProductsToColorFamily productsToColorFamily : familyList) {
                        colorFamilyColors.addAll(productsToColorFamily.getColours());
                    }
                    return new ArrayList<>(colorFamilyColors);
                })
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }

    public io.reactivex.k<List<String>> getColourUidsByLabel(String colorName) {
        return colorRepository.getAllSearchedColours(colorName)
                .r(colors -> {
                    List<String> matchingColorIds = new ArrayList<>();
                    for (Color color : colors) {
                        // The search result is narrowed to exact label matches, ignoring case.
                        // "white" keeps "White" but not "Off White".
                        if (color.getPrimaryLabel().equalsIgnoreCase(colorName)) {
                            matchingColorIds.add(color.getUid());
                        }
                    }
                    return io.reactivex.k.B(matchingColorIds);
                })
                .P(io.reactivex.schedulers.a_2.c())
                .D(io.reactivex.android.schedulers.a_2.a());
    }


    /**
     * Receives the number of line items; 0 after the stored cart is cleared.
     */
    public interface CartCountListener {
        void onCountChanged(int count);
    }
}
