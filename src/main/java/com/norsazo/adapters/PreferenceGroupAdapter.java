/*
 * Binds a JSONArray of consent groups to rows, reading CustomGroupId, GroupName, GroupDescription
 * and Status from each object with optString. A group whose Status is "always active" gets a
 * label. Each other group gets a switch whose state comes from the SDK's local purpose consent and
 * whose changes go straight back through updatePurposeConsent. The optional text colour is applied
 * to name and description.
 */
package com.norsazo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;
import com.norsazo.letscolourDulux_ChinaCN.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Consent groups of the preference centre: name, description and a switch whose changes the SDK
 * keeps until the next saveConsent. Always-active groups show a label instead of the switch.
 */
public class PreferenceGroupAdapter extends RecyclerView.Adapter<PreferenceGroupAdapter.GroupHolder> {
    private final RecyclerView recyclerView;
    private final JSONArray groups;
    private final Context context;
    private final String language;
    private final String textColor;
    private final boolean legIntEnabled;
    private final OTPublishersHeadlessSDK oneTrustSdk;

    public PreferenceGroupAdapter(RecyclerView recyclerView, JSONArray groups, Context context, String language,
                                  String textColor, boolean legIntEnabled, OTPublishersHeadlessSDK oneTrustSdk) {
        this.recyclerView = recyclerView;
        this.groups = groups;
        this.context = context;
        this.language = language;
        this.textColor = textColor;
        this.legIntEnabled = legIntEnabled;
        this.oneTrustSdk = oneTrustSdk;
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the context passed in, not the parent's.
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.item_preference_group, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        JSONObject group = groups.optJSONObject(position);
        // Final so the switch listener below uses this row's id.
        final String groupId = group.optString("CustomGroupId");
        holder.name.setText(group.optString("GroupName"));
        holder.description.setText(group.optString("GroupDescription"));
        // An empty or null colour keeps the layout's text colour; otherwise it must be a form
        // Color.parseColor accepts, such as "#333333", or the bind throws.
        if (!TextUtils.isEmpty(textColor)) {
            holder.name.setTextColor(Color.parseColor(textColor));
            holder.description.setTextColor(Color.parseColor(textColor));
        }
        // Compared ignoring case, so "Always Active" also counts.
        boolean alwaysActive = "always active".equalsIgnoreCase(group.optString("Status"));
        holder.alwaysActive.setVisibility(alwaysActive ? View.VISIBLE : View.GONE);
        holder.consentSwitch.setVisibility(alwaysActive ? View.GONE : View.VISIBLE);
        // The old listener is removed before setChecked; otherwise a recycled switch would fire it
        // and write this state to the previous group's id.
        holder.consentSwitch.setOnCheckedChangeListener(null);
        // Only a local value of exactly 1 shows as on; any other value shows as off.
        holder.consentSwitch.setChecked(oneTrustSdk.getPurposeConsentLocal(groupId) == 1);
        // Each toggle goes to the SDK immediately, one call per change.
        holder.consentSwitch.setOnCheckedChangeListener((button, checked) -> oneTrustSdk.updatePurposeConsent(groupId, checked));
    }

    @Override
    public int getItemCount() {
        return groups.length();
    }

    public static class GroupHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView description;
        final TextView alwaysActive;
        final Switch consentSwitch;

        GroupHolder(View view) {
            super(view);
            name = view.findViewById(R.id.group_name);
            description = view.findViewById(R.id.group_description);
            alwaysActive = view.findViewById(R.id.group_always_active);
            consentSwitch = view.findViewById(R.id.group_consent_switch);
        }
    }
}
