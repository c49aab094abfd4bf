/*
 * A header bar that inflates R.layout.header into itself, gives its icon views the icon font and
 * wires two buttons. Back finishes the activity passed in through setActivity, so that call must
 * come before back is tapped. Sign-out opens a confirm dialog: OK clears the saved login name and
 * password in the SOFER preferences, opens LoginActivity and finishes the task's activities, while
 * Cancel only closes the dialog.
 */
package in.torvotia.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pellavan.in.torvotia.LoginActivity;
import pellavan.in.torvotia.R;

public class Header extends RelativeLayout {

	/**
	 * The login-name and title views are looked up but not filled in here; callers set their text
	 * through these public fields.
	 */
	public TextView tvLoginname;

	public TextView tv_search_header, tv_head_title_Search, tv_head_back,
			tv_head_signout, tv_head_title;

	SharedPreferences mPref;
	private Activity mActivity;

	private Context mContext;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;

		// The "SOFER" file holds the LOGINNAME and PASSWORD entries cleared on sign-out.
		mPref = mContext.getSharedPreferences("SOFER", Context.MODE_PRIVATE);

		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		layoutInflater.inflate(R.layout.header, this, true);

		tvLoginname = (TextView) findViewById(R.id.tvLoginname);

		tv_search_header = (TextView) findViewById(R.id.tv_search_header);
		Common.setIconFont(mContext, tv_search_header);

		tv_head_back = (TextView) findViewById(R.id.tv_head_back);
		tv_head_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
		Common.setIconFont(mContext, tv_head_back);

		tv_head_title = (TextView) findViewById(R.id.tv_head_title);

		tv_head_title_Search = (TextView) findViewById(R.id.tv_head_title_Search);

		tv_head_signout = (TextView) findViewById(R.id.tv_head_signout);
		tv_head_signout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				LayoutInflater factory = LayoutInflater.from(mContext);
				final View exitView = factory.inflate(R.layout.dialog_logout, null);

				TextView tv_ok = (TextView) exitView.findViewById(R.id.tv_ok);

				TextView tv_cancel = (TextView) exitView.findViewById(R.id.tv_cancel);

				// The dialog and the later cast both use mContext as an Activity, so this header
				// must sit in an activity's layout.
				final Dialog dialog = new Dialog(mContext);
				dialog.setCancelable(false);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(exitView);
				dialog.getWindow().setBackgroundDrawableResource(
						R.drawable.roundcorner);
				dialog.show();

				tv_ok.setOnClickListener(new OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(View v) {

						dialog.dismiss();

						// Putting a null value removes the key, and commit writes synchronously
						// before LoginActivity is started.
						SharedPreferences.Editor l_editor = mPref.edit();
						l_editor.putString("LOGINNAME", null);
						l_editor.putString("PASSWORD", null);
						l_editor.commit();

						Intent resultIntent = new Intent(mContext,
								LoginActivity.class);
						// CLEAR_TOP drops any activities above an existing LoginActivity, and
						// finishAffinity then closes this activity and those below it in the task.
						resultIntent
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						mContext.startActivity(resultIntent);
						((Activity) mContext).finishAffinity();
					}
				});

				tv_cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dialog.dismiss();
					}
				});
			}
		});

		Common.setIconFont(mContext, tv_head_signout);

	}

	public void setActivity(Activity mAct) {
		mActivity = mAct;
	}

}
