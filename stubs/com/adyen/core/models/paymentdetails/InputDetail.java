// Stand-in for Adyen Checkout 1.x (com.adyen.checkout core 1.x is not served): one input a payment method needs, with its choices.
package com.adyen.core.models.paymentdetails;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InputDetail {
    private final String key;
    private final List<Item> items = new ArrayList<>();
    String value;

    public InputDetail(JSONObject json) {
        key = json.optString("key");
        JSONArray array = json.optJSONArray("items");
        for (int i = 0; array != null && i < array.length(); i++) items.add(new Item(array.optJSONObject(i)));
    }

    public String getKey() {
        return key;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private final String id;
        private final String name;
        private final String imageUrl;

        Item(JSONObject json) {
            id = json.optString("id");
            name = json.optString("name");
            imageUrl = json.optString("imageUrl");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImageUrl() {
            return imageUrl;
        }
    }
}
