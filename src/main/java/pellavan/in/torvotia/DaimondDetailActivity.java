/*
 * Shows one stone's details from a web service and lets the user open its media, save or share its
 * image, add it to or remove it from a basket, or confirm it. onCreate reads the stone id from the
 * intent, sets up the header and footer from the static ResultActivity.operationName, then starts
 * a basket-availability check and the DiamondDetail fetch. DiamondDetail fills
 * Global.Detail_Arraylist, and the click handlers and DownloadImageTask later read index 0 of it,
 * so they depend on that fetch having returned a record. StoneCalculation runs each basket or
 * confirm request and sets the second footer button's label, which onClick reads back to choose
 * between add and remove. The fields file and what are shared by the popup buttons, the download
 * task and the pause and focus callbacks, which together delete a shared image once the user comes
 * back.
 */
package pellavan.in.torvotia;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.common.GestureListener;
import in.torvotia.common.Header;
import in.torvotia.global.Global;
import in.torvotia.para.DetailPara;
import in.torvotia.para.ResultPara;
import in.torvotia.utils.GetPostJson;
import in.torvotia.utils.Webservices;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaimondDetailActivity extends Activity implements OnClickListener, OnTouchListener {

	/**
	 * Screen position of the download/share icon, written in onClick just before showpopupwindows
	 * reads it to place the popup.
	 */
	public Point p = new Point();
	/**
	 * Last image written by DownloadImageTask; a later popup click or the return from sharing
	 * deletes it when it was shared.
	 */
	File file;
	/**
	 * Last popup action, "down" or "share"; separate from the field of the same name inside each
	 * task.
	 */
	String what;
	/**
	 * Set in onPause when the last action was a share, so the deletion in onWindowFocusChanged
	 * waits until the activity has left the foreground and come back.
	 */
	boolean shareLeft = false;

	/**
	 * Stone id from the intent; every request sends it, as PID or as STONELIST.
	 */
	String PID = "";
	String Opname = "";

	Header head;
	Footer foot;
	SharedPreferences mPref;

	private Activity activity;
	private GestureDetector gestureDetector = null;
	private GestureDetectorCompat gestureDetectorCompat;

	WebView detail_web;
	ProgressBar detail_prog;
	TextView detail_iv, tv_detail_totalamt, tv_detail_disc, tv_stone_id, tv_detail_shape, tv_detail_carat, tv_detail_clarity, tv_detail_color,
			tv_detail_cut, tv_detail_polish, tv_detail_rap_price, tv_detail_symmetry, tv_detail_fluor, tv_detail_cert_no, tv_detail_rap_off,
			tv_detail_table_per, tv_detail_c_height, tv_detail_girdle, tv_detail_amount, tv_detail_depth_per, tv_detail_measure, tv_detail_camera,
			tv_detail_movie, tv_detail_verify, tv_detail_dwnld_share, btn_download, btn_share;
	LinearLayout ll_options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diamond_detail);
		// LOGINNAME and PASSWORD from these preferences are sent with every request both tasks
		// make.
		mPref = getSharedPreferences("SOFER", MODE_PRIVATE);
		activity = this;

		// With no extras, PID and Opname keep their empty-string defaults.
		Bundle b = getIntent().getExtras();
		if (b != null) {
			PID = b.getString("PID");
			Opname = b.getString("Opname");
		}

		// Both swipe containers send their touches to onTouch, which passes them to this detector.
		gestureDetector = new GestureDetector(activity, new GestureListener(activity));
		RelativeLayout rr_swipe = (RelativeLayout) findViewById(R.id.rr_swipe);
		rr_swipe.setOnTouchListener(this);
		LinearLayout ll_swipe = (LinearLayout) findViewById(R.id.ll_swipe);
		ll_swipe.setOnTouchListener(this);

		// Cleared on entry; only a parsed reply to an add, remove or confirm request sets it true
		// again.
		Common.isOperationPerformed = false;
		head = (Header) findViewById(R.id.detail_header);
		head.setActivity(DaimondDetailActivity.this);
		head.tv_head_back.setVisibility(View.VISIBLE);
		head.tv_head_signout.setVisibility(View.VISIBLE);
		head.tv_head_title.setVisibility(View.GONE);
		head.tv_head_title.setText("Diamond Detail");

		foot = (Footer) findViewById(R.id.detail_footer);
		foot.setActivity(DaimondDetailActivity.this);
		foot.tv_foot_btn1.setOnClickListener(this);
		foot.tv_foot_btn2.setOnClickListener(this);

		// Footer labels double as state: search modes start the second button at "w" (add), basket
		// mode at "v" (remove), and confirmation mode hides both buttons. Any other operation name
		// keeps the layout's labels.
		if (ResultActivity.operationName.equals("Natural Search") || ResultActivity.operationName.equals("Lab Grown Search")) {
			foot.tv_foot_btn1.setText("p");
			foot.tv_foot_btn2.setText("w");
			if (ResultActivity.operationName.equals("Natural Search")) {
				head.tv_head_title_Search.setText("Diamond Detail");
				head.tv_head_title_Search.setVisibility(View.VISIBLE);
				head.tv_search_header.setVisibility(View.VISIBLE);
				head.tv_search_header.setText("\u1e46");
			} else if (ResultActivity.operationName.equals("Lab Grown Search")) {
				head.tv_head_title_Search.setText("Diamond Detail");
				head.tv_head_title_Search.setVisibility(View.VISIBLE);
				head.tv_search_header.setVisibility(View.VISIBLE);
				head.tv_search_header.setText("@");
			}
		} else if (ResultActivity.operationName.equals("MyBasketFill")) {
			foot.tv_foot_btn1.setText("p");
			foot.tv_foot_btn2.setText("v");
		} else if (ResultActivity.operationName.equals("MyConfirmationFill")) {
			foot.tv_foot_btn1.setVisibility(View.GONE);
			foot.tv_foot_btn2.setVisibility(View.GONE);
		}

		// The availability check runs only when online and outside confirmation mode; its reply
		// can overwrite the label chosen above.
		if (Global.getConnectivityStatusString(activity)) {
			if (!ResultActivity.operationName.equals("MyConfirmationFill")) {
				new StoneCalculation("isStoneAvailableInBasket").execute();
			}
		}

		tv_detail_totalamt = (TextView) findViewById(R.id.tv_detail_totalamt);
		tv_detail_disc = (TextView) findViewById(R.id.tv_detail_disc);
		tv_stone_id = (TextView) findViewById(R.id.tv_stone_id);
		tv_detail_shape = (TextView) findViewById(R.id.tv_detail_shape);
		tv_detail_carat = (TextView) findViewById(R.id.tv_detail_carat);
		tv_detail_clarity = (TextView) findViewById(R.id.tv_detail_clarity);
		tv_detail_color = (TextView) findViewById(R.id.tv_detail_color);
		tv_detail_cut = (TextView) findViewById(R.id.tv_detail_cut);
		tv_detail_polish = (TextView) findViewById(R.id.tv_detail_polish);
		tv_detail_symmetry = (TextView) findViewById(R.id.tv_detail_symmetry);
		tv_detail_fluor = (TextView) findViewById(R.id.tv_detail_fluor);
		tv_detail_cert_no = (TextView) findViewById(R.id.tv_detail_cert_no);
		tv_detail_rap_off = (TextView) findViewById(R.id.tv_detail_rap_off);
		tv_detail_rap_price = (TextView) findViewById(R.id.tv_detail_rap_price);
		tv_detail_table_per = (TextView) findViewById(R.id.tv_detail_table_per);
		tv_detail_c_height = (TextView) findViewById(R.id.tv_detail_c_height);
		tv_detail_girdle = (TextView) findViewById(R.id.tv_detail_girdle);
		tv_detail_amount = (TextView) findViewById(R.id.tv_detail_amount);
		tv_detail_depth_per = (TextView) findViewById(R.id.tv_detail_depth_per);
		tv_detail_measure = (TextView) findViewById(R.id.tv_detail_measure);

		tv_detail_camera = (TextView) findViewById(R.id.tv_detail_camera);
		Common.setIconFont(DaimondDetailActivity.this, tv_detail_camera);
		tv_detail_camera.setOnClickListener(DaimondDetailActivity.this);
		tv_detail_movie = (TextView) findViewById(R.id.tv_detail_movie);
		Common.setIconFont(DaimondDetailActivity.this, tv_detail_movie);
		tv_detail_movie.setOnClickListener(DaimondDetailActivity.this);
		tv_detail_verify = (TextView) findViewById(R.id.tv_detail_verify);
		Common.setIconFont(DaimondDetailActivity.this, tv_detail_verify);
		tv_detail_verify.setOnClickListener(DaimondDetailActivity.this);
		tv_detail_dwnld_share = (TextView) findViewById(R.id.tv_detail_dwnld_share);
		Common.setIconFont(DaimondDetailActivity.this, tv_detail_dwnld_share);
		tv_detail_dwnld_share.setOnClickListener(DaimondDetailActivity.this);

		detail_web = (WebView) findViewById(R.id.detail_web);
		// Returning true after loading the URL keeps link navigation inside this WebView. The
		// spinner is hidden only when a page finishes, and loading starts in
		// DiamondDetail.onPostExecute, after detail_prog has been bound.
		detail_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				detail_prog.setVisibility(View.GONE);
			}
		});
		detail_iv = (TextView) findViewById(R.id.detail_iv);
		Common.setIconFont(DaimondDetailActivity.this, detail_iv);

		detail_prog = (ProgressBar) findViewById(R.id.detail_progress);

		ll_options = (LinearLayout) findViewById(R.id.ll_options);

		// Started last so that every view its onPostExecute touches is already bound.
		new DiamondDetail().execute();

	}

	@Override
	public boolean onTouch(View arg0, MotionEvent event) {
		// Returning true consumes every event, so the containers keep receiving the whole gesture
		// for the detector.
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Camera, movie and verify each open MediaFilesActivity with a URL from the first detail
		// record, a TYPE tag and the stone id. Each one reads index 0, so the detail fetch must
		// have filled the list first.
		case R.id.tv_detail_camera:
			Intent i1 = new Intent(DaimondDetailActivity.this, MediaFilesActivity.class);
			i1.putExtra("URL", Global.Detail_Arraylist.get(0).get(DetailPara.IMAGEPATH));
			i1.putExtra("TYPE", "IMAGE");
			i1.putExtra("stoneId", Global.Detail_Arraylist.get(0).get(ResultPara.PID));
			startActivity(i1);
			break;

		case R.id.tv_detail_movie:
			Intent i2 = new Intent(DaimondDetailActivity.this, MediaFilesActivity.class);
			i2.putExtra("URL", Global.Detail_Arraylist.get(0).get(DetailPara.HD_FILE));
			i2.putExtra("TYPE", "MOVIE");
			i2.putExtra("stoneId", Global.Detail_Arraylist.get(0).get(ResultPara.PID));
			startActivity(i2);
			break;

		case R.id.tv_detail_verify:
			Intent i3 = new Intent(DaimondDetailActivity.this, MediaFilesActivity.class);
			i3.putExtra("URL", Global.Detail_Arraylist.get(0).get(DetailPara.CERTIFICATEPATH));
			i3.putExtra("TYPE", "VERIFY");
			i3.putExtra("stoneId", Global.Detail_Arraylist.get(0).get(ResultPara.PID));
			startActivity(i3);
			break;

		case R.id.tv_detail_dwnld_share:
			// The icon's screen coordinates are saved in p before the popup is built, because
			// showpopupwindows positions the popup relative to them.
			int[] location = new int[2];
			tv_detail_dwnld_share.getLocationOnScreen(location);

			p.x = location[0];
			p.y = location[1];

			showpopupwindows(DaimondDetailActivity.this);
			break;

		// Opens a non-cancelable terms dialog built from a mail dialog layout with its email field
		// hidden; only Agree sends the confirm request.
		case R.id.tv_foot_btn1:

			LayoutInflater inflater = LayoutInflater.from(DaimondDetailActivity.this);
			View v1 = inflater.inflate(R.layout.dialog_torvotia, null);

			// inflating views
			EditText edt_email = (EditText) v1.findViewById(R.id.edt_email);
			edt_email.setVisibility(View.GONE);

			final TextView tv_cancel = (TextView) v1.findViewById(R.id.tv_mail_cancel);
			tv_cancel.setText("No");
			final TextView tv_ok = (TextView) v1.findViewById(R.id.tv_mail_ok);
			tv_ok.setText("Agree");
			TextView tvText = (TextView) v1.findViewById(R.id.tv_conf_text);
			tvText.setText("The transactions made through Northgate Gems are governed by specific policies and terms & conditions as below : \n"
					+ "* This confirms you are requesting the stone(s) to be sent to you on consignment. \n "
					+ "* Shipping charges are $30 for priority overnight shipping. $20 for 2-day delivery (under $12,000 only). \n"
					+ " Questions or comments, call 1-555-010-0199 or email \n info@northgate.example");

			final Dialog builder = new Dialog(DaimondDetailActivity.this);
			builder.setCancelable(false);
			builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			builder.setContentView(v1);
			builder.getWindow().setBackgroundDrawableResource(R.drawable.roundcorner);
			builder.show();

			tv_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					builder.dismiss();
				}
			});

			tv_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The terms dialog is closed before the task starts, so the task's progress
					// dialog is the only one on screen.
					builder.dismiss();
					new StoneCalculation("confirm").execute();
				}
			});

			break;

		// The label set by onCreate or StoneCalculation decides the request: "w" adds, "v"
		// removes, and any other label does nothing.
		case R.id.tv_foot_btn2:
			if (foot.tv_foot_btn2.getText().equals("w")) {

				new StoneCalculation("addtobasket").execute();

			} else if (foot.tv_foot_btn2.getText().equals("v")) {

				new StoneCalculation("removefrombasket").execute();

			}
			break;

		default:
			break;
		}

	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showpopupwindows(Activity activity) {

		LinearLayout viewGroup = (LinearLayout) activity.findViewById(R.id.popup_detail);
		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Display display = activity.getWindowManager().getDefaultDisplay();

		Point size = new Point();
		display.getSize(size);

		int screenWidth = size.x;
		int screenHeight = size.y;

		// The popup takes one seventh of the screen in each direction, using integer division; on
		// a 1080x1920 screen it is 154x274 pixels.
		int dialogWidth = screenWidth / 7;
		int dialogHeight = screenHeight / 7;

		// inflating layout through layoutInflater.
		View layout = layoutInflater.inflate(R.layout.detail_pop, viewGroup);

		// creating PopupWindow constructor.
		final PopupWindow popup = new PopupWindow(activity);
		popup.setContentView(layout);
		popup.setWidth(dialogWidth);
		popup.setHeight(dialogHeight);
		popup.setFocusable(true);

		popup.setAnimationStyle(R.style.WindowAnimation);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// With NO_GRAVITY the coordinates are absolute: the popup sits one options-strip width to
		// the right of the icon and a sixth of the strip's height above it. For an icon at
		// (40,900) and a 120x600 strip it appears at (160,800).
		popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + ll_options.getWidth(), p.y - (ll_options.getHeight() / 6));

		btn_download = (TextView) layout.findViewById(R.id.btn_download);
		Common.setIconFont(DaimondDetailActivity.this, btn_download);
		btn_download.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A previously shared file is removed before the next download, while saved
				// downloads ("down") are kept.
				if (file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) {
					file.delete();
				}

				// what is set before the task starts, so onPause sees the action that is now
				// running.
				what = "down";

				new DownloadImageTask(what).execute(Global.Detail_Arraylist.get(0).get(DetailPara.IMAGEPATH));
			}
		});

		btn_share = (TextView) layout.findViewById(R.id.btn_share);
		Common.setIconFont(DaimondDetailActivity.this, btn_share);
		btn_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Same cleanup as for download: only a leftover shared file is deleted.
				if (file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) {
					file.delete();
				}

				what = "share";

				new DownloadImageTask(what).execute(Global.Detail_Arraylist.get(0).get(DetailPara.IMAGEPATH));
			}
		});

	}// END FUNCTION

	@Override
	protected void onPause() {
		super.onPause();
		// Launching the share chooser pauses this activity, so this records whether a shared file
		// is waiting to be removed.
		shareLeft = what != null && what.equals("share");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// the shared image goes once the user is back from the share, not when the progress dialog closes
		if (hasFocus && shareLeft && file != null && !file.equals("") && what != null && what.equals("share") && file.exists()) {
			// Cleared so later focus changes do not act on a file that is already gone.
			file.delete();
			shareLeft = false;

		}
	}

	/**
	 * Downloads the image in the background, writes it as a JPEG in a folder on external storage,
	 * then either reports the save or opens a share chooser.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		String what;
		ProgressDialog pDialog;

		public DownloadImageTask(String what) {
			this.what = what;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {

			String urldisplay = urls[0];
			Bitmap bitmap = null;
			// The stream is closed by try-with-resources; any failure is logged and a null bitmap
			// is returned.
			try (InputStream in = new URL(urldisplay).openStream()) {
				bitmap = BitmapFactory.decodeStream(in);
			} catch (Exception e) {
				Log.e("Error", "" + e.getMessage());
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPreExecute() {
			Log.i("", "onPreExecute");
			pDialog = new ProgressDialog(DaimondDetailActivity.this);
			if (what.equals("share")) {
				pDialog.setMessage("Sharing Image...");
			} else {
				pDialog.setMessage("Saving Image...");
			}
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The progress dialog closes before the file is written, whatever the outcome.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}

			// creating dir

			String root = Environment.getExternalStorageDirectory().toString();
			File myDir = new File(root + "/Northgate Gems");
			// mkdirs simply returns false when the folder already exists, so repeated saves reuse
			// it.
			myDir.mkdirs();

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");

			// The name is stamped to the second in day-month-year hour-minute-second order; two
			// saves in the same second get the same name, and the delete below lets the newer
			// image replace the older one.
			String fname = "Diamond_Image" + "-" + sdf.format(calendar.getTime()) + ".jpg";
			file = new File(myDir, fname);
			if (file.exists()) {
				file.delete();
			}

			try (FileOutputStream out = new FileOutputStream(file)) {
				// JPEG at quality 90 out of 100.
				result.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();

				// Only plain downloads get a success alert; a share goes straight on to the
				// chooser.
				if (!what.equals("share"))
					Common.showAlert("Image Saved Successfully..!!", "Northgate Gems", "Ok", DaimondDetailActivity.this, "NO");

			} catch (Exception e) {
				// On any write failure the partial file is removed, an error alert is shown, and
				// the return skips sharing.
				e.printStackTrace();
				file.delete();
				Common.showAlert("Image could not be downloaded..!!", "Northgate Gems", "Ok", DaimondDetailActivity.this, "NO");
				return;
			}

			if (what.equals("share")) {
				// Shares the saved file as a file URI, with the stone id as text;
				// onWindowFocusChanged deletes the file once the user is back.
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Northgate Gems PID:" + Global.Detail_Arraylist.get(0).get(DetailPara.PID));
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				Log.d("", "" + file);
				startActivity(Intent.createChooser(shareIntent, "Share via"));
			}

		}
	}// END CLASS

	/**
	 * Posts the credentials and PID to the stone details endpoint and parses the result array into
	 * Global.Detail_Arraylist, then fills every detail view from its first record.
	 */
	private class DiamondDetail extends AsyncTask<Void, Void, String> {
		ProgressDialog prgDialog;

		@Override
		protected void onPreExecute() {
			prgDialog = new ProgressDialog(DaimondDetailActivity.this);
			prgDialog.setMessage("Please wait...");
			prgDialog.setCancelable(false);
			prgDialog.show();
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			RequestParams parm = new RequestParams();
			parm.put("LOGINNAME", mPref.getString("LOGINNAME", null));
			parm.put("PASSWORD", mPref.getString("PASSWORD", null));
			parm.put("PID", PID);
			return GetPostJson.post(Webservices.URL + "/" + Webservices.StoneDetails, parm);
		}

		@Override
		protected void onPostExecute(String arg0) {
			// "fail" is the marker GetPostJson returns on failure; after the toast, parsing "fail"
			// throws JSONException, which is caught below, so the views stay empty and the dialog
			// still closes.
			if (arg0 != null && arg0.equals("fail")) {
				Toast.makeText(DaimondDetailActivity.this, GetPostJson.failString, Toast.LENGTH_SHORT).show();
			}

			try {
				JSONArray result = new JSONObject(arg0).getJSONArray(Common.Result);
				// A fresh list replaces the old one, so no record from an earlier stone survives
				// the parse.
				Global.Detail_Arraylist = new ArrayList<>();
				Global.parseResult(result, Global.Detail_Arraylist, DetailPara.DetailParaList);

				if (Global.Detail_Arraylist.size() != 0) {

					// The price is parsed as a float and cut to an int, so "1234.9" shows as
					// "$1234 PC".
					tv_detail_totalamt.setText("$" + (int) Float.parseFloat(Global.Detail_Arraylist.get(0).get(DetailPara.PRATE)) + " PC");
					tv_detail_disc.setText(Global.Detail_Arraylist.get(0).get(DetailPara.GPER));

					// The sign of GPER picks the badge: -25.5 shows red, 0 hides the badge but
					// keeps its space (INVISIBLE), and 3 shows green.
					double per = Double.parseDouble(Global.Detail_Arraylist.get(0).get(DetailPara.GPER));

					if (per <= 0) {

						tv_detail_disc.setVisibility(View.VISIBLE);
						tv_detail_disc.setBackgroundResource(R.drawable.disc_red);
						if (per == 0) {
							tv_detail_disc.setVisibility(View.INVISIBLE);
						}

					} else {
						tv_detail_disc.setVisibility(View.VISIBLE);
						tv_detail_disc.setBackgroundResource(R.drawable.disc_green);
					}

					tv_stone_id.setText(Global.Detail_Arraylist.get(0).get(DetailPara.PID));
					tv_detail_shape.setText(Global.Detail_Arraylist.get(0).get(DetailPara.S_NAME));
					tv_detail_carat.setText(Global.Detail_Arraylist.get(0).get(DetailPara.CARAT));
					tv_detail_clarity.setText(Global.Detail_Arraylist.get(0).get(DetailPara.Q_NAME));
					tv_detail_color.setText(Global.Detail_Arraylist.get(0).get(DetailPara.C_NAME));
					tv_detail_cut.setText(Global.Detail_Arraylist.get(0).get(DetailPara.CT_NAME));
					tv_detail_polish.setText(Global.Detail_Arraylist.get(0).get(DetailPara.PL_NAME));
					tv_detail_symmetry.setText(Global.Detail_Arraylist.get(0).get(DetailPara.SYM_NAME));
					tv_detail_fluor.setText(Global.Detail_Arraylist.get(0).get(DetailPara.FLO_NAME));
					// The certificate is shown as its name and number joined by a dash.
					tv_detail_cert_no.setText(Global.Detail_Arraylist.get(0).get(DetailPara.CR_NAME) + "-" + Global.Detail_Arraylist.get(0).get(DetailPara.CRNO));
					tv_detail_rap_off.setText(Global.Detail_Arraylist.get(0).get(DetailPara.GPER));
					tv_detail_rap_price.setText(Global.Detail_Arraylist.get(0).get(DetailPara.GRAP));
					tv_detail_table_per.setText(Global.Detail_Arraylist.get(0).get(DetailPara.TABLEPER));
					tv_detail_c_height.setText(Global.Detail_Arraylist.get(0).get(DetailPara.CHEIGHT));
					tv_detail_girdle.setText(Global.Detail_Arraylist.get(0).get(DetailPara.Girdle_Condition));
					tv_detail_amount.setText(Global.Detail_Arraylist.get(0).get(DetailPara.AMOUNT));
					tv_detail_depth_per.setText(Global.Detail_Arraylist.get(0).get(DetailPara.DEPTHPER));
					tv_detail_measure.setText(Global.Detail_Arraylist.get(0).get(DetailPara.Measurements));

					// ISIMAGE "1" shows the image in the WebView with all four option icons; any
					// other value shows a shape glyph and only the verify icon.
					if (Global.Detail_Arraylist.get(0).get(DetailPara.ISIMAGE).equals("1")) {
						tv_detail_camera.setVisibility(View.VISIBLE);
						tv_detail_movie.setVisibility(View.VISIBLE);
						tv_detail_verify.setVisibility(View.VISIBLE);
						tv_detail_dwnld_share.setVisibility(View.VISIBLE);
						ll_options.setVisibility(View.VISIBLE);
						ll_options.setBackgroundResource(R.drawable.option_bg);

						detail_iv.setVisibility(View.GONE);
						detail_web.setVisibility(View.VISIBLE);
						// Initial scale 1 together with overview mode and a wide viewport fits the
						// image to the view width, and zoom stays available.
						detail_web.setInitialScale(1);
						detail_web.getSettings().setLoadWithOverviewMode(true);
						detail_web.getSettings().setUseWideViewPort(true);
						detail_web.getSettings().setSupportZoom(true);
						detail_web.getSettings().setBuiltInZoomControls(true);
						detail_web.loadUrl(Global.Detail_Arraylist.get(0).get(DetailPara.IMAGEPATH));

					} else {
						ll_options.setVisibility(View.VISIBLE);
						tv_detail_camera.setVisibility(View.INVISIBLE);
						tv_detail_movie.setVisibility(View.INVISIBLE);
						tv_detail_verify.setVisibility(View.VISIBLE);
						tv_detail_dwnld_share.setVisibility(View.INVISIBLE);
						// The strip background becomes transparent when there is no image.
						ll_options.setBackgroundColor(Color.parseColor("#00000000"));

						detail_iv.setVisibility(View.VISIBLE);
						detail_web.setVisibility(View.GONE);
						// The spinner is hidden here because no page load will happen to call
						// onPageFinished.
						detail_prog.setVisibility(View.GONE);
						String code = Global.Detail_Arraylist.get(0).get(DetailPara.S_CODE);

						// Each shape code maps to one icon-font character; an unmatched code
						// leaves detail_iv with its layout text.
						if (code.equals("RD"))
							detail_iv.setText("a");
						else if (code.equals("PR"))
							detail_iv.setText("b");
						else if (code.equals("PS"))
							detail_iv.setText("c");
						else if (code.equals("OV"))
							detail_iv.setText("d");
						else if (code.equals("MQ"))
							detail_iv.setText("e");
						else if (code.equals("HS"))
							detail_iv.setText("f");
						else if (code.equals("C"))
							detail_iv.setText("g");
						else if (code.equals("RAD"))
							detail_iv.setText("h");
						else if (code.equals("EC"))
							detail_iv.setText("i");
						else if (code.equals("AS"))
							detail_iv.setText("j");

					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached after both a successful parse and a caught JSONException, so the dialog
			// never stays open because of a bad reply.
			if (prgDialog.isShowing()) {
				prgDialog.dismiss();
			}
		}
	}

	/**
	 * Runs one of four account requests, chosen by the what string: availability check, add to
	 * basket, remove from basket, or confirm.
	 */
	private class StoneCalculation extends AsyncTask<String, Void, String> {
		String what;
		ProgressDialog prgDialog = null;

		public StoneCalculation(String what) {
			this.what = what;
		}

		@Override
		protected void onPreExecute() {
			// Only confirm shows a blocking progress dialog; the other requests run without one.
			if (what.equals("confirm")) {
				prgDialog = new ProgressDialog(activity);
				prgDialog.setMessage("Please wait...");
				prgDialog.setCancelable(false);
				prgDialog.show();
			}
		}

		@Override
		protected String doInBackground(String... arg0) {
			// Stays empty if what matches no branch, and onPostExecute then matches no branch
			// either.
			String result = "";
			RequestParams parm = new RequestParams();
			parm.put("LOGINNAME", mPref.getString("LOGINNAME", null));
			parm.put("PASSWORD", mPref.getString("PASSWORD", null));

			// The availability check sends the id as PID; the other three send the same id as
			// STONELIST.
			if (what.equals("isStoneAvailableInBasket")) {

				parm.put("PID", PID);
				result = GetPostJson.post(Webservices.URL + "/" + Webservices.BasketAvail, parm);

			} else {

				parm.put("STONELIST", PID);

				if (what != null && what.equals("addtobasket")) {

					result = GetPostJson.post(Webservices.URL + "/" + Webservices.AddToBasket, parm);

				} else if (what != null && what.equals("removefrombasket")) {

					result = GetPostJson.post(Webservices.URL + "/" + Webservices.RemoveFromBasket, parm);

				} else if (what != null && what.equals("confirm")) {

					result = GetPostJson.post(Webservices.URL + "/" + Webservices.ConfirmStone, parm);
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(String arg) {

			if (arg != null && arg.equals("fail")) {
				Toast.makeText(DaimondDetailActivity.this, GetPostJson.failString, Toast.LENGTH_SHORT).show();
			}

			try {

				// For the availability check, msg "1" means the stone is already in the basket, so
				// the label becomes "v" and the next click removes it; any other msg gives "w". A
				// "fail" reply is skipped here.
				if (what != null && what.equals("isStoneAvailableInBasket") && !arg.equals("fail")) {

					JSONObject object = new JSONObject(arg);

					JSONObject finalObj = object.getJSONObject(Common.Result);

					String value = finalObj.getString("msg");

					if (value.equals("1"))
						foot.tv_foot_btn2.setText("v");
					else
						foot.tv_foot_btn2.setText("w");

				} else if (what != null && what.equals("addtobasket")) {

					// Add, remove and confirm do not filter out "fail"; parsing it throws
					// JSONException, which leaves the label unchanged and clears the flag in the
					// catch.
					JSONObject object = new JSONObject(arg);

					JSONObject finalObj = object.getJSONObject(Common.Result);

					if (finalObj.has(Common.msg)) {
						Common.showAlert(finalObj.getString(Common.msg), "Great!", "Okay", DaimondDetailActivity.this, "BENY");
					}

					// The label flips to "v", so the next click on this button removes the stone.
					foot.tv_foot_btn2.setText("v");

					// Static flag, set only once the reply has parsed.
					Common.isOperationPerformed = true;

				} else if (what != null && what.equals("removefrombasket")) {

					JSONObject object = new JSONObject(arg);

					JSONObject finalObj = object.getJSONObject(Common.Result);

					if (finalObj.has(Common.msg)) {
						Common.showAlert(finalObj.getString(Common.msg), "Great!", "Okay", DaimondDetailActivity.this, "BENY");
					}

					// The label flips back to "w", so the next click adds the stone again.
					foot.tv_foot_btn2.setText("w");

					Common.isOperationPerformed = true;

				} else if (what != null && what.equals("confirm")) {

					// The dialog is dismissed before parsing, so it closes even when the reply
					// cannot be parsed.
					if (prgDialog != null) {
						prgDialog.dismiss();
					}

					JSONObject object = new JSONObject(arg);

					JSONObject finalObj = object.getJSONObject(Common.Result);

					if (finalObj.has(Common.msg)) {
						Common.showAlert(finalObj.getString(Common.msg), "Great!", "Okay", DaimondDetailActivity.this, "BENY");
					}

					// The confirm button is hidden after a parsed reply, so the stone cannot be
					// confirmed again from this screen.
					foot.tv_foot_btn1.setVisibility(View.GONE);

					Common.isOperationPerformed = true;
				}

			} catch (JSONException e) {
				// Any reply that cannot be parsed clears the flag, even if an earlier request in
				// this screen had set it.
				Common.isOperationPerformed = false;
				e.printStackTrace();
			}

		}

	}// END CLASS FOR OPERATIONS PERFORMED ON RESULT

	@Override
	public void onBackPressed() {
		finish();
		// Called after finish so the closing screen uses the custom back animation instead of the
		// default one.
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

}
