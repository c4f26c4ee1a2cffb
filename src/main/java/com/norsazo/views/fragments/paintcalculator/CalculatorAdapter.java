/*
 * Supplies the two pages of the calculator's pager: page 0 takes a total area directly and page 1
 * takes a height and a width. Both holders get the same product name and the same two subjects.
 * Key presses on the shared inputSubject therefore reach both pages, and either page can push a
 * finished area onto resultSubject.
 */
package com.norsazo.views.fragments.paintcalculator;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norsazo.letscolourDulux_ChinaCN.R;

import io.reactivex.subjects.PublishSubject;

public class CalculatorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public String productName;
    public PublishSubject<KeypadInput> inputSubject;
    public PublishSubject<String> resultSubject;

    public static int TYPE_TOTAL_AREA = 1;
    public static int TYPE_HEIGHT_WIDTH = 2;

    public CalculatorAdapter(String productName, PublishSubject<KeypadInput> inputSubject, PublishSubject<String> resultSubject) {
        this.productName = productName;
        this.inputSubject = inputSubject;
        this.resultSubject = resultSubject;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_TOTAL_AREA;
        } else {
            return TYPE_HEIGHT_WIDTH;
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at two pages, matching the two tab titles the fragment fills in.
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_TOTAL_AREA) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_total_area, parent, false);
            return new TotalAreaViewHolder(view, productName, inputSubject, resultSubject);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_height_width, parent, false);
            return new HeightWidthViewHolder(view, productName, inputSubject, resultSubject);

        }
    }

    /**
     * Left empty because each holder sets its text, colours and subscriptions in its constructor
     * and uses no position data.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

    }

}
