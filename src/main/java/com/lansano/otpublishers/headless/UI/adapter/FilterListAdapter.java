/*
 * Shows one check box per purpose group and keeps its own copy of the selected group ids, which
 * the caller reads through getSelectedFilters. Colours and font are applied once when a row is
 * created, with the UI property's text colour taking priority over the one passed in. Each bind
 * re-links the row to the group at its position.
 */
package com.lansano.otpublishers.headless.UI.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.lansano.otpublishers.headless.Internal.StringUtils;
import com.lansano.otpublishers.headless.Public.DataModel.OTConfiguration;
import com.lansano.otpublishers.headless.UI.Helper.StyleHelper;
import com.lansano.otpublishers.headless.UI.UIProperty.PcUIProperty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One check box per purpose group; the checked groups' CustomGroupIds are the selected filters.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.ViewHolder> {
    private final JSONArray groups;
    private final Context context;
    private final String textColor;
    private final List<String> selectedFilters;
    private final PcUIProperty uiProperty;
    private final String buttonColor;
    private final OTConfiguration otConfiguration;

    public FilterListAdapter(JSONArray groups, Context context, String textColor, List<String> selectedFilters,
                             PcUIProperty uiProperty, String buttonColor, OTConfiguration otConfiguration) {
        this.groups = groups;
        this.context = context;
        this.textColor = textColor;
        // The list is copied, so toggling boxes never changes the caller's list; a null list
        // starts empty.
        this.selectedFilters = selectedFilters != null ? new ArrayList<>(selectedFilters) : new ArrayList<>();
        this.uiProperty = uiProperty;
        this.buttonColor = buttonColor;
        this.otConfiguration = otConfiguration;
    }

    public List<String> getSelectedFilters() {
        return selectedFilters;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox checkBox = new CheckBox(context);
        checkBox.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The UI text colour wins when set; getTextProperty is never null once a PcUIProperty
        // exists.
        String color = uiProperty != null && !StringUtils.isNullOrEmpty(uiProperty.getTextProperty().getTextColor())
                ? uiProperty.getTextProperty().getTextColor() : textColor;
        if (!StringUtils.isNullOrEmpty(color)) checkBox.setTextColor(Color.parseColor(color));
        if (!StringUtils.isNullOrEmpty(buttonColor)) {
            // This tints the check box's button, separately from the label colour.
            checkBox.setButtonTintList(ColorStateList.valueOf(Color.parseColor(buttonColor)));
        }
        new StyleHelper().applyTextViewStyle(checkBox, uiProperty != null ? uiProperty.getTextProperty().getTextStyle() : null, otConfiguration);
        return new ViewHolder(checkBox);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        JSONObject group = groups.optJSONObject(position);
        final String id = group.optString("CustomGroupId");
        // A recycled row still holds the previous group's listener; clearing it first stops
        // setChecked below from adding or removing that old id.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(group.optString("GroupName"));
        holder.checkBox.setChecked(selectedFilters.contains(id));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            // The contains check keeps each id at most once. For example, checking C0003 while
            // [C0002] is selected gives [C0002, C0003].
            if (checked && !selectedFilters.contains(id)) selectedFilters.add(id);
            if (!checked) selectedFilters.remove(id);
        });
    }

    @Override
    public int getItemCount() {
        // Rows map one-to-one to array positions, so every group entry must be a JSON object.
        return groups.length();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
