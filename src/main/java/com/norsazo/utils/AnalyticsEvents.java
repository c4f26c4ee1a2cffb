package com.norsazo.utils;

import android.os.Bundle;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.myidea.MyIdeaProductDetails;
import com.norsazo.model.shoppingcart.cartdetails.AdjustmentDetails;
import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.OptionValue;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;

import java.util.List;

/**
 * Each method builds one Bundle and logs it through AnalyticsTracker2. Event names and parameter
 * keys are string literals, so renaming one changes what is reported.
 */
public class AnalyticsEvents
{
    /**
     * Fired when a colour has been selected
     *
     * @param category
     * @param id
     * @param name
     * @param catalogueAttribute :: color type
     */
    public static void trackColourSelection(String category, String id, String name, String catalogueAttribute)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_category", category);
        bundle.putString("item_id", id);
        bundle.putString("item_name", name);
        bundle.putString("color_type", catalogueAttribute);
        // Shares select_content with other trackers; here item_category and color_type are sent in
        // place of content_type.
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Revisit categories :: <param name=choice>
     *
     * @param categories
     */
    public static void trackRevisitCategories(int categories)
    {
        Bundle bundle = new Bundle();
        // The int argument is sent unchanged as choice.
        bundle.putInt("choice", categories);
        AnalyticsTracker2.getInstance().logEvent("revisit_categories", bundle);
    }

    /**
     * Consent categories :: <param name=choice> Targeting Functional
     *
     * @param choice
     */
    public static void trackConsentCategories(String type, boolean choice)

    {
        String event = "";
        // The event name carries the decision: true logs consent_categories and false logs
        // reject_categories. The choice parameter holds the category type, not the boolean.
        if (choice)
        {
            event = "consent_categories";
        }
        else
        {
            event = "reject_categories";
        }

        Bundle bundle = new Bundle();
        bundle.putString("choice", type);
        AnalyticsTracker2.getInstance().logEvent(event, bundle);
    }

    /**
     * Consent method :: <param name=choice> Accept all Reject all
     *
     * @param type
     */
    public static void trackConsentMethod(String type)
    {
        Bundle bundle = new Bundle();
        bundle.putString("choice", type);
        AnalyticsTracker2.getInstance().logEvent("consent_method", bundle);
    }


    public static void acceptAllConsent()
    {
        // Logs three events: the method first, then targeting and functional with the same
        // decision.
        trackConsentMethod("accept-all");
        trackConsentCategories("targeting", true);
        trackConsentCategories("functional", true);

    }

    public static void rejectAllConsent()
    {
        trackConsentMethod("reject-all");
        trackConsentCategories("targeting", false);
        trackConsentCategories("functional", false);
    }

    public static void trackFindLocation(String store_name, String location_name)
    {
        Bundle bundle = new Bundle();
        bundle.putString("store_name", store_name);
        bundle.putString("location_name", location_name);
        AnalyticsTracker2.getInstance().logEvent("find_location", bundle);
    }

    /**
     * Set delivery method :: <param name=checkout_option>  <param name=checkout_step>
     *
     * @param deliveryMethod
     */
    public static void trackDeliveryMethod(String deliveryMethod)
    {
        Bundle bundle = new Bundle();
        // Delivery and payment share set_checkout_option; only checkout_step tells them apart.
        bundle.putString("checkout_step", "delivery method");
        bundle.putString("checkout_option", deliveryMethod);
        AnalyticsTracker2.getInstance().logEvent("set_checkout_option", bundle);
    }

    /**
     * Set payment method :: <param name=checkout_option>  <param name=checkout_step>
     *
     * @param paymentMethod
     */
    public static void trackPaymentMethod(String paymentMethod)
    {
        Bundle bundle = new Bundle();
        bundle.putString("checkout_step", "payment method");
        bundle.putString("checkout_option", paymentMethod);
        AnalyticsTracker2.getInstance().logEvent("set_checkout_option", bundle);
    }

