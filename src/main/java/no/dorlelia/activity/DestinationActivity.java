/*
 * Lets the user search for a destination by typing and pick one from the results, which are then
 * returned to the calling screen. Each text change of three or more characters is URL-encoded and
 * sent through GenericController with a DestinationParser. destinationCallback then refills the
 * private adapter's list and shows the list header. Tapping a row puts its code, name and the
 * isOrigin flag into the result intent and finishes. The adapter's mData list is shared by the
 * callback, the row rendering and the click handler, so a row position always indexes the latest
 * results.
 */
package no.dorlelia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.base.BaseListActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.DestinationParser;
import no.dorlelia.model.Resource;
import no.dorlelia.model.api.general.ADestination;

public class DestinationActivity extends BaseListActivity {

	public static final String DESTINATION_CODE = "DESTINATION_CODE";
	private DestinationsListAdapter listAdapter;
	private String headerText;

	/**
	 * Read from the launching intent and returned unchanged with the selection; it stays false
	 * when the intent has no extras.
	 */
	boolean isOrigin = false;

	private View listHeader;
	private EditText editText;
	private ProgressBar editTextSpinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// When the "getdestinationtext" extra is missing, the header falls back to the default
		// destination header string.
		if (extras != null && extras.containsKey("getdestinationtext"))
			headerText = extras.getString("getdestinationtext");
		else
			headerText = getString(R.string.preferences_destination_header);

		isOrigin = extras != null && extras.getBoolean("isOrigin");
		listAdapter = new DestinationsListAdapter();
		// setContentView triggers onContentChanged, so headerText has to be assigned above this
		// call for the action bar title to show it.
		setContentView(R.layout.destination_activity);

		initViews();
		initListeners();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(headerText);
	}

	private void initViews() {
		editText = findViewById(R.id.destinations_inputfield);
		listHeader = findViewById(R.id.list_header);
		editTextSpinner = findViewById(R.id.edittextspinner);
		// Hidden until a search starts: onTextChanged shows it and didFinish hides it again.
		editTextSpinner.setVisibility(View.GONE);
	}

	private void initListeners() {
		editText.addTextChangedListener(textWatcher);
	}

	private final TextWatcher textWatcher = new TextWatcher() {
		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String destString = s.toString();
			// Only text of three or more characters starts a search; shorter text sends no request
			// and leaves the current list as it is.
			if (destString.length() > 2) {

				GenericController<ArrayList<ADestination>> genericController = new GenericController<>(destinationCallback, DestinationActivity.this);
				// The small spinner next to the input field shows progress here, in place of the
				// controller's own spinner.
				genericController.showSpinner = false;

				editTextSpinner.setVisibility(View.VISIBLE);

				try {
					// Encoding keeps spaces and special characters valid in the query URL, so "new
					// york" becomes "new+york"; if UTF-8 were unsupported, the raw text would be
					// sent.
					destString = URLEncoder.encode(destString, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				final Resource<ArrayList<ADestination>> resource = new Resource<>(
						new DestinationParser(),
						URLFormatter.getDestinationsURL(destString));


				genericController.execute(DestinationActivity.this, resource);
			}

		}
	};

	private final CallbackInterface<ArrayList<ADestination>> destinationCallback = new CallbackInterface<ArrayList<ADestination>>() {

		@Override
		public void didFinish(CallbackPayload<ArrayList<ADestination>> callbackPayload) {
			// Hidden before the null checks, so the spinner also disappears for a null payload, in
			// which case the list is left untouched.
			editTextSpinner.setVisibility(View.GONE);
			if (callbackPayload != null && callbackPayload.payload != null) {

				ArrayList<ADestination> destinations = callbackPayload.payload;

				if (destinations != null) {


					listHeader.setVisibility(View.VISIBLE);
					// Old results are dropped before the new ones are added, so only the latest
					// response is listed; an empty result gives an empty list with the header
					// still visible.
					listAdapter.mData.clear();
					listAdapter.notifyDataSetChanged();

					for (ADestination dest : destinations) {
						listAdapter.addItem(dest);
					}

					// Called on every response and re-binds the same adapter instance each time.
					setListAdapter(listAdapter);
				} else {
					listAdapter.mData.clear();
					listAdapter.notifyDataSetChanged();

					listHeader.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void noInternet() {
			// Only a message is shown; the list keeps its previous results.
			DorleLia.showMessageToUser(getString(R.string.no_network_message), DestinationActivity.this);
		}
	};

	public static class DestinationsViewHolder {
		public TextView destinationName, countryAndCodeName;
	}

	/**
	 * Backs the result list with mData. It has a single row type, so every row uses
	 * destination_list_item and a DestinationsViewHolder stored in the row view's tag.
	 */
	private class DestinationsListAdapter extends BaseAdapter {

		private static final int TYPE_DESTINATION = 0;
		private static final int TYPE_MAX_COUNT = 1;

		private ArrayList<ADestination> mData = new ArrayList<>();
		private LayoutInflater mInflater;

		public DestinationsListAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void addItem(ADestination item) {
			mData.add(item);
			notifyDataSetChanged();
		}

		public void clear() {
			mData = new ArrayList<>();
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return TYPE_MAX_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_DESTINATION;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			DestinationsViewHolder cachedViews;
			// New row views are inflated and their two TextViews cached in the tag; recycled views
			// reuse the cached holder, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.destination_list_item, parent, false);
				cachedViews = new DestinationsViewHolder();

				switch (type) {

					case TYPE_DESTINATION:

						cachedViews.destinationName = convertView.findViewById(R.id.destination_name);
						cachedViews.countryAndCodeName = convertView.findViewById(R.id.country_code_name);
				}

				convertView.setTag(cachedViews);
			} else {
				cachedViews = (DestinationsViewHolder) convertView.getTag();
			}
			switch (type) {
				case TYPE_DESTINATION:
					ADestination dest = mData.get(position);

					String destName = dest.getDestName();
					String codeCountry = dest.getDestCode();
					// Names given as "name, country/code" are split into the two text fields
					if (dest.getDestName().contains(",")) {
						// For "Oslo, Norway" the row shows "Oslo" and "Norway". Only the second
						// piece is trimmed, and text after a second comma is dropped. A name such
						// as "Oslo," splits into one piece and keeps the name and code unchanged.
						String[] destNameSplit = dest.getDestName().split(",");
						if (destNameSplit.length > 1) {
							destName = destNameSplit[0];
							codeCountry = destNameSplit[1].trim();
						}

					}

					cachedViews.destinationName.setText(destName);
					cachedViews.countryAndCodeName.setText(codeCountry);
					break;
			}
			return convertView;
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position indexes mData directly, matching the rows the adapter rendered; the caller
		// receives the extras "code", "name" and "isOrigin".
		ADestination selectedDest = listAdapter.mData.get(position);
		Intent intent = new Intent();

		intent.putExtra("code", selectedDest.getDestCode());
		intent.putExtra("name", selectedDest.getDestName());
		intent.putExtra("isOrigin", isOrigin);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
