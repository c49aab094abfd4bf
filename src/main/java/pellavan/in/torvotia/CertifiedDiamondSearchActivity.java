/*
 * Drives a diamond search form: onCreate fills six wheel pickers from the size, quality and color
 * master lists in Global, sets up a shape grid and rows of toggle buttons, and applies defaults.
 * Each toggle tap flips an entry in a boolean list that is index-aligned with a fixed code list,
 * while the scroll listener keeps each from/to wheel pair and the carat text fields in step. The
 * second footer button calls getData, which joins the selected codes with commas into SearchData's
 * static fields, checks the carat range and opens ResultActivity only when that check passes. The
 * first footer button calls Reset, which brings flags, wheels and fields back to their onCreate
 * defaults. Touches on the form are also fed to a GestureDetector.
 */
package pellavan.in.torvotia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import in.torvotia.adapter.CustomGridAdapter;
import in.torvotia.adapter.WheelAdapter;
import in.torvotia.common.Common;
import in.torvotia.common.Footer;
import in.torvotia.common.GestureListener;
import in.torvotia.common.Header;
import in.torvotia.common.SearchData;
import in.torvotia.global.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class CertifiedDiamondSearchActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	/**
	 * Grid adapter built over draw and shapeFlag; after any flag change it is re-set on the grid
	 * so the cells redraw.
	 */
	CustomGridAdapter cGrid;
	/**
	 * One selection flag per shape cell, indexed by grid position; the adapter is given this same
	 * list, and getData maps index i to Shape_List.get(i).
	 */
	ArrayList<Boolean> shapeFlag = new ArrayList<Boolean>();
	/**
	 * Ten labels handed to the grid adapter, one per cell, in grid order.
	 */
	String draw[] = { "a", "b", "c", "d", "e", "f", "g", "h", "i", "j" };
	GridView grid;
	LinearLayout.LayoutParams param;
	/**
	 * Screen width and height in pixels, written by getDisplay and used to size the grid.
	 */
	int x, y;
	/**
	 * Transparent drawable used as the grid selector, so a tapped cell shows no default highlight;
	 * selection is shown only through shapeFlag.
	 */
	ColorDrawable cd;
	Button btn_cut_ex, btn_cut_vg, btn_cut_g, btn_cut_f, btn_cut_p,
			btn_cut_idl, btn_pol_ex, btn_pol_vg, btn_pol_g, btn_pol_f,
			btn_pol_p, btn_pol_idl, btn_sym_ex, btn_sym_vg, btn_sym_g,
			btn_sym_f, btn_sym_p, btn_sym_idl, btn_flo_n, btn_flo_f,
			btn_flo_m, btn_flo_st, btn_flo_vst, btn_flo_stg, btn_cert_gia,
			btn_cert_igi, btn_cert_all, btn_cert_oth;
	/**
	 * The three from/to wheel pairs; getData reads their current indexes directly, not their
	 * labels.
	 */
	WheelView wcarat1, wcarat2, wclarity1, wclarity2, wcolor1, wcolor2;
	/**
	 * Lower carat bounds, one per size row, formatted to two decimals; Tcarat_List gets the upper
	 * bound of the same row, so both lists always have the same length and one index selects one
	 * size row.
	 */
	ArrayList<String> Fcarat_List = new ArrayList<String>();
	ArrayList<String> Tcarat_List = new ArrayList<String>();
	ArrayList<String> Fcolor_List = new ArrayList<String>();
	ArrayList<String> Tcolor_List = new ArrayList<String>();
	/**
	 * For clarity and color, the F and T lists are identical copies with "Any" at index 0, so
	 * wheel index k points to master row k - 1.
	 */
	ArrayList<String> Fclarity_List = new ArrayList<String>();
	ArrayList<String> Tclarity_List = new ArrayList<String>();
	/**
	 * Toggle flags for cut, polish, symmetry and fluorescence (six each) and certificate (four),
	 * filled in onCreate and again in Reset; index i matches entry i of the code list passed with
	 * it to GetStringArr.
	 */
	List<Boolean> Cut_Boolean = new ArrayList<Boolean>();
	List<Boolean> Pol_Boolean = new ArrayList<Boolean>();
	List<Boolean> Sym_Boolean = new ArrayList<Boolean>();
	List<Boolean> Flo_Boolean = new ArrayList<Boolean>();
	List<Boolean> Cert_Boolean = new ArrayList<Boolean>();
	/**
	 * Shape codes in grid-position order; the order must stay aligned with the cells the adapter
	 * draws, or a tap would select a different code.
	 */
	ArrayList<String> Shape_List = new ArrayList<String>();
	/**
	 * Certificate codes per button index: GIA is 0, IGI 1, other 2, all 3; single entries may
	 * already hold several comma-joined codes.
	 */
	ArrayList<String> Cert_List = new ArrayList<String>();

	/**
	 * Shared by cut, polish and symmetry: button index 0 to 5 maps to codes "1" to "6".
	 */
	ArrayList<String> Cut_Pol_Sym_List = new ArrayList<String>();
	/**
	 * Fluorescence codes by button index, in the order the buttons appear in onClick, not in
	 * numeric order.
	 */
	ArrayList<String> Flo_List = new ArrayList<String>();
	EditText edt_from_carat, edt_to_carat, edt_stone_certi;
	RadioGroup rg1;
	RadioButton radio_cert, radio_stoneid;
	/**
	 * Operation name read from the launching intent; it picks the header title and is forwarded to
	 * ResultActivity.
	 */
	String opName = "";
	String operationName = "";
	Header head;
	Footer foot;
	Activity activity;
	private GestureDetector gestureDetector = null;
	/**
	 * Set once the user has finished a scroll on the matching "to" wheel (carat, clarity, color);
	 * while false, the "from" wheel drags it along; cleared only by Reset.
	 */
	private boolean cr2 = false;
	private boolean cl2 = false;
	private boolean co2 = false;

	/**
	 * Scroll-finish handler that keeps each "from" and "to" wheel pair in step. Until the matching
	 * "to" wheel has been scrolled once, finishing a scroll on a "from" wheel moves the "to" wheel
	 * to the same index. After that, the "to" flag stays set until Reset, and the pair moves
	 * independently. The index used is n, the current item of the wheel that has just settled.
	 */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// n is valid for both lists of a pair because each F/T pair is built with the same
			// length.
			int n = wheel.getCurrentItem();
			switch (wheel.getId()) {
			case R.id.carat1:
				if (!cr2) {
					// Example: with cr2 false, the from wheel settles on index 3, so the to wheel
					// moves to 3 and the fields show Fcarat_List[3] and Tcarat_List[3], the two
					// bounds of one size row.
					wcarat2.setCurrentItem(n);
					edt_from_carat.setText(Fcarat_List.get(n));
					edt_to_carat.setText(Tcarat_List.get(n));

				} else {
					// Once the to wheel has been moved by hand, only the lower bound follows the
					// from wheel, so the user's upper bound is kept.
					edt_from_carat.setText(Fcarat_List.get(n));
				}
				break;
			case R.id.carat2:
				// Detaches the carat pair; later scrolls on the from wheel no longer move this
				// wheel.
				cr2 = true;
				edt_to_carat.setText(Tcarat_List.get(n));
				break;
			// Clarity and color wheels do not touch any text field; getData maps their indexes to
			// codes itself.
			case R.id.clarity1:
				if (!cl2) {
					wclarity2.setCurrentItem(n);
				}
				break;
			case R.id.clarity2:
				cl2 = true;
				break;
			case R.id.color1:

				if (!co2) {
					wcolor2.setCurrentItem(n);
				} 
				break;
			case R.id.color2:
				co2 = true;

				break;

			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Copies the intent's operation name back into operationName each time the screen returns
		// to the foreground.
		operationName = opName;
		if ((opName.equals("Natural Search") || opName.equals("Lab Grown Search"))
				&& Common.isOperationPerformed
				&& Global.getConnectivityStatusString(activity)
				&& !opName.equals("Natural Search")) {
			opName.equals("Lab Grown Search");
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_certi_diamond_search);
		activity = this;
		// The detector gets the touches that onTouch forwards from the swipe layout and the scroll
		// view registered below.
		gestureDetector = new GestureDetector(activity, new GestureListener(
				activity));
		((LinearLayout) findViewById(R.id.ll_swipe)).setOnTouchListener(this);
		((ScrollView) findViewById(R.id.scroll_search))
				.setOnTouchListener(this);
		// opName stays "" when the key is absent, so onResume can compare it. Without extras,
		// Common.isOperationPerformed keeps its previous value.
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			// Without extras, both opName and operationName stay at their "" defaults.
			opName = extra.getString("operationName", "");
			Common.isOperationPerformed = extra
					.getBoolean("isOperationPerformed");
			operationName = opName;
		}

		head = (Header) findViewById(R.id.search_head);
		head.setActivity(activity);
		head.tv_head_back.setVisibility(View.VISIBLE);
		head.tv_head_title.setVisibility(View.VISIBLE);
		head.tv_head_signout.setVisibility(View.VISIBLE);
		// Only the two known operation names change the title; for any other value the header
		// keeps the title from its layout.
		if (opName != null) {
			if (opName.equals("Natural Search")) {
				head.tv_head_title.setText("Natural Search");
			} else if (opName.equals("Lab Grown Search")) {
				head.tv_head_title.setText("Lab Grown Search");
			}
		}
		foot = (Footer) findViewById(R.id.search_foot);
		foot.setActivity(activity);
		// Both footer buttons route to this activity's onClick: btn1 runs Reset and btn2 runs
		// getData.
		foot.tv_foot_btn1.setText("S");
		foot.tv_foot_btn1.setOnClickListener(CertifiedDiamondSearchActivity.this);
		foot.tv_foot_btn2.setText("n");
		foot.tv_foot_btn2.setOnClickListener(CertifiedDiamondSearchActivity.this);
		cd = new ColorDrawable(getResources().getColor(
				android.R.color.transparent));
		// Twelve flags, all false; the list must be filled before shapeFlag.set(0, ...) further
		// down, which would throw on an empty list.
		for (int i = 0; i < 12; i++) {
			shapeFlag.add(i, false);
		}
		grid = (GridView) findViewById(R.id.image_shape_grid);
		// Called here for its side effect of storing the screen size in x and y before the grid is
		// sized.
		getDisplay();
		param = (LinearLayout.LayoutParams) grid.getLayoutParams();
		// The grid spans the full width and a fifth of the height; for a 1080 x 1920 screen that
		// is 1080 x 384 pixels.
		param.width = x;
		param.height = y / 5;
		grid.setLayoutParams(param);
		cGrid = new CustomGridAdapter(CertifiedDiamondSearchActivity.this,
				draw, shapeFlag, "");
		grid.setSelector(cd);
		grid.setAdapter(cGrid);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tap inverts that cell's flag, so a second tap on the same shape deselects it.
				if (!shapeFlag.get(position)) {
					shapeFlag.set(position, true);
				} else {
					shapeFlag.set(position, false);
				}
				cGrid.notifyDataSetChanged();
				// Setting the adapter again after notifyDataSetChanged forces the grid to rebuild
				// every cell from the updated flags.
				grid.setAdapter(cGrid);

			}
		});
		// The first shape starts selected; Reset restores the same default.
		shapeFlag.set(0, true);
		cGrid.notifyDataSetChanged();
		grid.setAdapter(cGrid);

		// size names are "from-to"; keep two decimals of each bound
		for (HashMap<String, String> map : Global.Arraylist_SizeMast) {
			// A name without "-" throws ArrayIndexOutOfBoundsException, and a non-numeric bound
			// throws NumberFormatException, stopping onCreate.
			String str[] = map.get("NAME").split("-");
			// Locale.US fixes "." as the decimal separator. Example: "0.3-0.399" gives "0.300" and
			// "0.399", and removing the last character leaves "0.30" and "0.39"; a bound of 0.3999
			// first rounds to "0.400", so it becomes "0.40".
			String a = String.format(Locale.US, "%.3f", Double.parseDouble(str[0]));
			String b = String.format(Locale.US, "%.3f", Double.parseDouble(str[1]));
			Fcarat_List.add(a.substring(0, a.length() - 1));
			Tcarat_List.add(b.substring(0, b.length() - 1));
		}
		// "Any" is inserted before the master rows, which shifts every quality row up by one
		// index; getData undoes this shift with the - 1 when it looks up codes.
		Fclarity_List.add("Any");
		Tclarity_List.add("Any");
		for (HashMap<String, String> map : Global.Arraylist_QualityMast) {
			Fclarity_List.add(map.get("NAME"));
			Tclarity_List.add(map.get("NAME"));
		}
		Fcolor_List.add("Any");
		Tcolor_List.add("Any");
		for (HashMap<String, String> map : Global.Arraylist_ColorMast) {
			Fcolor_List.add(map.get("NAME"));
			Tcolor_List.add(map.get("NAME"));
		}

		wcarat1 = (WheelView) findViewById(R.id.carat1);
		wcarat1.setWheelBackground(R.drawable.wheel_bg_holo);
		wcarat1.setWheelForeground(R.drawable.wheel_val_holo);
		wcarat1.setShadowColor(0, 0, 0);
		// Carat wheels use a separate item layout and show two visible items; the clarity and
		// color wheels keep the widget's default count.
		wcarat1.setViewAdapter(new WheelAdapter(this, Fcarat_List,
				R.layout.city_holo_layout2));
		// Every wheel starts at index 0: the first size row for carat and "Any" for clarity and
		// color.
		wcarat1.setCurrentItem(0);
		wcarat1.setVisibleItems(2);
		// All six wheels share one listener, which tells them apart by view id.
		wcarat1.addScrollingListener(scrolledListener);
		wcarat2 = (WheelView) findViewById(R.id.carat2);
		wcarat2.setWheelBackground(R.drawable.wheel_bg_holo);
		wcarat2.setWheelForeground(R.drawable.wheel_val_holo);
		wcarat2.setShadowColor(0, 0, 0);
		wcarat2.setViewAdapter(new WheelAdapter(this, Tcarat_List,
				R.layout.city_holo_layout2));
		wcarat2.setCurrentItem(0);
		wcarat2.setVisibleItems(2);
		wcarat2.addScrollingListener(scrolledListener);

		wclarity1 = (WheelView) findViewById(R.id.clarity1);
		wclarity1.setWheelBackground(R.drawable.wheel_bg_holo);
		wclarity1.setWheelForeground(R.drawable.wheel_val_holo);
		wclarity1.setShadowColor(0, 0, 0);
		wclarity1.setViewAdapter(new WheelAdapter(this, Fclarity_List,
				R.layout.city_holo_layout));
		wclarity1.setCurrentItem(0);
		wclarity1.addScrollingListener(scrolledListener);
		wclarity2 = (WheelView) findViewById(R.id.clarity2);
		wclarity2.setWheelBackground(R.drawable.wheel_bg_holo);
		wclarity2.setWheelForeground(R.drawable.wheel_val_holo);
		wclarity2.setShadowColor(0, 0, 0);
		wclarity2.setViewAdapter(new WheelAdapter(this, Tclarity_List,
				R.layout.city_holo_layout));
		wclarity2.setCurrentItem(0);
		wclarity2.addScrollingListener(scrolledListener);
		wcolor1 = (WheelView) findViewById(R.id.color1);
		wcolor1.setWheelBackground(R.drawable.wheel_bg_holo);
		wcolor1.setWheelForeground(R.drawable.wheel_val_holo);
		wcolor1.setShadowColor(0, 0, 0);
		wcolor1.setViewAdapter(new WheelAdapter(this, Fcolor_List,
				R.layout.city_holo_layout));
		wcolor1.setCurrentItem(0);
		wcolor1.addScrollingListener(scrolledListener);
		wcolor2 = (WheelView) findViewById(R.id.color2);
		wcolor2.setWheelBackground(R.drawable.wheel_bg_holo);
		wcolor2.setWheelForeground(R.drawable.wheel_val_holo);
		wcolor2.setShadowColor(0, 0, 0);
		wcolor2.setViewAdapter(new WheelAdapter(this, Tcolor_List,
				R.layout.city_holo_layout));
		wcolor2.setCurrentItem(0);
		wcolor2.addScrollingListener(scrolledListener);
		edt_from_carat = (EditText) findViewById(R.id.edt_from);
		edt_to_carat = (EditText) findViewById(R.id.edt_to);
		edt_stone_certi = (EditText) findViewById(R.id.edt_stone_certi);
		// Fills the carat fields with the first size row so they match the wheels at index 0; with
		// no size rows the fields stay empty, and getData would then ask for a carat value.
		if (Fcarat_List.size() > 0) {
			edt_from_carat.setText(Fcarat_List.get(0));
		}
		if (Tcarat_List.size() > 0) {
			edt_to_carat.setText(Tcarat_List.get(0));

		}
		btn_cut_ex = (Button) findViewById(R.id.btn_cut_ex);
		btn_cut_ex.setOnClickListener(this);
		btn_cut_vg = (Button) findViewById(R.id.btn_cut_vg);
		btn_cut_vg.setOnClickListener(this);
		btn_cut_g = (Button) findViewById(R.id.btn_cut_g);
		btn_cut_g.setOnClickListener(this);
		btn_cut_f = (Button) findViewById(R.id.btn_cut_f);
		btn_cut_f.setOnClickListener(this);
		btn_cut_p = (Button) findViewById(R.id.btn_cut_p);
		btn_cut_p.setOnClickListener(this);
		btn_cut_idl = (Button) findViewById(R.id.btn_cut_idl);
		btn_cut_idl.setOnClickListener(this);
		btn_pol_ex = (Button) findViewById(R.id.btn_pol_ex);
		btn_pol_ex.setOnClickListener(this);
		btn_pol_vg = (Button) findViewById(R.id.btn_pol_vg);
		btn_pol_vg.setOnClickListener(this);
		btn_pol_g = (Button) findViewById(R.id.btn_pol_g);
		btn_pol_g.setOnClickListener(this);
		btn_pol_f = (Button) findViewById(R.id.btn_pol_f);
		btn_pol_f.setOnClickListener(this);
		btn_pol_p = (Button) findViewById(R.id.btn_pol_p);
		btn_pol_p.setOnClickListener(this);
		btn_pol_idl = (Button) findViewById(R.id.btn_pol_idl);
		btn_pol_idl.setOnClickListener(this);
		btn_sym_ex = (Button) findViewById(R.id.btn_sym_ex);
		btn_sym_ex.setOnClickListener(this);
		btn_sym_vg = (Button) findViewById(R.id.btn_sym_vg);
		btn_sym_vg.setOnClickListener(this);
		btn_sym_g = (Button) findViewById(R.id.btn_sym_g);
		btn_sym_g.setOnClickListener(this);
		btn_sym_f = (Button) findViewById(R.id.btn_sym_f);
		btn_sym_f.setOnClickListener(this);
		btn_sym_p = (Button) findViewById(R.id.btn_sym_p);
		btn_sym_p.setOnClickListener(this);
		btn_sym_idl = (Button) findViewById(R.id.btn_sym_idl);
		btn_sym_idl.setOnClickListener(this);
		btn_flo_n = (Button) findViewById(R.id.btn_flo_n);
		btn_flo_n.setOnClickListener(this);
		btn_flo_f = (Button) findViewById(R.id.btn_flo_f);
		btn_flo_f.setOnClickListener(this);
		btn_flo_m = (Button) findViewById(R.id.btn_flo_m);
		btn_flo_m.setOnClickListener(this);
		btn_flo_st = (Button) findViewById(R.id.btn_flo_st);
		btn_flo_st.setOnClickListener(this);
		btn_flo_vst = (Button) findViewById(R.id.btn_flo_vst);
		btn_flo_vst.setOnClickListener(this);
		btn_flo_stg = (Button) findViewById(R.id.btn_flo_stg);
		btn_flo_stg.setOnClickListener(this);
		btn_cert_gia = (Button) findViewById(R.id.btn_cert_gia);
		btn_cert_gia.setOnClickListener(this);
		btn_cert_oth = (Button) findViewById(R.id.btn_cert_oth);
		btn_cert_oth.setOnClickListener(this);
		btn_cert_all = (Button) findViewById(R.id.btn_cert_all);
		btn_cert_all.setOnClickListener(this);
		btn_cert_igi = (Button) findViewById(R.id.btn_cert_igi);
		btn_cert_igi.setOnClickListener(this);
		rg1 = (RadioGroup) findViewById(R.id.radio_group_stone);
		radio_cert = (RadioButton) findViewById(R.id.rd_certi);
		radio_stoneid = (RadioButton) findViewById(R.id.rd_stone_id);
		// Stone ID mode is the default, so getData sends the text field as the stone list unless
		// the certificate radio is chosen.
		radio_stoneid.setChecked(true);

		// Flags are created before any click can arrive, because onClick reads them with
		// get(index) and would throw on an empty list.
		for (int i = 0; i < 6; i++) {
			Cut_Boolean.add(false);
			Pol_Boolean.add(false);
			Sym_Boolean.add(false);
			Flo_Boolean.add(false);
		}
		for (int i = 0; i < 4; i++) {
			Cert_Boolean.add(false);
		}
		// clear() makes these fixed lists hold exactly these entries even if onCreate runs again
		// on the same instance.
		Shape_List.clear();
		Shape_List.add("RD");
		Shape_List.add("PR");
		Shape_List.add("PS");
		Shape_List.add("OV");
		Shape_List.add("MQ");
		Shape_List.add("HS");
		Shape_List.add("C");
		Shape_List.add("RAD");
		Shape_List.add("EC");
		Shape_List.add("AS");
		Cert_List.clear();
		Cert_List.add("8");
		Cert_List.add("9");
		// Entries such as this one are already comma-joined, so a single selected button can add
		// several codes to CR_CODE.
		Cert_List.add("1,2,3,4,5,6,7");
		Cert_List.add("1,2,3,4,5,6,7,8,9");
		Cut_Pol_Sym_List.clear();
		Cut_Pol_Sym_List.add("1");
		Cut_Pol_Sym_List.add("2");
		Cut_Pol_Sym_List.add("3");
		Cut_Pol_Sym_List.add("4");
		Cut_Pol_Sym_List.add("5");
		Cut_Pol_Sym_List.add("6");
		Flo_List.clear();
		Flo_List.add("1");
		Flo_List.add("4");
		Flo_List.add("5");
		Flo_List.add("3");
		Flo_List.add("7");
		Flo_List.add("6");
	}

	@Override
	@SuppressLint("NewApi")
	public Display getDisplay() {
		// Overrides Activity.getDisplay; besides returning the default display it stores its size
		// in x and y, which onCreate reads right after calling it.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		x = size.x;
		y = size.y;
		return display;
	}

	/**
	 * Set by getData when the carat check fails; the intent to ResultActivity is only started
	 * while this is false.
	 */
	boolean error = false;

	@Override
	public void onClick(View view) {
		// Every toggle case follows one pattern: invert the flag at the button's fixed index, then
		// paint the button in the selected or unselected color to match the new flag value.
		switch (view.getId()) {
		// Cut buttons map to indexes ex 0, vg 1, g 2, f 3, p 4, idl 5; the polish and symmetry
		// buttons use the same indexes into their own lists.
		case R.id.btn_cut_ex:
			if (Cut_Boolean.get(0)) {
				Cut_Boolean.set(0, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(0, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cut_vg:
			if (Cut_Boolean.get(1)) {
				Cut_Boolean.set(1, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(1, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cut_g:
			if (Cut_Boolean.get(2)) {
				Cut_Boolean.set(2, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(2, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cut_f:
			if (Cut_Boolean.get(3)) {
				Cut_Boolean.set(3, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(3, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cut_p:
			if (Cut_Boolean.get(4)) {
				Cut_Boolean.set(4, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(4, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cut_idl:
			if (Cut_Boolean.get(5)) {
				Cut_Boolean.set(5, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cut_Boolean.set(5, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_ex:
			if (Pol_Boolean.get(0)) {
				Pol_Boolean.set(0, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(0, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_vg:
			if (Pol_Boolean.get(1)) {
				Pol_Boolean.set(1, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(1, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_g:
			if (Pol_Boolean.get(2)) {
				Pol_Boolean.set(2, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(2, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_f:
			if (Pol_Boolean.get(3)) {
				Pol_Boolean.set(3, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(3, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_p:
			if (Pol_Boolean.get(4)) {
				Pol_Boolean.set(4, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(4, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_pol_idl:
			if (Pol_Boolean.get(5)) {
				Pol_Boolean.set(5, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Pol_Boolean.set(5, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_ex:
			if (Sym_Boolean.get(0)) {
				Sym_Boolean.set(0, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(0, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_vg:
			if (Sym_Boolean.get(1)) {
				Sym_Boolean.set(1, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(1, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_g:
			if (Sym_Boolean.get(2)) {
				Sym_Boolean.set(2, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(2, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_f:
			if (Sym_Boolean.get(3)) {
				Sym_Boolean.set(3, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(3, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_p:
			if (Sym_Boolean.get(4)) {
				Sym_Boolean.set(4, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(4, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_sym_idl:
			if (Sym_Boolean.get(5)) {
				Sym_Boolean.set(5, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Sym_Boolean.set(5, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		// Fluorescence indexes are n 0, f 1, m 2, st 3, vst 4, stg 5, matching the order of
		// Flo_List.
		case R.id.btn_flo_n:
			if (Flo_Boolean.get(0)) {
				Flo_Boolean.set(0, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(0, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_flo_f:
			if (Flo_Boolean.get(1)) {
				Flo_Boolean.set(1, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(1, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_flo_m:
			if (Flo_Boolean.get(2)) {
				Flo_Boolean.set(2, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(2, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_flo_st:
			if (Flo_Boolean.get(3)) {
				Flo_Boolean.set(3, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(3, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_flo_vst:
			if (Flo_Boolean.get(4)) {
				Flo_Boolean.set(4, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(4, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_flo_stg:
			if (Flo_Boolean.get(5)) {
				Flo_Boolean.set(5, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Flo_Boolean.set(5, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		// Certificate indexes are gia 0, igi 1, oth 2, all 3, matching Cert_List.
		case R.id.btn_cert_gia:
			if (Cert_Boolean.get(0)) {
				Cert_Boolean.set(0, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cert_Boolean.set(0, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cert_igi:
			if (Cert_Boolean.get(1)) {
				Cert_Boolean.set(1, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cert_Boolean.set(1, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cert_oth:
			if (Cert_Boolean.get(2)) {
				Cert_Boolean.set(2, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cert_Boolean.set(2, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.btn_cert_all:
			if (Cert_Boolean.get(3)) {
				Cert_Boolean.set(3, false);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_unselected));
			} else {
				Cert_Boolean.set(3, true);
				((TextView) view).setBackgroundColor(getResources().getColor(
						R.color.search_btn_selected));
			}
			break;
		case R.id.tv_foot_btn1:
			Reset();
			break;
		case R.id.tv_foot_btn2:
			getData();
			break;
		}
	}

	/**
	 * Writes the whole form into SearchData's static fields and then opens ResultActivity. Code
	 * fields hold comma-joined codes, or "" when nothing in that group is selected. Shape, code,
	 * quality, color and stone/cert fields are written before and independently of the carat
	 * check, so a failed check still leaves them updated and only skips navigation.
	 */
	public void getData() {
		error = false;
		// No shape selected means no shape filter, so every code in Shape_List is sent, in the
		// same order.
		if (!checkTrue(shapeFlag))
			SearchData.ShapeList = "RD,PR,PS,OV,MQ,HS,C,RAD,EC,AS";
		else
			SearchData.ShapeList = GetStringArr(Shape_List, shapeFlag);
		Log.e("SearchData.ShapeList", SearchData.ShapeList + "");
		// Example: IGI and other selected gives CR_CODE "9,1,2,3,4,5,6,7".
		SearchData.CR_CODE = GetStringArr(Cert_List, Cert_Boolean);
		SearchData.CT_CODE = GetStringArr(Cut_Pol_Sym_List, Cut_Boolean);
		SearchData.PL_CODE = GetStringArr(Cut_Pol_Sym_List, Pol_Boolean);
		SearchData.SY_CODE = GetStringArr(Cut_Pol_Sym_List, Sym_Boolean);
		SearchData.FL_CODE = GetStringArr(Flo_List, Flo_Boolean);
		// Both carat fields must be filled; each of the three alerts covers one way a field can be
		// empty. FCarat and TCarat are only overwritten when both have text, so after an alert
		// they keep their previous values.
		if (edt_from_carat.getText().toString().trim().length() == 0
				&& edt_to_carat.getText().toString().trim().length() != 0) {
			error = true;
			Common.showAlert("Please Enter From Carat.", "Lumen Gems", "Ok",
					this, "LUMEN");
		} else if (edt_to_carat.getText().toString().trim().length() == 0
				&& edt_from_carat.getText().toString().trim().length() != 0) {
			error = true;
			Common.showAlert("Please Enter To Carat.", "Lumen Gems", "Ok",
					this, "LUMEN");
		} else if (edt_to_carat.getText().toString().trim().length() == 0
				&& edt_from_carat.getText().toString().trim().length() == 0) {
			error = true;
			Common.showAlert("Please Enter Carat.", "Lumen Gems", "Ok", this,
					"LUMEN");
		} else {
			SearchData.FCarat = edt_from_carat.getText().toString().trim();
			SearchData.TCarat = edt_to_carat.getText().toString().trim();
		}
		// Index 0 is "Any" and is sent as "0"; otherwise the - 1 removes the offset of the "Any"
		// entry. Example: clarity wheel at index 3 sends the CODE of QualityMast row 2.
		if (wclarity1.getCurrentItem() == 0) {
			SearchData.FQ_CODE = "0";
		} else {
			SearchData.FQ_CODE = Global.Arraylist_QualityMast.get(
					wclarity1.getCurrentItem() - 1).get("CODE");
		}
		if (wclarity2.getCurrentItem() == 0) {
			SearchData.TQ_CODE = "0";
		} else {
			SearchData.TQ_CODE = Global.Arraylist_QualityMast.get(
					wclarity2.getCurrentItem() - 1).get("CODE");
		}
		if (wcolor1.getCurrentItem() == 0) {
			SearchData.FC_CODE = "0";
		} else {
			SearchData.FC_CODE = Global.Arraylist_ColorMast.get(
					wcolor1.getCurrentItem() - 1).get("CODE");
		}
		if (wcolor2.getCurrentItem() == 0) {
			SearchData.TC_CODE = "0";
		} else {
			SearchData.TC_CODE = Global.Arraylist_ColorMast.get(
					wcolor2.getCurrentItem() - 1).get("CODE");
		}
		// The single text field is sent as exactly one of the two lists and the other is blanked;
		// if neither radio is checked, both keep their previous values.
		if (radio_cert.isChecked()) {
			SearchData.STONELIST = "";
			SearchData.CERTLIST = edt_stone_certi.getText().toString().trim();
		} else if (radio_stoneid.isChecked()) {
			SearchData.STONELIST = edt_stone_certi.getText().toString().trim();
			SearchData.CERTLIST = "";
		}
		if (!error) {
			Intent intent = new Intent(CertifiedDiamondSearchActivity.this,
					ResultActivity.class);
			// The same operation name is passed on so ResultActivity gets the mode this screen was
			// opened with.
			intent.putExtra("operationName", opName);
			startActivity(intent);
		}
	}

	/**
	 * Joins, in index order, the entries of listing whose flag in booleanList is true, separated
	 * by commas. flag is true only until the first match, so no comma comes first. Example: flags
	 * [true, false, true, false, false, false] over "1".."6" give "1,3"; no true flag gives "".
	 * listing needs at least as many entries as booleanList has for any index that is true.
	 */
	public String GetStringArr(ArrayList<String> listing,
			List<Boolean> booleanList) {
		String result = "";
		boolean flag = true;
		for (int i = 0; i < booleanList.size(); i++) {
			if (booleanList.get(i)) {
				String str = listing.get(i);
				if (flag)
					result = result + "" + str;
				else
					result = result + "," + str;
				flag = false;
			}
		}
		return result;
	}

	/**
	 * True as soon as any flag is set; an empty list or one with no true entry gives false.
	 */
	public boolean checkTrue(List<Boolean> booleanList) {
		for (int i = 0; i < booleanList.size(); i++) {
			if (booleanList.get(i))
				return true;
		}
		return false;
	}

	/**
	 * Restores the state set up in onCreate. It releases the "to" wheels so they follow their
	 * "from" wheels again, selects only the first shape, selects stone ID mode, moves all wheels
	 * to index 0, and refills the carat fields from the first size row, or blanks them when there
	 * is none.
	 */
	public void Reset() {
		// Clearing these flags makes each from wheel drag its to wheel along again.
		co2 = false;
		cl2 = false;
		cr2 = false;
		// Rewrites all twelve existing shape flags in place; the adapter holds this same list, so
		// it sees the change without being rebuilt.
		for (int i = 0; i < 12; i++) {
			shapeFlag.set(i, false);
		}
		shapeFlag.set(0, true);
		cGrid.notifyDataSetChanged();
		grid.setAdapter(cGrid);
		radio_stoneid.setChecked(true);
		wcarat1.setCurrentItem(0);
		wcarat2.setCurrentItem(0);
		wclarity1.setCurrentItem(0);
		wclarity2.setCurrentItem(0);
		wcolor1.setCurrentItem(0);
		wcolor2.setCurrentItem(0);
		// Same carat defaults as onCreate, but the fields are blanked explicitly when the size
		// master is empty.
		edt_from_carat.setText(Fcarat_List.size() > 0 ? Fcarat_List.get(0) : "");
		edt_to_carat.setText(Tcarat_List.size() > 0 ? Tcarat_List.get(0) : "");
		edt_stone_certi.getText().clear();
		// Every toggle button goes back to the unselected color, so the screen matches the
		// all-false flag lists rebuilt below.
		btn_cut_ex.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cut_vg.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cut_g.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cut_f.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cut_p.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cut_idl.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_ex.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_vg.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_g.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_f.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_p.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_pol_idl.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_ex.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_vg.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_g.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_f.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_p.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_sym_idl.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_n.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_f.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_m.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_st.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_vst.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_flo_stg.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cert_gia.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cert_igi.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cert_oth.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		btn_cert_all.setBackgroundColor(getResources().getColor(
				 R.color.search_btn_unselected));
		// The lists are cleared and refilled with the same sizes as in onCreate, six and four,
		// because onClick and getData rely on those sizes.
		Cut_Boolean.clear();
		Pol_Boolean.clear();
		Sym_Boolean.clear();
		Flo_Boolean.clear();
		Cert_Boolean.clear();
		for (int i = 0; i < 6; i++) {
			Cut_Boolean.add(false);
			Pol_Boolean.add(false);
			Sym_Boolean.add(false);
			Flo_Boolean.add(false);
		}
		for (int i = 0; i < 4; i++) {
			Cert_Boolean.add(false);
		}

	}

	@Override
	public void onBackPressed() {
		// The transition override comes right after finish() so the back animation replaces the
		// default exit animation.
		finish();
		activity
				.overridePendingTransition(R.anim.activity_back_in,
						R.anim.activity_back_out);
	}

	/**
	 * Every touch on the swipe layout and the scroll view is passed to the gesture detector.
	 * Returning false lets the view's own onTouchEvent run too, so the form still scrolls.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The detector's result is ignored; its listener acts on any swipe it recognises.
		gestureDetector.onTouchEvent(event);
		return false;
	}
}
