/*
 * Shows a destination on a Google map. The destination comes from intent coordinates or, when
 * those are missing, from geocoding an address. A second marker is added for the device's last
 * known position when location permission allows it. onCreate reads the extras, then the async map
 * callback calls setCurrentPoint. A granted permission request or the refresh menu item runs that
 * drawing again. The static location field is shared with MyLocationListener, which keeps it
 * current until onDestroy unregisters it. The roadmap menu item hands both points to an external
 * maps URL.
 */
package no.dorlelia.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import no.dorlelia.R;
import no.dorlelia.activity.base.BaseActivity;

import timber.log.Timber;

public class MapScreenActivity extends BaseActivity {
    private final static int PERMISSION_ACCESS_LOCATION = 102;
    /**
     * Static so the static nested listener can write it; it keeps its value across instances of
     * this activity.
     */
    static Location location;
    GoogleMap googleMap;
    LatLng currentPoint;
    Double latitude;
    Double longitude;
    String address;
    /**
     * When true, " airport" is appended to the address before geocoding.
     */
    boolean isAirport;
    // Keeps the position current until the screen is destroyed
    final MyLocationListener locationListener = new MyLocationListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mapview_activity);

        // The extras are assumed present, as start() always sets them. Latitude and longitude are
        // boxed Doubles, so either may be null when only an address is given.
        Bundle mapActivityBundle = getIntent().getExtras();
        latitude = (Double) mapActivityBundle.get(getString(R.string.mapview_latitude));
        longitude = (Double) mapActivityBundle.get(getString(R.string.mapview_longitude));
        address = mapActivityBundle.getString(getString(R.string.mapview_address));
        isAirport = mapActivityBundle.getBoolean(getString(R.string.mapview_isAirport));

        initializeViews();

    }

    private void initializeViews() {
        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapActivity_mapView));

        // googleMap stays null until this callback runs, and setCurrentPoint depends on it, so
        // drawing is only started from here or later.
        mapFragment.getMapAsync(new OnMapReadyCallback() {

            @Override
            public void onMapReady(GoogleMap googleMap) {
                MapScreenActivity.this.googleMap = googleMap;
                setCurrentPoint(MapScreenActivity.this.latitude, MapScreenActivity.this.longitude);
            }
        });
    }

	private void setCurrentPoint(Double latitude, Double longitude) {
		LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
		// A refresh draws the markers anew
		googleMap.clear();

		try {
			// With permission, GPS updates are requested with 0 ms and 0 m thresholds, and the
			// last GPS fix is read. If there is none, the network provider is tried the same way.
			// Without permission, both fine and coarse location are requested, and
			// onRequestPermissionsResult calls this method again on a grant.
			if (ContextCompat.checkSelfPermission(MapScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(MapScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
					== PackageManager.PERMISSION_GRANTED) {
				// Request location updates
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER, 0, 0, locationListener);

				location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location == null) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
					location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
			} else {
				// Request permission.
				ActivityCompat.requestPermissions(MapScreenActivity.this,
						new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_ACCESS_LOCATION);
			}
		} catch (Exception e) {
			// Any exception while reading location centres the camera on this fixed coordinate
			// instead.
			currentPoint = new LatLng(59.91648345450877, 10.755615234375);
			Timber.i(
					"currentPoint:" + currentPoint.longitude + " " + currentPoint.latitude);
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(currentPoint));
		}
		// The location may come from this call, from the listener, or from an earlier instance
		// through the static field.
		if (location != null) {

			currentPoint = new LatLng(location.getLatitude(), location.getLongitude());
			Timber.i("currentPoint:" + currentPoint.longitude + " " + currentPoint.latitude);

			googleMap.addMarker(new MarkerOptions().position(currentPoint).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.current_marker)));
		}

		// Without coordinates, the address is geocoded; if there is no address either, the error
		// dialog closes the screen.
		if (latitude == null || longitude == null) {
			if(address != null) {
				animateToAddress(address, isAirport);
			} else {
				exitActivity();
			}
			return;
		}

		// The destination gets its own pin and the camera is centred on it, even when a
		// current-position marker was also drawn.
		LatLng mapActivityPoint = new LatLng(latitude, longitude);
		Timber.i("destinationPoint:" + mapActivityPoint.longitude + " " + mapActivityPoint.latitude);

		googleMap.addMarker(new MarkerOptions().position(mapActivityPoint).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));

		googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapActivityPoint));

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case PERMISSION_ACCESS_LOCATION: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setCurrentPoint(latitude, longitude);
				}
			}

		}
	}

	public static class MyLocationListener implements LocationListener {

		/**
		 * Stores only the newest fix; the map is not redrawn until setCurrentPoint runs again.
		 */
		public void onLocationChanged(Location loc) {
			location = loc;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
									Bundle extras) {
		}
	}

	/**
	 * Animates to address
	 * */
	private void animateToAddress(String addressInput, boolean isAirport) {
		// Asks the geocoder for at most one match. No match, or an IOException, leads to the error
		// dialog instead of a marker.
		Geocoder gcoder = new Geocoder(this, Locale.getDefault());

		double lat = 0;
		double lng = 0;
		boolean foundPlace = true;
		List<Address> addresses;
		try {
			if (isAirport)
				addressInput += " airport";
			addresses = gcoder.getFromLocationName(addressInput, 1);

			if (addresses != null && addresses.size() > 0) {
				lat = addresses.get(0).getLatitude();
				lng = addresses.get(0).getLongitude();
			} else
				foundPlace = false;
		} catch (IOException e) {

			lat = 0;
			lng = 0;
			e.printStackTrace();
			foundPlace = false;
		}
		if (foundPlace) {
			LatLng p = new LatLng(lat, lng);
			Timber.i("addressPoint:" + p.longitude + " " + p.latitude);
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(p));
			googleMap.addMarker(new MarkerOptions().position(p).icon(
					BitmapDescriptorFactory
							.fromResource(R.drawable.map_pin)));
		} else {
			exitActivity();
		}
	}

	/**
	 * Shows the map error text; pressing OK finishes the activity.
	 */
	private void exitActivity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.mapview_errorText);
		builder.setNeutralButton(R.string.ok_text,  (dialog, which) -> {
            finish();
            dialog.dismiss();
        });
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the listener added in setCurrentPoint, so updates stop once the screen is
		// gone.
		super.onDestroy();
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mapscreen_activity_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.refresh:
				// Requests the map again; its callback clears all markers and redraws them through
				// setCurrentPoint.
				initializeViews();

				return true;

			case R.id.roadmap:
				// Directions open only once a current position is known. Example: current 1.0,2.0
				// and destination 3.0,4.0 give saddr=1.0,2.0&daddr=3.0,4.0, opened with
				// ACTION_VIEW.
				if (currentPoint != null) {
					double currentLat = currentPoint.latitude;
					double currentLng = currentPoint.longitude;
					double destinationLat = latitude;
					double destinationLng = longitude;
					Intent intent = new Intent(
							android.content.Intent.ACTION_VIEW,
							Uri.parse("https://maps.google.com/maps?saddr="
									+ currentLat + "," + currentLng + "&daddr="
									+ destinationLat + "," + destinationLng));
					startActivity(intent);
				}

				return true;

			default:

				return super.onOptionsItemSelected(item);
		}

	}

    /**
     * Builds the intent that onCreate expects. Pass null latitude or longitude to make the screen
     * geocode the address instead.
     */
    public static void start(Context context, Double latitude, Double longitude, String address, boolean isAirport) {
        Intent intent = new Intent(context, MapScreenActivity.class);
        intent.putExtra(context.getString(R.string.mapview_latitude), latitude);
        intent.putExtra(context.getString(R.string.mapview_longitude), longitude);
        intent.putExtra(context.getString(R.string.mapview_address), address);
        intent.putExtra(context.getString(R.string.mapview_isAirport), isAirport);
        context.startActivity(intent);
    }
}
