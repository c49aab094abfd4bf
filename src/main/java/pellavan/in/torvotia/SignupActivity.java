/*
 * Collects registration details for a new account, validates them on the UI thread and posts them
 * to the registration web service. A background task fetches the country names when the screen
 * opens. The country field opens a searchable list built from those names, and the picked name
 * comes back through a local broadcast that fills the field and closes the list. The
 * openCountryDialog flag links a tap to a fetch: when the list is still empty, the tap starts a
 * fetch whose completion opens the dialog. Submitting copies every field into String fields that
 * RegSave later reads off the UI thread.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import in.torvotia.adapter.ValueAdapter;
import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.common.Header;
import in.torvotia.global.Global;
import in.torvotia.utils.GetPostJson;
import in.torvotia.utils.Webservices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignupActivity extends Activity implements View.OnClickListener {

	Header head;
	Footer foot;

	LinearLayout llPrefix;
	public TextView edt_prefix, txt_country;
	EditText edt_firstname, edt_lastname, edt_email_id, edt_name,
			edt_address, edt_state, edt_city, edt_zipcode, edt_loginname,
			edt_password;

	/**
	 * Snapshot of the form taken on submit. RegSave's background thread reads these rather than
	 * the views, so the copy must happen before execute.
	 */
	String edt_prefix1, edt_firstname1, edt_lastname1, edt_email_id1, edt_name1,
			edt_address1, txt_country1, edt_state1, edt_city1, edt_zipcode1,
			edt_loginname1, edt_password1;

	/**
	 * Country names from the last fetch. An empty list means not loaded yet and makes a country
	 * tap start a new fetch. Each fetch replaces the list rather than appending to it.
	 */
	private ArrayList<String> name_country = new ArrayList<String>();
	ValueAdapter valueAdapter;
	AlertDialog alertDialog = null;
	/**
	 * The country dialog most recently shown by openCountry; onNotice cancels it after a pick.
	 */
	AlertDialog alert;
	/**
	 * Filters valueAdapter as the search box changes; initData creates it each time the country
	 * dialog opens.
	 */
	private TextWatcher mSearchTw;

	// Set when the country list should open as soon as it has been loaded
	boolean openCountryDialog = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signup);

		head = (Header) findViewById(R.id.signup_head);
		head.setActivity(this);
		head.tv_head_back.setVisibility(View.VISIBLE);
		head.tv_head_title.setVisibility(View.VISIBLE);
		head.tv_head_title.setText("SignUp");

		foot = (Footer) findViewById(R.id.signup_foot);
		foot.setActivity(this);
		foot.tv_foot_btn1.setText("R");
		foot.tv_foot_btn2.setText("S");
		foot.tv_foot_btn1.setOnClickListener(this);
		foot.tv_foot_btn2.setOnClickListener(this);

		llPrefix = (LinearLayout) findViewById(R.id.llPrefix);
		edt_prefix = (TextView) findViewById(R.id.edt_prefix);
		edt_firstname = (EditText) findViewById(R.id.edt_firstname);
		edt_lastname = (EditText) findViewById(R.id.edt_lastname);
		edt_email_id = (EditText) findViewById(R.id.edt_email_id);
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_address = (EditText) findViewById(R.id.edt_address);
		txt_country = (TextView) findViewById(R.id.txt_country);
		edt_state = (EditText) findViewById(R.id.edt_state);
		edt_city = (EditText) findViewById(R.id.edt_city);
		edt_zipcode = (EditText) findViewById(R.id.edt_zipcode);
		edt_loginname = (EditText) findViewById(R.id.edt_loginname);
		edt_password = (EditText) findViewById(R.id.edt_password);

		// Default prefix and placeholder country text. The submit check treats the literal
		// "Country" as no selection, and the reset button restores both.
		edt_prefix.setText("Mr");
		edt_prefix.setOnClickListener(this);
		txt_country.setText("Country");
		txt_country.setOnClickListener(this);

		// Preloads countries only when connected. Otherwise an alert shows and the list stays
		// empty until a later tap retries.
		if (!Global.getConnectivityStatusString(getApplicationContext())) {
			Common.showAlert("No Internet Connection Found.", "Gem Portal",
					"Ok", SignupActivity.this, "NO");
		} else {
			try {
				new FillCounty().execute();
			} catch (Exception e) {
			}
		}
		// Replaces the listener set just above, so country taps come here and never reach the
		// Activity's onClick.
		txt_country.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared first so a flag left from an earlier tap cannot reopen the dialog.
				// Example: with an empty list and a connection, the flag becomes true, FillCounty
				// runs, and its onPostExecute opens the list.
				openCountryDialog = false;
				if (name_country.size() != 0) {
					openCountry();
				} else {
					if (!Global
							.getConnectivityStatusString(getApplicationContext())) {
						Common.showAlert("No Internet Connection Found.",
								"Gem Portal", "Ok", SignupActivity.this, "NO");
					} else {
						try {
							openCountryDialog = true;
							new FillCounty().execute();
						} catch (Exception e) {
							openCountryDialog = false;
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Prefix picker: choosing an item writes it into the field, and Done only closes the
		// dialog.
		case R.id.edt_prefix:
			final CharSequence[] items = { "Mr", "Mrs", "Miss", };
			AlertDialog.Builder builder = new AlertDialog.Builder(SignupActivity.this);
			builder.setTitle("Prefix");
			builder.setItems(items, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					edt_prefix.setText(items[item]);
				}
			});
			builder.setNeutralButton("Done",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();

			break;
		case R.id.tv_foot_btn1:
			// Every field is read into the snapshot strings before any check, since RegSave's
			// doInBackground uses them.
			edt_prefix1 = edt_prefix.getText().toString();
			edt_firstname1 = edt_firstname.getText().toString();
			edt_lastname1 = edt_lastname.getText().toString();
			edt_email_id1 = edt_email_id.getText().toString();
			edt_name1 = edt_name.getText().toString();
			edt_address1 = edt_address.getText().toString();
			txt_country1 = txt_country.getText().toString();
			edt_state1 = edt_state.getText().toString();
			edt_city1 = edt_city.getText().toString();
			edt_zipcode1 = edt_zipcode.getText().toString();
			edt_loginname1 = edt_loginname.getText().toString();
			edt_password1 = edt_password.getText().toString();
			// A separate check; the chain below runs either way. In that chain the first empty or
			// invalid field in form order gets its alert, so an empty last name with a filled
			// first name stops at Lastname.
			if (edt_prefix1.length() == 0) {
				Common.showAlert("Prefix Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			}
			if (edt_firstname1.length() == 0) {
				Common.showAlert("Firstname Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_lastname1.length() == 0) {
				Common.showAlert("Lastname Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_email_id1.length() == 0) {
				Common.showAlert("Email id Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (!Patterns.EMAIL_ADDRESS.matcher(edt_email_id1).matches()) {
				Common.showAlert("Proper Email id Is Required", "Gem Portal",
						"Ok", SignupActivity.this, "NO");
			} else if (edt_name1.length() == 0) {
				Common.showAlert("Company Name Is Required", "Gem Portal",
						"Ok", SignupActivity.this, "NO");
			} else if (edt_address1.length() == 0) {
				Common.showAlert("Address Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (txt_country.getText().toString().equals("Country")) {
				Common.showAlert("Country Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_state1.length() == 0) {
				Common.showAlert("State Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_city1.length() == 0) {
				Common.showAlert("City Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_zipcode1.length() == 0) {
				Common.showAlert("Zip Code Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_loginname1.length() == 0) {
				Common.showAlert("Loginname Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else if (edt_password1.length() == 0) {
				Common.showAlert("Password Is Required", "Gem Portal", "Ok",
						SignupActivity.this, "NO");
			} else {
				// Submits only after every check passes and a connection is present.
				if (!Global.getConnectivityStatusString(getApplicationContext())) {
					Common.showAlert("No Internet Connection Found.",
							"Gem Portal", "Ok", SignupActivity.this, "NO");
				} else {
					try {
						new RegSave().execute();
					} catch (Exception e) {
					}
				}
			}
			break;
		case R.id.tv_foot_btn2:
			// Reset restores the defaults set in onCreate rather than blanking the prefix and
			// country views.
			edt_prefix.setText("Mr");
			edt_firstname.getText().clear();
			edt_lastname.getText().clear();
			edt_email_id.getText().clear();
			edt_name.getText().clear();
			edt_address.getText().clear();
			txt_country.setText("Country");
			edt_state.getText().clear();
			edt_city.getText().clear();
			edt_zipcode.getText().clear();
			edt_loginname.getText().clear();
			edt_password.getText().clear();
			break;
		}

	}

	/**
	 * Builds the country dialog from name_country each time it opens. initData runs first so that
	 * mSearchTw exists when it is attached to the search box.
	 */
	public void openCountry() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.country_list, null);

		initData();
		EditText mSearchEdt = (EditText) layout.findViewById(R.id.mSearchEdt);
		final ListView list_country = (ListView) layout
				.findViewById(R.id.lv_country_list);
		valueAdapter = new ValueAdapter(name_country, SignupActivity.this);
		list_country.setAdapter(valueAdapter);
		mSearchEdt.addTextChangedListener(mSearchTw);
		AlertDialog.Builder builder = new AlertDialog.Builder(
				SignupActivity.this);
		builder.setTitle("Select Country");
		builder.setView(layout);
		builder.setNeutralButton("Done",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// Kept in the field so onNotice can close this list after a pick.
		alert = builder.create();
		alert.show();
	}

	// Receives the country picked in the country list
	private BroadcastReceiver onNotice = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Takes the chosen name from the "str" extra; alert must already hold the open country
			// dialog for the cancel to work.
			txt_country.setText(intent.getStringExtra("str"));
			alert.cancel();
		}
	};

	@Override
	protected void onResume() {
		// The receiver listens for "setCounntry" only while the screen is in the foreground, and
		// onPause unregisters it.
		LocalBroadcastManager.getInstance(SignupActivity.this)
				.registerReceiver(onNotice, new IntentFilter("setCounntry"));
		super.onResume();
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(getApplicationContext())
				.unregisterReceiver(onNotice);
		super.onPause();
	}

	private void initData() {
		mSearchTw = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the valueAdapter field on each change, so it filters whichever adapter
				// openCountry created last.
				valueAdapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
	}

	@Override
	public void onBackPressed() {
		// Closes the screen with the back transition instead of the default one.
		finish();
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

	/**
	 * Fetches the country list with a GET and rebuilds name_country from the "Country" array
	 * inside the Common.Result object.
	 */
	private class FillCounty extends AsyncTask<Void, Void, String> {

		ProgressDialog prgDialog;
		private String Response;

		@Override
		protected void onPreExecute() {
			prgDialog = new ProgressDialog(SignupActivity.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; the returned text, or the string "fail", goes to
			// onPostExecute.
			return GetPostJson.invokeWSGet(Webservices.URL + "/"
					+ Webservices.FillCounty);

		}

		@Override
		protected void onPostExecute(String result) {
			if (prgDialog.isShowing()) {
				prgDialog.dismiss();
			}
			JSONObject json;
			// A "fail" reply only shows a toast and leaves name_country as it was.
			if (result != null && result.equals("fail")) {
				Toast.makeText(SignupActivity.this, GetPostJson.failString,
						Toast.LENGTH_SHORT).show();
			} else {
				try {
					// A fresh list replaces the old one before parsing, so a parse error part-way
					// through leaves only the names read so far.
					name_country = new ArrayList<String>();
					json = new JSONObject(result)
							.getJSONObject(Common.Result);
					JSONArray json_array = json.getJSONArray("Country");

					for (int i = 0; i < json_array.length(); i++) {
						JSONObject obj = json_array.getJSONObject(i);
						String COUNTRY_ID = obj.getString("ID");
						String COUNTRY_NAME = obj.getString("COUNTRY_NAME");

						HashMap<String, String> map = new HashMap<String, String>();
						map.put("ID", COUNTRY_ID);
						map.put("COUNTRY_NAME", COUNTRY_NAME);
						// Only COUNTRY_NAME reaches the list: an entry whose COUNTRY_NAME is "X"
						// adds "X".
						name_country.add(COUNTRY_NAME);
					}
					// Opens the dialog only for a tap that started this fetch, since the startup
					// fetch leaves the flag false.
					if (openCountryDialog == true) {
						openCountryDialog = false;
						openCountry();
					}
				} catch (JSONException e) {
					// Alerts only when a user is waiting on the list, so a failed startup fetch
					// shows nothing.
					if (openCountryDialog) {
						Common.showAlert("Country list could not be loaded.", "Gem Portal", "Ok",
								SignupActivity.this, "NO");
					}
					openCountryDialog = false;
					e.printStackTrace();
				}
			}
			if (prgDialog.isShowing()) {
				prgDialog.dismiss();
			}

		}
	}

	/**
	 * Posts the snapshot fields as form parameters and reports the service's reply message.
	 */
	private class RegSave extends AsyncTask<Void, Void, String> {
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			prgDialog = new ProgressDialog(SignupActivity.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestParams rp = new RequestParams();

			rp.put("PRIFIX", edt_prefix1);
			rp.put("FIRST_NAME", edt_firstname1);
			rp.put("LAST_NAME", edt_lastname1);
			// GENDER is always sent empty because the form has no field for it.
			rp.put("GENDER", "");
			rp.put("EMAIL_ID", edt_email_id1);
			rp.put("COMPANY_NAME", edt_name1);
			rp.put("COMPANY_ADDRESS", edt_address1);
			rp.put("CITY", edt_city1);
			rp.put("STATE", edt_state1);
			rp.put("COUNTRY", txt_country1);
			rp.put("ZIPCODE", edt_zipcode1);
			rp.put("LOGINNAME", edt_loginname1);
			rp.put("PASSWORD", edt_password1);

			return GetPostJson.post(Webservices.URL + "/"
					+ Webservices.RegSave, rp);

		}

		@Override
		protected void onPostExecute(String result) {
			if (prgDialog.isShowing()) {
				prgDialog.dismiss();
			}
			JSONObject json;
			// A "fail" reply shows a toast, then falls through to parsing, which throws. The catch
			// below skips its alert in that case, so only one message appears.
			if (result != null && result.equals("fail")) {
				Toast.makeText(SignupActivity.this, GetPostJson.failString,
						Toast.LENGTH_SHORT).show();
			}
			try {
				json = new JSONObject(result).getJSONObject(Common.Result);

				// A reply shows something only when it carries a message. "Success" shows a
				// thank-you alert through showAlertActClose, and any other message is shown as the
				// error text.
				if (json.has(Common.msg)) {
					String msg = json.getString(Common.msg);
					if (msg != null && msg.equals("Success")) {
						Common.showAlertActClose(
								"You are Successfully registred.",
								"Thank You", "Ok", SignupActivity.this);
					} else {
						Common.showAlert("" + json.getString(Common.msg),
								"Sorry!", "Ok", SignupActivity.this, "NO");
					}
				}
			} catch (JSONException e) {
				if (!"fail".equals(result)) {
					Common.showAlert("Registration Failed !! Please try again.",
							"Sorry!", "Ok", SignupActivity.this, "NO");
				}
				e.printStackTrace();
			}
		}
	}
}
