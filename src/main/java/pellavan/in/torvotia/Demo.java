/*
 * Shows a fixed list of 21 country names in a ListView and narrows that list as the user types
 * into a text box. onCreate sets the layout and then calls displayListView. displayListView builds
 * the adapter, makes a tapped row show its text in a toast, and connects the filter box to the
 * adapter's filter. The adapter is kept in a field so the text watcher can use the same instance.
 */
package pellavan.in.torvotia;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class Demo extends Activity{

	/**
	 * Stays null until displayListView runs; the TextWatcher reads this field on every keystroke,
	 * so it must be assigned before the watcher is added.
	 */
	ArrayAdapter<String> dataAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demo);
		displayListView();

	}

	//method to initialize the listview with data
	private void displayListView() {
		List<String> countryList = new ArrayList<String>();


		countryList.add("Aruba");
		countryList.add("Anguilla");
		countryList.add("Netherlands Antilles");
		countryList.add("Antigua and Barbuda");
		countryList.add("Bahamas");
		countryList.add("Belize");
		countryList.add("Bermuda");
		countryList.add("Barbados");
		countryList.add("Canada");
		countryList.add("Costa Rica");
		countryList.add("Cuba");
		countryList.add("Cayman Islands");
		countryList.add("Dominica");
		countryList.add("Dominican Republic");
		countryList.add("Guadeloupe");
		countryList.add("Grenada");
		countryList.add("Greenland");
		countryList.add("Guatemala");
		countryList.add("Honduras");
		countryList.add("Haiti");
		countryList.add("Jamaica");

		//create an ArrayAdapter from the list
		dataAdapter = new ArrayAdapter<String>(this,
				R.layout.country_item, countryList);
		// findViewById only finds these views because onCreate calls setContentView before it
		// calls this method.
		ListView listView = (ListView) findViewById(R.id.listView1);
		// Assign adapter to ListView
		listView.setAdapter(dataAdapter);
		listView.setTextFilterEnabled(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// The cast assumes each row inflated from R.layout.country_item is itself a TextView;
			// the toast shows whatever text that row currently displays, which is the filtered
			// entry.
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// When clicked, show a toast with the TextView text
				Toast.makeText(getApplicationContext(),
						((TextView) view).getText(), Toast.LENGTH_SHORT).show();
			}
		});

		EditText myFilter = (EditText) findViewById(R.id.myFilter);
		myFilter.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {
				// Runs on every keystroke; the adapter filters on a background thread and then
				// refreshes the list, and clearing the box brings back all 21 entries.
				dataAdapter.getFilter().filter(s.toString());
			}
		});

	}
}
