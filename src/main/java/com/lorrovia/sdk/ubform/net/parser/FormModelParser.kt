/*
 * Builds a FormModel from the form JSON that CampaignRepository stores for each campaign. One
 * theme is built from theme.colors and handed to every page and to the form itself. Each page's
 * fields go through parseField, which picks a field class from the type string. Unknown types
 * return null and are dropped. A missing pages array or id throws JSONException.
 */
package com.lorrovia.sdk.ubform.net.parser

import com.lorrovia.sdk.ubform.sdk.field.model.EmailField
import com.lorrovia.sdk.ubform.sdk.field.model.HeaderField
import com.lorrovia.sdk.ubform.sdk.field.model.HtmlTextField
import com.lorrovia.sdk.ubform.sdk.field.model.LabelField
import com.lorrovia.sdk.ubform.sdk.field.model.ScaleField
import com.lorrovia.sdk.ubform.sdk.field.model.ScreenshotField
import com.lorrovia.sdk.ubform.sdk.field.model.SelectField
import com.lorrovia.sdk.ubform.sdk.field.model.StarField
import com.lorrovia.sdk.ubform.sdk.field.model.TextField
import com.lorrovia.sdk.ubform.sdk.field.model.common.Field
import com.lorrovia.sdk.ubform.sdk.form.FormType
import com.lorrovia.sdk.ubform.sdk.form.model.FormModel
import com.lorrovia.sdk.ubform.sdk.form.model.LorroviaTheme
import com.lorrovia.sdk.ubform.sdk.form.model.ThemeColors
import com.lorrovia.sdk.ubform.sdk.page.model.PageModel
import org.json.JSONObject

/**
 * Parses a form: {id, type: "campaign"|"passive", theme: {colors}, pages: [{name, type, fields}]}.
 * Fields of a type the SDK has no model for are left out.
 */
object FormModelParser : Parser<FormModel> {
    override fun parse(json: JSONObject): FormModel {
        val theme = LorroviaTheme(ThemeColors.fromJson(json.optJSONObject("theme")?.optJSONObject("colors")))
        val pagesJson = json.getJSONArray("pages")
        // For pages [{fields:[{type:"star"},{type:"video"}]}], the result is one page named
        // "page0" of type "form" that holds only a StarField.
        val pages = (0 until pagesJson.length()).map { i ->
            val page = pagesJson.getJSONObject(i)
            val fieldsJson = page.optJSONArray("fields")
            // A page without a fields array gets an empty list. The !! is reached only when the
            // range is non-empty, so fieldsJson cannot be null there.
            val fields = (0 until (fieldsJson?.length() ?: 0)).mapNotNull { parseField(fieldsJson!!.getJSONObject(it)) }
            PageModel(page.optString("name", "page$i"), page.optString("type", "form"), fields, theme)
        }
        // Any type other than "campaign", including a missing one, yields PASSIVE_FEEDBACK.
        val type = if (json.optString("type") == "campaign") FormType.CAMPAIGN else FormType.PASSIVE_FEEDBACK
        return FormModel(json.getString("id"), type, pages, theme)
    }

    /**
     * Several server types share one class. Only "rating" and "nps" read the JSON's reversed flag,
     * which defaults to false.
     */
    private fun parseField(json: JSONObject): Field<*>? = when (json.optString("type")) {
        "header" -> HeaderField(json)
        "paragraph", "paragraphWithTitle" -> HtmlTextField(json)
        "label" -> LabelField(json)
        "email" -> EmailField(json)
        "text", "textarea" -> TextField(json)
        "rating", "nps" -> ScaleField(json, json.optBoolean("reversed"))
        // A mood is a scale of five, 1 for the saddest.
        "mood" -> ScaleField(json, false)
        "star" -> StarField(json)
        "choice", "radio", "checkbox" -> SelectField(json)
        "screenshot" -> ScreenshotField(json)
        else -> null
    }
}
