/*
 * Shows an AMap 2D store-locator overlay driven by a generated StoreLocatorInterface, which
 * supplies translations, store details and attribute filters and receives map-range updates. A
 * show request goes through the activity's permission check. Once permission is granted, the
 * Geocoder and LocationManager are created lazily and the overlay is built on the UI thread;
 * viewGroup is non-null exactly while the overlay is on screen. When the map loads, it asks for
 * one network location, wires camera, info-window and click listeners, and pins every store
 * collected in storeLocations. Filter and search dialogs re-pin stores by attribute or move the
 * camera to a geocoded address. Hiding removes the view, the map fragment and location updates and
 * drops aMap, which the camera and marker callbacks check before touching the map.
 */
package co.ralnovan.chameleon.delegates;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import co.ralnovan.chameleon.IMediaPainterActivity;
import co.ralnovan.chameleon.MainActivity;
import co.ralnovan.chameleon.MainApplication;
import co.ralnovan.chameleon.R;
import co.ralnovan.generated.mediaPainter.MapCoordinate;
import co.ralnovan.generated.mediaPainter.MapRange;
import co.ralnovan.generated.mediaPainter.StoreAttributeInfo;
import co.ralnovan.generated.mediaPainter.StoreInfo;
import co.ralnovan.generated.mediaPainter.StoreLocation;
import co.ralnovan.generated.mediaPainter.StoreLocatorDelegate;
import co.ralnovan.generated.mediaPainter.StoreLocatorInterface;
import co.ralnovan.generated.mediaPainter.TypefaceInterface;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapFragment;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.crashlytics.android.Crashlytics;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreLocator extends StoreLocatorDelegate implements AMap.OnMapLoadedListener, LocationListener
{
    private static String TAG = "StoreLocator";

    /**
     * Every store received through addStores, kept so markers can be rebuilt when the filter
     * changes or once the map loads; entries are never removed.
     */
    ArrayList<StoreLocation> storeLocations = new ArrayList<StoreLocation>();
    StoreLocatorInterface slInterface;
    WeakReference<MainActivity> activity;
    /**
     * Root of the inflated overlay. It is non-null exactly while the overlay is shown, which is
     * how showMapMainThread tells whether a show or hide request changes anything.
     */
    ViewGroup viewGroup;

    // api objects
    private AMap aMap;
    Geocoder geoCoder;
    LocationManager locationManager;

    /**
     * Fetched from slInterface on the first show and then reused for the object's lifetime.
     */
    ArrayList<StoreAttributeInfo> availableAttributes;
    /**
     * Attribute IDs used as the pin filter; an empty list means no filter. It is reset to empty on
     * each show and set to at most one ID by the filter dialog.
     */
    ArrayList<String> activeAttributes;

    /**
     * Zoom level used whenever the camera jumps to a searched address or to the user's location.
     */
    final float defaultZoom = 15;

    /**
     * Creates the native interface bound to this delegate and keeps a weak activity reference; the
     * map and location services are not touched until permission is granted.
     */
    public StoreLocator(IMediaPainterActivity _activity){
        Crashlytics.log(Log.DEBUG, TAG, "StoreLocator : Started");

        slInterface = StoreLocatorInterface.Create( this );
        activity = new WeakReference<MainActivity>(_activity.getActivity());
    }

    public void terminate() {
        StoreLocatorInterface.Release();
    }

    public void updateActivity(IMediaPainterActivity _activity){
        Crashlytics.log(Log.DEBUG, TAG, "updateActivity : updateActivity called");
        activity = new WeakReference<MainActivity>(_activity.getActivity());
    }

    /**
     * Shows nothing by itself. Both show and hide requests go to the activity's map-permission
     * check with shouldShow passed along, and the close button routes hiding through here too.
     */
    @Override
    public void showMap(boolean shouldShow){
        activity.get().getMapPermission(shouldShow);
    }

    /**
     * On refusal, hides the map on the UI thread without ever building the overlay.
     */
    public void deniedMapPermission(){
        Crashlytics.log(Log.DEBUG, TAG, "deniedMapPermission -> hideMap");
        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slInterface.hideMap();
            }
        });
    }

    /**
     * The Geocoder uses the locale reported by slInterface, so address searches follow the app's
     * user locale. Both services are created once and reused on later shows. The overlay work is
     * posted to the UI thread because it inflates and changes views.
     */
    public void gotMapPermissiom(final boolean shouldShow){
        if(geoCoder == null) {
            String userLocale = slInterface.getUserLocale();
            Crashlytics.log(Log.DEBUG, TAG, "StoreLocator : using locale: " + userLocale);
            geoCoder = new Geocoder(activity.get(), new Locale(userLocale));
        }
        if(locationManager == null) {
            locationManager = (LocationManager) activity.get().getSystemService(Context.LOCATION_SERVICE);
        }

        Crashlytics.log(Log.DEBUG, TAG, "showMap : Started");

        activity.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showMapMainThread(shouldShow);
            }
        });
    }

    public void showMapMainThread(final boolean shouldShow){
        // Acts only when the request changes the current state. With viewGroup null and shouldShow
        // true, false != true holds, so the overlay is built. Asking to show while already shown,
        // or to hide while hidden, does nothing.
        if((viewGroup != null) != shouldShow) {
            if (shouldShow) {
                Crashlytics.log(Log.DEBUG, TAG, "showMapMainThread : Started");

                // Each new show starts unfiltered and discards any earlier filter choice.
                activeAttributes = new ArrayList<String>();

                // query available attributes
                if (availableAttributes == null) {
                    availableAttributes = slInterface.getAvailableAttributes();
                }

                LayoutInflater inflater = activity.get().getLayoutInflater();
                ViewGroup mainViewGroup = (ViewGroup) activity.get().findViewById(R.id.mainViewGroup);

                // Because a root is passed, inflate attaches the layout to mainViewGroup and
                // returns that root, so the locator's own container must be looked up by ID
                // afterwards.
                ViewGroup mainStoreLocatorViewGroup = (ViewGroup) inflater.inflate(R.layout.store_locator, mainViewGroup);
                viewGroup = (ViewGroup) mainStoreLocatorViewGroup.findViewById(R.id.storeLocatorRootCn);


                TextView titleLabel = (TextView) viewGroup.findViewById(R.id.titleLabelCn);
                titleLabel.setText(slInterface.getTranslation("akzo_storeLocator_title"));
                Typeface boldFont = FontManager.getFont(TypefaceInterface.getBoldFontFile(), activity.get());
                titleLabel.setTypeface(boldFont);


                final ImageButton closeButton = (ImageButton) viewGroup.findViewById(R.id.closeButtonCn);
                ImageButton filterButton = (ImageButton) viewGroup.findViewById(R.id.filterButtonCn);
                ImageButton searchButton = (ImageButton) viewGroup.findViewById(R.id.searchButtonCn);

                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showMap(false);
                    }
                });

                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity.get());
                        builder.setTitle(slInterface.getTranslation("akzo_storeLocator_searchDialog_title"));
                        final EditText input = new EditText(activity.get());
                        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
                        builder.setView(input);


                        builder.setPositiveButton(slInterface.getTranslation("akzo_storeLocator_okButton"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The query text and the activity are read on the UI thread before
                                // the worker starts. Geocoding can block on network I/O, so it
                                // runs on a separate thread and results are posted back with
                                // runOnUiThread.
                                final String query = input.getText().toString();
                                final MainActivity act = activity.get();
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                try {
                                    // Asks for at most one match and uses only the first. An empty
                                    // list is turned into an IOException, so "no match" and a
                                    // failed lookup both show the same search-failed dialog.
                                    List<Address> addressLocations = geoCoder.getFromLocationName(query, 1);
                                    if (addressLocations.isEmpty()) {
                                        throw new IOException();
                                    }
                                    final Address addressLocation = addressLocations.get(0);
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                    // The overlay may have been closed while geocoding ran; aMap
                                    // is then null and the result is dropped.
                                    if(aMap != null) {
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(addressLocation.getLatitude(), addressLocation.getLongitude()), defaultZoom));
                                    }
                                        }
                                    });
                                } catch (java.io.IOException e) {
                                    act.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                    showErrorDialog(slInterface.getTranslation("akzo_storeLocator_searchDialog_title"), slInterface.getTranslation("akzo_storeLocator_searchFailed"));
                                        }
                                    });
                                }
                                    }
                                }).start();

                            }
                        });
                        builder.setNegativeButton(slInterface.getTranslation("akzo_storeLocator_filterDialog_cancel"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();
                    }
                });

                filterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Lists the attribute names in order and appends a show-all entry last, so
                        // each item index equals its attribute index except for that final entry.
                        ArrayList<CharSequence> filterAttributesArray = new ArrayList<>();
                        for (StoreAttributeInfo thisAvailableInfo : availableAttributes) {
                            filterAttributesArray.add(thisAvailableInfo.getName());
                        }
                        filterAttributesArray.add(slInterface.getTranslation("akzo_storeLocator_filterDialog_showAll"));
                        final CharSequence[] filterattributes = new CharSequence[filterAttributesArray.size()];
                        filterAttributesArray.toArray(filterattributes);

                        AlertDialog alertDialog = new AlertDialog.Builder(activity.get())
                                .setTitle(slInterface.getTranslation("akzo_storeLocator_card_productsAvailable"))
                                .setItems(filterattributes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        assert (which >= 0 && which < filterattributes.length);

                                        activeAttributes = new ArrayList<String>();

                                        // The show-all item has index availableAttributes.size()
                                        // and leaves activeAttributes empty. For example, with
                                        // three attributes, item 1 filters by the second attribute
                                        // and item 3 shows all stores.
                                        if (which < availableAttributes.size()) {
                                            activeAttributes.add(availableAttributes.get(which).getStoreAttributeID());
                                        }
                                        // clear removes every marker, and then all collected
                                        // stores are pinned again under the new filter, not only
                                        // the newly matching ones.
                                        if (aMap != null) {
                                            // remove all the current markers
                                            aMap.clear();
                                            // readd the new set
                                            addMarkersForStores(storeLocations);
                                        }
                                    }
                                })
                                .setNegativeButton(slInterface.getTranslation("akzo_storeLocator_filterDialog_cancel"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                });

                // start the map
                if (aMap == null) {
                    MapFragment mapFragment = (MapFragment)  activity.get().getFragmentManager().findFragmentById(R.id.mapFragmentCn);
                    aMap = mapFragment.getMap();
                    aMap.setOnMapLoadedListener(this);
                }

            } else {
                // Stops location updates and nulls aMap so pending search results, location
                // updates and addStores calls skip the map. The overlay is then detached and the
                // map fragment is removed from the fragment manager.
                locationManager.removeUpdates(this);
                slInterface.hideMap();
                aMap = null;

                ViewGroup parent = (ViewGroup) viewGroup.getParent();
                parent.removeView(viewGroup);
                viewGroup = null;

                final FragmentManager fragmentMgr = activity.get().getFragmentManager();
                Fragment mapFragment = fragmentMgr.findFragmentById(R.id.mapFragmentCn);
                fragmentMgr.beginTransaction().remove(mapFragment).commit();
            }
        }
    }

    /**
     * Runs once the map is ready. The single network-provider update requested here goes to
     * onLocationChanged, which centres the camera on the user.
     */
    @Override
    public void onMapLoaded()
    {
        Log.d(TAG, "onMapLoaded called");

        // request the current location of the user.
        locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);

        // hook up the listeners
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // On every camera move, the visible region is reported as its centre plus its
                // height in degrees of latitude, with that height given as the second coordinate
                // and longitude 0. MapCoordinate takes longitude first. For example, bounds from
                // latitude 10 to 12 report a centre latitude of 11 and a span of 2.
                Log.d(TAG, "onCameraChange called " + cameraPosition.toString());
                if (aMap != null) {
                    LatLngBounds visibleRegionBounds = aMap.getProjection().getVisibleRegion().latLngBounds;
                    slInterface.mapRangeChanged(
                            new MapRange(
                                    new MapCoordinate(getCenter(visibleRegionBounds).longitude, getCenter(visibleRegionBounds).latitude),
                                    new MapCoordinate(0, visibleRegionBounds.northeast.latitude - visibleRegionBounds.southwest.latitude)
                            )
                    );
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
            }
        });

        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            // Appends a spacer newline styled at size 5 in black, then the title line at size 10
            // in a muted colour, then the non-empty detail lines at size 13 in dark grey. For
            // example, title "PHONE" with details {"123", ""} appends "PHONE\n" (6 chars) and
            // "123\n" (4 chars), so the spans cover [s, s+6) and [s+6, s+10), where s is the
            // length before the title.
            private void addInfoChunk(SpannableStringBuilder spanString, String title, String[] details) {
                Typeface regularFont = FontManager.getFont(TypefaceInterface.getRegularFontFile(), activity.get());

                // gap
                spanString.append("\n");

                spanString.setSpan(
                        new CustomTypefaceSpan(activity.get(), regularFont, 5.0f, Color.BLACK),
                        spanString.length() - "\n".length(),
                        spanString.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                // set the title
                String titlePart = title + "\n";
                int titolPartLength = titlePart.length();
                float titleFontSize = 10.0f;

                // set the details
                StringBuilder detailPart = new StringBuilder();
                for (String detailLine : details) {
                    if (!detailLine.isEmpty()) {
                        detailPart.append(detailLine).append("\n");
                    }
                }

                int startOfTitle = spanString.length();
                spanString.append(titlePart);
                spanString.append(detailPart);

                int rgb[] = {133, 124, 101};
                spanString.setSpan(
                        new CustomTypefaceSpan(activity.get(), regularFont, titleFontSize, Color.rgb(rgb[0], rgb[1], rgb[2])),
                        startOfTitle,
                        startOfTitle + titolPartLength,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );

                float detailsFontsize = 13.0f;
                int detailsRgb[] = {51, 51, 51};
                spanString.setSpan(
                        new CustomTypefaceSpan(activity.get(), regularFont, detailsFontsize, Color.rgb(detailsRgb[0], detailsRgb[1], detailsRgb[2])),
                        startOfTitle + titolPartLength,
                        startOfTitle + titolPartLength + detailPart.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            // Only getInfoWindow supplies the custom view; this method returns no contents view.
            @Override
            public View getInfoContents(Marker marker) {
                Log.d(TAG, "getInfoContents called ");
                return null;
            }

            @Override
            public View getInfoWindow(Marker marker) {
                Log.d(TAG, "getInfoWindow called ");
                View callout = (ViewGroup) activity.get().getLayoutInflater().inflate(R.layout.store_locator_callout, null);

                // The marker title holds the store's record ID, set in addMarkersForStores, and
                // that ID is used here to fetch the store's details.
                StoreInfo storeInfo = slInterface.getStoreInfo(marker.getTitle());

                SpannableStringBuilder spanString = new SpannableStringBuilder();

                // set the store name
                spanString.append(storeInfo.getName()).append("\n");
                Typeface boldFont = FontManager.getFont(TypefaceInterface.getBoldFontFile(), activity.get());
                float storeNameFontSize = 21.0f;
                int rgb[] = {51, 51, 51};
                // The bold name span covers only what has been appended so far, the name line, so
                // later chunks keep their own styling.
                spanString.setSpan(new CustomTypefaceSpan(activity.get(), boldFont, storeNameFontSize, Color.rgb(rgb[0], rgb[1], rgb[2])), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // Section titles are upper-cased with the user's locale, the same locale used for
                // geocoding.
                Locale locale = new Locale(slInterface.getUserLocale());

                // add the address info
                String[] addressLines = new String[]{
                        storeInfo.getAddress1(),
                        storeInfo.getAddress2(),
                        storeInfo.getCity() + " " + storeInfo.getPostCode()
                };
                // The city line joins city and postcode with a space, so it is never empty and is
                // always printed, while an empty address1 or address2 is skipped by addInfoChunk.
                addInfoChunk(
                        spanString,
                        slInterface.getTranslation("akzo_storeLocator_card_addressTitle").toUpperCase(locale),
                        addressLines
                );

                // add the phone info
                String[] phoneLines = new String[]{
                        storeInfo.getPhoneNumber1(),
                        storeInfo.getPhoneNumber2()
                };
                addInfoChunk(
                        spanString,
                        slInterface.getTranslation("akzo_storeLocator_card_phoneNumTitle").toUpperCase(locale),
                        phoneLines
                );

                // conditionally if we are user type expert. add the email field if it has something.
                if (MainApplication.getInstance().mMediaPainter.getConfiguration().isExpert() && !TextUtils.isEmpty(storeInfo.getEmail())) {
                    String[] emailLines = new String[]{
                            storeInfo.getEmail()
                    };
                    addInfoChunk(
                            spanString,
                            slInterface.getTranslation("akzo_StoreLocator_card_emailTitle").toUpperCase(locale),
                            emailLines
                    );
                }

                ((TextView) callout.findViewById(R.id.calloutTextView)).setText(spanString);

                return callout;
            }
        });

        aMap.setOnInfoWindowClickListener(new AMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // Clicking the callout only closes it.
                marker.hideInfoWindow();
            }
        });

        // add some pins
        addMarkersForStores(storeLocations);
    }

    /**
     * Midpoint found by averaging the north-east and south-west latitudes and longitudes; e.g.
     * latitudes 10 and 12 with longitudes 20 and 24 give (11, 22).
     */
    private LatLng getCenter(LatLngBounds bounds) {
        double x = (bounds.northeast.latitude + bounds.southwest.latitude) / 2;
        double y = (bounds.northeast.longitude + bounds.southwest.longitude) / 2;

        LatLng center = new LatLng(x, y);

        return center;
    }

    /**
     * Stores are always remembered, but they are pinned at once only when aMap exists, and then
     * only this batch. Stores added while aMap is null are pinned later from storeLocations by
     * onMapLoaded or the filter dialog.
     */
    @Override
    public void addStores(ArrayList<StoreLocation> locations){
        Log.d(TAG, "addStores called");

        storeLocations.addAll(locations);
        if(aMap != null){
            addMarkersForStores(locations);
        }
    }


    /**
     * Centres the camera on the reported location at defaultZoom, unless the overlay was closed in
     * the meantime.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "onLocationChanged called");

        if (aMap != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), defaultZoom));
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        Log.d(TAG, "onStatusChanged called");

    }

    @Override
    public void onProviderEnabled(String s) {
        Log.d(TAG, "onProviderEnabled called");
    }

    @Override
    public void onProviderDisabled(String s) {
        Log.d(TAG, "onProviderDisabled called");

    }

    /**
     * Uses the platform AlertDialog. The OK button has no listener, so pressing it just dismisses
     * the dialog.
     */
    public void showErrorDialog(String title, String description) {
        android.app.AlertDialog.Builder builder = (new android.app.AlertDialog.Builder(activity.get()))
                .setTitle(title)
                .setMessage(description)
                .setPositiveButton(
                        slInterface.getTranslation("akzo_storeLocator_okButton"),
                        null);

        builder.show();
    }

    /**
     * Relies on activeAttributes being non-null, which holds once the overlay has been shown.
     */
    private boolean isShowingAllStores() {
        return (activeAttributes.size() == 0);
    }


    /**
     * Every store gets a marker; stores that fail the filter get the knocked-out icon instead of
     * being left out. A store passes when any of its attribute IDs equals any active ID, e.g.
     * active {"A"} and store {"B","A"} passes. Callers must make sure aMap is non-null.
     */
    public void addMarkersForStores(ArrayList<StoreLocation> newLocations) {
        Crashlytics.log(Log.DEBUG, TAG, "addMarkersForStores : Started");

        for (StoreLocation thisLocation : newLocations) {

            // check if we are showign all stores or not and determine if we should show the pin for this store or not.
            Boolean visable = true;
            if (!isShowingAllStores()) {
                visable = false;
                for (String thisActiveAttributeID : activeAttributes) {
                    for (String thisStoreAttributeID : thisLocation.getStoreAttributeIDs()) {
                        if (thisActiveAttributeID.equals(thisStoreAttributeID)) {
                            visable = true;
                        }
                    }
                }
            }

            if(visable){
                aMap.addMarker(new MarkerOptions()
                        .title(String.valueOf(thisLocation.getRecordID()))// we store the store id here so we can pull it out later
                        .position(new LatLng(thisLocation.getLocation().getLatitude(), thisLocation.getLocation().getLongitude())) // here is the holding store location
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.button_pin_store))
                );
            }else{
                aMap.addMarker(new MarkerOptions()
                        .title(String.valueOf(thisLocation.getRecordID()))// we store the store id here so we can pull it out later
                        .position(new LatLng(thisLocation.getLocation().getLatitude(),  thisLocation.getLocation().getLongitude())) // here is the holding store location
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.button_pin_store_knocked2))
                );
            }
        }
    }

    public String getTranslation(String key){
        return slInterface.getTranslation(key);
    }

}
