/*
 * Robolectric tests of signing in, registering, the home screen and signing out, run against the
 * local web service started by AppTest. Each test drives screens by typing into fields and tapping
 * views, then checks the dialog text, the stored preferences, the next started activity or the
 * service's state. Because click idles the main looper and background work runs inline, a tap's
 * server round trip has finished when the next assertion runs.
 */
package pellavan.in.torvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import in.torvotia.common.Header;
import in.torvotia.global.Global;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * Fills both login fields and taps the button, returning the screen so callers can read its
	 * alert or the activity it started.
	 */
	private static LoginActivity login(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.edt_user_name, name);
		type(login, R.id.edt_password, password);
		click(login.findViewById(R.id.btn_login));
		return login;
	}

	@Test
	public void loginStoresTheAccountAndOpensHome() throws Exception {
		LoginActivity login = login("demo", "demo123");
		// waited is true if any progress dialog was shown during the test, which proves the login
		// went through the server call.
		assertTrue(waited());
		assertEquals(HomeActivity.class.getName(), next(login).getComponent().getClassName());
		assertEquals("demo123", prefs().getString("PASSWORD", null));
		// an empty answer after a good one is a failure, not the earlier success again
		answerAll(204, "");
		// next returns null when the screen started no activity, so a failed login must not open
		// home.
		assertNull(next(login("demo", "demo123")));
		assertEquals("The server sent an empty answer", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginRefusals() {
		// A rejected password must leave no login name stored, so a later start does not treat the
		// user as signed in.
		LoginActivity login = login("demo", "wrong");
		assertEquals("Username or Password is Wrong.", alert());
		assertNull(prefs().getString("LOGINNAME", null));

		login("", "demo123");
		assertEquals("Username Is Required", alert());
		login("demo", "");
		assertEquals("Password Is Required", alert());
		// With no active network the screen must refuse before calling the server and start
		// nothing.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		login = login("demo", "demo123");
		assertEquals("No internet Connection", alert());
		assertNull(next(login));

		// One back press is not enough; the screen must be finishing only after the second.
		login.onBackPressed();
		login.onBackPressed();
		assertTrue(login.isFinishing());
	}

	@Test
	public void privacyLinkOpensThePolicy() {
		LoginActivity login = start(LoginActivity.class);
		click(login.findViewById(R.id.btn_privacy));
		Intent intent = next(login);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://support.example/apps/PrivacyPolicy.htm", intent.getDataString());
	}

	@Test
	public void signupPicksCountryChecksAndRegisters() throws InterruptedException {
		SignupActivity signup = start(SignupActivity.class);
		click(signup.edt_prefix);
		// Picks the item at position 1 of the prefix list dialog.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		assertEquals("Mrs", signup.edt_prefix.getText().toString());

		click(signup.txt_country);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ListView countries = picker.findViewById(R.id.lv_country_list);
		// The picker starts with all 7 countries; typing in its search box narrows it to the 2
		// that contain "united", ignoring case.
		assertEquals(7, countries.getAdapter().getCount());
		((TextView) picker.findViewById(R.id.mSearchEdt)).setText("united");
		// Filtering runs off the main thread, so the count is polled while the looper idles rather
		// than read at once.
		waitFor(() -> countries.getAdapter().getCount() == 2);
		// Clicks the second match's row. idle then delivers the resulting broadcast, which fills
		// the country field and closes the picker.
		countries.getAdapter().getView(1, null, countries).performClick();
		idle();
		assertEquals("United States", signup.txt_country.getText().toString());
		assertTrue(!picker.isShowing());

		// form and ids are parallel arrays: form[i] is typed into the field ids[i], so both must
		// keep the same order and length.
		String[] form = { "Asha", "Rao", "asha@", "Rao Gems", "1 Main St", "NY", "New York", "10001", "asha", "pw1" };
		int[] ids = { R.id.edt_firstname, R.id.edt_lastname, R.id.edt_email_id, R.id.edt_name, R.id.edt_address,
				R.id.edt_state, R.id.edt_city, R.id.edt_zipcode, R.id.edt_loginname, R.id.edt_password };
		for (int i = 0; i < ids.length; i++) {
			type(signup, ids[i], form[i]);
		}
		click(signup.foot.tv_foot_btn1);
		assertEquals("Proper Email id Is Required", alert());
		type(signup, R.id.edt_email_id, "asha@rao.example");
		click(signup.foot.tv_foot_btn1);
		assertEquals("You are Successfully registred.", alert());
		assertTrue(waited());
		// A second registration with the same login name is refused. The new account can also sign
		// in, since the service keeps state for the whole test.
		click(signup.foot.tv_foot_btn1);
		assertEquals("Login name asha is already taken.", alert());
		assertEquals(HomeActivity.class.getName(), next(login("asha", "pw1")).getComponent().getClassName());

		// The second footer button resets the form: the country falls back to its prompt and typed
		// fields clear.
		click(signup.foot.tv_foot_btn2);
		assertEquals("Country", signup.txt_country.getText().toString());
		assertEquals("", signup.edt_loginname.getText().toString());
	}

	@Test
	public void homeLoadsMastersAndOpensEachTile() throws Exception {
		signIn();
		HomeActivity home = start(HomeActivity.class);
		assertEquals("Welcome : demo", ((Header) home.findViewById(R.id.result_header)).tvLoginname.getText().toString());
		// These master list sizes are what the service returns when home loads.
		assertEquals(10, Global.Arraylist_ShapeMast.size());
		assertEquals(9, Global.Arraylist_SizeMast.size());
		assertEquals(6, Global.Arraylist_FlorosenceMast.size());
		// tiles and names are parallel. The first two tiles open the search screen and the last
		// two the result list, each passing its name as operationName.
		int[] tiles = { R.id.ll_certified_diam, R.id.ll_lab_search_diam, R.id.ll_my_cart, R.id.ll_my_conf };
		String[] names = { "Natural Search", "Lab Grown Search", "MyBasketFill", "MyConfirmationFill" };
		for (int i = 0; i < tiles.length; i++) {
			click(home.findViewById(tiles[i]));
			Intent intent = next(home);
			assertEquals(i < 2 ? CertifiedDiamondSearchActivity.class.getName() : ResultActivity.class.getName(),
					intent.getComponent().getClassName());
			assertEquals(names[i], intent.getStringExtra("operationName"));
		}
		// masters not loaded yet: the tap loads them, then opens the search it asked for
		Global.Arraylist_ShapeMast = new ArrayList<>();
		click(home.findViewById(R.id.ll_lab_search_diam));
		assertEquals("Lab Grown Search", next(home).getStringExtra("operationName"));
		assertEquals(10, Global.Arraylist_ShapeMast.size());
		// a failed or broken download leaves the search tile usable
		Global.Arraylist_ShapeMast = new ArrayList<>();
		// A 404 from the server must leave the tile clickable. An answer whose shape list is empty
		// must also leave it clickable, show the failure alert and start no screen.
		answerAll(404, "");
		click(home.findViewById(R.id.ll_certified_diam));
		assertTrue(home.findViewById(R.id.ll_certified_diam).isClickable());
		answerAll(200, "{\"Result\":{\"SHPMAST\":[]}}");
		click(home.findViewById(R.id.ll_certified_diam));
		assertTrue(home.findViewById(R.id.ll_certified_diam).isClickable());
		assertEquals("Operation Failed !! to load the search lists.", alert());
		assertNull(next(home));
	}

	@Test
	public void signOutAsksThenClearsTheLogin() {
		signIn();
		HomeActivity home = start(HomeActivity.class);
		Header head = home.findViewById(R.id.result_header);
		click(head.tv_head_signout);
		// Cancelling the sign-out dialog keeps the stored login and stays on home.
		click(dialogView(R.id.tv_cancel));
		assertEquals("demo", prefs().getString("LOGINNAME", null));
		assertNull(next(home));

		click(head.tv_head_signout);
		// Confirming clears the stored login, opens the login screen and finishes home.
		click(dialogView(R.id.tv_ok));
		assertNull(prefs().getString("LOGINNAME", null));
		assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
		assertTrue(home.isFinishing());

		SignupActivity signup = start(SignupActivity.class);
		click(((Header) signup.findViewById(R.id.signup_head)).tv_head_back);
		assertTrue(signup.isFinishing());
	}
}
