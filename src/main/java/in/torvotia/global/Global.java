/*
 * Keeps app-wide static state plus helpers for network status and JSON parsing. The master and
 * result lists are public static fields, so every caller shares one copy for the life of the
 * process. getConnectivityStatus maps the active network to one of four int codes,
 * getConnectivityStatusString folds those codes into a boolean, and parseResult appends one string
 * map per JSON element to a list the caller supplies.
 */
package in.torvotia.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Global {
    public static ArrayList<HashMap<String, String>> Arraylist_ShapeMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_ColorMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_QualityMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_CutMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_PolishMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_SymmetryMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_FlorosenceMast = new ArrayList<HashMap<String, String>>();
    public static ArrayList<HashMap<String, String>> Arraylist_SizeMast = new ArrayList<HashMap<String, String>>();

    /**
     * These start as null, so a list must be assigned before it is passed to parseResult or read.
     */
    public static ArrayList<HashMap<String, String>> Result_Arraylist;
    public static ArrayList<HashMap<String, String>> Detail_Arraylist;

    public static int TYPE_WIFI = 1;
    public static int TYPE_MOBILE = 2;
    public static int TYPE_NOT_CONNECTED = 0;
    public static int TYPE_OTHER = 3;

    public static int getConnectivityStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when the device has no active network, and that case falls through to
        // TYPE_NOT_CONNECTED.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (null != activeNetwork) {
            if (activeNetwork.isConnectedOrConnecting()) {
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return TYPE_WIFI;

                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    return TYPE_MOBILE;

                return TYPE_OTHER;
            }
        }
        return TYPE_NOT_CONNECTED;
    }

    /**
     * Returns false only for TYPE_NOT_CONNECTED; Wi-Fi, mobile and TYPE_OTHER all return true.
     */
    public static boolean getConnectivityStatusString(Context context) {
        int conn = Global.getConnectivityStatus(context);
        if (conn == TYPE_WIFI || conn == TYPE_MOBILE) {
            return true;
        } else if (conn == TYPE_NOT_CONNECTED) {
            return false;
        }
        return true;
    }

    // Copies the listed keys present in each JSON object into a map and appends it to the list
    public static void parseResult(JSONArray jsonarray, ArrayList<HashMap<String, String>> List, ArrayList<String> Parameter) throws JSONException {
        for (int i = 0; i < jsonarray.length(); i++) {
            // Throws JSONException if an element is not an object, and the maps for earlier
            // elements stay in the list.
            JSONObject jsonobj = jsonarray.getJSONObject(i);
            HashMap<String, String> map = new HashMap<String, String>();
            // Keys absent from the object are skipped, so with keys [PID, CARAT] and {"PID":7} the
            // map holds only PID, with the number read back as the text "7".
            for (int j = 0; j < Parameter.size(); j++) {
                if (jsonobj.has(Parameter.get(j))) {
                    map.put(Parameter.get(j), jsonobj.getString(Parameter.get(j)));
                }
            }
            List.add(map);
        }
    }

}
