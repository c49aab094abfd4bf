/*
 * Stand-in for the kankan wheel widget (not served by any registry): only the members this app
 * calls. Told when a drag on a wheel starts and when it ends.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
