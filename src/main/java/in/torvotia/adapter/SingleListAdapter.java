/*
 * Adapts a list of strings to a dropdown-style list: each row is inflated from spinner_item, and
 * its text view shows the string at that row's position.
 */
package in.torvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import pellavan.in.torvotia.R;

public class SingleListAdapter extends BaseAdapter {

	Context ctx;
	LayoutInflater lInflater;

	List<String> data;

	public SingleListAdapter(Context ctx, List<String> data) {
		this.ctx = ctx;
		this.data = data;

		lInflater = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	/**
	 * Row ids are just the positions, so an id no longer points to the same string once the list
	 * is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		View rowView = view;

		// A recycled row is reused as is, and a new one is inflated only when none is given;
		// attachToRoot is false because the list adds the row itself.
		if (view == null) {

			rowView = lInflater.inflate(R.layout.spinner_item, parent, false);

		}

		TextView tv_text = (TextView) rowView.findViewById(R.id.text);
		tv_text.setText(data.get(position));

		return rowView;
	}
}
