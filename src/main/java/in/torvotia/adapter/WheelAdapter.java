/*
 * Feeds a list of strings to a wheel widget: the base class inflates the item layout passed in and
 * writes each getItemText result into that layout's txt_item view.
 */
package in.torvotia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

import pellavan.in.torvotia.R;

public class WheelAdapter extends AbstractWheelTextAdapter {

	ArrayList<String> item_arraylist = new ArrayList<String>();

	// current_item is the layout resource used for each wheel item
	public WheelAdapter(Context context, ArrayList<String> item_arraylist,
			int current_item) {
		super(context, current_item, NO_RESOURCE);
		this.item_arraylist = item_arraylist;
		// The base constructor was given NO_RESOURCE for the text view, so the txt_item id is set
		// here; without it the labels would have no view to go into.
		setItemTextResource(R.id.txt_item);
	}

	@Override
	public View getItem(int index, View cachedView, ViewGroup parent) {

		return super.getItem(index, cachedView, parent);
	}

	@Override
	public int getItemsCount() {
		return item_arraylist.size();
	}

	@Override
	protected CharSequence getItemText(int index) {

		return item_arraylist.get(index);
	}

}
