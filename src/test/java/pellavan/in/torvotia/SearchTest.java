/*
 * Robolectric tests of the search screen, the search criteria and the result, basket and
 * confirmation lists. Helpers turn wheels by faked drags, build rows straight from the result
 * adapter, tick checkboxes and read the PIDs held in Global.Result_Arraylist. The criteria test
 * sets SearchData's static fields directly and checks which stones the service returns. Other
 * tests run the flow from the search screen through the result list to basket, email and confirm,
 * checking dialog text and the service's state.
 */
package pellavan.in.torvotia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import in.torvotia.common.Header;
import in.torvotia.common.SearchData;
import in.torvotia.global.Global;
import in.torvotia.para.ResultPara;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

public class SearchTest extends AppTest {

	/**
	 * Drags the wheel by the given number of rows, assuming each row is 32 dp tall; positive rows
	 * move the finger up and negative rows move it down. The extra 2 px in the direction of travel
	 * makes the wheel settle past the boundary. With density 1 and rows 2, y is 200 - 64 - 2 =
	 * 134; rows 0 gives y 200, a touch that does not move.
	 */
	static void drag(WheelView wheel, int rows) {
		long t = SystemClock.uptimeMillis();
		float y = 200 - rows * 32 * wheel.getResources().getDisplayMetrics().density - Math.signum(rows) * 2;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, y, 0));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private CertifiedDiamondSearchActivity searchScreen(String operationName) {
		// Home is started first because it loads the master lists the search screen reads.
		signIn();
		start(HomeActivity.class);
		return start(CertifiedDiamondSearchActivity.class, "operationName", operationName);
	}

	/** Natural or lab search for round stones of the given carats, run from the search screen. */
	private ResultActivity results(String operationName, String from, String to) {
		CertifiedDiamondSearchActivity search = searchScreen(operationName);
		search.edt_from_carat.setText(from);
		search.edt_to_carat.setText(to);
		click(search.foot.tv_foot_btn2);
		// Tapping search starts the result list through an intent, which is built here as the next
		// screen.
		return open(ResultActivity.class, next(search));
	}

	static View row(ResultActivity result, int position) {
		// Builds a fresh row view from the adapter, so clicks on it reach the listeners the
		// adapter attaches to that position.
		return result.adp.getView(position, null, result.list_result);
	}

	/**
	 * Each click toggles a row, so a repeated position flips again: 0, 1, 1, 1 leaves rows 0 and 1
	 * both ticked.
	 */
	static void tick(ResultActivity result, int... positions) {
		for (int position : positions) {
			click(row(result, position).findViewById(R.id.ll_iv_check));
		}
	}

	static List<String> shown() {
		List<String> pids = new ArrayList<>();
		for (HashMap<String, String> stone : Global.Result_Arraylist) {
			pids.add(stone.get(ResultPara.PID));
		}
		return pids;
	}

	@Test
	public void searchScreenWheelsTogglesResetAndSearch() {
		CertifiedDiamondSearchActivity search = searchScreen("Natural Search");
		assertEquals("Natural Search", search.head.tv_head_title.getText().toString());
		assertEquals("0.30", search.edt_from_carat.getText().toString());
		// Moving the lower carat wheel two rows pulls the upper wheel to the same row, and both
		// carat fields show the two ends of that range.
		drag(search.wcarat1, 2);
		assertEquals(2, search.wcarat2.getCurrentItem());
		assertEquals("0.50", search.edt_from_carat.getText().toString());
		assertEquals("0.69", search.edt_to_carat.getText().toString());
		drag(search.wcarat2, 1);
		assertEquals("0.89", search.edt_to_carat.getText().toString());
		// Moving the lower wheel back one row leaves the upper wheel at row 3, since it is still
		// above the lower one.
		drag(search.wcarat1, -1);
		assertEquals(1, search.wcarat1.getCurrentItem());
		assertEquals(3, search.wcarat2.getCurrentItem());
		assertEquals("0.40", search.edt_from_carat.getText().toString());
		// Clarity and colour wheels are linked the same way: the upper one follows when the lower
		// passes it, and stays put when the lower moves back.
		drag(search.wclarity1, 3);
		drag(search.wcolor1, 2);
		drag(search.wcolor2, 3);
		drag(search.wcolor1, -1);
		assertEquals(3, search.wclarity2.getCurrentItem());
		assertEquals(5, search.wcolor2.getCurrentItem());

		// Adds the shape at grid position 2 to the one selected by default.
		search.grid.performItemClick(null, 2, 2);
		click(search.btn_cut_ex);
		// Tapping a toggle twice turns it off again, which is why PL_CODE ends up empty.
		click(search.btn_pol_vg);
		click(search.btn_pol_vg);
		click(search.btn_flo_f);
		click(search.btn_cert_gia);
		click(search.btn_cert_oth);
		search.radio_cert.setChecked(true);
		// The certificate number is trimmed before it goes into CERTLIST.
		search.edt_stone_certi.setText(" 2211001 ");
		click(search.foot.tv_foot_btn2);
		assertEquals("RD,PS", SearchData.ShapeList);
		assertEquals("0.40 0.89", SearchData.FCarat + " " + SearchData.TCarat);
		// The wheels are saved as codes, not wheel indices, so these values are checked as stored.
		assertEquals("3 3 1 5", SearchData.FQ_CODE + " " + SearchData.TQ_CODE + " " + SearchData.FC_CODE + " " + SearchData.TC_CODE);
		assertEquals("1||4|8,1,2,3,4,5,6,7", SearchData.CT_CODE + "|" + SearchData.PL_CODE + "|" + SearchData.FL_CODE + "|" + SearchData.CR_CODE);
		assertEquals("2211001|", SearchData.CERTLIST + "|" + SearchData.STONELIST);
		assertEquals("Natural Search", next(search).getStringExtra("operationName"));

		// Reset puts every wheel back to row 0, restores the default shape and clears toggles. The
		// lower carat wheel still pulls the upper one afterwards.
		click(search.foot.tv_foot_btn1);
		assertEquals(0, search.wcarat2.getCurrentItem());
		assertEquals("0.30", search.edt_from_carat.getText().toString());
		assertEquals(Arrays.asList(true, false, false), search.shapeFlag.subList(0, 3));
		assertFalse(search.Cut_Boolean.contains(true));
		drag(search.wcarat1, 1);
		assertEquals(1, search.wcarat2.getCurrentItem());
		// a carat wheel that settles without moving keeps its own row, whatever another wheel did
		drag(search.wcolor1, 4);
		drag(search.wcarat1, 0);
		assertEquals("0.40", search.edt_from_carat.getText().toString());

		// Empty or blank carat fields stop the search with an alert and start no result list.
		search.edt_from_carat.setText("");
		search.edt_to_carat.setText(" ");
		click(search.foot.tv_foot_btn2);
		assertEquals("Please Enter Carat.", alert());
		assertNull(next(search));
	}

	@Test
	public void searchScreenWithoutSizesOrNameScrollsAndResets() {
		// With no size master and no home screen started, the form must still scroll and reset.
		// The reset empties the from-carat field instead of restoring a size.
		Global.Arraylist_SizeMast = new ArrayList<>();
		CertifiedDiamondSearchActivity search = start(CertifiedDiamondSearchActivity.class, "isOperationPerformed", "false");
		ScrollView form = search.findViewById(R.id.scroll_search);
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < 4; i++) {
			// Four events, 50 ms apart, move the finger up 80 px each time, enough for the scroll
			// view to scroll.
			form.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, 250 - 80 * i, 0));
		}
		assertTrue(form.getScrollY() > 0);
		search.edt_from_carat.setText("1.00");
		click(search.foot.tv_foot_btn1);
		assertEquals("", text(search.edt_from_carat));
	}

	@Test
	public void searchCriteriaFilterTheStock() throws Exception {
		signIn();
		// Each case lists an operation, criteria as comma-separated name=value pairs, and the PIDs
		// expected in order. A '|' in a value becomes a comma, because commas already separate the
		// pairs; "ShapeList=RD|OV" sets ShapeList to "RD,OV". Empty criteria leave every field
		// blank, so nothing is filtered.
		String[][] cases = {
				{ "Lab Grown Search", "", "L2001,L2002,L2003,L2004,L2005" },
				{ "Natural Search", "FQ_CODE=2,TQ_CODE=4", "N1001,N1004,N1005,N1007" },
				{ "Natural Search", "FC_CODE=1,TC_CODE=2,CT_CODE=1", "N1001,N1004,N1007" },
				{ "Natural Search", "ShapeList=RD|OV,FCarat=0.50,TCarat=1.01", "N1002,N1004" },
				{ "Lab Grown Search", "CR_CODE=8", "L2003" },
				{ "Lab Grown Search", "FL_CODE=4|1,PL_CODE=2,SY_CODE=3", "L2005" },
				{ "Natural Search", "STONELIST=N1003|L2001", "N1003" },
				{ "Natural Search", "CERTLIST=2211004", "N1004" } };
		for (String[] c : cases) {
			// Fields are blanked before each case so no criterion leaks into the next.
			for (java.lang.reflect.Field field : SearchData.class.getFields()) {
				field.set(null, "");
			}
			for (String criterion : c[1].split(",")) {
				if (!criterion.isEmpty()) {
					SearchData.class.getField(criterion.split("=")[0]).set(null, criterion.split("=")[1].replace('|', ','));
				}
			}
			start(ResultActivity.class, "operationName", c[0]);
			assertEquals(c[1], Arrays.asList(c[2].split(",")), shown());
		}
	}

	@Test
	public void resultsTotalsBasketEmailAndConfirm() {
		// Natural stones from 0.30 to 1.10 carats give two results; tapping add with nothing
		// ticked must refuse.
		ResultActivity result = results("Natural Search", "0.30", "1.10");
		assertEquals("Search Result(2)", result.head.tv_head_title_Search.getText().toString());
		click(result.foot.tv_foot_btn1);
		assertEquals("Please Select Atleast one Stone.", alert());

		tick(result, 0, 1, 1, 1);
		// Totals cover the ticked stones. The per-carat figure matches total amount over total
		// carats: 2380.32 / 0.83 is about 2867.86.
		assertEquals("2 0.83 2867.86 -29.37 2380.32", text(result.result_tv_v_pcs) + " " + text(result.result_tv_v_tcrt) + " "
				+ text(result.result_tv_v_ppcrt) + " " + text(result.result_tv_v_disc) + " " + text(result.result_tv_v_tamt));
		click(result.foot.tv_foot_btn1);
		assertEquals("2 stone(s) added to your basket.", alert());
		assertEquals(new LinkedHashSet<>(Arrays.asList("N1001", "N1002")), service.baskets.get("demo"));

		click(result.foot.tv_foot_btn4);
		// The email dialog flags an empty address and then one without a proper domain on the
		// field itself. Only a valid address sends the list, whose lines the service keeps in its
		// outbox.
		EditText email = dialogView(R.id.edt_email);
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("Please enter Email Address.", email.getError().toString());
		email.setText("me@");
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("Please enter Proper Email Address.", email.getError().toString());
		email.setText("me@shop.example");
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("Stone list sent to me@shop.example.", alert());
		assertTrue(service.outbox.get(0).contains("N1001 Round 0.32ct E VS1 $691.2\nN1002"));

		// Confirming both stones ends with a dialog whose OK closes the list and starts it again
		// with isOperationPerformed true. The list is then reopened from that intent.
		click(result.foot.tv_foot_btn3);
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("2 of 2 stone(s) confirmed.", alert());
		click(dialogView(R.id.tv_dialog_ok));
		assertTrue(result.isFinishing());
		Intent again = next(result);
		assertTrue(again.getBooleanExtra("isOperationPerformed", false));
		result = open(ResultActivity.class, again);
		// Ticking row 1 of the reopened list and confirming must be refused with the colour
		// message.
		tick(result, 1);
		click(result.foot.tv_foot_btn3);
		assertEquals("Yellow Color stoned can't confirm.", alert());

		click(result.foot.tv_foot_btn2);
		assertEquals("MyBasketFill", next(result).getStringExtra("operationName"));
	}

	@Test
	public void resultRowsOpenMediaAndDetailAndNoMatchCloses() {
		// Lab stones from 1.00 to 1.10 carats: the row's image and movie links open the media
		// screen, and the row itself opens the detail for its PID.
		ResultActivity result = results("Lab Grown Search", "1.00", "1.10");
		View row = row(result, 0);
		click(row.findViewById(R.id.result_tv_imageserverpath));
		Intent media = next(result);
		assertEquals("IMAGE " + service.url() + "/files/L2001.png", media.getStringExtra("TYPE") + " " + media.getStringExtra("URL"));
		click(row.findViewById(R.id.result_tv_movieserverpath));
		assertEquals("MOVIE", next(result).getStringExtra("TYPE"));
		click(row.findViewById(R.id.ll_list_item_result));
		assertEquals("L2001", next(result).getStringExtra("PID"));
		// A rightward fling on the row closes the result list.
		fling(row.findViewById(R.id.ll_list_item_result)::dispatchTouchEvent, 10, 600);
		assertTrue(result.isFinishing());

		// A range with no stones shows an alert whose OK closes the list.
		result = results("Natural Search", "5.00", "5.50");
		assertEquals("No Stone found.", alert());
		click(dialogView(R.id.tv_dialog_ok));
		assertTrue(result.isFinishing());
	}

	@Test
	public void basketRemovesTickedStonesAndToggles() {
		signIn();
		service.baskets.put("demo", new LinkedHashSet<>(Arrays.asList("N1001", "L2001")));
		ResultActivity basket = start(ResultActivity.class, "operationName", "MyBasketFill");
		assertEquals("My Basket(2)", basket.head.tv_head_title.getText().toString());
		// Ticking row 1 and removing it goes through a dialog. After OK the list reopens from its
		// own intent without that stone.
		tick(basket, 1);
		click(basket.foot.tv_foot_btn1);
		click(dialogView(R.id.tv_mail_ok));
		assertEquals("1 stone(s) removed from your basket.", alert());
		click(dialogView(R.id.tv_dialog_ok));
		basket = open(ResultActivity.class, next(basket));
		assertEquals(Arrays.asList("N1001"), shown());

		// The fifth and sixth footer buttons set strStytype. Pressing the fifth gives "L" the
		// first time and "N" after the sixth has cleared it.
		click(basket.foot.tv_foot_btn5);
		assertEquals("L", basket.strStytype);
		click(basket.foot.tv_foot_btn6);
		assertEquals("", basket.strStytype);
		click(basket.foot.tv_foot_btn5);
		assertEquals("N", basket.strStytype);
	}

	@Test
	public void confirmationsListAndEmail() {
		signIn();
		// With no confirmations the list shows an alert and closes on OK.
		ResultActivity empty = start(ResultActivity.class, "operationName", "MyConfirmationFill");
		assertEquals("No Record Found", alert());
		click(dialogView(R.id.tv_dialog_ok));
		assertTrue(empty.isFinishing());

		// Only stones confirmed by the signed-in user are listed, so the stone confirmed by
		// another user is left out and the count is 1.
		service.confirmed.put("L2002", "demo");
		service.confirmed.put("N1002", "another");
		ResultActivity confirmations = start(ResultActivity.class, "operationName", "MyConfirmationFill");
		assertEquals("My Confirmations(1)", confirmations.head.tv_head_title.getText().toString());
		tick(confirmations, 0);
		click(confirmations.foot.tv_foot_btn4);
		((EditText) dialogView(R.id.edt_email)).setText("me@shop.example");
		click(dialogView(R.id.tv_mail_ok));
		assertTrue(service.outbox.get(0).startsWith("To: me@shop.example\nL2002 Oval 1.5ct"));
	}
}
