/*
 * Gates the camera screen behind the CAMERA runtime permission. Each onStart checks it: when held,
 * a CameraFragment replaces the content of the child container R.id.frame; otherwise the
 * permission is requested with code 200, preceded by a rationale dialog when the system asks for
 * one, or, after a recorded permanent denial, a dialog offers the app's settings page instead.
 * onRequestPermissionsResult shows the camera on a grant, re-shows the rationale on a plain
 * denial, and records a permanent denial before leaving the screen. While its view exists,
 * MainActivity runs fullscreen with its toolbar, bottom sheet and back button hidden.
 */
package com.norsazo.views.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.ar.views.fragments.CameraFragment;
import com.norsazo.databinding.LayoutPageVisualizerBinding;
import com.norsazo.framework.base.AlertViewDialog;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.Marker;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.views.activities.MainActivity;

public class CameraPermissionFragment extends BaseFragment implements Marker {
    public static final String TAG = CameraPermissionFragment.class.getName();
    public static String productToVisualizerKey = "product_to_visualizer_key";
    /**
     * Created once in onCreate and passed to every showCameraFragment call, so it carries this
     * fragment's arguments.
     */
    public Fragment cameraFragment;
    public LayoutPageVisualizerBinding binding;
    /**
     * Passed to requestPermissions with code 200; onRequestPermissionsResult reads the results in
     * the same order, one entry here.
     */
    public String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Set to true only in onRequestPermissionsResult on a grant; a permission already held when
     * onStart runs leaves it false.
     */
    public boolean permissionGranted;
    public SwitchUtils visualizerHelper;

    /**
     * Positive action of the permanent-denial dialog: it dismisses the dialog and pops this screen
     * with goBack before opening the system app-details settings page for this package, in a new
     * task marked to stay out of the back stack and recent tasks.
     */
    private void openAppSettings(AlertViewDialog alertViewDialog, Context activity, View v1) {
        alertViewDialog.dismiss();
        goBack();
        Intent appIntent;
        appIntent = new Intent();
        appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        appIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package: URI selects this app's own entry on the details screen.
        appIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        // NEW_TASK lets the start go through even though the receiver is only known here as a
        // Context.
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        appIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(appIntent);
    }

    /**
     * Cancelling the settings dialog leaves the screen, since the camera can't be shown without
     * the permission.
     */
    private void onDialogCancel(AlertViewDialog alertViewDialog, View v) {
        alertViewDialog.dismiss();
        goBack();
    }

    /**
     * Accepting the rationale asks the system again with the same request code, so the answer
     * comes back through onRequestPermissionsResult.
     */
    private void onRationaleOk(AlertViewDialog alertViewDialog, View v) {
        alertViewDialog.dismiss();
        requestCameraPermission();
    }

    /**
     * Cancelling the rationale leaves the screen the same way as cancelling the settings dialog.
     */
    private void onRationaleCancel(AlertViewDialog alertViewDialog, View v) {
        alertViewDialog.dismiss();
        goBack();
    }

