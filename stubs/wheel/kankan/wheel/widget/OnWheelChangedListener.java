/*
 * Stand-in for the kankan wheel widget (not served by any registry): only the members this app
 * calls. Told each time a wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
