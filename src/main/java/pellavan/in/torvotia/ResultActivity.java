/*
 * Shows diamond search results, the basket or confirmations in a list, depending on the operation
 * name passed in the launching intent. onCreate reads that name, sets up header and footer and
 * chooses the stone type filter strStytype, then starts SearchDiamond. SearchDiamond shows a
 * blocking progress dialog, calls getResultFromWebservice off the UI thread, parses the JSON reply
 * into Global.Result_Arraylist and binds it to ResultAdapter. onResume repeats the fetch when
 * Common.isOperationPerformed is set, and the two footer toggles rewrite strStytype for the next
 * request.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import in.torvotia.adapter.ResultAdapter;
import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.common.GestureListener;
import in.torvotia.common.Header;
import in.torvotia.common.SearchData;
import in.torvotia.global.Global;
import in.torvotia.para.ResultPara;
import in.torvotia.utils.GetPostJson;
import in.torvotia.utils.Webservices;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultActivity extends Activity implements View.OnTouchListener,
		View.OnClickListener {
	Activity activity;
	ResultAdapter adp;
	Header head;
	Footer foot;
	ListView list_result;
	TextView result_tv_v_pcs, result_tv_v_tcrt, result_tv_v_ppcrt,
			result_tv_v_disc, result_tv_v_tamt;
	SharedPreferences mPref;
	/**
	 * Static copy of opName, refreshed in onCreate and every onResume, so that code outside this
	 * instance can read the current mode.
	 */
	public static String operationName = "";
	/**
	 * opName picks the request and screen layout; strStytype is sent as STTYPE and takes the
	 * values "N", "L", "L,N" or "".
	 */
	public String opName = "", strStytype = "";
	private boolean tvSelected5 = false, tvSelected6 = false;
	private GestureDetector gestureDetector = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Restores the static name in case another screen overwrote it while this one was paused.
		operationName = opName;
		if (opName.equals("MyBasketFill")
				|| opName.equals("Natural Search")
				|| opName.equals("Lab Grown Search")) {
			if (Common.isOperationPerformed) {
				if (Global.getConnectivityStatusString(activity)) {

					// For the two search modes the type is reset from opName; for MyBasketFill the
					// footer toggle value is kept and used in the refetch.
					if (opName.equals("Natural Search")) {
						strStytype = "N";
					} else if (opName.equals("Lab Grown Search")) {
						strStytype = "L";
					}
					new SearchDiamond().execute();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Credentials for every request come from this preferences file under LOGINNAME and
		// PASSWORD.
		mPref = getSharedPreferences("SOFER", MODE_PRIVATE);
		setContentView(R.layout.activity_result);
		activity = this;

		// Touches on the swipe container are fed to this detector through onTouch.
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		((LinearLayout) findViewById(R.id.ll_swipe))
				.setOnTouchListener(ResultActivity.this);

		head = (Header) findViewById(R.id.result_header);
		head.setActivity(activity);
		head.tv_head_title.setVisibility(View.VISIBLE);
		head.tv_head_back.setVisibility(View.VISIBLE);
		head.tv_head_signout.setVisibility(View.VISIBLE);

		foot = (Footer) findViewById(R.id.result_footer);
		foot.setActivity(activity);
		// Footer labels start empty; onPostExecute fills them only after a non-empty result
		// arrives.
		foot.tv_foot_btn1.setText("");
		foot.tv_foot_btn2.setText("");
		foot.tv_foot_btn3.setText("");
		foot.tv_foot_btn4.setText("");
		foot.tv_foot_btn5.setText("");
		foot.tv_foot_btn6.setText("");
		foot.tv_foot_btn5.setOnClickListener(this);
		foot.tv_foot_btn6.setOnClickListener(this);

		list_result = (ListView) findViewById(R.id.list_result);

		Bundle mBundle = getIntent().getExtras();
		// Without extras opName stays "" and Common.isOperationPerformed keeps whatever value it
		// already held.
		if (mBundle != null) {
			opName = mBundle.getString("operationName");
			Common.isOperationPerformed = mBundle
					.getBoolean("isOperationPerformed");
			operationName = opName;

		}

		if (opName != null) {
			if (opName.equals("Natural Search")) {
				strStytype = "N";
				head.tv_head_title.setVisibility(View.GONE);
				head.tv_head_title_Search.setText("Result");
				head.tv_head_title_Search.setVisibility(View.VISIBLE);
				head.tv_search_header.setVisibility(View.VISIBLE);
				head.tv_search_header.setText("\u1e46");
			} else if (opName.equals("Lab Grown Search")) {
				strStytype = "L";
				head.tv_head_title.setVisibility(View.GONE);
				head.tv_head_title_Search.setText("Result");
				head.tv_head_title_Search.setVisibility(View.VISIBLE);
				head.tv_search_header.setVisibility(View.VISIBLE);
				head.tv_search_header.setText("@");
			} else {
				foot.tv_foot_btn6.setSelected(true);
				foot.tv_foot_btn5.setSelected(true);
				strStytype = "L,N";
			}
		}

		result_tv_v_pcs = (TextView) findViewById(R.id.result_tv_v_pcs);
		result_tv_v_tcrt = (TextView) findViewById(R.id.result_tv_v_tcrt);
		result_tv_v_ppcrt = (TextView) findViewById(R.id.result_tv_v_ppcrt);
		result_tv_v_disc = (TextView) findViewById(R.id.result_tv_v_disc);
		result_tv_v_tamt = (TextView) findViewById(R.id.result_tv_v_tamt);

		// With no connection the alert is shown and no fetch starts; this call is also given the
		// activity, as it is for the other alerts here.
		if (Global.getConnectivityStatusString(activity)) {
			// MyBasketFill is left out here and started by the block below, so each mode launches
			// exactly one fetch from onCreate.
			if (!opName.equals("MyBasketFill")) {
				new SearchDiamond().execute();
			}
		} else {
			Common.showAlertActClose("No Internet Connection Found.", "", "Ok", activity);
		}

		if (opName.equals("MyBasketFill")) {
			if (Global.getConnectivityStatusString(activity)) {
				new SearchDiamond().execute();
			}
		}
	}

	/**
	 * Runs one request per execute call; onPreExecute and onPostExecute run on the UI thread and
	 * doInBackground on a worker thread.
	 */
	private class SearchDiamond extends AsyncTask<Void, Void, String> {
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			prgDialog = new ProgressDialog(activity);
			prgDialog.setMessage("Please wait...");
			// Not cancelable, so the user cannot interact until onPostExecute dismisses it.
			prgDialog.setCancelable(false);
			prgDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			return getResultFromWebservice();
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				// "fail" triggers its own alert here, then falls through to parsing, which fails
				// and reaches the inner catch; that catch skips a second alert for "fail".
				if (result.equals("fail")) {
					Common.showAlertActClose("" + GetPostJson.failString, "Sorry!",
							"Ok", activity);
				}
			}

			try {
				JSONObject jObj = new JSONObject(result);
				Log.d("length", "" + jObj.length());
				JSONArray jArray = jObj.getJSONArray(Common.Result);

				// A new list replaces the shared global each time, so the adapter never receives
				// rows from an earlier request.
				Global.Result_Arraylist = new ArrayList<>();
				Global.parseResult(jArray, Global.Result_Arraylist,
						ResultPara.ResultParaList);

				if (Global.Result_Arraylist.size() != 0) {
					// The totals are cleared before the adapter is built; ResultAdapter is given
					// these views and the footer buttons so it can update them.
					result_tv_v_pcs.setText("");
					result_tv_v_tcrt.setText("");
					result_tv_v_ppcrt.setText("");
					result_tv_v_disc.setText("");
					result_tv_v_tamt.setText("");

					adp = new ResultAdapter(activity, Global.Result_Arraylist,
							result_tv_v_pcs, result_tv_v_tcrt,
							result_tv_v_ppcrt, result_tv_v_disc,
							result_tv_v_tamt, foot.tv_foot_btn1,
							foot.tv_foot_btn2, foot.tv_foot_btn3,
							foot.tv_foot_btn4, foot.tv_foot_btn5,
							foot.tv_foot_btn6, opName);
					list_result.setAdapter(adp);
					// The title shows the row count, for example "Search Result(12)" for 12 parsed
					// rows.
					if (opName.equals("Natural Search")
							|| opName.equals("Lab Grown Search")) {
						head.tv_head_title_Search
								.setText("Search Result("
										+ Global.Result_Arraylist.size() + ")");

						foot.tv_foot_btn1.setText("w");
						foot.tv_foot_btn2.setText("o");
						foot.tv_foot_btn3.setVisibility(View.VISIBLE);
						foot.tv_foot_btn3.setText("p");
						foot.tv_foot_btn4.setVisibility(View.VISIBLE);
						foot.tv_foot_btn4.setText("x");
						// Search modes hide the stone type toggles, since the type was fixed by
						// opName.
						foot.tv_foot_btn5.setVisibility(View.INVISIBLE);
						foot.tv_foot_btn6.setVisibility(View.INVISIBLE);
					} else {
						if (opName.equals("MyBasketFill")) {
							head.tv_head_title.setText("My Basket("
									+ Global.Result_Arraylist.size() + ")");

							foot.tv_foot_btn1.setText("v");
							foot.tv_foot_btn2.setVisibility(View.INVISIBLE);
							foot.tv_foot_btn3.setVisibility(View.VISIBLE);
							foot.tv_foot_btn3.setText("p");
							foot.tv_foot_btn4.setVisibility(View.VISIBLE);
							foot.tv_foot_btn4.setText("x");
							foot.tv_foot_btn5.setVisibility(View.VISIBLE);
							foot.tv_foot_btn6.setVisibility(View.VISIBLE);

							// Basket mode shows both toggles as selected, which matches the "L,N"
							// type set in onCreate.
							tvSelected5 = true;
							tvSelected6 = true;
							foot.tv_foot_btn5.setSelected(true);
							foot.tv_foot_btn6.setSelected(true);
							foot.tv_foot_btn6
									.setText("\u00a9");
							foot.tv_foot_btn5
									.setText("\u015a");
						} else if (opName.equals("MyConfirmationFill")) {
							head.tv_head_title.setText("My Confirmations("
									+ Global.Result_Arraylist.size() + ")");

							foot.tv_foot_btn1.setVisibility(View.INVISIBLE);
							foot.tv_foot_btn2.setText("o");
							foot.tv_foot_btn3.setVisibility(View.VISIBLE);
							foot.tv_foot_btn3.setVisibility(View.INVISIBLE);
							foot.tv_foot_btn4.setVisibility(View.VISIBLE);
							foot.tv_foot_btn4.setText("x");
							foot.tv_foot_btn5.setVisibility(View.VISIBLE);
							foot.tv_foot_btn6.setVisibility(View.VISIBLE);

							tvSelected5 = true;
							tvSelected6 = true;
							foot.tv_foot_btn5.setSelected(true);
							foot.tv_foot_btn6.setSelected(true);
							foot.tv_foot_btn6
									.setText("\u00a9");
							foot.tv_foot_btn5
									.setText("\u015a");
						}
					}
				} else {
					// An empty Result array means the request worked but nothing matched.
					Common.showAlertActClose("No Stone found.", "Sorry!", "Ok",
							activity);
				}
			} catch (JSONException e) {
				// The result may hold a single message object instead of a list
				try {
					JSONObject jObj = new JSONObject(result);
					Log.d("length", "" + jObj.length());
					// The fallback reads Result as an object; only a reply carrying Common.msg
					// produces an alert, with the button label depending on the mode.
					JSONObject jObject = jObj.getJSONObject(Common.Result);

					if (jObject.has(Common.msg)) {
						if (opName.equals("Natural Search")
								|| opName.equals("Lab Grown Search")) {
							Common.showAlertActClose(
									jObject.getString(Common.msg), "Sorry!",
									"Modify search", activity);
						} else if (opName.equals("MyBasketFill")) {
							Common.showAlertActClose(
									jObject.getString(Common.msg), "Sorry!",
									"Back", activity);
						} else if (opName.equals("MyConfirmationFill")) {
							Common.showAlertActClose(
									jObject.getString(Common.msg), "Sorry!",
									"Back", activity);
						}
					}
				} catch (JSONException e1) {
					// Reached when Result is neither an array nor an object, or the body is not
					// JSON at all.
					if (!"fail".equals(result)) {
						Common.showAlertActClose("Operation Failed !! to load the stones.", "Sorry!", "Ok", activity);
					}
					e1.printStackTrace();
				}
				e.printStackTrace();
			}

			// Dismissed last, after every success and error branch has run.
			if (prgDialog.isShowing())
				prgDialog.dismiss();
		}
	}

	/**
	 * Called on the worker thread; it reads opName, strStytype, the SearchData filters and the
	 * stored credentials, and returns the raw reply body, or "" when opName matches none of the
	 * four modes.
	 */
	public String getResultFromWebservice() {
		String resultFinal = "";
		if (opName.equals("Natural Search")) {
			RequestParams params = new RequestParams();
			// The filter values come from the static SearchData fields, which the search screen
			// fills before opening this one.
			params.put("ShapeList", SearchData.ShapeList);
			params.put("FCarat", SearchData.FCarat);
			params.put("TCarat", SearchData.TCarat);
			params.put("FQ_CODE", SearchData.FQ_CODE);
			params.put("TQ_CODE", SearchData.TQ_CODE);
			params.put("FC_CODE", SearchData.FC_CODE);
			params.put("TC_CODE", SearchData.TC_CODE);
			params.put("CT_CODE", SearchData.CT_CODE);
			params.put("PL_CODE", SearchData.PL_CODE);
			params.put("SY_CODE", SearchData.SY_CODE);
			params.put("FL_CODE", SearchData.FL_CODE);
			params.put("CR_CODE", SearchData.CR_CODE);

			params.put("STONELIST", SearchData.STONELIST);
			params.put("CERTLIST", SearchData.CERTLIST);

			params.put("LOGINNAME", mPref.getString("LOGINNAME", null));
			params.put("PASSWORD", mPref.getString("PASSWORD", null));
			params.put("STTYPE", strStytype);
			resultFinal = GetPostJson.post(Webservices.URL + "/"
					+ Webservices.FillDiamondSearchV2, params);
		}

		// Both search modes post the same filter fields to FillDiamondSearchV2; only STTYPE
		// differs ("N" or "L").
		if (opName.equals("Lab Grown Search")) {
			RequestParams params = new RequestParams();
			params.put("ShapeList", SearchData.ShapeList);
			params.put("FCarat", SearchData.FCarat);
			params.put("TCarat", SearchData.TCarat);
			params.put("FQ_CODE", SearchData.FQ_CODE);
			params.put("TQ_CODE", SearchData.TQ_CODE);
			params.put("FC_CODE", SearchData.FC_CODE);
			params.put("TC_CODE", SearchData.TC_CODE);
			params.put("CT_CODE", SearchData.CT_CODE);
			params.put("PL_CODE", SearchData.PL_CODE);
			params.put("SY_CODE", SearchData.SY_CODE);
			params.put("FL_CODE", SearchData.FL_CODE);
			params.put("CR_CODE", SearchData.CR_CODE);

			params.put("STONELIST", SearchData.STONELIST);
			params.put("CERTLIST", SearchData.CERTLIST);

			params.put("LOGINNAME", mPref.getString("LOGINNAME", null));
			params.put("PASSWORD", mPref.getString("PASSWORD", null));
			params.put("STTYPE", strStytype);
			resultFinal = GetPostJson.post(Webservices.URL + "/"
					+ Webservices.FillDiamondSearchV2, params);
		} else if (opName.equals("MyBasketFill")
				|| opName.equals("MyConfirmationFill")) {
			// Basket and confirmation requests send only credentials and the type filter.
			RequestParams params = new RequestParams();
			params.put("LOGINNAME", mPref.getString(
					"LOGINNAME", null));
			params.put("PASSWORD", mPref.getString(
					"PASSWORD", null));
			params.put("STTYPE", strStytype);

			if (opName.equals("MyBasketFill")) {
				resultFinal = GetPostJson.post(Webservices.URL + "/"
						+ Webservices.FillBasketV2, params);
			} else if (opName.equals("MyConfirmationFill")) {
				resultFinal = GetPostJson.post(Webservices.URL + "/"
						+ Webservices.FillConfirmV2, params);
			}
		}

		return resultFinal;
	}

	@Override
	public void onBackPressed() {
		// finish is called before the transition override, so the back animation applies to this
		// activity closing.
		finish();

		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the gesture detector first; the return value then decides whether
		// the event is consumed.
		gestureDetector.onTouchEvent(event);
		if (v.getId() == R.id.list_result) {
			// Returning false for the list lets it keep handling its own scrolling.
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void onClick(View v) {
		// Button 5 toggles "N" and button 6 toggles "L" in strStytype; the new value only takes
		// effect on the next fetch.
		switch (v.getId()) {
		case R.id.tv_foot_btn5:
			// Reads the other toggle's state before this button flips, so the combined type can be
			// built from both.
			boolean selected6 = foot.tv_foot_btn6.isSelected();
			if (!foot.tv_foot_btn5.isSelected()) {
				if (selected6)
					strStytype = "L,N";
				else
					strStytype = "N";
				foot.tv_foot_btn5.setText("\u015a");
				// No selected
				tvSelected5 = false;
			} else {

				// Deselecting button 5 removes "N": with button 6 selected, "L,N" becomes "L";
				// with both off the type becomes "".
				if (selected6)
					strStytype = "L";
				else
					strStytype = "";
				foot.tv_foot_btn5.setText("\u016a");
				// selected
				tvSelected5 = true;
			}
			// The flip comes after the branch, so the branch tests the state before the tap.
			foot.tv_foot_btn5.setSelected(!foot.tv_foot_btn5.isSelected());

			break;

		case R.id.tv_foot_btn6:
			boolean selected5 = foot.tv_foot_btn5.isSelected();
			// Mirror of button 5: selecting button 6 adds "L", for example "N" becomes "L,N" when
			// button 5 is selected.
			if (!foot.tv_foot_btn6.isSelected()) {
				if (selected5)
					strStytype = "L,N";
				else
					strStytype = "L";
				foot.tv_foot_btn6.setText("\u00a9");
				// No selected
				tvSelected6 = false;
			} else {

				if (selected5)
					strStytype = "N";
				else
					strStytype = "";
				foot.tv_foot_btn6.setText("$");
				// selected
				tvSelected6 = true;
			}
			foot.tv_foot_btn6.setSelected(!foot.tv_foot_btn6.isSelected());

			break;
		}
	}
}
