/*
 * Fills one shared Dorderia lead with app, opt-in and last-purchase custom fields and sends it to
 * Dorderia after each batch of changes. DorderiaManager calls init and applyLeadFields once the
 * SDK exists, and calls setOptIn whenever the push state is updated. reportPurchase turns a cart
 * into comma-separated field values. Fields build up on the same lead object until init replaces
 * it with a new one.
 */
package com.norsazo.framework.dorderia;

import com.norsazo.model.shoppingcart.cartdetails.LineItem;
import com.norsazo.model.shoppingcart.cartdetails.OptionValue;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.dorderia.Dorderia;
import com.dorderia.DorderiaLead;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * All state is static and shared. Every method returns early until init has set dorderia and lead.
 */
public class DorderiaLeadHelper {
    /**
     * Set only by init; while it is null, every method that checks it does nothing.
     */
    public static Dorderia dorderia;
    /**
     * Replaced by a new empty lead on every init call, which drops all earlier custom fields.
     */
    public static DorderiaLead lead;

    public static String originName = "VisualizerApp";
    public static String secondaryIdPrefix = "santamaria_";
    public static String appStoreName = "Google Play";

    public static String getTodayDate() {
        // Day-month-year with a four-digit year, formatted in the default locale and the current
        // time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        Calendar cal = Calendar.getInstance();
        return sdf.format(cal.getTime());
    }

    public static void applyLeadFields() {
        if (dorderia != null && lead != null) {
            // Constant values; no device setting is read for these fields.
            String country = "cn";
            String brand = "acndlx";
            String language = "zh";

            lead.setCustomField("gDPROptIn", "true");
            lead.setCustomField("origin", originName);
            lead.setCustomField("secondaryID", secondaryIdPrefix + brand);
            lead.setCustomField("sitecode", "acndlx");
            lead.setCustomField("mobileDeviceLanguages", language);
            lead.setCustomField("mobileAppStore", appStoreName);
            lead.setCustomField("mobileAppStoreCountry", country);
            // Each setter re-associates the lead so the updated fields reach Dorderia.
            dorderia.associateLead(lead);
        }
    }

    public static void init(Dorderia dorderia) {
        DorderiaLeadHelper.dorderia = dorderia;
        lead = new DorderiaLead();
    }

    public static void reportPurchase(ShoppingCart cart) {
        if (cart == null || dorderia == null || lead == null) return;

        StringBuffer colorsHex = new StringBuffer();
        StringBuffer lastPurchaseProductType = new StringBuffer();
        StringBuffer colorIdOfLastPurchase = new StringBuffer();
        StringBuffer colorCollectionIdOfLastPurchase = new StringBuffer();
        StringBuffer colorsName = new StringBuffer();

        // Each line item adds one comma-terminated entry per non-null value to the matching
        // buffer, so hex colours #FFFFFF and #000000 give "#FFFFFF,#000000,".
        for (LineItem lineItem : cart.getLine_items()) {
            for (OptionValue optionValue : lineItem.getProductVariant().getOptionValues()) {
                // Only option values presented as "Color", in any letter case, feed the colour
                // name and colour id lists.
                if (optionValue.getOptionTypePresentation().equalsIgnoreCase("Color")) {
                    if (optionValue.getName() != null) {
                        colorCollectionIdOfLastPurchase.append(optionValue.getName() + ",");
                    }
                    if (optionValue.getId() != null) {
                        colorIdOfLastPurchase.append(optionValue.getId() + ",");
                    }
                }
            }
            if (lineItem.getProductVariant().getColor_hex() != null) {
                colorsHex.append(lineItem.getProductVariant().getColor_hex() + ",");
            }
            if (lineItem.getProductVariant().getColor() != null) {
                colorsName.append(lineItem.getProductVariant().getColor() + ",");
            }
            if (lineItem.getProductVariant().getName() != null) {
                lastPurchaseProductType.append(lineItem.getProductVariant().getName() + ",");
            }
        }
        // setLeadField strips the trailing comma, and an empty buffer leaves its field untouched.
        setLeadField("colorCodesOfLastPurchase", colorsHex.toString());
        setLeadField("colorNamesOfLastPurchase", colorsName.toString());

        // The date is always written, even when the cart has no line items.
        lead.setCustomField("lastPurchaseDate", getTodayDate());

        setLeadField("productType", lastPurchaseProductType.toString());
        setLeadField("lastPurchaseSalesChannel", cart.getChannel());
        setLeadField("colorIdOfLastPurchase", colorIdOfLastPurchase.toString());
        setLeadField("colorCollectionIdOfLastPurchase", colorCollectionIdOfLastPurchase.toString());
        // One associateLead call sends all the purchase fields together.
        dorderia.associateLead(lead);
    }

    public static void setLeadField(String fieldName, String value) {
        // Drops the last character, which is the trailing comma the buffers in reportPurchase end
        // with. An empty value sets nothing, so any earlier value of that field stays on the lead.
        if (!value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
            lead.setCustomField(fieldName, value);
        }

    }

    public static void setOptIn(String optInStatus) {
        if (dorderia != null && lead != null) {
            // DorderiaManager passes "true" or "false" here.
            lead.setCustomField("mobileOptIn", optInStatus);
            dorderia.associateLead(lead);
        }
    }
}
