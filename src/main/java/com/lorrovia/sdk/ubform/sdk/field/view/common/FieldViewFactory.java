/*
 * Builds the view for a form field from the field type stored in its presenter's model. The
 * presenter is cast to the class that view's constructor expects. Some views cover more than one
 * type: both paragraph types use ParagraphView, and RATING and NPS both use RatingView. TEXT and
 * TEXT_AREA share TextBoxPresenter but get different views. A type without a case is reported as a
 * JSONException, the same way as malformed form data.
 */
package com.lorrovia.sdk.ubform.sdk.field.view.common;

import android.content.Context;
import androidx.annotation.NonNull;

import com.lorrovia.sdk.ubform.sdk.field.presenter.CheckboxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.EmailPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.HeaderPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.MoodPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ParagraphPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.PickerPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.RadioPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.RatingPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.ScreenshotPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.StarPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.TextBoxPresenter;
import com.lorrovia.sdk.ubform.sdk.field.presenter.common.FieldPresenter;
import com.lorrovia.sdk.ubform.sdk.field.view.CheckboxView;
import com.lorrovia.sdk.ubform.sdk.field.view.EmailView;
import com.lorrovia.sdk.ubform.sdk.field.view.HeaderView;
import com.lorrovia.sdk.ubform.sdk.field.view.MoodView;
import com.lorrovia.sdk.ubform.sdk.field.view.ParagraphView;
import com.lorrovia.sdk.ubform.sdk.field.view.PickerView;
import com.lorrovia.sdk.ubform.sdk.field.view.RadioView;
import com.lorrovia.sdk.ubform.sdk.field.view.RatingView;
import com.lorrovia.sdk.ubform.sdk.field.view.ScreenshotView;
import com.lorrovia.sdk.ubform.sdk.field.view.StarView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextAreaView;
import com.lorrovia.sdk.ubform.sdk.field.view.TextBoxView;

import org.json.JSONException;

/**
 * Static class to build a {@link FieldView} from the current {@link FieldPresenter}.
 */
public final class FieldViewFactory {

    private FieldViewFactory() {
        // private constructor to not allow initialisation
    }

    @NonNull
    public static FieldView buildFieldView(@NonNull Context context, @NonNull FieldPresenter fieldPresenter) throws JSONException {
        FieldView field;
        FieldType type = fieldPresenter.getFieldModel().getFieldType();
        switch (type) {
            case CHECKBOX:
                field = new CheckboxView(context, (CheckboxPresenter) fieldPresenter);
                break;
            case CHOICE:
                field = new PickerView(context, (PickerPresenter) fieldPresenter);
                break;
            case EMAIL:
                field = new EmailView(context, (EmailPresenter) fieldPresenter);
                break;
            case MOOD:
                field = new MoodView(context, (MoodPresenter) fieldPresenter);
                break;
            // Falls through, so the titled and plain paragraph types are built by the same view,
            // and both need a ParagraphPresenter.
            case PARAGRAPH_WITH_TITLE:
            case PARAGRAPH:
                field = new ParagraphView(context, (ParagraphPresenter) fieldPresenter);
                break;
            case RADIO:
                field = new RadioView(context, (RadioPresenter) fieldPresenter);
                break;
            case RATING:
            // NPS is shown with the same slider view as RATING, so its presenter must also be a
            // RatingPresenter.
            case NPS:
                field = new RatingView(context, (RatingPresenter) fieldPresenter);
                break;
            case STAR:
                field = new StarView(context, (StarPresenter) fieldPresenter);
                break;
            case TEXT:
                field = new TextBoxView(context, (TextBoxPresenter) fieldPresenter);
                break;
            case TEXT_AREA:
                // Uses the same presenter class as TEXT but builds a different view for the
                // multi-line case.
                field = new TextAreaView(context, (TextBoxPresenter) fieldPresenter);
                break;
            case HEADER:
                field = new HeaderView(context, (HeaderPresenter) fieldPresenter);
                break;
            case SCREENSHOT:
                field = new ScreenshotView(context, (ScreenshotPresenter) fieldPresenter);
                break;
            default:
                // Reached by any type that has no case above. The message uses the type's
                // getType() string, so the unsupported value shows up in the error.
                throw new JSONException("Unknown field type: " + type.getType());
        }
        return field;
    }
}
