package in.torvotia.common;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

import pellavan.in.torvotia.R;

/**
 * Swipe back: a fling that ends to the right of where it started closes the activity with the
 * back animation.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {

	private Activity mActivity;

	public GestureListener(Activity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		if (event2.getX() > event1.getX()) {
			mActivity.finish();
			mActivity.overridePendingTransition(R.anim.activity_back_in,
					R.anim.activity_back_out);
		}
		return true;
	}
}
