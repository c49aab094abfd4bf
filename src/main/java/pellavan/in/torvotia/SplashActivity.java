/*
 * Shows the splash layout for two seconds, then opens the home screen if a login name is stored in
 * the "SOFER" preferences, and the login screen otherwise.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

public class SplashActivity extends Activity {

	SharedPreferences mPref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		mPref = getSharedPreferences("SOFER", MODE_PRIVATE);

		new Handler().postDelayed(new Runnable() {			
			@Override
			public void run() {
				if (mPref.getString("LOGINNAME", null) != null) {
					startActivity(new Intent(SplashActivity.this,
							HomeActivity.class));
				} else {
					startActivity(new Intent(SplashActivity.this,
							LoginActivity.class));
				}
				// Finishing removes the splash, so Back does not return to it.
				finish();
			}
		}, 2000);

	}

}
