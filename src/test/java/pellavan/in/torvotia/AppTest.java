package pellavan.in.torvotia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import in.torvotia.common.Common;
import in.torvotia.global.Global;
import in.torvotia.utils.Webservices;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import com.sun.net.httpserver.HttpServer;

import stub.WebService;

/** Shared set-up: a fresh web service stand-in per test, the app pointed at it, no stored login. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected WebService service;
	private HttpServer other;

	@Before
	public void startService() throws Exception {
		// background work runs at once; its result is delivered when the main looper idles
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		service = new WebService(0);
		Webservices.URL = service.url() + "/WebServiceV1.asmx";
		prefs().edit().clear().commit();
		Global.Arraylist_ShapeMast = new ArrayList<>();
		Common.isOperationPerformed = false;
		ResultActivity.operationName = "";
		// the support library's broadcast manager outlives a test: drop receivers of earlier tests' screens
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	@After
	public void stopService() {
		service.stop();
		if (other != null) {
			other.stop(0);
		}
	}

	/** Points the app at a server on this machine that answers every call with status and body (none when empty). */
	protected void answerAll(int status, String body) throws IOException {
		if (other != null) {
			other.stop(0);
		}
		other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		other.start();
		Webservices.URL = "http://127.0.0.1:" + other.getAddress().getPort() + "/WebServiceV1.asmx";
	}

	static android.content.SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SOFER", 0);
	}

	static void signIn() {
		prefs().edit().putString("LOGINNAME", "demo").putString("PASSWORD", "demo123").commit();
	}

	static <T extends Activity> T start(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return open(type, intent);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until check holds, for work on other threads (filters). */
	static void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
		for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	/** A horizontal fling at height y from x 300 to toX, handed to target event by event. */
	static void fling(java.util.function.Consumer<MotionEvent> target, int y, int toX) {
		long t = SystemClock.uptimeMillis();
		target.accept(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		target.accept(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (300 + toX) / 2, y, 0));
		target.accept(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, y, 0));
	}

	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	/** The message of the newest app dialog (R.layout.dialog). */
	static String alert() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_error_string);
		return text == null ? null : text.getText().toString();
	}

	/** Whether a screen showed its "Please wait..." dialog. */
	static boolean waited() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog);
	}

	static <T extends View> T dialogView(int id) {
		return ShadowDialog.getLatestDialog().findViewById(id);
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}
}
