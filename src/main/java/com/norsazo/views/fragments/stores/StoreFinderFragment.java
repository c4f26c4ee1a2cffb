/*
 * Hosts the store locator. It asks for location permission, gets the user's position, and then
 * lays out map, search and store-card child fragments whose shared arguments say whether GPS
 * coordinates are available. Permission and location outcomes, granted or refused, end in
 * checkNetworkAndLocate, which builds the map only when Wi-Fi or mobile data is active and
 * otherwise shows a retry dialog. Refusals lead through confirm dialogs either to system settings
 * or to the map without GPS. The first loading event from StoreEventBus starts a one-shot
 * 20-second timer that reports a "storeSearch" timeout to MainActivity when the store timer switch
 * is on.
 */
package com.norsazo.views.fragments.stores;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norsazo.databinding.FragmentStoreFinderBinding;
import com.norsazo.framework.base.ScreenExitHandler;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.AlertViewDialog;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.stores.interfaces.MapCallback;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.norsazo.views.fragments.stores.utils.StoresMapController;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class StoreFinderFragment extends StoreMapBaseFragment implements ScreenExitHandler, BackNavigable {

    public final String TAG = StoreFinderFragment.class.getSimpleName();
    public FragmentStoreFinderBinding binding;
    public Context context;
    /**
     * One Bundle handed as arguments to every child fragment. setUseGps writes USE_GPS into it
     * and, when GPS is used, USER_LAT and USER_LONG.
     */
    public Bundle mapArguments = new Bundle();
    public SwitchUtils configHelper;
    public StoresMapController locationProvider;
    public AlertViewDialog errorDialog;
    public Disposable timerDisposable;
    /**
     * Last position from the location callback; copied to mapArguments only when GPS is used.
     */
    public double userLat;
    public double userLong;
    /**
     * Limits startTimer to a single run per fragment instance, however many loading events arrive.
     */
    public boolean timerStarted = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both outcomes end in checkNetworkAndLocate, so a failed fix still shows the map, just
        // without user coordinates.
        locationProvider = new StoresMapController(getContext(), new MapCallback() {
            @Override
            public void onLocationReceived(double latitude, double longitude) {
                userLat = latitude;
                userLong = longitude;
                checkNetworkAndLocate(true);
            }

            @Override
            public void onLocationFailed() {
                checkNetworkAndLocate(false);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_store_finder, container, false);
        // Created here because permission and location callbacks show their dialogs through it;
        // some paths replace it with a new instance.
        errorDialog = new AlertViewDialog();
        setFullScreen(true);

        DorderiaActionReporter.reportAction(
                "Screen View",
                "View",
                "stores");

        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for dialogs, permission checks and the network test; onDestroy clears it.
        this.context = getContext();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults
    ) {
        switch (requestCode) {
            // 44 is the request code used in checkLocationPermission. grantResults[0] is the
            // coarse permission, which is requested first; an approximate (coarse-only) grant is
            // enough for requestLocation.
            case 44:
                // An empty grantResults, as when the request is interrupted, is treated as a
                // refusal.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //Permission granted
                    requestLocation();
                } else {
                    if (getActivity() != null) {
                        boolean showRationale = false;
                        // permissions[1] is fine location, in the order checkLocationPermission
                        // uses. With no rationale to show, the system prompt may not appear again,
                        // so the positive button opens app settings. With a rationale, the
                        // positive button asks again. Both negative buttons carry on without GPS.
                        if (permissions.length >= 2 && permissions[1] != null && !permissions[1].isEmpty()) {
                            showRationale =
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                            getActivity(),
                                            permissions[1]
                                    );
                        }

                        //Permission not granted
                        if (!showRationale) {
                            errorDialog.showConfirmDialog(
                                    getActivity(),
                                    LocalizationUtils.getLocalizedString(context, "akzo_storelocator_device_location_permission_msg")
                            );
                            errorDialog.positiveButton.setOnClickListener(this::openAppSettings);
                            errorDialog.negativeButton.setOnClickListener(this::onPermissionDenied);
                        } else {
                            errorDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(context, "akzo_storelocator_device_location_permission_msg"));
                            errorDialog.positiveButton.setOnClickListener(this::onPermissionRetry);
                            errorDialog.negativeButton.setOnClickListener(this::onPermissionCancel);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every loading event calls startTimer, which ignores all but the first.
        StoreEventBus.getInstance()
                .getLoading()
                .subscribe(createLocationObserver());
        // Added before the permission check so search shows at once. mapArguments is still empty
        // here, and addMapFragments later replaces this fragment.
        addFragment(new StoreSearchFragment(), false, "SEARCH_MAP_TAG", mapArguments);
        checkLocationPermission();

        setupMapButtons();
        configHelper = new SwitchUtils(getContext());
    }


    /**
     * Writes the GPS choice into mapArguments, then builds the map and its overlays again. With
     * useGps false only USE_GPS is written, so coordinates from an earlier call stay in the
     * Bundle.
     */
    public final void setUseGps(boolean useGps) {
        mapArguments.putBoolean("USE_GPS", useGps);
        if (useGps) {
            mapArguments.putDouble("USER_LAT", userLat);
            mapArguments.putDouble("USER_LONG", userLong);
        }
        addMapComponent();
        addMapFragments();
    }

    @Override
    public boolean onBackPressed() {
        // Clears the store timer first, on either branch.
        this.onScreenExit();

        // Hide the search results of the search component before leaving the screen
        if (getActivity()
                .findViewById(R.id.rvSearchResults)
                .getVisibility() == View.VISIBLE || getActivity()
                .findViewById(R.id.llEmptyView)
                .getVisibility() == View.VISIBLE) {

            getActivity().findViewById(R.id.edStoreSearch).clearFocus();
            getActivity().findViewById(R.id.rvSearchResults).setVisibility(View.GONE);
            getActivity().findViewById(R.id.llEmptyView).setVisibility(View.GONE);

        } else {
            // Pops this fragment's own child stack when it has entries, otherwise the parent's
            // stack, which leaves the screen. The press is always reported as handled.
            FragmentManager fa =
                    getChildFragmentManager().getBackStackEntryCount() > 0 ? getChildFragmentManager() :
                            getFragmentManager();
            fa.popBackStack();

        }

        return true;
    }

    /**
     * Because addFragment uses replace, the search fragment from onViewCreated is swapped for one
     * created after USE_GPS is set.
     */
    public final void addMapFragments() {
        Fragment searchFragment = new StoreSearchFragment();
        addFragment(searchFragment, false, "SEARCH_MAP_TAG", mapArguments);

        Fragment cardInfoFragment = new StoreCardInfoFragment();
        addFragment(cardInfoFragment, false, "INFO_MAP_TAG", mapArguments);
    }

    public final void addMapComponent() {
        Fragment googleMapFragment = new AmapStoreFragment();
        addFragment(googleMapFragment, false, "MAP_COMP_TAG", mapArguments);
    }

    /**
     * With Wi-Fi active and a fix received, setUseGps(true) builds the map with coordinates.
     * Offline, an alert offers a retry that calls setUseGps directly without testing the network
     * again.
     */
    public final void checkNetworkAndLocate(boolean useGps) {
        if (isNetworkConnected()) {
            setUseGps(useGps);
        } else {
            if (getActivity() != null) {
                // A new dialog is stored in errorDialog, so onLocationRetry dismisses this one.
                errorDialog = new AlertViewDialog();
                errorDialog.showAlertDialog(getActivity(),
                        false,
                        LocalizationUtils.getLocalizedString(context, "akzo_storelocator_network_error_msg") + "."
                                + LocalizationUtils.getLocalizedString(context, "akzo_storelocator_connection_error_msg") + ".");
                if (errorDialog.positiveButton != null) {
                    errorDialog.positiveButton.setOnClickListener(view -> onLocationRetry(useGps, view));
                }
            }
        }
    }

    /**
     * Only an active Wi-Fi or mobile network counts. Any other type, no active network, or a null
     * context after onDestroy gives false.
     */
    public boolean isNetworkConnected() {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) return true;
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) return true;
                }
            }
        }
        return false;
    }

    private void onLocationRetry(boolean useGps, View view) {
        errorDialog.dismiss();
        setUseGps(useGps);
    }

    public final void checkLocationPermission() {

        // Permission is requested only when neither fine nor coarse location is held; either one
        // alone goes straight to requestLocation. Coarse is listed first, matching the
        // grantResults[0] check in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    },
                    44
            );
        } else {
            requestLocation();
        }
    }

    /**
     * The subscription joins disposables so it can be disposed with the others. Errors and
     * completion are ignored.
     */
    public final Observer<Boolean> createLocationObserver() {
        return new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposables.add(d);
            }

            @Override
            public void onNext(Boolean aBoolean) {
                startTimer();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
    }

    public final void requestLocation() {
        // The controller reports true or false. True starts updates, whose results arrive through
        // the MapCallback set in onCreate.
        locationProvider.bindFragment(this, this::onLocationPermissionResult);
    }

    private void onLocationPermissionResult(boolean result) {
        if (result) {
            locationProvider.startLocationUpdates();
        } else {
            if (getActivity() != null) {
                errorDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(context, "akzo_storelocator_device_location_permission_msg"));
                // Positive opens the system location settings and leaves the screen; negative
                // builds the map without GPS.
                errorDialog.positiveButton.setOnClickListener(this::openLocationSettings);
                errorDialog.negativeButton.setOnClickListener(this::onLocationCancel);
            }
        }
    }

    private void onLocationCancel(View view) {
        errorDialog.dismiss();
        checkNetworkAndLocate(false);
    }

    private void openLocationSettings(View view) {
        errorDialog.dismiss();
        // This screen is closed right after settings open, rather than waiting for the user to
        // come back.
        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        popBackStack();
    }

    /**
     * Stops the "storeSearch" timer when the switch allows; the cast requires the host activity to
     * be MainActivity. Returns true in every case.
     */
    @Override
    public boolean onScreenExit() {
        if (getActivity() != null) {
            if (configHelper.isStoreTimerEnabled()) {
                ((MainActivity) getActivity()).getScreenTimerManager().clear("storeSearch");
            }
        }
        return true;
    }

    public final void popBackStack() {
        getFragmentManager().popBackStack();
    }

    public final void setupMapButtons() {
        binding.myLocationButton.setScaleType(ImageView.ScaleType.CENTER);
        binding.listButton.setScaleType(ImageView.ScaleType.CENTER);

        // These buttons only publish a query string on the event bus, and subscribers to the
        // search query stream act on it.
        binding.myLocationButton.setOnClickListener(view -> StoreEventBus
                .getInstance()
                .publishSearchQuery("STORE_FINDER_MY_LOCATION"));
        binding.listButton.setOnClickListener(view -> StoreEventBus
                .getInstance()
                .publishSearchQuery("STORE_FINDER_LIST"));
    }

    private void onTimerTick(Long t) {
        AppLogger.logInfo(TAG, "store progress timer count:" + t);
    }

    /**
     * take(20) emits 0 through 19, one per second, so onTimerFinished runs about 20 seconds after
     * the first loading event.
     */
    public final void startTimer() {
        if (!timerStarted) {
            timerStarted = true;
            // Ticks once a second for 20 seconds, then notifies the activity
            timerDisposable = Observable.interval(1L, TimeUnit.SECONDS)
                    .take(20L)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext((Long t) -> onTimerTick(t))
                    .doOnComplete(this::onTimerFinished)
                    .subscribe();

        }
    }

    private void onTimerFinished() {
        // Reports only while an activity is attached and the switch is on; the cast requires the
        // host to be MainActivity.
        if (getActivity() != null && configHelper.isStoreTimerEnabled()) {
            ((MainActivity) getActivity()).getScreenTimerManager().notifyTimeout("storeSearch");
        }
    }

    private void onRequestRetry(View view) {
        errorDialog.dismiss();
        checkLocationPermission();
    }

    private void onPermissionDenied(View view) {
        errorDialog.dismiss();
        checkNetworkAndLocate(false);
    }

    private void onPermissionRetry(View view) {
        errorDialog.dismiss();
        checkLocationPermission();
    }

    private void onPermissionCancel(View view) {
        errorDialog.dismiss();
        checkNetworkAndLocate(false);
    }

    private void onActivityResultCancel(View view) {
        errorDialog.dismiss();
        checkNetworkAndLocate(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 999, success retries location. Any other result offers either a new
        // permission check or continuing without GPS.
        if (requestCode == 999) {
            if (resultCode == Activity.RESULT_OK) {
                requestLocation();
            } else if (getActivity() != null) {
                errorDialog = new AlertViewDialog();
                errorDialog.showConfirmDialog(getActivity(), LocalizationUtils.getLocalizedString(context, "akzo_storelocator_device_location_permission_msg"));
                errorDialog.positiveButton.setOnClickListener(this::onRequestRetry);
                errorDialog.negativeButton.setOnClickListener(this::onActivityResultCancel);
            }
        }
    }

    /**
     * Opens this app's details page in system settings, then leaves the screen.
     */
    private void openAppSettings(View view) {
        errorDialog.dismiss();
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
        popBackStack();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With context null, isNetworkConnected returns false from now on.
        context = null;

        // Disposing the timer stops onTimerFinished from reporting a timeout after the screen is
        // gone.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
    }

    public final void addFragment(
            Fragment fragment,
            boolean addToBackStack,
            String tag,
            Bundle bundle
    ) {
        if (bundle != null)
            fragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getChildFragmentManager()
                .beginTransaction();

        fragment.setArguments(bundle);
        if (addToBackStack) {
            fragmentTransaction.addToBackStack(tag);
        }
        // The container is chosen by tag: SEARCH_MAP_TAG goes to search_component, MAP_COMP_TAG to
        // map_component, and any other tag, such as INFO_MAP_TAG, to info_component.
        int id = R.id.info_component;

        if (TextUtils.equals(tag, "SEARCH_MAP_TAG")) {
            id = R.id.search_component;
        } else if (TextUtils.equals(tag, "MAP_COMP_TAG")) {
            id = R.id.map_component;
        }

        // replace removes the fragments already in that container, so repeated setUseGps calls
        // swap the fragments instead of stacking duplicates.
        fragmentTransaction.replace(id, fragment, tag);
        fragmentTransaction.commit();
    }
}
