/*
 * Builds HttpRequest objects for config, form, campaign and event calls without sending them; an
 * HttpSender is needed to send each one.
 */
package com.lorrovia.sdk.ubform.net;

import com.lorrovia.sdk.ubform.net.http.HttpRequest;

import java.util.List;

import org.json.JSONObject;

public interface ApiService {
    HttpRequest getConfig();

    HttpRequest getFormsByIds(List<String> formIds);

    HttpRequest getFormById(String formId);

    HttpRequest getFormByKey(String formId, String campaignId);

    HttpRequest getCampaign(String campaignId);

    /**
     * Bodies arrive as JSONObject; postFormData also takes a campaign id, putFormData does not.
     */
    HttpRequest postFormData(String formId, String campaignId, JSONObject formData);

    HttpRequest putFormData(String formId, JSONObject formData);

    HttpRequest patchForm(String id, JSONObject formData);

    HttpRequest deleteForm(String id);

    HttpRequest postEvent(JSONObject json);
}
