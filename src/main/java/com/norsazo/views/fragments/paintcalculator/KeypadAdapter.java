/*
 * Feeds the calculator's keypad grid with one button per key string and reports each press to a
 * KeypadListener. Every cell is sized to a quarter of the keypad height passed in. The key at
 * index 11 is styled as a green-tick calculate key and reports "calculate" instead of its label,
 * while every other key reports its own label, such as a digit or the separator.
 */
package com.norsazo.views.fragments.paintcalculator;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.norsazo.letscolourDulux_ChinaCN.R;

import java.util.ArrayList;

public class KeypadAdapter extends BaseAdapter {

    public KeypadListener listener;
    public ArrayList<String> keys;
    /**
     * The measured height of the keypad container in pixels, which must be known before
     * construction for the rows to get a size.
     */
    public int keypadHeight;

    public KeypadAdapter(KeypadListener listener, ArrayList<String> keys, int keypadHeight) {
        this.listener = listener;
        this.keys = keys;
        this.keypadHeight = keypadHeight;
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        convertView = inflater.inflate(R.layout.item_keypad, null);

        // For example, a container measured at 800 px gives 200 px cells, and a height of 0 would
        // give zero-height keys.
        AbsListView.LayoutParams sizeParms = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, keypadHeight / 4);
        convertView.setLayoutParams(sizeParms);

        final Button keypadBtn = convertView.findViewById(R.id.keypad_button);
        keypadBtn.setText(String.valueOf(keys.get(position)));

        // The last key (index 11) is the calculate key
        if (position == 11) {

            Drawable checkDrawable = ContextCompat.getDrawable(convertView.getContext(), R.drawable.ic_green_tick_mark);

            keypadBtn.setTextColor(ContextCompat.getColor(convertView.getContext(), R.color.colorGreenProductDetails));
            keypadBtn.setCompoundDrawablesWithIntrinsicBounds(null, checkDrawable, null, null);

            // sp_5 is read as an already resolved pixel size, which is why it is applied with
            // COMPLEX_UNIT_PX and not as sp.
            float textSize = convertView.getContext().getResources().getDimension(R.dimen.sp_5);
            keypadBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            keypadBtn.setOnClickListener(this::onEnterClicked);
        } else {
            keypadBtn.setOnClickListener(v -> onKeyClicked(position, v));
        }

        return convertView;
    }

    private void onEnterClicked(View view) {
        listener.onKeyPressed("calculate");
    }

    private void onKeyClicked(int position, View view) {
        listener.onKeyPressed(keys.get(position));
    }
}
