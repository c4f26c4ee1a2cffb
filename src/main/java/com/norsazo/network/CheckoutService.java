/*
 * Retrofit description of the checkout server's order API; every call returns an RxJava Single.
 * createOrder starts an order, and every other call names it by the returned number in the path
 * and its token in the TOKEN header. Line and coupon calls go under api/orders, while the checkout
 * steps go under api/checkouts. A Single emits the parsed body on a 2xx answer and fails with
 * HttpException otherwise.
 */
package com.norsazo.network;

import com.adyen.checkout.base.model.PaymentMethodsApiResponse;
import com.norsazo.model.shoppingcart.address.AddressRequest;
import com.norsazo.model.shoppingcart.cart.Cart;
import com.norsazo.model.shoppingcart.cart.PaymentResponse;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.model.shoppingcart.couponcode.CouponCode;
import com.norsazo.model.shoppingcart.lineitems.AddCartItemResponse;
import com.norsazo.model.shoppingcart.lineitems.CartItemRequest;
import com.norsazo.model.shoppingcart.lineitems.ModifyLineItemRequest;
import com.norsazo.model.shoppingcart.shipments.ShipMentRequest;

import java.util.Map;

import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The checkout server's calls. A cart is named by its number; its token goes in the order-token
 * header.
 */
public interface CheckoutService {
    /**
     * Header name used by every call except createOrder; Retrofit leaves the header out when the
     * token argument is null.
     */
    String TOKEN = "X-Spree-Order-Token";

    @POST("api/orders")
    Single<ShoppingCart> createOrder(@Body Cart cart);

    @GET("api/orders/{number}")
    Single<ShoppingCart> getOrder(@Path("number") String number, @Header(TOKEN) String token);

    @PUT("api/checkouts/{number}/next")
    Single<ShoppingCart> proceedToNextStep(@Path("number") String number, @Header(TOKEN) String token);

    @PUT("api/checkouts/{number}/reset")
    Single<ShoppingCart> resetCheckout(@Path("number") String number, @Header(TOKEN) String token);

    @PUT("api/checkouts/{number}/complete")
    Single<ShoppingCart> completeCheckout(@Path("number") String number, @Header(TOKEN) String token);

    @POST("api/orders/{number}/line_items")
    Single<AddCartItemResponse> addLineItem(@Path("number") String number, @Header(TOKEN) String token, @Body CartItemRequest request);

    @PUT("api/orders/{number}/line_items")
    Single<ShoppingCart> updateLineItem(@Path("number") String number, @Header(TOKEN) String token, @Body ModifyLineItemRequest request);

    @POST("api/orders/{number}/coupon_codes")
    Single<CouponCode> applyCouponCode(@Path("number") String number, @Header(TOKEN) String token, @Body Map<String, String> coupon);

    @DELETE("api/orders/{number}/coupon_codes")
    Single<CouponCode> removeCouponCode(@Path("number") String number, @Header(TOKEN) String token);

    @PUT("api/checkouts/{number}/address")
    Single<ShoppingCart> updateAddress(@Path("number") String number, @Header(TOKEN) String token, @Body AddressRequest request);

    @PUT("api/checkouts/{number}/delivery")
    Single<ShoppingCart> updateShipment(@Path("number") String number, @Header(TOKEN) String token, @Body ShipMentRequest request);

    @POST("api/checkouts/{number}/payments")
    Single<PaymentResponse> makePayment(@Path("number") String number, @Header(TOKEN) String token, @Body Map<String, String> payment);

    @GET("api/checkouts/{number}/payment_methods")
    Single<PaymentMethodsApiResponse> getPaymentMethods(@Path("number") String number, @Header(TOKEN) String token, @Query("locale") String locale);
}
