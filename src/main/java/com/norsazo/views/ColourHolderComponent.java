/*
 * Builds a vertical block that shows a title above a grid of product items for one colour. The
 * constructor inflates the bound layout and stores the click listener, selectable flag and colour.
 * showProducts later hands those three, the product list and the current column count to a fresh
 * adapter and grid manager.
 */
package com.norsazo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norsazo.adapters.ProductItemAdapter;
import com.norsazo.databinding.LayoutColourHolderComponentBinding;
import com.norsazo.entity.brands.Products;
import com.norsazo.entity.colors.Color;
import com.norsazo.letscolourDulux_ChinaCN.R;

import java.util.ArrayList;
import java.util.List;

public class ColourHolderComponent extends LinearLayout {
	public final int    defaultSpanCount;
	/**
	 * Read only when showProducts builds its grid manager, so a value set through
	 * setColumnSpanCount takes effect on the next showProducts call, not on a grid already
	 * displayed.
	 */
	public       int    columnSpanCount;
	public List<Products>                 productItems;
	public LayoutColourHolderComponentBinding binding;
	public Color                          colour;
	public boolean                        selectable;
	public ProductItemAdapter.ProductItemListener itemClickListener;

	public ColourHolderComponent(Context context, ProductItemAdapter.ProductItemListener itemClickListener, boolean selectable, Color colour) {
		super(context);
		productItems = new ArrayList<>();
		defaultSpanCount = 3;
		columnSpanCount = 3;
		// Runs before the listener, flag and colour are assigned; inflation does not read them,
		// and binding must exist before setTitle or showProducts is called.
		inflateLayout(context, null);
		this.itemClickListener = itemClickListener;
		this.selectable = selectable;
		this.colour = colour;
	}

	public final void inflateLayout(Context context, AttributeSet attrs) {
		binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_colour_holder_component, null, false);
		addView(binding.getRoot());

	}

	public void showProducts(String title, List<Products> products) {
		setTitle(title);
		setProductItems(products);
		// The adapter receives the caller's list, while productItems holds the separate copy
		// filled just above.
		ProductItemAdapter   productItemAdapter = new ProductItemAdapter(products, itemClickListener, selectable, colour);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), columnSpanCount);
		binding.recyclerView.setLayoutManager(gridLayoutManager);
		binding.recyclerView.setAdapter(productItemAdapter);

	}

	public void setColumnSpanCount(int columnSpanCount) {
		this.columnSpanCount = columnSpanCount;
	}

	public void setProductItems(List<Products> productItems) {
		this.productItems.clear();
		this.productItems.addAll(productItems);
	}

	public void setTitle(String title) {
		binding.title.setText(title);
	}
}
