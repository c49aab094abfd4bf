/*
 * Backs a selectable list of stone rows: each row is a map of string fields, and a parallel list
 * of booleans records which rows the user has ticked. Row and footer-button clicks come back to a
 * single onClick, which reads the ticked rows through getSelectedStones or getSelectedStoneNo.
 * From there it either recomputes the summary totals locally or opens a confirmation or email
 * dialog. Dialogs start a StoneCalculation task, which posts the selected stone ids with the
 * stored login to a web service and shows the reply as an alert. The count field num is only valid
 * right after one of the two selection scans has run.
 */
package in.torvotia.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;

import in.torvotia.common.Common;
import in.torvotia.common.GestureListener;
import in.torvotia.para.ResultPara;
import in.torvotia.utils.GetPostJson;
import in.torvotia.utils.Webservices;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pellavan.in.torvotia.DaimondDetailActivity;
import pellavan.in.torvotia.MediaFilesActivity;
import pellavan.in.torvotia.R;
import pellavan.in.torvotia.ResultActivity;

/**
 * Listens for its own clicks and touches: every clickable view in a row stores its row position as
 * its tag, so onClick and the media listeners can find the matching entry in mylist.
 */
public class ResultAdapter extends BaseAdapter implements View.OnClickListener, View.OnTouchListener {
    /**
     * The caller's list itself, not a copy. Index i here lines up with index i in select_items.
     */
    ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
    LayoutInflater inflator;
    Activity context;
    /**
     * Holder of the row currently being bound. It is reassigned on every getView call, so it is
     * valid only inside that call.
     */
    ViewHolder viewHolder = null;
    /**
     * The "SOFER" preferences, from which StoneCalculation reads LOGINNAME and PASSWORD for every
     * request.
     */
    SharedPreferences mPref;
    /**
     * Tick state per row. It is filled once in the constructor with one false per row, so it must
     * keep the same length as mylist.
     */
    ArrayList<Boolean> select_items;
    /**
     * Number of ticked rows, rewritten by getSelectedStones and getSelectedStoneNo. onClick checks
     * it right after calling one of them, so the order of those two steps matters.
     */
    int num;
    /**
     * Summary fields owned by the hosting screen. RefreshNumbers fills them after each tick
     * change, and a "calcu" task can fill them from the server instead.
     */
    TextView result_tv_v_pcs, result_tv_v_tcrt, result_tv_v_ppcrt, result_tv_v_disc, result_tv_v_tamt;
    TextView tv_foot_btn1, tv_foot_btn2, tv_foot_btn3, tv_foot_btn4, tv_foot_btn5, tv_foot_btn6;
    /**
     * Set during the confirm button's check when a ticked row may not be confirmed. It stops the
     * terms dialog from opening.
     */
    private boolean confi = false;
    /**
     * Passed on unchanged to the detail screen when a row is opened.
     */
    String Opname = "";
    /**
     * Fed every touch on a row body through onTouch.
     */
    GestureDetector gdt;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the event unconsumed, so the row still gets its normal click
        // after the gesture detector has seen it.
        gdt.onTouchEvent(event);
        return false;
    }

    /**
     * Stores the hosting screen's summary and footer views so this adapter can write totals and
     * handle footer clicks. It starts with nothing ticked.
     */
    public ResultAdapter(Activity context, ArrayList<HashMap<String, String>> arrayList,
                         TextView result_tv_v_pcs, TextView result_tv_v_tcrt, TextView result_tv_v_ppcrt,
                         TextView result_tv_v_disc, TextView result_tv_v_tamt, TextView tv_foot_btn1,
                         TextView tv_foot_btn2, TextView tv_foot_btn3, TextView tv_foot_btn4,
                         TextView tv_foot_btn5, TextView tv_foot_btn6, String Opname) {
        // Opened once here and read only inside the background task.
        this.mPref = context.getSharedPreferences("SOFER", Context.MODE_PRIVATE);
        this.result_tv_v_pcs = result_tv_v_pcs;
        this.result_tv_v_tcrt = result_tv_v_tcrt;
        this.result_tv_v_ppcrt = result_tv_v_ppcrt;
        this.result_tv_v_disc = result_tv_v_disc;
        this.result_tv_v_tamt = result_tv_v_tamt;
        this.tv_foot_btn1 = tv_foot_btn1;
        this.tv_foot_btn2 = tv_foot_btn2;
        this.tv_foot_btn3 = tv_foot_btn3;
        this.tv_foot_btn4 = tv_foot_btn4;
        this.tv_foot_btn5 = tv_foot_btn5;
        this.tv_foot_btn6 = tv_foot_btn6;
        this.Opname = Opname;
        this.context = context;
        // The detector is built against the activity. Each row body passes its touches to it in
        // onTouch.
        this.gdt = new GestureDetector(context, new GestureListener(context));
        this.mylist = arrayList;
        this.inflator = context.getLayoutInflater();

        select_items = new ArrayList<Boolean>();
        for (int i = 0; i < arrayList.size(); i++) {            //display not selected items
            select_items.add(false);                            //intially set all items are not selected.
        }
    }

    @Override
    public int getCount() {
        return mylist.size();
    }

    @Override
    public Object getItem(int position) {
        return mylist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they do not stay with a stone if the list is reordered.
        return position;
    }

    /**
     * Character.toChars turns a code point above 0xFFFF into a surrogate pair, so the returned
     * string has length 2 for such values.
     */
    public String getEmijoByUnicode(int unicode) {
        return new String(Character.toChars(unicode));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A new row is inflated and wired only when convertView is null;
        // otherwise its cached ViewHolder is reused and only the per-position data below is
        // rebound.
        View rowView = convertView;
        if (rowView == null) {
            rowView = inflator.inflate(R.layout.list_item_result, null);
            viewHolder = new ViewHolder();

            // The footer buttons are wired again each time a new row is inflated. Setting the same
            // listener repeatedly just replaces it, so footer clicks always reach onClick.
            tv_foot_btn1.setOnClickListener(this);
            tv_foot_btn2.setOnClickListener(this);
            tv_foot_btn3.setOnClickListener(this);
            tv_foot_btn4.setOnClickListener(this);

            viewHolder.result_iv_check = (TextView) rowView.findViewById(R.id.result_iv_check);
            // Both the tick glyph and its surrounding layout are routed to onClick, where they
            // fall through to the same toggle case.
            viewHolder.result_iv_check.setOnClickListener(this);
            Common.setIconFont(context, viewHolder.result_iv_check);
            viewHolder.result_tv_dispstoneid = (TextView) rowView
                    .findViewById(R.id.result_tv_dispstoneid);
            viewHolder.result_tv_s_sortname = (TextView) rowView
                    .findViewById(R.id.result_tv_s_sortname);
            viewHolder.result_tv_i_carat = (TextView) rowView
                    .findViewById(R.id.result_tv_i_carat);
            viewHolder.result_tv_pc_name = (TextView) rowView
                    .findViewById(R.id.result_tv_pc_name);
            viewHolder.result_tv_pq_name = (TextView) rowView
                    .findViewById(R.id.result_tv_pq_name);
            viewHolder.result_tv_ct_pl_sy_shortname = (TextView) rowView
                    .findViewById(R.id.result_tv_ct_pl_sy_shortname);
            viewHolder.result_tv_fl_shortname = (TextView) rowView
                    .findViewById(R.id.result_tv_fl_shortname);
            viewHolder.result_tv_pper = (TextView) rowView
                    .findViewById(R.id.result_tv_pper);
            viewHolder.result_tv_prate = (TextView) rowView
                    .findViewById(R.id.result_tv_prate);
            viewHolder.result_tv_amount = (TextView) rowView
                    .findViewById(R.id.result_tv_amount);
            viewHolder.result_tv_measurement = (TextView) rowView
                    .findViewById(R.id.result_tv_measurement);
            viewHolder.result_tv_imageserverpath = (TextView) rowView
                    .findViewById(R.id.result_tv_imageserverpath);
            viewHolder.result_tv_movieserverpath = (TextView) rowView
                    .findViewById(R.id.result_tv_movieserverpath);
            viewHolder.ll_list_item_result = (LinearLayout) rowView
                    .findViewById(R.id.ll_list_item_result);
            // The row body gets both a click listener, which opens the detail screen, and a touch
            // listener, which feeds the gesture detector.
            viewHolder.ll_list_item_result.setOnClickListener(this);
            viewHolder.ll_list_item_result.setOnTouchListener(this);
            viewHolder.ll_iv_check = (LinearLayout) rowView
                    .findViewById(R.id.ll_iv_check);
            viewHolder.ll_iv_check.setOnClickListener(this);
            // Caching the holder in the tag is what lets the else branch skip the findViewById
            // lookups when the row is recycled.
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }




        // Tags must be refreshed on every bind, because a recycled view may still carry the
        // position of the row it showed before.
        viewHolder.result_tv_dispstoneid.setTag(Integer.valueOf(position));
        viewHolder.result_iv_check.setTag(Integer.valueOf(position));
        viewHolder.result_tv_imageserverpath.setTag(Integer.valueOf(position));
        viewHolder.result_tv_movieserverpath.setTag(Integer.valueOf(position));
        viewHolder.ll_list_item_result.setTag(Integer.valueOf(position));
        viewHolder.ll_iv_check.setTag(Integer.valueOf(position));


        // Both branches set every colour because a recycled row keeps the colours of its previous
        // position. Dropping the deselected branch would leave stale highlights.
        if (select_items.get(position)) {                   //return true if item is selected and change color
            viewHolder.result_iv_check.setTextColor(context.getResources().getColor(R.color.login_blue));
            viewHolder.ll_iv_check.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_dispstoneid.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_s_sortname.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_i_carat.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_pc_name.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_pq_name.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_ct_pl_sy_shortname.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_fl_shortname.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_pper.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_prate.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_amount.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_measurement.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_imageserverpath.setBackgroundColor(context.getResources().getColor(R.color.color20));
            viewHolder.result_tv_movieserverpath.setBackgroundColor(context.getResources().getColor(R.color.color20));
        } else {
            // Unticked colours. These reset what the ticked branch may have left on a reused view.
            viewHolder.result_iv_check.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.ll_iv_check.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_dispstoneid.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_s_sortname.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_i_carat.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_pc_name.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_pq_name.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_ct_pl_sy_shortname.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_fl_shortname.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_pper.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_prate.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_amount.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_measurement.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_imageserverpath.setBackgroundColor(context.getResources().getColor(R.color.deselected));
            viewHolder.result_tv_movieserverpath.setBackgroundColor(context.getResources().getColor(R.color.deselected));
        }
        // Runs after the tick colouring, so the id cell's flag colour overrides the tick
        // background. A row with both ISJAN and ISCONF set to "1" ends up yellow, because the
        // ISCONF check comes second.
        if (mylist.get(position).get(ResultPara.ISJAN) != null && mylist.get(position).get(ResultPara.ISJAN).equals("1")) {
            viewHolder.result_tv_dispstoneid.setBackgroundColor(context.getResources().getColor(R.color.red));
        }
        if (mylist.get(position).get(ResultPara.ISCONF) != null && mylist.get(position).get(ResultPara.ISCONF).equals("1")) {
            viewHolder.result_tv_dispstoneid.setBackgroundColor(context.getResources().getColor(R.color.yellow));
        }
        // The id is wrapped in an underline tag and parsed as HTML so it looks like a link.
        // Tapping the row body opens the detail screen.
        viewHolder.result_tv_dispstoneid.setText(Html.fromHtml("<u>" + mylist.get(position).get(ResultPara.PID) + "</u>"));
        viewHolder.result_tv_s_sortname.setText(mylist.get(position).get(ResultPara.S_CODE));
        viewHolder.result_tv_i_carat.setText(mylist.get(position).get(ResultPara.CARAT));
        viewHolder.result_tv_pc_name.setText(mylist.get(position).get(ResultPara.C_NAME));
        viewHolder.result_tv_pq_name.setText(mylist.get(position).get(ResultPara.Q_NAME));

        // Joins three short names with spaces. A missing key shows up as the text "null" in its
        // slot.
        viewHolder.result_tv_ct_pl_sy_shortname.setText(mylist.get(position).get(ResultPara.CT_NAME) + " " + mylist.get(position).get(ResultPara.PL_NAME) + " " + mylist.get(position).get(ResultPara.SYM_NAME));
        viewHolder.result_tv_fl_shortname.setText(mylist.get(position).get(ResultPara.FLO_NAME));
        viewHolder.result_tv_pper.setText("Off% " + mylist.get(position).get(ResultPara.GPER));
        viewHolder.result_tv_prate.setText("ORap " + mylist.get(position).get(ResultPara.GRAP));
        // The price per carat goes through Common.toTwoPrecision, while the percentage and rap
        // values above are shown as received.
        viewHolder.result_tv_amount.setText("$/Ct " + Common.toTwoPrecision(mylist.get(position).get(ResultPara.PRATE)));
        viewHolder.result_tv_measurement.setText(mylist.get(position).get(ResultPara.Measurements));

        // Only the exact string "1" counts as having an image. For any other value, including a
        // missing one, the cell is blanked and made unclickable, which again matters for recycled
        // rows.
        String ISIMAGE = mylist.get(position).get(ResultPara.ISIMAGE);
        if (ISIMAGE != null && ISIMAGE.equals("1")) {
            viewHolder.result_tv_imageserverpath.setText(getEmijoByUnicode(0x1F4F7));
            // A new listener is attached on every bind. It reads the position from the view's tag
            // at click time rather than capturing position, so it stays correct after recycling.
            viewHolder.result_tv_imageserverpath.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    //perform click event
                    Intent intent = new Intent(context, MediaFilesActivity.class);
                    intent.putExtra("URL", mylist.get(pos).get(ResultPara.IMAGEPATH));
                    intent.putExtra("TYPE", "IMAGE");
                    intent.putExtra("stoneId", mylist.get(pos).get(ResultPara.PID));
                    context.startActivity(intent);
                }

            });
        } else {
            // Removing the listener and clickability keeps a recycled cell from opening media that
            // belongs to another row.
            viewHolder.result_tv_imageserverpath.setText("");
            viewHolder.result_tv_imageserverpath.setOnClickListener(null);
            viewHolder.result_tv_imageserverpath.setClickable(false);
        }

        // Same pattern as the image cell, but keyed on ISHDFILE and sending HD_FILE with TYPE
        // "MOVIE" to the media screen.
        String ISHDFILE = mylist.get(position).get(ResultPara.ISHDFILE);
        if (ISHDFILE != null && ISHDFILE.equals("1")) {
            viewHolder.result_tv_movieserverpath.setText(getEmijoByUnicode(0x1F4F9));
            viewHolder.result_tv_movieserverpath.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int pos = (Integer) v.getTag();
                    //perform click event
                    Intent intent = new Intent(context, MediaFilesActivity.class);
                    intent.putExtra("URL", mylist.get(pos).get(ResultPara.HD_FILE));
                    intent.putExtra("TYPE", "MOVIE");
                    intent.putExtra("stoneId", mylist.get(pos).get(ResultPara.PID));
                    context.startActivity(intent);
                }
            });
        } else {
            viewHolder.result_tv_movieserverpath.setText("");
            viewHolder.result_tv_movieserverpath.setOnClickListener(null);
            viewHolder.result_tv_movieserverpath.setClickable(false);
        }
        return rowView;
    }


    /**
     * Dispatches on the id of the clicked view. Row views carry their position in the tag, while
     * footer buttons do not use tags.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_foot_btn1:               /*1-Add to basket for 1st Scr*/
                // Called for its side effect of setting num; the returned id string is discarded
                // here and rebuilt later inside the task.
                getSelectedStones(mylist);
                if (num == 0) {
                    Common.showAlert("Please Select Atleast one Stone.", "Gem Trader", "Ok", context, "BENY");
                } else {
                    // The action depends on the static ResultActivity.operationName. Search
                    // screens add the ticked stones to the basket at once, the basket screen asks
                    // before removing them, and any other name does nothing.
                    if (ResultActivity.operationName.equals("Natural Search") || ResultActivity.operationName.equals("Lab Grown Search")) {
                        new StoneCalculation("addtobasket").execute();
                    } else if (ResultActivity.operationName.equals("MyBasketFill")) {
                        ConfirmSTone("removefrombasket", "Yes", "Are you sure to delete this stone(s) from basket.??");
                    }
                }
                break;

            // Opens a fresh ResultActivity in basket mode, which the first button then treats as a
            // remove action.
            case R.id.tv_foot_btn2:                                   //2-My basket button
                Intent it = new Intent(context, ResultActivity.class);
                it.putExtra("operationName", "MyBasketFill");
                context.startActivity(it);
                break;

            case R.id.tv_foot_btn3:                                      //3-confirm Button
                // Reset on every press, because the field outlives a single click.
                confi = false;
                getSelectedStones(mylist);
                if (num == 0) {
                    Common.showAlert("Please Select Atleast one Stone.", "Gem Trader", "Ok", context, "BENY");
                } else {
                    // Row indices, not stone ids, are needed here so that each ticked row's fields
                    // can be read. For example, ticks on rows 0 and 3 give "0,3", which is split
                    // and parsed back into 0 and 3.
                    String stid = getSelectedStoneNo();
                    String allid[] = stid.split(",");
                    for (int i = 0; i < allid.length; i++) {
                        // Reads the confirmation flag by its literal key "ISCONF", the same flag
                        // that turns the id cell yellow in getView.
                        String IssConfirm = mylist.get(Integer.parseInt(allid[i])).get("ISCONF");
                        if (IssConfirm != null && IssConfirm.equals("1")) {
                            // A flagged row blocks confirmation only when this further field, read
                            // through ResultPara.ResultParaList, is also present. The first such
                            // row shows the alert and stops the loop, so at most one alert
                            // appears.
                            Object remarks = mylist.get(Integer.parseInt(allid[i])).get(ResultPara.ResultParaList.get(31));
                            if (remarks != null) {
                                Common.showAlert("Yellow Color stoned can't confirm.", "Gem Trader", "Ok", context, "BENY");
                                confi = true;
                                break;
                            }
                        }
                    }
                    // Only when no ticked row was blocked does the terms dialog appear. Its
                    // positive button runs the "confirm" task.
                    if (!confi) {
                        ConfirmSTone("confirm", "Agree", "The transactions made through Gem Trader are governed by specific policies and terms & conditions as below : " + "\n* This confirms you are requesting the stone(s) to be sent to you on consignment. \n * Shipping charges are " +
                                "$30 for priority overnight shipping. $20 for 2-day delivery (under $12,000 only). \n Questions or comments, call 1-555-010-0100 or email \n " +
                                "info@gemtrader.example");
                    }
                }
                break;

            // Asks for an address in a dialog that cannot be cancelled by tapping outside. The
            // task is started only after the address passes validation.
            case R.id.tv_foot_btn4:                              //4-Email Stone button
                getSelectedStones(mylist);
                if (num == 0) {
                    Common.showAlert("Please Select Atleast one Stone.", "Gem Trader", "Ok", context, "BENY");
                } else {
                    LayoutInflater li = LayoutInflater.from(context);
                    View dialogView = li.inflate(R.layout.dialog_torvotia, null);
                    final EditText edt_email = (EditText) dialogView.findViewById(R.id.edt_email);
                    TextView tv_mail_cancel = (TextView) dialogView.findViewById(R.id.tv_mail_cancel);
                    TextView tv_mail_ok = (TextView) dialogView.findViewById(R.id.tv_mail_ok);
                    final Dialog dialog = new Dialog(context);
                    dialog.setCancelable(false);
                    dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    dialog.getWindow().setBackgroundDrawableResource(
                            R.drawable.roundcorner);
                    dialog.show();
                    tv_mail_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    tv_mail_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String emailId = edt_email.getText().toString();
                            // An empty field and a malformed address get different error messages.
                            // In both cases the dialog stays open so the user can correct the
                            // input.
                            if (emailId.length() == 0) {
                                edt_email.setError("Please enter Email Address.");
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
                                edt_email.setError("Please enter Proper Email Address.");
                            } else {
                                // The validated address becomes params[0] of doInBackground, the
                                // only task kind that reads params.
                                dialog.dismiss();
                                new StoneCalculation("mail").execute(emailId);
                            }
                        }
                    });
                }
                break;

            case R.id.result_iv_check:

            // A tap on the tick glyph falls through to here, so both views flip the same entry of
            // select_items for the row position stored in their tag.
            case R.id.ll_iv_check:
                if (select_items.get((Integer) v.getTag())) {     //return true if item is selected and change color
                    select_items.set((Integer) v.getTag(), false);
                } else {
                    select_items.set((Integer) v.getTag(), true);
                }
                // Redraws the rows so the new tick colours show.
                notifyDataSetChanged();   // this calls getView() so colors will be changed
                // Recomputes the totals on the device, without a server call, from the rows that
                // are now ticked.
                RefreshNumbers(mylist, result_tv_v_pcs, result_tv_v_tcrt, result_tv_v_ppcrt, result_tv_v_disc, result_tv_v_tamt);
                break;

            // The row position in the tag selects the stone whose PID is passed to the detail
            // screen.
            case R.id.ll_list_item_result:                              //Open New Activity
                Intent intent = new Intent(context, DaimondDetailActivity.class);
                intent.putExtra("PID", mylist.get((Integer) v.getTag()).get(ResultPara.PID).toString());
                intent.putExtra("Opname", Opname);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Rebuilds the five summary fields from the ticked rows. It reads mylist, not inputList, and
     * it writes to the view parameters it is given. It throws NumberFormatException if a ticked
     * row's carat, GRAP, GPER or PRATE value is not numeric.
     */
    public void RefreshNumbers(ArrayList<HashMap<String, String>> inputList, TextView result_tv_v_pcs, TextView result_tv_v_tcrt, TextView result_tv_v_ppcrt, TextView result_tv_v_disc, TextView result_tv_v_tamt) {
        // Cleared first, so the fields stay blank when nothing is ticked.
        result_tv_v_pcs.setText("");
        result_tv_v_tcrt.setText("");
        result_tv_v_ppcrt.setText("");
        result_tv_v_disc.setText("");
        result_tv_v_tamt.setText("");
        double TotalAmount = 0.0;
        double totalcarat = 0.0;
        double totalbackAmount = 0.0;
        int count = 0;
        // Carat-weighted sums. For example, ticked rows of 1.0 ct at PRATE 4000 and GRAP 5000, and
        // 0.5 ct at PRATE 3000 and GRAP 4000, give TotalAmount 5500, totalcarat 1.5 and
        // totalbackAmount 7000.
        for (int i = 0; i < select_items.size(); i++) {
            if (select_items.get(i)) {
                double StoneCarats = Double.parseDouble(mylist.get(i).get(ResultPara.CARAT));
                double GrampVal = Double.parseDouble(mylist.get(i).get(ResultPara.GRAP));
                // GPER is parsed, so a non-numeric value still throws here, even though the result
                // is not used in the totals.
                double GrampPer = Double.parseDouble(mylist.get(i).get(ResultPara.GPER));
                double StonBackAmt = Double.parseDouble(mylist.get(i).get(ResultPara.PRATE));
                count = count + 1;
                totalcarat += StoneCarats;
                TotalAmount = TotalAmount + (StoneCarats * StonBackAmt);
                totalbackAmount = totalbackAmount + (StoneCarats * GrampVal);
            }
        }
        // Average price per carat. With the example it is 5500 / 1.5 ≈ 3666.67. With nothing
        // ticked it is 0/0, giving NaN, but the count check below keeps it from being shown.
        double PPC = TotalAmount / totalcarat;
        double tamt = TotalAmount / 100;
        System.out.println("DISC" + (TotalAmount - tamt));
        double PER = 0;
        // The guard avoids dividing by a zero rap total. In that case the percentage is shown as
        // 0.
        if (totalbackAmount != 0) {
            // Equals the average price as a percentage of the average rap value, minus 100. In the
            // example, 3666.67 / 4666.67 is 78.57%, so PER is -21.43.
            PER = (100 - (PPC / (totalbackAmount / totalcarat)) * 100) * -1;
        }
        // Fields are filled only when at least one row is ticked. String.format with "%.2f" does
        // the rounding; the multiply-and-divide steps leave the values unchanged.
        if (count > 0) {
            result_tv_v_disc.setText(String.format("%.2f", ((PER * 100) / 100) * 100 / 100));
            result_tv_v_pcs.setText(String.format("%d", count));
            result_tv_v_ppcrt.setText(String.format("%.2f", ((PPC * 100) / 100) * 100 / 100));
            result_tv_v_tcrt.setText(String.format("%.2f", ((totalcarat * 100) / 100) * 100 / 100));
            result_tv_v_tamt.setText(String.format("%.2f", ((TotalAmount * 100) / 100) * 100 / 100));
        }
    }


    /**
     * Comma-joined indices of the ticked rows in ascending order, such as "0,3". An empty string
     * means nothing is ticked. It sets num as a side effect.
     */
    public String getSelectedStoneNo() {
        String StoneNo = "";
        num = 0;
        for (int i = 0; i < select_items.size(); i++) {
            if (select_items.get(i)) {
                num = num + 1;
                if (num == 1) {
                    StoneNo = i + "";
                } else {
                    StoneNo = StoneNo + "," + i;
                }
            }
        }
        return StoneNo;
    }


    /**
     * Reuses the email dialog layout as a yes/no prompt by hiding its input and relabelling its
     * buttons. Agreeing starts a StoneCalculation with the same action name, so what must be one
     * of the names that doInBackground recognises.
     */
    private void ConfirmSTone(final String what, String agree, String msg) {

        LayoutInflater li = LayoutInflater.from(context);
        View dialogView = li.inflate(R.layout.dialog_torvotia, null);
        EditText edt = (EditText) dialogView.findViewById(R.id.edt_email);
        edt.setVisibility(View.GONE);
        TextView tv_mail_cancel = (TextView) dialogView.findViewById(R.id.tv_mail_cancel);
        tv_mail_cancel.setText("No");
        TextView tv_mail_ok = (TextView) dialogView.findViewById(R.id.tv_mail_ok);
        tv_mail_ok.setText(agree);
        TextView tv_conf_text = (TextView) dialogView.findViewById(R.id.tv_conf_text);
        // The remove prompt is shorter than the terms text, so it gets larger type and side
        // padding.
        if (what.equals("removefrombasket")) {
            tv_conf_text.setTextSize(18);
            tv_conf_text.setPadding(7, 0, 7, 0);
        }
        tv_conf_text.setText(msg);


        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
        dialog.setContentView(dialogView);
        dialog.getWindow().setBackgroundDrawableResource(
                R.drawable.roundcorner);
        dialog.show();
        tv_mail_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is dismissed before the task starts, so the task's progress dialog is the
        // only one on screen.
        tv_mail_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                new StoneCalculation(what).execute();
            }
        });
    }


    /**
     * Runs one server action named by what: "calcu", "mail", "addtobasket", "removefrombasket" or
     * "confirm". The post happens off the UI thread, and the reply is turned into field updates or
     * alerts back on it.
     */
    private class StoneCalculation extends AsyncTask<String, Void, String> {
        String what = "";
        ProgressDialog prgDialog;

        public StoneCalculation(String what) {
            this.what = what;
        }

        @Override
        protected void onPreExecute() {
            // The progress dialog is always created but not shown for "calcu". onPostExecute
            // therefore checks isShowing before dismissing it.
            prgDialog = new ProgressDialog(context);
            prgDialog.setMessage("Please wait...");
            prgDialog.setCancelable(false);
            if (!what.equals("calcu")) {
                prgDialog.show();
                super.onPreExecute();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays empty if what matches none of the names, and parsing an empty string in
            // onPostExecute then lands in the JSONException path.
            String Response = "";
            RequestParams post_params = new RequestParams();
            // Credentials come from the preferences read in the constructor. A missing entry is
            // passed as null.
            post_params.put("LOGINNAME", mPref.getString("LOGINNAME", null));
            post_params.put("PASSWORD", mPref.getString("PASSWORD", null));
            // The ticked stones are read again when the task runs, so the request reflects the
            // selection at that moment rather than when the button was pressed.
            post_params.put("STONELIST", getSelectedStones(mylist));

            if (what != null && what.equals("calcu")) {
                Response = GetPostJson.post(Webservices.URL + "/" + Webservices.StoneCalculation, post_params);
            } else if (what != null && what.equals("mail")) {
                // The email action uses its own parameter set with different key names
                // (EmailAddress, StoneList) and adds the address given to execute.
                RequestParams p = new RequestParams();
                p.put("LOGINNAME", mPref.getString("LOGINNAME", null));
                p.put("PASSWORD", mPref.getString("PASSWORD", null));
                p.put("EmailAddress", params[0]);
                p.put("StoneList", getSelectedStones(mylist));
                Response = GetPostJson.post(Webservices.URL + "/" + Webservices.SendStoneListEmail, p);
            } else if (what != null && what.equals("addtobasket")) {
                Response = GetPostJson.post(Webservices.URL + "/" + Webservices.AddToBasket, post_params);
            } else if (what != null && what.equals("removefrombasket")) {
                Response = GetPostJson.post(Webservices.URL + "/" + Webservices.RemoveFromBasket, post_params);
            } else if (what != null && what.equals("confirm")) {
                Response = GetPostJson.post(Webservices.URL + "/" + Webservices.ConfirmStone, post_params);
            }
            return Response;
        }

        @Override
        protected void onPostExecute(final String response) {
            if (response != null && !response.equals("fail")) {

            }
            // "calcu" expects Result to be an array whose first element holds the totals. Every
            // other action expects Result to be an object and treats the presence of msg as
            // success.
            try {
                if (what != null && what.equals("calcu")) {
                    JSONObject obj = new JSONObject(response).getJSONArray(Common.Result).getJSONObject(0);
                    result_tv_v_pcs.setText(obj.getString(Common.COUNT));
                    result_tv_v_tcrt.setText(obj.getString(Common.CARAT));
                    result_tv_v_ppcrt.setText(obj.getString(Common.PRICEPERCARAT));
                    result_tv_v_disc.setText(obj.getString(Common.BACKPER));
                    result_tv_v_tamt.setText(obj.getString(Common.TOTALAMOUNT));
                } else if (what != null && what.equals("mail")) {
                    // On success the server's own msg text is shown; when msg is absent, a fixed
                    // failure text is shown instead.
                    JSONObject obj = new JSONObject(response).getJSONObject(Common.Result);
                    if (obj.has(Common.msg)) {
                        Common.showAlert(obj.getString(Common.msg), "Great!", "Okay", context, "BENY");
                    } else {
                        Common.showAlert("Operation Failed !! to send email for your stones.", "Gem Trader", "Okay", context, "BENY");
                    }
                } else if (what != null && what.equals("addtobasket")) {
                    JSONObject obj = new JSONObject(response).getJSONObject(Common.Result);
                    if (obj.has(Common.msg)) {
                        Common.showAlert(obj.getString(Common.msg), "Great!", "Okay", context, "BENY");
                    } else {
                        Common.showAlert("Operation Failed !! to add stones to your basket.", "Gem Trader", "Ok", context, "BENY");
                    }
                } else if (what != null && what.equals("removefrombasket")) {
                    JSONObject obj = new JSONObject(response).getJSONObject(Common.Result);
                    if (obj.has(Common.msg)) {
                        // Removal reports success through showAlertActStart with false, while
                        // confirm uses true. Either way, removal then clears isOperationPerformed.
                        Common.showAlertActStart(obj.getString(Common.msg), "Great!", "Okay", context, false);
                    } else {
                        Common.showAlert("Operation Failed !! to remove your stones from your basket.", "Gem Trader", "Ok", context, "BENY");
                    }
                    Common.isOperationPerformed = false;
                } else if (what != null && what.equals("confirm")) {
                    JSONObject obj = new JSONObject(response).getJSONObject(Common.Result);
                    if (obj.has(Common.msg)) {
                        // Only a successful confirm sets isOperationPerformed to true. Every other
                        // outcome in this method leaves it false.
                        Common.isOperationPerformed = true;
                        Common.showAlertActStart(obj.getString(Common.msg), "Great!", "Okay", context, true);
                    } else {
                        Common.isOperationPerformed = false;
                        Common.showAlert("Operation Failed !! to confirm your stones.", "Gem Trader", "Ok", context, "BENY");
                    }
                }
            } catch (JSONException e) {
                // Any parse failure counts as not performed, and the user sees the failure text
                // for that action.
                Common.isOperationPerformed = false;
                try {
                    // For "calcu", a reply whose Result is an object carrying msg, instead of the
                    // expected array, blanks the summary fields. A reply that is not valid JSON is
                    // caught by the inner handler and leaves them unchanged.
                    if (what != null && what.equals("calcu")) {
                        if (new JSONObject(response).getJSONObject(Common.Result).has(Common.msg)) {
                            result_tv_v_pcs.setText("");
                            result_tv_v_tcrt.setText("");
                            result_tv_v_ppcrt.setText("");
                            result_tv_v_disc.setText("");
                            result_tv_v_tamt.setText("");
                        }
                    } else if (what != null && what.equals("mail")) {
                        Common.showAlert("Operation Failed !! to send email for your stones.", "Gem Trader", "Okay", context, "BENY");
                    } else if (what != null && what.equals("addtobasket")) {
                        Common.showAlert("Operation Failed !! to add stones to your basket.", "Gem Trader", "Ok", context, "BENY");
                    } else if (what != null && what.equals("removefrombasket")) {
                        Common.showAlert("Operation Failed !! to remove your stones from your basket.", "Gem Trader", "Ok", context, "BENY");
                    } else if (what != null && what.equals("confirm")) {
                        Common.showAlert("Operation Failed !! to confirm your stones.", "Gem Trader", "Ok", context, "BENY");
                    }
                    e.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            // Runs after both the normal and the error path, so the wait dialog is removed
            // whichever way parsing ended.
            if (prgDialog.isShowing()) {
                prgDialog.dismiss();
            }
        }
    }

    /**
     * Comma-joined PIDs of the ticked rows in list order. The position comes from select_items and
     * the PID is looked up in inputList. It returns an empty string when nothing is ticked and
     * sets num to the count.
     */
    public String getSelectedStones(ArrayList<HashMap<String, String>> inputList) {
        String StoneId = "";
        num = 0;
        for (int i = 0; i < select_items.size(); i++) {
            if (select_items.get(i)) {
                num = num + 1;
                if (num == 1) {
                    StoneId = inputList.get(i).get(ResultPara.PID);
                } else {
                    StoneId = StoneId + "," + inputList.get(i).get(ResultPara.PID);
                }
            }
        }
        return StoneId;
    }

    /**
     * Row views cached in each row's tag. Fields without a modifier are still reachable because
     * the class is nested in the adapter.
     */
    static class ViewHolder {
        public TextView result_iv_check;
        public TextView result_tv_dispstoneid, result_tv_s_sortname, result_tv_i_carat, result_tv_pc_name, result_tv_pq_name;
        public TextView result_tv_ct_pl_sy_shortname, result_tv_fl_shortname, result_tv_pper, result_tv_prate, result_tv_amount;
        public TextView result_tv_measurement, result_tv_imageserverpath, result_tv_movieserverpath;
        LinearLayout ll_list_item_result, ll_iv_check;
    }
}
