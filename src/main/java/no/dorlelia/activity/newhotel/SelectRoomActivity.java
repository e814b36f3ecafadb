/*
 * Shows the rooms available at one chosen hotel and lets the user pick one or read its fare rules.
 * onCreate reads the HotelStay, the AvailableHotel and the change flag from the intent, then runs
 * a GenericController that parses rooms for the stay's search index. Its callback fills in the
 * hotel summary and binds RoomArrayAdapter. Tapping a row forwards the room, hotel, stay and
 * change flag to NewHotelConfirmActivity. The info button fetches fare rules through Retrofit,
 * flattens them into label/value pairs and opens InfoActivity. Badge toggle state lives on the
 * model objects, so it survives row recycling.
 */
package no.dorlelia.activity.newhotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import no.dorlelia.DorleLia;
import no.dorlelia.R;
import no.dorlelia.activity.InfoActivity;
import no.dorlelia.activity.MapScreenActivity;
import no.dorlelia.activity.base.BaseActivity;
import no.dorlelia.business.CallbackInterface;
import no.dorlelia.business.CallbackPayload;
import no.dorlelia.business.FirebaseAnalyticsHandler;
import no.dorlelia.business.URLFormatter;
import no.dorlelia.business.parser.controller.GenericController;
import no.dorlelia.business.parser.parseobjects.AvailableRoomParser;
import no.dorlelia.gui.RoundedCornersTransformation;
import no.dorlelia.gui.StepHeaderView;
import no.dorlelia.model.AvailableHotel;
import no.dorlelia.model.HotelRoom;
import no.dorlelia.model.HotelStay;
import no.dorlelia.model.LabelValue;
import no.dorlelia.model.Resource;
import no.dorlelia.model.api.hotel.AHotelFareRuleHead;
import no.dorlelia.model.api.hotel.AHotelFareRuleLine;
import no.dorlelia.model.api.hotel.AHotelFareRuleResult;
import no.dorlelia.service.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class SelectRoomActivity extends BaseActivity {


    AlertDialog fareRulesDialog;
    /**
     * Search index whose fare rules were last fetched successfully. It is paired with
     * fareRulesDialog to decide whether an info tap can reshow a dialog instead of loading the
     * rules again.
     */
    String currentDisplayedRulesSearch;
    HotelStay hotelStay;
    AvailableHotel availableHotel;
    /**
     * Set only by availableRoomCallback; null until the room request finishes.
     */
    ArrayList<HotelRoom> allAvailableHotelRooms;
    ListView hotelRoomList;
    /**
     * Read from the intent and passed on unchanged to the confirmation screen.
     */
    boolean isChangeHotel = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);
        // For a private default LAC, the service package price is refreshed when this screen is
        // created.
        if (DorleLia.USER.getUser().getDefaultLac().isPrivate()) {
            DorleLia.getPaymentService().updateServicePackagePrice(DorleLia.LOGINDETAIL.loginID, DorleLia.USER.getUser());
        }
        // Extras are read before setContentView, because setContentView triggers onContentChanged,
        // which reads hotelStay for the title. Reversing the order would dereference a null
        // hotelStay.
        Bundle extras = getIntent().getExtras();
        this.hotelStay = extras.getParcelable("EXTRA_HOTEL_PARCELABLE");
        this.availableHotel = extras.getParcelable("EXTRA_HOTEL_AVAILABLE_PARCELABLE");
        this.isChangeHotel = extras.getBoolean("EXTRA_IS_CHANGE_HOTEL", false);

        setContentView(R.layout.select_room_activity);
        // The hotel summary stays hidden until rooms arrive; initializeViews makes it visible.
        findViewById(R.id.select_room_info).setVisibility(View.GONE);
        setProgressHeaderLayout();
        GenericController<ArrayList<HotelRoom>> controller = new GenericController<>(availableRoomCallback, this);
        controller.showSpinner = true;
        // The URL is built from the stay's search index, and the parser also receives the stay.
        controller.execute(SelectRoomActivity.this, new Resource(new AvailableRoomParser(this.hotelStay), URLFormatter.getAvailableRooms(hotelStay.getSearchIndex())));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            // The header format string is filled with the stay's city name.
            actionBar.setTitle(String.format(getString(R.string.select_hotel_header_text), hotelStay.getCityName()));
        }
    }

    private void initializeViews() {
        // Called only after the room request finishes, since the summary and list are filled from
        // availableHotel and the loaded rooms.
        findViewById(R.id.select_room_info).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.list_header).findViewById(R.id.section_header_text)).setText(R.string.select_room_list_header);

        hotelRoomList = findViewById(R.id.roomList);

        TextView hotelName = findViewById(R.id.hotelName);
        ImageView agreedFareImg = findViewById(R.id.agreedfare);
        ImageView favImage = findViewById(R.id.favorite);
        ImageView leafImage = findViewById(R.id.sustainable);
        TextView infoText = findViewById(R.id.infoText);

        hotelName.setText(availableHotel.hotelName);
        agreedFareImg.setVisibility(View.GONE);
        favImage.setVisibility(View.GONE);
        leafImage.setVisibility(availableHotel.sustainable ? View.VISIBLE : View.GONE);

        ImageView imgView = findViewById(R.id.hotelImage);
        // A null or empty URL makes no image request, so the view keeps whatever the layout gives
        // it.
        if ((availableHotel.imageUrl != null) && !availableHotel.imageUrl.isEmpty()) {
            Picasso
                    .get()
                    .load(availableHotel.imageUrl)
                    .placeholder(R.drawable.ic_image_holder)
                    .resize(78,78)
                    .centerCrop()
                    .transform(new RoundedCornersTransformation(8, 1))
                    .into(imgView);
        }

        TextView priceView = findViewById(R.id.price);
        TextView currencyView = findViewById(R.id.currency);
        currencyView.setText(availableHotel.currencyCode);
        // minFare is an int shown as a plain whole number, so 1250 becomes "1250".
        priceView.setText(Integer.toString(availableHotel.minFare));

        findViewById(R.id.location).setOnClickListener(mapButtonListener());
        infoText.setVisibility(availableHotel.showingSustainableText ? View.VISIBLE : View.GONE);
        infoText.setText(R.string.sustainable);
        // Icon and text visibility are restored from showingSustainableText, so the flag stored on
        // availableHotel decides what appears here.
        leafImage.setImageResource(availableHotel.showingSustainableText ? R.drawable.ic_bh_close_selected : R.drawable.ic_bh_leaf_white);

        leafImage.setOnClickListener(view -> {
            // The flag lives on availableHotel, which is the same object later put into the
            // confirmation intent.
            availableHotel.showingSustainableText = !availableHotel.showingSustainableText;
            if (availableHotel.showingSustainableText) {
                infoText.setVisibility(View.VISIBLE);
                leafImage.setImageResource(R.drawable.ic_bh_close_selected);
            } else {
                infoText.setVisibility(View.GONE);
                leafImage.setImageResource(R.drawable.ic_bh_leaf_white);
            }
        });
    }

    private void setProgressHeaderLayout() {
        StepHeaderView header = findViewById(R.id.select_room_progress_header);
        int titleResId;
        // An empty or null GDS PNR selects the four-step header at index 2; otherwise a three-step
        // header at index 1 is used.
        if (TextUtils.isEmpty(hotelStay.getGdsPNR())) {
            titleResId = R.string.select_hotel_progress_header;
            header.setup(new int[]{
                            titleResId, R.string.select_hotel_progress_header_1,
                            R.string.select_hotel_progress_header_2,
                            R.string.select_hotel_progress_header_3
                    }, 2
            );
        } else {
            titleResId = R.string.select_hotel_header_1;
            header.setup(new int[]{
                            titleResId, R.string.select_hotel_header_2,
                            R.string.select_hotel_header_3
                    }, 1
            );
        }
    }

    private final CallbackInterface<ArrayList<HotelRoom>> availableRoomCallback = new CallbackInterface<ArrayList<HotelRoom>>() {
        @Override
        public void didFinish(CallbackPayload<ArrayList<HotelRoom>> obj) {
            // The payload may be null or empty. initializeViews still runs, and setListAdapter
            // then leaves the list without an adapter.
            SelectRoomActivity.this.allAvailableHotelRooms = obj.payload;
            SelectRoomActivity.this.initializeViews();
            setListAdapter();
        }

        @Override
        public void noInternet() {
            // Only a message is shown; the hotel summary stays hidden.
            DorleLia.showMessageToUser(getString(R.string.no_network_message), SelectRoomActivity.this);
        }
    };

    private void setListAdapter() {
        // Null or empty results leave the ListView without an adapter.
        if ((allAvailableHotelRooms == null) || (allAvailableHotelRooms.size() <= 0)) {
            return;
        }
        RoomArrayAdapter adapter = new RoomArrayAdapter(SelectRoomActivity.this, R.layout.hotel_room_list_item2, allAvailableHotelRooms);
        hotelRoomList.setAdapter(adapter);
    }

    private View.OnClickListener mapButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FirebaseAnalyticsHandler.trackPageview(SelectRoomActivity.this,"/HotelSearch/Map");
                // Uses the coordinates stored on hotelStay and a null fourth argument.
                MapScreenActivity.start(SelectRoomActivity.this, hotelStay.getLatitude(), hotelStay.getLongitude(), null, false);
            }
        };
    }

    private class RoomArrayAdapter extends ArrayAdapter<HotelRoom> {
        ArrayList<HotelRoom> allAvailableRooms;
        int listCellLayoutID;

        /**
         * Shared by every row. The tapped room is taken from the view's tag, which getView sets on
         * each bind.
         */
        View.OnClickListener cellClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HotelRoom room = (HotelRoom) v.getTag();

                Intent intent = new Intent(getContext(), NewHotelConfirmActivity.class);
                intent.putExtra("EXTRA_IS_CHANGE_HOTEL", isChangeHotel);
                intent.putExtra("EXTRA_ROOM_PARCELABLE", room);
                intent.putExtra("EXTRA_HOTEL_AVAILABLE_PARCELABLE", SelectRoomActivity.this.availableHotel);
                intent.putExtra("EXTRA_HOTEL_PARCELABLE", SelectRoomActivity.this.hotelStay);
                SelectRoomActivity.this.startActivity(intent);

            }
        };

        View.OnClickListener infoButtonClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                HotelRoom room = (HotelRoom) v.getTag();

                // A dialog is reshown only when one exists and matches the same search index;
                // otherwise the rules are requested again.
                if ((fareRulesDialog != null)
                        && !TextUtils.isEmpty(currentDisplayedRulesSearch)
                        && currentDisplayedRulesSearch.equals(room.searchIndex)) {
                    fareRulesDialog.show();
                } else {
                    loadAndDisplayFareRules(room.searchIndex);
                }
            }
        };

        public RoomArrayAdapter(Context context, int textViewResourceId, ArrayList<HotelRoom> objects) {
            super(context, textViewResourceId, objects);
            // Keeps the list the ArrayAdapter was built with, so getView can index it directly.
            this.allAvailableRooms = objects;
            this.listCellLayoutID = textViewResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HotelRoom hotelRoom = allAvailableRooms.get(position);
            View row = convertView;

            // Rows are recycled, so every text, tag and listener below is rebound for the current
            // room on each call, not only when the row is inflated.
            if (row == null) {
                row = getLayoutInflater().inflate(listCellLayoutID, parent, false);
            }
            View view = row.findViewById(R.id.hotel_list_cell);

            TextView roomTypeView = row.findViewById(R.id.room_type);
            TextView descriptionView = row.findViewById(R.id.description);
            roomTypeView.setText(hotelRoom.fareDescription);
            descriptionView.setText(hotelRoom.roomDescription);
            TextView priceView = row.findViewById(R.id.price);
            TextView currencyView = row.findViewById(R.id.currency);
            currencyView.setText(hotelRoom.currencyCode);
            priceView.setText(Integer.toString(hotelRoom.fare));
            TextView infoText = row.findViewById(R.id.infoText);
            ImageView agreedFareImg = row.findViewById(R.id.agreedfare);
            ImageView favImage = row.findViewById(R.id.favorite);

            View infoButton = view.findViewById(R.id.info);
            infoButton.setTag(hotelRoom);
            infoButton.setOnClickListener(infoButtonClickListener);
            view.setTag(hotelRoom);
            view.setOnClickListener(cellClickListener);


            infoText.setText(R.string.agreed_fare_1);

            infoText.setVisibility(hotelRoom.showingAgreedFareText ? View.VISIBLE : View.GONE);
            agreedFareImg.setVisibility(hotelRoom.agreement ? View.VISIBLE : View.GONE);
            agreedFareImg.setImageResource(hotelRoom.showingAgreedFareText ?
                    R.drawable.ic_bh_close_selected : R.drawable.ic_bh_agreed_white);

            favImage.setVisibility(hotelRoom.selected ? View.VISIBLE : View.GONE);
            favImage.setImageResource(hotelRoom.showingFavoriteText ?
                    R.drawable.ic_bh_close_selected :  R.drawable.ic_bh_heart_white);

            // Overrides the visibility set above. The text shows when either flag is on, and the
            // agreed-fare text takes precedence. Example: agreed false and favorite true gives the
            // recommended text.
            infoText.setVisibility(
                    (hotelRoom.showingAgreedFareText || hotelRoom.showingFavoriteText) ? View.VISIBLE : View.GONE);
            infoText.setText(hotelRoom.showingAgreedFareText ? R.string.agreed_fare_1 : R.string.recommended);


            // The two toggles exclude each other: turning one on clears the other's flag and
            // resets its icon. Flags are stored on the HotelRoom, so a recycled row shows the
            // right state on its next bind.
            agreedFareImg.setOnClickListener(v -> {
                hotelRoom.showingAgreedFareText = !hotelRoom.showingAgreedFareText;
                if (hotelRoom.showingAgreedFareText) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.agreed_fare_1);
                    agreedFareImg.setImageResource(R.drawable.ic_bh_close_selected);
                    favImage.setImageResource(R.drawable.ic_bh_heart_white);
                    hotelRoom.showingFavoriteText = false;
                } else {
                    infoText.setVisibility(View.GONE);
                    agreedFareImg.setImageResource(R.drawable.ic_bh_agreed_white);
                }
            });

            // Mirrors the agreed-fare toggle with the roles swapped.
            favImage.setOnClickListener(v -> {
                hotelRoom.showingFavoriteText = !hotelRoom.showingFavoriteText;
                if (hotelRoom.showingFavoriteText) {
                    infoText.setVisibility(View.VISIBLE);
                    infoText.setText(R.string.recommended);
                    favImage.setImageResource(R.drawable.ic_bh_close_selected);
                    agreedFareImg.setImageResource(R.drawable.ic_bh_agreed_white);
                    hotelRoom.showingAgreedFareText = false;
                } else {
                    infoText.setVisibility(View.GONE);
                    favImage.setImageResource(R.drawable.ic_bh_heart_white);
                }
            });

            return row;
        }
    }

    private void loadAndDisplayFareRules(String resultId) {
        // The progress dialog is hidden at the start of both callbacks.
        showProgressDialog();
        Call<AHotelFareRuleResult> call = RequestBuilder.prepareFareRulesCall(DorleLia.USER,
                DorleLia.LOGINDETAIL.loginID, resultId);
        call.enqueue(new Callback<AHotelFareRuleResult>() {
            @Override
            public void onResponse(@NonNull Call<AHotelFareRuleResult> call, @NonNull Response<AHotelFareRuleResult> response) {
                hideProgressDialog();
                if (response.isSuccessful()) {
                    // Each rule head becomes one LabelValue, with its title as the label and its
                    // lines joined as bullets. Example: lines "A" and "B" give "-    A\n-    B\n".
                    // A head with null lines gets an empty value.
                    List<AHotelFareRuleHead> ruleHeads = response.body().getRules();
                    if (ruleHeads != null) {
                        ArrayList<LabelValue> rules = new ArrayList<>();
                        for (AHotelFareRuleHead ruleHead : ruleHeads) {
                            StringBuilder ruleValueBuilder = new StringBuilder();
                            List<AHotelFareRuleLine> ruleLines = ruleHead.getRuleLines();
                            if (ruleLines != null) {
                                for (AHotelFareRuleLine line : ruleLines) {
                                    ruleValueBuilder.append("-    ").append(line.getText()).append("\n");
                                }
                            }
                            rules.add(new LabelValue(ruleHead.getTitle(), ruleValueBuilder.toString()));
                        }
                        // InfoActivity opens only when at least one rule head came back.
                        if (!ruleHeads.isEmpty()) {
                            Intent intent = new Intent(SelectRoomActivity.this, InfoActivity.class);
                            intent.putParcelableArrayListExtra("EXTRA_LIST", rules);
                            SelectRoomActivity.this.startActivity(intent);
                        } else {
                            Timber.d("no rules available");
                        }
                    }
                    // Recorded for any successful response, including one with null or no rules.
                    SelectRoomActivity.this.currentDisplayedRulesSearch = resultId;
                } else {
                    // An unsuccessful response leaves currentDisplayedRulesSearch unchanged, so
                    // the next tap requests the rules again.
                    Toast.makeText(SelectRoomActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AHotelFareRuleResult> call, Throwable t) {
                hideProgressDialog();
                Toast.makeText(SelectRoomActivity.this, R.string.dialog_alert_text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged on every resume, including returns from the confirmation screen.
        FirebaseAnalyticsHandler.trackPageview(this, "/HotelSearch/SelectRoom");
    }
}
