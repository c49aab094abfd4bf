/*
 * Robolectric checks of app start-up and shared screen behaviour: the splash routes to login when
 * signed out and to home after signIn, the bundled font stands in for Typeface.SERIF, a rightward
 * fling closes the search and detail screens, and SingleListAdapter fills a row per string. The
 * private helpers drive the inherited start, next, open, signIn and fling helpers and report
 * either the screen reached or whether an activity began finishing.
 */
package pellavan.in.torvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import in.torvotia.adapter.SingleListAdapter;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

	private String splashOpens() throws ClassNotFoundException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the paused main looper by 2000 ms so that work the splash posted with a delay
		// runs; the next line then requires that the splash has finished.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertTrue(splash.isFinishing());
		Intent intent = next(splash);
		// The intent names its target only by class name, so that class is loaded by name and
		// opened with the same intent.
		String screen = open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).getLocalClassName();
		System.out.println("Started SplashActivity, reached screen: " + screen);
		return screen;
	}

	@Test
	public void splashOpensLoginOrHome() throws ClassNotFoundException {
		// Before signIn the splash must lead to LoginActivity; after it, the same path must reach
		// HomeActivity.
		assertEquals("LoginActivity", splashOpens());
		signIn();
		assertEquals("HomeActivity", splashOpens());
	}

	@Test
	public void appFontReplacesSerif() {
		assertEquals(Typeface.createFromAsset(RuntimeEnvironment.getApplication().getAssets(), "fonts/ARIAL.TTF"), Typeface.SERIF);
	}

	private static boolean flung(Activity activity, int toX) {
		fling(activity.findViewById(R.id.ll_swipe)::dispatchTouchEvent, 400, toX);
		return activity.isFinishing();
	}

	/** A fling that starts on the field id, dispatched through the window's root view as a finger would. */
	private static boolean flungOn(Activity activity, int id, int toX) {
		int[] at = new int[2];
		activity.findViewById(id).getLocationInWindow(at);
		// at[1] is the field's top edge in window coordinates, so adding 5 starts the fling just
		// inside the field, and the decor view routes it down the hierarchy as a real touch would
		// be.
		fling(activity.getWindow().getDecorView()::dispatchTouchEvent, at[1] + 5, toX);
		return activity.isFinishing();
	}

	@Test
	public void rightFlingClosesScreen() throws Exception {
		// Each case builds a fresh activity, because one that has begun finishing stays finishing;
		// a fling ending at x 0 must keep the screen, and one ending at x 600 must close it.
		assertEquals(false, flung(start(CertifiedDiamondSearchActivity.class), 0));
		assertEquals(true, flung(start(CertifiedDiamondSearchActivity.class), 600));
		assertEquals(false, flungOn(DetailTest.detail("Natural Search", "N1001"), R.id.tv_detail_carat, 0));
		assertEquals(true, flungOn(DetailTest.detail("Natural Search", "N1001"), R.id.tv_detail_carat, 600));
	}

	@Test
	public void singleListAdapterShowsEachString() {
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		SingleListAdapter adapter = new SingleListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList("Round", "Oval"));
		// Position 1 with no view to reuse makes the adapter inflate a new row, which must show
		// the second string, "Oval".
		TextView row = (TextView) adapter.getView(1, null, list).findViewById(R.id.text);
		assertEquals(2, adapter.getCount());
		assertEquals("Oval", row.getText().toString());
	}
}
