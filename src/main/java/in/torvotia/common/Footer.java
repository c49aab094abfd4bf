/*
 * A footer bar that inflates R.layout.footer into itself, looks up its six text buttons and gives
 * each the icon font. No click handlers are set here; the buttons are exposed as public fields.
 */
package in.torvotia.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import pellavan.in.torvotia.R;

public class Footer extends LinearLayout {

	public TextView tv_foot_btn1, tv_foot_btn2, tv_foot_btn3, tv_foot_btn4, tv_foot_btn5,
			tv_foot_btn6;

	private Activity mActivity;

	private Context mContext;

	/**
	 * The context-and-attributes constructor is the one used when this view is inflated from XML.
	 */
	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		// Attaching the layout to this view makes the footer's views its children, so the
		// findViewById calls below can find them.
		layoutInflater.inflate(R.layout.footer, this, true);

		tv_foot_btn1 = (TextView) findViewById(R.id.tv_foot_btn1);
		Common.setIconFont(mContext, tv_foot_btn1);

		tv_foot_btn2 = (TextView) findViewById(R.id.tv_foot_btn2);
		Common.setIconFont(mContext, tv_foot_btn2);

		tv_foot_btn3 = (TextView) findViewById(R.id.tv_foot_btn3);
		Common.setIconFont(mContext, tv_foot_btn3);

		tv_foot_btn4 = (TextView) findViewById(R.id.tv_foot_btn4);
		Common.setIconFont(mContext, tv_foot_btn4);

		tv_foot_btn5 = (TextView) findViewById(R.id.tv_foot_btn5);
		Common.setIconFont(mContext, tv_foot_btn5);

		tv_foot_btn6 = (TextView) findViewById(R.id.tv_foot_btn6);
		Common.setIconFont(mContext, tv_foot_btn6);

	}

	public void setActivity(Activity mAct) {
		mActivity = mAct;
	}

}
