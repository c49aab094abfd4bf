/*
 * Shows a list of names that can be narrowed by a typed filter. Each row's click sends the tapped
 * name out as a local broadcast for whichever screen registered for that action. The filter always
 * searches the full list kept in allValues and swaps the result into the inherited data list that
 * getView reads.
 */
package in.torvotia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable list of names. Tapping a row sends the local broadcast "setCounntry" with the name
 * in the extra "str".
 */
public class ValueAdapter extends SingleListAdapter implements Filterable {

	/**
	 * Keeps the list given at construction so each filter pass starts from every name, not from
	 * the last pass's matches.
	 */
	private final ArrayList<String> allValues;

	public ValueAdapter(ArrayList<String> values, Activity activity) {
		super(activity, values);
		allValues = values;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		View rowView = super.getView(position, view, parent);
		final String value = data.get(position);
		// The listener is set again on each call because rows are reused across positions; it
		// captures the name at this position.
		rowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LocalBroadcastManager.getInstance(ctx).sendBroadcast(
						new Intent("setCounntry").putExtra("str", value));
			}
		});
		return rowView;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				// Matching ignores case and looks for the text anywhere in the name, so "uni"
				// matches "United States". A null or empty constraint matches every name.
				String text = constraint == null ? "" : constraint.toString().toLowerCase();
				List<String> found = new ArrayList<String>();
				for (String value : allValues) {
					if (value.toLowerCase().contains(text)) {
						found.add(value);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replacing data and notifying makes getCount and getView follow the latest filter
				// result.
				data = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