    /**
     * Checkout trying again :: <param name=item_id>  <param name=content_type>
     */
    public static void trackCheckoutRetry()
    {
        Bundle bundle = new Bundle();
        // item_id is always the literal "clicked".
        bundle.putString("item_id", "clicked");
        bundle.putString("content_type", "Checkout|Try again");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when user save a product :: <param name=id>
     *
     * @param details
     */
    public static void trackProductSave(Products details)
    {
        Bundle bundle = new Bundle();
        // details must not be null. Save takes Products, while delete takes MyIdeaProductDetails.
        bundle.putString("item_id", details.getProductId());
        bundle.putString("content_type", "Product|Save");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when user delete a product :: <param name=id>
     *
     * @param details
     */
    public static void trackProductDelete(MyIdeaProductDetails details)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", details.getProductId());
        bundle.putString("content_type", "Product|Delete");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired for an outbound link :: <param name=item_id>
     *
     * @param url
     */
    public static void trackOutbound(String url)
    {
        Bundle bundle = new Bundle();
        // The full URL goes in item_id.
        bundle.putString("item_id", url);
        bundle.putString("content_type", "Outbound");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when user click on any of more colours items
     * :: <param name=item_id> :: more colours id <param name=content_type> Visualisation|More colours
     *
     * @param moreColours
     */
    public static void trackMoreColours(String moreColours)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", moreColours);
        bundle.putString("content_type", "Visualisation|More colours");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when masking is applied or cleared
     * :: <param name=item_id> :: Apply or Clear
     * <param name=content_type> Visualisation|Masking
     */
    public static void trackMaskingToggle(boolean isMaskingOn)
    {
        Bundle bundle = new Bundle();
        // Shares content_type with trackMaskingApply, but the item_id values differ: Apply or
        // Clear here, Apply|Yes or Apply|No there.
        bundle.putString("item_id", isMaskingOn ? "Apply" : "Clear");
        bundle.putString("content_type", "Visualisation|Masking");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when the calculator is opened
     * :: <param name=item_id> :: <collection name> | <colour name> [Calculator|Open]
     *
     * @param collection
     * @param colour
     */
    public static void trackCalculatorOpen(String collection, String colour)
    {
        // E.g. collection "A" and colour "B" give item_id "A | B", with spaces around the bar.
        String content_id = collection + " | " + colour;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", content_id);
        bundle.putString("content_type", "Calculator|Open");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when a colour is added in the calculator
     * :: <param name=item_id> :: <collection_id> | <colour id> [Calculator|Add a colour]
     *
     * @param collection
     * @param colour
     */
    public static void trackCalculatorAddColour(String collection, String colour)
    {
        String content_id = collection + " | " + colour;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", content_id);
        bundle.putString("content_type", "Calculator|Add a colour");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when calculate button is clicked
     * :: <param name=item_id> [Calculator|Calculate]
     *
     * @param addcolour
     */
    public static void trackCalculatorCalculate(String addcolour)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", addcolour);
        bundle.putString("content_type", "Calculator|Calculate");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when a colour is changed in the calculator
     * :: <param name=item_id> :: <colour index> | <collection name> [Calculator|Change colour]
     *
     * @param colourIndex
     * @param collection
     */
    public static void trackCalculatorChangeColour(int colourIndex, String collection)
    {
        // The index comes first here, the reverse of the open and add formats. E.g. 2 and "A" give
        // "2 | A".
        String item_id = colourIndex + " | " + collection;
        Bundle bundle = new Bundle();
        bundle.putString("item_id", item_id);
        bundle.putString("content_type", "Calculator|Change colour");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired on start of colour sorting algorithm
     * :: <param name=start_time>
     *
     * @param time
     */
    public static void trackSortingStart(Long time)
    {
        Bundle bundle = new Bundle();
        // time is unboxed, so a null Long throws NullPointerException.
        bundle.putLong("start_time", time);
        AnalyticsTracker2.getInstance().logEvent("colourit_onstartsorting", bundle);
    }

    /**
     * Fired on end of colour sorting algorithm
     * :: <param name=end_time>
     *
     * @param time
     */
    public static void trackSortingEnd(Long time)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("end_time", time);
        AnalyticsTracker2.getInstance().logEvent("colourit_onendsorting", bundle);
    }

    /**
     * Fired on completion of colour sorting algorithm
     * :: <param name=total_coloursize>
     *
     * @param colorSize
     */
    public static void trackSortComplete(int colorSize)
    {

        Bundle bundle = new Bundle();
        bundle.putInt("total_coloursize", colorSize);
        AnalyticsTracker2.getInstance().logEvent("colourit_onsortcomplete", bundle);
    }

    /**
     * Fired when colours are loaded
     * :: <param name=count>
     *
     * @param count
     */
    public static void trackColourLoad(int count)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        AnalyticsTracker2.getInstance().logEvent("colourit_onload", bundle);
    }

    /**
     * Fired on user visit visualisation
     * :: <param name=type>
     *
     * @param isLive
     */
    public static void trackVisualizationType(boolean isLive)
    {
        Bundle bundle = new Bundle();
        // Sent as the string Live or Static, not as a boolean.
        bundle.putString("type", isLive ? "Live" : "Static");
        AnalyticsTracker2.getInstance().logEvent("visualization_type", bundle);
    }

    /**
     * Fired when the visualiser is used
     * :: <param name=success> 1
     *
     */
    public static void trackVisualizerUse()
    {
        Bundle bundle = new Bundle();
        // Always 1; the event itself marks a use.
        bundle.putLong("success", 1L);
        AnalyticsTracker2.getInstance().logEvent("use_visualizer", bundle);
    }

    /**
     * Fired on adding colour to wishlist
     * :: <param name=item_category>
     * :: <param name=item_id>
     * :: <param name=item_name>
     * :: <param name=idea_name>
     * :: <param name=price>
     * :: <param name=quantity>
     *
     * @param collection
     * @param code
     * @param name
     * @param ideaName
     * @param totalPrice
     * @param quantity
     */
    public static void trackAddToWishlist(String collection, String code, String name, String ideaName, String totalPrice, Integer quantity)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        bundle.putString("item_category", collection);
        bundle.putString("item_id", code);
        bundle.putString("price", totalPrice);
        // A null quantity is sent as the text "null", because String.valueOf maps null to it. The
        // price is passed as given, unparsed.
        bundle.putString("quantity", String.valueOf(quantity));
        bundle.putString("idea_name", ideaName);
        AnalyticsTracker2.getInstance().logEvent("add_to_wishlist", bundle);
    }

    /**
     * Fired when the user answers whether to apply masking
     * :: <param name=item_id>
     * :: <param name=content_type>
     *
     * @param apply
     */
    public static void trackMaskingApply(boolean apply)
    {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", apply ? "Apply|Yes" : "Apply|No");
        bundle.putString("content_type", "Visualisation|Masking");
        AnalyticsTracker2.getInstance().logEvent("select_content", bundle);
    }

    /**
     * Fired when user uses coarse wall type
     * :: <param name=start_time>
     *
     * @param value
     */
    public static void trackCoarseWalltypeSession(long value)
    {
        Bundle bundle = new Bundle();
        // The four wall type session methods differ only in event name. start_time is whatever the
        // caller passes.
        bundle.putLong("start_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_coarse_onstart_session", bundle);
    }

    /**
     * Fired when user uses default wall type
     * :: <param name=start_time>
     *
     * @param value
     */
    public static void trackDefaultWalltypeSession(long value)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("start_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_default_onstart_session", bundle);
    }

    /**
     * Fired when user uses glossy type
     * :: <param name=start_time>
     *
     * @param value
     */
    public static void trackGlossyWalltypeSession(long value)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("start_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_glossy_onstart_session", bundle);
    }

    /**
     * Fired when user uses smooth type
     * :: <param name=start_time>
     *
     * @param value
     */
    public static void trackSmoothWalltypeSession(long value)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("start_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_smooth_onstart_session", bundle);
    }

    /**
     * Fired with the active wall type
     * :: <param name=walltype>
     *
     * @param walltpye
     */
    public static void trackWalltypeActive(String walltpye)
    {
        Bundle bundle = new Bundle();
        bundle.putString("walltype", walltpye);
        AnalyticsTracker2.getInstance().logEvent("walltype_active", bundle);
    }

    /**
     * Fired when a wall type becomes active
     * :: <param name=start_time>
     *
     * @param value
     */
    public static void trackWalltypeActiveStart(long value)
    {
        Bundle bundle = new Bundle();
        // trackWalltypeActive, Start and End all log walltype_active. They differ only in which
        // single parameter is present: walltype, start_time or end_time.
        bundle.putLong("start_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_active", bundle);
    }

    /**
     * Fired when a wall type stops being active
     * :: <param name=end_time>
     *
     * @param value
     */
    public static void trackWalltypeActiveEnd(long value)
    {
        Bundle bundle = new Bundle();
        bundle.putLong("end_time", value);
        AnalyticsTracker2.getInstance().logEvent("walltype_active", bundle);
    }

    public static void trackPurchase(ShoppingCart cart, String txt_id)
    {
        // Only the first adjustment's promotion code is used. No adjustments, or no code, gives an
        // empty coupon.
        String promoCode = cart.getAdjustments() != null && cart.getAdjustments().size() > 0 && ((AdjustmentDetails) cart.getAdjustments().get(0)).getPromotionCode() != null
                ? ((AdjustmentDetails) cart.getAdjustments().get(0)).getPromotionCode().getValue() : "";
        try
        {
            Bundle bundle = new Bundle();
            bundle.putString("currency", cart.getCurrency());
            // Totals are strings parsed with Double.parseDouble, which accepts "12.50" but not
            // "12,50". A parse failure or a null field skips only this event.
            bundle.putDouble("value", Double.parseDouble(cart.getTotal()));
            bundle.putString("transaction_id", txt_id);
            bundle.putDouble("tax", Double.parseDouble(cart.getTax_total()));
            bundle.putDouble("shipping", Double.parseDouble(cart.getShip_total()));
            bundle.putString("coupon", promoCode);
            AnalyticsTracker2.getInstance().logEvent("ecommerce_purchase", bundle);
        }
        catch (Exception e)
        {
            AppLogger.logInfo("FIREBASEANALYTICS", "FIREBASE" + e.getMessage());
        }
        // This call is outside the try, so item events are still logged when the purchase event
        // failed.
        trackPurchasedItems(cart, txt_id);
    }

    public static void trackPurchasedItems(ShoppingCart cart, String txt_id)
    {
        // One purchased_items event is logged per line item. A null list or variant throws here
        // and is not caught.
        List<LineItem> productsList = cart.getLine_items();
        for (LineItem lineItem : productsList)
        {
            String itemVariant = "";
            for (OptionValue values : lineItem.getProductVariant().getOptionValues())
            {
                // The last option value whose presentation matches the colour, ignoring case,
                // wins. With no match the name is empty, e.g. "|Blue|1L".
                if (values.getPresentation().equalsIgnoreCase(lineItem.getProductVariant().getColor()))
                {
                    itemVariant = values.getName();
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("item_id", String.valueOf(lineItem.getProductVariant().getSanta_maria_product_id()));
            bundle.putString("item_name", lineItem.getProductVariant().getName());
            bundle.putString("item_variant", itemVariant + "|" + lineItem.getProductVariant().getColor() + "|" + lineItem.getProductVariant().getSize());
            bundle.putString("item_category", "Product");
            bundle.putString("quantity", String.valueOf(lineItem.getQuantity()));
            // Quantity and price stay strings here, unlike the doubles in trackPurchase.
            bundle.putString("price", lineItem.getPrice());
            bundle.putString("transaction_id", txt_id);
            bundle.putString("color_type", lineItem.getProductVariant().getColor());
            AnalyticsTracker2.getInstance().logEvent("purchased_items", bundle);
        }
    }

    /**
     * Fired when user begins checkout
     *
     * @param cart
     */
    public static void trackBeginCheckout(ShoppingCart cart)
    {
        String promoCode = cart.getAdjustments() != null && cart.getAdjustments().size() > 0 && ((AdjustmentDetails) cart.getAdjustments().get(0)).getPromotionCode() != null
                ? ((AdjustmentDetails) cart.getAdjustments().get(0)).getPromotionCode().getValue() : "";
        Bundle bundle = new Bundle();
        // Sends the display total unparsed, and sends the cart number as transaction_id.
        bundle.putString("value", cart.getDisplay_total());
        bundle.putString("currency", cart.getCurrency());
        bundle.putString("coupon", promoCode);
        bundle.putString("transaction_id", cart.getCartNumber());
        AnalyticsTracker2.getInstance().logEvent("begin_checkout", bundle);
    }

    public static void trackRemoveFromCart(LineItem item)
    {
        String itemVariant = "";
        // Uses the same variant rule as trackPurchasedItems; this event carries no transaction_id.
        for (OptionValue values : item.getProductVariant().getOptionValues())
        {
            if (values.getPresentation().equalsIgnoreCase(item.getProductVariant().getColor()))
            {
                itemVariant = values.getName();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("item_id", "" + item.getProductVariant().getSanta_maria_product_id());
        bundle.putString("item_name", item.getProductVariant().getName());
        bundle.putString("item_variant", itemVariant + "|" + item.getProductVariant().getColor() + "|" + item.getProductVariant().getSize());
        bundle.putString("item_category", "Product");
        bundle.putString("quantity", String.valueOf(item.getQuantity()));
        bundle.putString("price", item.getPrice());
        bundle.putString("color_type", item.getProductVariant().getColor());
        AnalyticsTracker2.getInstance().logEvent("remove_from_cart", bundle);
    }
}
