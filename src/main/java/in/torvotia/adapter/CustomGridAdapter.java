/*
 * Feeds a grid with one text cell per string in draw, drawn in the icon font. Each cell's
 * background colour comes from the entry of shapeFlag at the same position, so a caller that flips
 * a flag and refreshes the grid sees that cell change colour.
 */
package in.torvotia.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.torvotia.common.Common;

import java.util.ArrayList;

import pellavan.in.torvotia.R;

/**
 * Shape grid: one icon-font cell per letter of draw. A cell whose flag in shapeFlag is true shows
 * the selected colour. The last argument is not used.
 */
public class CustomGridAdapter extends BaseAdapter {

	Context context;
	String[] draw;
	ArrayList<Boolean> shapeFlag;

	public CustomGridAdapter(Context context, String[] draw, ArrayList<Boolean> shapeFlag, String type) {
		this.context = context;
		this.draw = draw;
		this.shapeFlag = shapeFlag;
	}

	@Override
	public int getCount() {
		return draw.length;
	}

	@Override
	public Object getItem(int position) {
		return draw[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New cells get their font, padding and size once. Text and colour are set on every call
		// because a recycled cell still shows the position it last held.
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = new TextView(context);
			cell.setGravity(Gravity.CENTER);
			cell.setPadding(0, 16, 0, 16);
			cell.setTextSize(24);
			Common.setIconFont(context, cell);
		}
		cell.setText(draw[position]);
		// shapeFlag is read at the same index as draw, so it needs at least as many entries as
		// draw has or get throws.
		cell.setBackgroundColor(context.getResources().getColor(shapeFlag.get(position)
				? R.color.search_btn_selected : R.color.search_btn_unselected));
		return cell;
	}
}
