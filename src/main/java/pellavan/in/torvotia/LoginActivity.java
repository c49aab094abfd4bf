/*
 * Login screen that checks the username and password are not empty and posts them through the
 * Login AsyncTask. On a "Success" message it saves both in the SOFER preferences and replaces
 * itself with HomeActivity. onClick copies the field text into edt_email_id1 and edt_pwd_login1
 * before starting the task, and the task reads those fields on its background thread. Sign-up
 * opens SignupActivity, the privacy link opens a Custom Tab, and back exits only on a second press
 * within two seconds.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.customtabs.CustomTabsIntent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;

import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.global.Global;
import in.torvotia.utils.GetPostJson;
import in.torvotia.utils.Webservices;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener{
    EditText edt_password, edt_user_name;
    Button btn_login, btn_signup;
    TextView btn_user, btn_lock;
    /**
     * Captured on the UI thread in onClick so doInBackground never touches the EditText views;
     * they are also the values saved on success.
     */
    String edt_email_id1, edt_pwd_login1;
    boolean doubleBackToExitPressedOnce = false;
    SharedPreferences mPref;
    private Footer foot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mPref = getSharedPreferences("SOFER", MODE_PRIVATE);

        foot = (Footer) findViewById(R.id.result_footer);
        foot.setActivity(LoginActivity.this);

        foot.tv_foot_btn1.setVisibility(View.INVISIBLE);
        foot.tv_foot_btn2.setVisibility(View.INVISIBLE);

        edt_password = (EditText)findViewById(R.id.edt_password);
        edt_user_name = (EditText)findViewById(R.id.edt_user_name);

        btn_login = (Button)findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        btn_signup = (Button)findViewById(R.id.btn_singup);
        btn_signup.setOnClickListener(this);

        btn_user = (TextView)findViewById(R.id.btn_user);
        Common.setIconFont(this, btn_user);

        btn_lock = (TextView)findViewById(R.id.btn_lock);
        Common.setIconFont(this, btn_lock);

        // Opens the privacy page in a Custom Tab with the login colour on its toolbar and the page
        // title shown.
        findViewById(R.id.btn_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(LoginActivity.this, R.color.login_blue));
                builder.setShowTitle(true);
                CustomTabsIntent customTabsIntent = builder.build();

                customTabsIntent.launchUrl(LoginActivity.this, Uri.parse("http://support.example/apps/PrivacyPolicy.htm"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_login:
                edt_email_id1 = edt_user_name.getText().toString();
                edt_pwd_login1 = edt_password.getText().toString();

                // The username is checked first, so with both fields empty only the username alert
                // appears.
                if (edt_email_id1.length()== 0) {
                    Common.showAlert("Username Is Required", "Diamond Portal", "Ok", this, "NO");
                } else if (edt_pwd_login1.length() == 0) {
                    Common.showAlert("Password Is Required", "Diamond Portal", "Ok", this, "NO");
                } else {
                    if(Global.getConnectivityStatusString(getApplicationContext())) {
                        try {
                            new Login().execute();
                        } catch (Exception e) { }

                    } else{
                        Common.showAlert("No internet Connection", "Diamond Portal", "Ok", this, "NO");
                    }
                }
                break;
            case R.id.btn_singup:
                startActivity(new Intent(getApplicationContext(), SignupActivity.class));
                break;
        }
    }

    private class Login extends AsyncTask<Void, Void, String> {
        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            prgDialog = new ProgressDialog(LoginActivity.this);
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Sent as form parameters named LOGINNAME and PASSWORD to the Login endpoint; the
            // result is the response body or "fail".
            RequestParams rp = new RequestParams();
            rp.put("LOGINNAME", edt_email_id1);
            rp.put("PASSWORD", edt_pwd_login1);

            String Url = Webservices.URL + "/" + Webservices.Login;
            return GetPostJson.post(Url, rp);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before any toast or alert so the messages are not shown under the blocking
            // dialog.
            if (prgDialog.isShowing())
                prgDialog.dismiss();

            // Parsing still runs after this toast; "fail" is not JSON, so it ends in the catch
            // block, which skips its own alert for that case.
            if (result != null && result.equals("fail"))
                Toast.makeText(LoginActivity.this,
                        GetPostJson.failString, Toast.LENGTH_SHORT).show();

            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONObject resultJSON = jsonObject.getJSONObject(Common.Result);

                // If Result has no msg key, nothing is shown and the user stays on this screen.
                if (resultJSON.has(Common.msg)) {
                    String msg = resultJSON.getString(Common.msg);

                    if (msg != null && msg.equals("Success")) {
                        SharedPreferences.Editor preferen = mPref.edit();
                        preferen.putString("LOGINNAME", edt_email_id1);
                        preferen.putString("PASSWORD", edt_pwd_login1);
                        // commit writes synchronously, so LOGINNAME is stored before HomeActivity
                        // reads it for its greeting.
                        preferen.commit();

                        // Finishing first removes the login screen from the back stack, so back on
                        // the home screen does not return here.
                        finish();
                        startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                    }
                    else {
                        Common.showAlert("Username or Password is Wrong.", "Diamond Portal", "Ok", LoginActivity.this, "BENY");
                    }
                }
            } catch (JSONException e) {
                if (!"fail".equals(result))
                    Common.showAlert("Login Failed !! Please try again.", "Diamond Portal", "Ok", LoginActivity.this, "NO");
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set falls through to the normal back handling.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // The flag resets after 2000 ms, so only two presses within that time exit.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