    /**
     * Returns true only when the permission is already held, after scheduling the camera fragment;
     * every other path returns false and the outcome arrives later through a dialog callback or
     * onRequestPermissionsResult. With no attached activity nothing is shown and false is
     * returned.
     */
    public final boolean checkCameraPermission() {
        if (getActivity() != null) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                // This stored flag is the one ARUtils.saveToPreferences records in
                // onRequestPermissionsResult after a denial with no rationale to show; while it is
                // set, the system prompt is skipped and only the settings route is offered.
                boolean isPermissionDenied = ARUtils.getFromPref(getActivity());
                if (isPermissionDenied) {
                    showPermissionDeniedDialog(getActivity());
                    // if user checks on do not ask again explanation dialog to open setting
                } else {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        // False leads straight to the system prompt; true means the user has
                        // denied before and gets the explanation dialog first, whose OK button
                        // then makes the request.
                        boolean rationaleNotRequired = !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA);
                        if (rationaleNotRequired) {
                            requestCameraPermission();
                        } else {
                            showRationaleDialog();
                        }
                    }
                }
            } else {
                showCameraFragment(cameraFragment);
                return true;
            }
        }
        return false;
    }

    /**
     * The buttons are relabelled and wired only after showConfirmDialog, so positiveButton and
     * negativeButton are read from the shown dialog. The cast to Activity means callers must pass
     * an Activity, not just any Context.
     */
    public final void showPermissionDeniedDialog(Context activity) {
        if (activity != null) {
            AlertViewDialog alertViewDialog = new AlertViewDialog();
            // Same message key as the rationale dialog; only the positive button differs, opening
            // settings instead of asking again.
            String message = LocalizationUtils.getLocalizedString(activity, "permissions_cameradeniedmessage");

            alertViewDialog.showConfirmDialog((Activity) activity, message);

            String buttonTxt = LocalizationUtils.getLocalizedString(activity, "permissions_customsettingsbutton");
            alertViewDialog.positiveButton.setText(buttonTxt);

            alertViewDialog.positiveButton.setOnClickListener(v -> openAppSettings(alertViewDialog, activity, v));

            String canceltxt = LocalizationUtils.getLocalizedString(activity, "web_cancelbutton");
            alertViewDialog.negativeButton.setText(canceltxt);

            alertViewDialog.negativeButton.setOnClickListener(v -> onDialogCancel(alertViewDialog, v));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once per fragment instance, while the activity is already attached.
        visualizerHelper = new SwitchUtils(getActivity());
        cameraFragment = new CameraFragment();
        // The camera fragment receives this fragment's own arguments.
        cameraFragment.setArguments(getArguments());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field so onViewCreated can set the title; the layout holds the R.id.frame
        // container that showCameraFragment fills.
        binding =
                DataBindingUtil.inflate(inflater, R.layout.layout_page_visualizer, container, false);
        // Fullscreen is set here on the host window and cleared again in onDestroyView; the
        // MainActivity casts below require that host type.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ((MainActivity) getActivity()).hideToolbar();
        ((MainActivity) getActivity()).hideBottomSheet();
        ((MainActivity) getActivity()).hideBackButton();
        ((MainActivity) getActivity()).showSdkBanner();

        // Logged each time the view is created, not only once per fragment instance.
        AnalyticsTracker2.getInstance().logScreenView("Visualizer", CameraPermissionFragment.class);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Undoes the chrome changes made in onCreateView and onViewCreated: fullscreen is cleared
        // and the toolbar, bottom sheet, hamburger menu and banner come back while the SDK banner
        // is hidden.
        super.onDestroyView();
        AppLogger.logInfo(TAG, "--Visualizer-OnDestory---");
        ((MainActivity) getActivity()).showBanner();
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ((MainActivity) getActivity()).showToolbar();
        ((MainActivity) getActivity()).showBottomSheet();
        ((MainActivity) getActivity()).showHamburgerMenu();
        ((MainActivity) getActivity()).hideSdkBanner();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {

        // Only code 200 from requestCameraPermission is handled here; any other code goes to the
        // superclass.
        if (requestCode == 200) {
            for (int i = 0; i < grantResults.length; i++) {
                String permission = permissions[i];

                // The activity check guards the rationale lookup; a denial seen while detached
                // falls through to the grant test and is ignored.
                if (getActivity() != null && grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    boolean permanentlyDenied =
                            !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission);
                    if (permanentlyDenied) {
                        ARUtils.saveToPreferences(getActivity());
                        goBack();
                    } else {
                        showRationaleDialog();
                    }
                } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {

                    permissionGranted = true;
                    showCameraFragment(cameraFragment);
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the whole check each time the fragment starts; the returned boolean only picks
        // which line is logged.
        boolean checkCameraPermission = checkCameraPermission();
        if (checkCameraPermission) {
            AppLogger.logInfo(TAG, "inside final check permission");
        } else {
            AppLogger.logInfo(TAG, "inside final request permission");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title comes from a localized key rather than the layout text.
        binding.titleText.setText(LocalizationUtils.getLocalizedString(getContext(),
                "mainmenu_bottomNavBar_Visualizer"));

        ((MainActivity) getActivity()).hideBanner();
    }

    public final void goBack() {
        // With no host attached this does nothing, so dialog callbacks arriving after detachment
        // leave the screen alone.
        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.onBackPressed();
        }
    }

    public void showCameraFragment(Fragment fragment) {
        AppLogger.logInfo(TAG, "inside replace fragment");
        // Uses the child fragment manager, so the camera fragment lives inside this fragment's
        // R.id.frame and goes away with it.
        FragmentTransaction mCameraFragmentManager = getChildFragmentManager().beginTransaction();
        // replace rather than add keeps at most one fragment in the container across repeated
        // onStart calls.
        mCameraFragmentManager.replace(R.id.frame, fragment, "CameraFragTag");
        mCameraFragmentManager.commit();
    }

    public final void requestCameraPermission() {
        // Code 200 must match the value onRequestPermissionsResult checks; change both together.
        requestPermissions(permissions, 200);
    }

    /**
     * Used both before a request, when the system wants a rationale, and after a plain denial; OK
     * requests again and Cancel leaves.
     */
    public final void showRationaleDialog() {
        if (getActivity() != null) {
            AlertViewDialog alertViewDialog = new AlertViewDialog();
            String message = LocalizationUtils.getLocalizedString(getActivity(), "permissions_cameradeniedmessage");

            alertViewDialog.showConfirmDialog(getActivity(), message);

            String buttonTxt = LocalizationUtils.getLocalizedString(getActivity(), "workspace_dialogs_ok");
            alertViewDialog.positiveButton.setText(buttonTxt);

            alertViewDialog.positiveButton.setOnClickListener(v -> onRationaleOk(alertViewDialog, v));

            String canceltxt = LocalizationUtils.getLocalizedString(getActivity(), "web_cancelbutton");
            alertViewDialog.negativeButton.setText(canceltxt);

            alertViewDialog.negativeButton.setOnClickListener(v -> onRationaleCancel(alertViewDialog, v));
        }
    }
}
