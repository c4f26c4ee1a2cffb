/*
 * Field contract for text content: an image placed by an ImageUtils.Placement, and a paragraph set
 * either as plain text or as HTML whose images load through the given Html.ImageGetter, which can
 * also be cleared.
 */
package com.lorrovia.sdk.ubform.sdk.field.contract;

import android.graphics.Bitmap;
import android.text.Html;

import com.lorrovia.sdk.ubform.sdk.field.contract.common.BaseFieldContract;
import com.lorrovia.sdk.ubform.utils.ImageUtils;

public interface TextFieldContract extends BaseFieldContract {

    void setImage(ImageUtils.Placement placement, Bitmap image);

    void setParagraphText(String text);

    void setParagraphHtml(String text, Html.ImageGetter imageGetter);

    void clearParagraph();
}
