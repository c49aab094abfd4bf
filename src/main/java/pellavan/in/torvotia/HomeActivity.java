/*
 * Home screen shown after login: it greets the stored user and offers four tiles, natural search,
 * lab-grown search, basket and confirmations. On creation it starts FillMaster, an AsyncTask that
 * GETs the master lists and parses each one through addToArrayList into static lists on Global.
 * Both search tiles need those lists. If the shape list is empty, they fetch again first and set
 * startSearch and searchName, so FillMaster's onPostExecute opens CertifiedDiamondSearchActivity
 * when loading ends. The other two tiles open ResultActivity with an operationName extra, and the
 * back key exits only on a second press within two seconds.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class HomeActivity extends Activity implements View.OnClickListener{
    private TextView tv_search, tv_next1, tv_confirm, tv_next2, tv_cart, tv_next3, tv_lab_searchimg, tv_next_lab;
    LinearLayout ll_certified_diam, ll_lab_search_diam, ll_my_cart, ll_my_conf;
    /**
     * startSearch is set only by a tile click that triggers a fetch, so the fetch started from
     * onCreate never navigates; doubleBackToExitPressedOnce is armed by the first back press.
     */
    boolean startSearch = false, doubleBackToExitPressedOnce = false;
    /**
     * Remembers which search tile started a deferred fetch so FillMaster can pass it on as the
     * operationName extra.
     */
    String searchName = "";
    private SharedPreferences mPref;
    private Header head;
    private Footer foot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);

        // The same "SOFER" preferences file that LoginActivity writes LOGINNAME into; if that key
        // is missing the greeting reads "Welcome : null".
        mPref = getSharedPreferences("SOFER", MODE_PRIVATE);

        head = (Header) findViewById(R.id.result_header);
        head.setActivity(this);
        head.tvLoginname.setVisibility(View.VISIBLE);
        head.tvLoginname.setText("Welcome : " + mPref.getString("LOGINNAME", null));

        head.tv_head_back.setVisibility(View.INVISIBLE);
        head.tv_head_signout.setVisibility(View.VISIBLE);

        foot = (Footer) findViewById(R.id.result_footer);
        foot.setActivity(HomeActivity.this);

        foot.tv_foot_btn1.setVisibility(View.INVISIBLE);
        foot.tv_foot_btn2.setVisibility(View.INVISIBLE);

        tv_search = (TextView) findViewById(R.id.tv_search);
        Common.setIconFont(this, tv_search);

        tv_next1 = (TextView) findViewById(R.id.tv_next1);
        Common.setIconFont(this, tv_next1);

        tv_cart = (TextView) findViewById(R.id.tv_cart);
        Common.setIconFont(this, tv_cart);

        tv_next2 = (TextView) findViewById(R.id.tv_next2);
        Common.setIconFont(this, tv_next2);

        tv_confirm = (TextView) findViewById(R.id.tv_confirm);
        Common.setIconFont(this, tv_confirm);

        tv_next3 = (TextView) findViewById(R.id.tv_next3);
        Common.setIconFont(this, tv_next3);

        tv_lab_searchimg = (TextView) findViewById(R.id.tv_lab_searchimg);
        Common.setIconFont(this, tv_lab_searchimg);

        tv_next_lab = (TextView) findViewById(R.id.tv_next_lab);
        Common.setIconFont(this, tv_next_lab);

        ll_certified_diam = (LinearLayout) findViewById(R.id.ll_certified_diam);
        ll_certified_diam.setOnClickListener(this);

        ll_my_cart = (LinearLayout) findViewById(R.id.ll_my_cart);
        ll_my_cart.setOnClickListener(this);

        ll_my_conf = (LinearLayout) findViewById(R.id.ll_my_conf);
        ll_my_conf.setOnClickListener(this);

        ll_lab_search_diam = (LinearLayout) findViewById(R.id.ll_lab_search_diam);
        ll_lab_search_diam.setOnClickListener(this);

        // With no connection nothing is fetched; a later search-tile click retries the fetch once
        // the shape list is found empty.
        if (Global.getConnectivityStatusString(this))
            new FillMaster().execute();
        else
            Common.showAlert("No Internet Connection Found.", "Diamond Portal", "Ok", this, "NO");
    }

    /**
     * Reads the array stored under masterName and appends one map per element, in array order, to
     * the list passed in; throws JSONException if the key is missing or is not an array.
     */
    public void addToArrayList(JSONObject jsonObject, String masterName, ArrayList<HashMap<String, String>> arrayList) throws JSONException{
        JSONArray jsonArray = jsonObject.getJSONArray(masterName);
        for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            JSONObject childJSONObject = jsonArray.getJSONObject(i);
            // An element without both CODE and NAME still adds an empty map, so list positions
            // stay aligned with array indices; for example, three elements where the second lacks
            // NAME give three maps, the middle one empty.
            if (childJSONObject.has("CODE") && childJSONObject.has("NAME")) {
                map.put("CODE", childJSONObject.getString("CODE"));
                map.put("NAME", childJSONObject.getString("NAME"));
            }
            arrayList.add(map);
        }
    }

    /**
     * Loads every master list in one request: a blocking progress dialog during the call, then
     * parsing and an optional jump to the search screen on the UI thread.
     */
    private class FillMaster extends AsyncTask<Void, Void, String> {
        ProgressDialog prgDialog;

        @Override
        protected void onPreExecute() {
            prgDialog = new ProgressDialog(HomeActivity.this);
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            prgDialog.show();
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Plain GET to the FillMaster endpoint; the result is either the response body or the
            // string "fail".
            String Url = Webservices.URL + "/" + Webservices.FillMaster;
            return GetPostJson.invokeWSGet(Url);
        }

        @Override
        protected void onPostExecute(String result) {
            // All eight lists are replaced before parsing, so a failed request leaves the shape
            // list empty and the next search-tile click fetches again instead of using stale data.
            Global.Arraylist_ShapeMast = new ArrayList<>();
            Global.Arraylist_ColorMast = new ArrayList<>();
            Global.Arraylist_QualityMast = new ArrayList<>();
            Global.Arraylist_CutMast = new ArrayList<>();
            Global.Arraylist_PolishMast = new ArrayList<>();
            Global.Arraylist_SymmetryMast = new ArrayList<>();
            Global.Arraylist_FlorosenceMast = new ArrayList<>();
            Global.Arraylist_SizeMast = new ArrayList<>();

            // "fail" is the failure marker returned by GetPostJson; the tile is re-enabled here
            // because onClick disabled it before the fetch.
            if (result != null && result.equals("fail")) {
                Toast.makeText(HomeActivity.this, GetPostJson.failString,
                        Toast.LENGTH_SHORT).show();
                ll_certified_diam.setClickable(true);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONObject resultJSON = jsonObject
                            .getJSONObject(Common.Result);

                    // An empty Result object skips parsing and leaves all eight lists empty, yet a
                    // pending search still opens the search screen below.
                    if (resultJSON.length() != 0) {
                        addToArrayList(resultJSON, Common.SHPMAST, Global.Arraylist_ShapeMast);
                        addToArrayList(resultJSON, Common.COLMAST, Global.Arraylist_ColorMast);
                        addToArrayList(resultJSON, Common.QUAMAST, Global.Arraylist_QualityMast);
                        addToArrayList(resultJSON, Common.CUTMAST, Global.Arraylist_CutMast);
                        addToArrayList(resultJSON, Common.POLMAST, Global.Arraylist_PolishMast);
                        addToArrayList(resultJSON, Common.SYMMAST, Global.Arraylist_SymmetryMast);
                        addToArrayList(resultJSON, Common.FLOMAST, Global.Arraylist_FlorosenceMast);
                        addToArrayList(resultJSON, Common.SIZEMAST, Global.Arraylist_SizeMast);
                    }

                    ll_certified_diam.setClickable(true);
                    // startSearch is cleared before navigating, so a later fetch that a click did
                    // not trigger will not open the screen again.
                    if (startSearch) {
                        startSearch = false;
                        Intent intent = new Intent(HomeActivity.this,
                                CertifiedDiamondSearchActivity.class);
                        intent.putExtra("operationName", searchName);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    ll_certified_diam.setClickable(true);
                    Common.showAlert("Operation Failed !! to load the search lists.", "Diamond Portal", "Ok", HomeActivity.this, "NO");
                    e.printStackTrace();
                }
            }
            // Runs on both the failure and the success paths, so the dialog never outlives the
            // task.
            if (prgDialog.isShowing())
                prgDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_certified_diam:
                startSearch = false;
                searchName = "Natural Search";
                // The shape list alone decides whether all masters are loaded.
                if (Global.Arraylist_ShapeMast.size() == 0) {
                    // The tile is disabled while a fetch is pending so repeated taps do not start
                    // more tasks; FillMaster re-enables it on every outcome.
                    ll_certified_diam.setClickable(false);
                    if (Global.getConnectivityStatusString(this)) {
                        startSearch = true;
                        new FillMaster().execute();
                    } else {
                        startSearch = false;
                        Common.showAlert("No Internet Connection Found.", "Diamond Portal", "Ok", this, "NO");
                        ll_certified_diam.setClickable(true);
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, CertifiedDiamondSearchActivity.class);
                    intent.putExtra("operationName", "Natural Search");
                    startActivity(intent);
                }
                break;

            // Same flow as the natural search; only the operationName passed to the search screen
            // differs.
            case R.id.ll_lab_search_diam:
                startSearch = false;
                searchName = "Lab Grown Search";
                if (Global.Arraylist_ShapeMast.size() == 0) {
                    ll_certified_diam.setClickable(false);
                    if (Global.getConnectivityStatusString(this)) {
                        startSearch = true;
                        new FillMaster().execute();
                    } else {
                        startSearch = false;
                        Common.showAlert("No Internet Connection Found.", "Diamond Portal", "Ok", this, "NO");
                        ll_certified_diam.setClickable(true);
                    }
                } else {
                    Intent intent = new Intent(HomeActivity.this, CertifiedDiamondSearchActivity.class);
                    intent.putExtra("operationName", "Lab Grown Search");
                    startActivity(intent);
                }
                break;

            // Basket and confirmations need no master lists and open ResultActivity directly.
            case R.id.ll_my_cart:
                Intent intent = new Intent(this, ResultActivity.class);
                intent.putExtra("operationName", "MyBasketFill");
                startActivity(intent);
                break;

            case R.id.ll_my_conf:
                Intent intent1 = new Intent(this, ResultActivity.class);
                intent1.putExtra("operationName", "MyConfirmationFill");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press while the flag is still set falls through to the normal back handling and
        // leaves the screen.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Clears the flag 2000 ms after the first press, so two presses more than two seconds
        // apart only show the toast again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }
}
