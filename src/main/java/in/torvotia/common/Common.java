/*
 * Holds app-wide static keys and a flag, an icon-font helper, a two-decimal formatter and three
 * builders for a modal message dialog. All three dialogs inflate R.layout.dialog, fill in the
 * button and message text, and show an untitled, non-cancelable dialog with a rounded background.
 * They differ only in the thank-you line and in what the button does. showAlert closes the calling
 * activity only for certain texts, showAlertActStart always closes it and may relaunch
 * ResultActivity, and showAlertActClose always closes it.
 */
package in.torvotia.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import pellavan.in.torvotia.R;
import pellavan.in.torvotia.ResultActivity;

public class Common {

	public static String TOTALAMOUNT = "TOTALAMOUNT";
	public static String COUNT = "COUNT";
	public static String AVGPRICE = "AVGPRICE";
	public static String PRICEPERCARAT = "PRICEPERCARAT";
	public static String CARAT = "CARAT";
	public static String TOTRAPAMOUNT = "TOTRAPAMOUNT";
	public static String SHPMAST = "SHPMAST";
	public static String COLMAST = "COLMAST";
	public static String QUAMAST = "QUAMAST";
	public static String CUTMAST = "CUTMAST";
	public static String POLMAST = "POLMAST";
	public static String SYMMAST = "SYMMAST";
	public static String FLOMAST = "FLOMAST";
	public static String SIZEMAST = "SIZEMAST";
	public static String BACKPER = "BACKPER";
	public static String msg = "msg";
	/**
	 * Process-wide flag, false at start; showAlertActStart takes its own parameter of the same
	 * name and does not read this field.
	 */
	public static boolean isOperationPerformed = false;

	public static String Result = "Result";

	public static String font1 = "Sofer-icons.ttf";

	/**
	 * Loads the icon typeface from assets/fonts/ anew on every call; the two overloads do the same
	 * thing for a Button or a TextView.
	 */
	public static void setIconFont(Context context, Button txtView) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font1);
		txtView.setTypeface(typeface);

	}

	public static void setIconFont(Context context, TextView txtView) {
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"fonts/" + font1);
		txtView.setTypeface(typeface);

	}

	/**
	 * Parses the text as a double and formats it with two decimals in the default locale, so
	 * "3.14159" gives "3.14" and "5" gives "5.00"; non-numeric input throws NumberFormatException.
	 */
	public static String toTwoPrecision(String val) {

		return String.format("%.2f", Double.parseDouble(val));

	}

	public static void showAlert(String msg, String msg1, String but,
			final Activity act, String Mode1) {

		LayoutInflater factory = LayoutInflater.from(act);
		final View exitView = factory.inflate(R.layout.dialog, null);
		final TextView tv_dialog_ok = (TextView) exitView
				.findViewById(R.id.tv_dialog_ok);
		final String buttonText = but;
		tv_dialog_ok.setText(buttonText);
		final String MODE = Mode1;
		TextView tv_error = (TextView) exitView
				.findViewById(R.id.tv_error_string);
		final String errorString = msg;
		tv_error.setText(errorString);

		TextView tv_thk_u = (TextView) exitView.findViewById(R.id.tv_thank_you);

		// Mode "NO" hides the thank-you line and "BENY" shows it with msg1; any other mode leaves
		// the visibility set in the layout, and a null mode throws here.
		if (MODE.equals("NO")) {
			tv_thk_u.setVisibility(View.GONE);
		}

		else if (MODE.equals("BENY")) {
			tv_thk_u.setVisibility(View.VISIBLE);
			tv_thk_u.setText(msg1);
		}

		final Dialog dialog = new Dialog(act);

		// Not cancelable, so neither the back key nor a tap outside closes the dialog; only the
		// button does.
		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(exitView);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.roundcorner);
		dialog.show();
		tv_dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The activity is finished only for the Back or Modify search buttons or for the
				// two not-found messages, the second matched ignoring case; any other text just
				// closes the dialog.
				if (buttonText.equals("Back")
						|| buttonText.equals("Modify search")
						|| errorString.equals("No Stone found.")
						|| errorString.equalsIgnoreCase("No Record Found")) {

					act.finish();

					dialog.dismiss();
				} else
					dialog.dismiss();
			}
		});
	}

	public static void showAlertActStart(String msg, String msg1, String but,
			final Activity act, final boolean isOperationPerformed) {
		LayoutInflater factory = LayoutInflater.from(act);
		final View exitView = factory.inflate(R.layout.dialog, null);
		final TextView tv_dialog_ok = (TextView) exitView
				.findViewById(R.id.tv_dialog_ok);
		final String buttonText = but;
		tv_dialog_ok.setText(buttonText);

		TextView tv_error = (TextView) exitView
				.findViewById(R.id.tv_error_string);
		final String errorString = msg;
		tv_error.setText(errorString);

		TextView tv_thk_u = (TextView) exitView.findViewById(R.id.tv_thank_you);

		// Unlike showAlert, this always shows the thank-you line with msg1, whatever its value.
		tv_thk_u.setVisibility(View.VISIBLE);
		tv_thk_u.setText(msg1);

		final Dialog dialog = new Dialog(act);

		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(exitView);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.roundcorner);
		dialog.show();
		tv_dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				act.finish();

				dialog.dismiss();

				// When called from ResultActivity, a new instance is started after this one is
				// finished, carrying the static operationName and the flag passed in, so the
				// results screen reopens.
				if (act.getClass().getSimpleName()
						.equalsIgnoreCase("ResultActivity")) {
					Intent intent = new Intent(act, ResultActivity.class);
					intent.putExtra("operationName", ResultActivity.operationName);
					intent.putExtra("isOperationPerformed", isOperationPerformed);
					act.startActivity(intent);

				}
			}
		});
	}

	public static void showAlertActClose(String msg, String msg1, String but,
			final Activity act) {
		LayoutInflater factory = LayoutInflater.from(act);
		final View exitView = factory.inflate(R.layout.dialog, null);
		final TextView tv_dialog_ok = (TextView) exitView
				.findViewById(R.id.tv_dialog_ok);
		final String buttonText = but;
		tv_dialog_ok.setText(buttonText);

		TextView tv_error = (TextView) exitView
				.findViewById(R.id.tv_error_string);
		final String errorString = msg;
		tv_error.setText(errorString);

		// An empty msg1 leaves the thank-you view as the layout defines it; a null msg1 throws.
		if (msg1.length() != 0) {
			TextView tv_thk_u = (TextView) exitView.findViewById(R.id.tv_thank_you);
			tv_thk_u.setVisibility(View.VISIBLE);
			tv_thk_u.setText(msg1);
		}
		final Dialog dialog = new Dialog(act);

		dialog.setCancelable(false);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(exitView);
		dialog.getWindow().setBackgroundDrawableResource(
				R.drawable.roundcorner);
		dialog.show();
		tv_dialog_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				act.finish();

				dialog.dismiss();
			}
		});
	}
}
