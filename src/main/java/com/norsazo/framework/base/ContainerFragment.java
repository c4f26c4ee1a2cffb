/*
 * Hosts a stack of child fragments in one container and keeps the MainActivity toolbar, bottom
 * sheet, menu, drawer and banner in step with whichever child is on top. onCreate registers a
 * back-stack listener that runs updateMainActivityUi after every push or pop, and onResume
 * installs pendingFragment as the root child when the container is empty. All three navigation
 * methods add to the child back stack, so a count of one means only the root child remains.
 * binding is set in onCreateView and most methods read it, so they must run after the view exists.
 */
package com.norsazo.framework.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norsazo.databinding.FragmentParentBinding;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.Refreshable;
import com.norsazo.views.fragments.ColourAccuracyFragment;
import com.norsazo.views.fragments.ThirdPartyListFragment;
import com.norsazo.views.fragments.helpcenter.VideoGuideFragment;
import com.norsazo.views.fragments.shoppingcart.AddressFragment;

public abstract class ContainerFragment extends Fragment {
    /**
     * Read only by onResume, which installs it as the root child when the container holds no
     * fragment.
     */
    public Fragment pendingFragment;
    public FragmentParentBinding binding;

    /**
     * Updates the MainActivity UI whenever the child back stack changes.
     */
    public void updateMainActivityUi() {
        // Checks run in order: a Marker child stops after hiding most chrome; for any other child,
        // the banner, toolbar and menu are each decided from the child type and the stack depth.
        Fragment currentFragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());

        if (currentFragment instanceof Marker) {
            ((MainActivity) getActivity()).hideToolbar();
            ((MainActivity) getActivity()).hideBottomSheet();
            ((MainActivity) getActivity()).hideBackButton();
            ((MainActivity) getActivity()).showSdkBanner();
            return;
        }
        // A PositionedFragment child hides the SDK banner and is reset to position 0 each time it
        // reaches the top.
        if (currentFragment instanceof PositionedFragment) {
            ((MainActivity) getActivity()).hideSdkBanner();

            ((PositionedFragment) currentFragment).setSelectedPosition(0);
        }
        else {
            ((MainActivity) getActivity()).showSdkBanner();
        }

        if (currentFragment instanceof DetailPageListener || currentFragment instanceof BackPressHandler2) {
            ((MainActivity) getActivity()).hideToolbar();
        } else {
            ((MainActivity) getActivity()).showToolbar();
            ((MainActivity) getActivity()).showHamburgerMenu();
        }

        // More than one entry means a child sits above the root, so the drawer is locked for back
        // navigation and the bottom sheet is hidden; at the root the hamburger, bottom sheet and
        // logged-in menu return.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            ((MainActivity) getActivity()).lockDrawerForBack();
            ((MainActivity) getActivity()).hideBottomSheet();
            ((MainActivity) getActivity()).updateMenuLoggedOut();

            // These screens hide the second menu item, and every other pushed screen updates the
            // cart menu item instead.
            if (currentFragment instanceof OptionalFragmentMarker || currentFragment instanceof ColourAccuracyFragment ||
                    currentFragment instanceof ThirdPartyListFragment || currentFragment instanceof VideoGuideFragment) {
                ((MainActivity) getActivity()).hideSecondMenuItem();
            } else
                ((MainActivity) getActivity()).updateCartMenuItem();
        } else {
            ((MainActivity) getActivity()).showHamburgerMenu();
            ((MainActivity) getActivity()).showBottomSheet();
            ((MainActivity) getActivity()).updateMenuLoggedIn();
        }
    }

    /**
     * Refreshes the current child fragment if it is Refreshable.
     */
    public void refreshCurrentFragment() {
        if (getActivity() == null) return;

        // Refresh is skipped entirely when the SwitchUtils refresh switch is off.
        if (!new SwitchUtils(getActivity()).isRefreshEnabled()) return;

        Fragment fragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (fragment instanceof Refreshable) {
            ((Refreshable) fragment).refresh();
        }
    }

    public void addFragment(Fragment fragment, String tag) {
        Activity activity = getActivity();

        // A call made after the activity is gone or closing adds nothing.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            // The slide-up animation plays only when moving from a non-detail child into a detail
            // child, and its pop-exit slides back down; otherwise ScreenTrackable children fade in
            // and out.
            if (fragment instanceof DetailPageListener
                    && !(getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) instanceof DetailPageListener)) {
                transaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_in_down);
            } else if (fragment instanceof ScreenTrackable) {
                transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            // The class name becomes the fragment tag, while the tag argument names the back-stack
            // entry that onBackPressed compares against.
            transaction
                    .add(binding.fragmentContainer.getId(), fragment, fragment.getClass().getName())
                    .addToBackStack(tag)
                    .commit();

            // Running the transaction at once lets the back-stack listener and findFragmentById
            // see the new child before this method returns.
            getChildFragmentManager().executePendingTransactions();
        }
    }

    public void clearBackStack() {
        Fragment currentFragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        // An AddressFragment on top shows its discard dialog, passing true, instead of being
        // popped.
        if (currentFragment instanceof AddressFragment) {
            ((AddressFragment) currentFragment).showDiscardDialog(true);
        } else {
            // Pops synchronously until only the root entry is left; on a stack already at the root
            // nothing happens.
            while (getChildFragmentManager().getBackStackEntryCount() > 1) {
                getChildFragmentManager().popBackStackImmediate();
            }
        }
    }

    public Fragment getCurrentFragment() {
        // Callers get null instead of the top child while this fragment is not added.
        if (!isAdded()) {
            return null;
        }

        return getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
    }

    public abstract int getTitleResId();

    public abstract int getMenuResId();

    public abstract String getTitle(Context ctx);

    /**
     * Hook run at the start of every onResume, before the root child is checked; the default does
     * nothing.
     */
    public void onReady() {
    }

    public void updateActivityBackState() {
        // Returns quietly when called before onCreateView has produced the binding.
        if (binding == null || binding.fragmentContainer == null) {
            return;
        }
        if (getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) instanceof PositionedFragment) {
            ((MainActivity) getActivity()).hideSdkBanner();
        }
        else {
            ((MainActivity) getActivity()).showSdkBanner();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the top child receives the forwarded result; children below it get nothing.
        Fragment currentFragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {

        // A depth over one means a child can be left; at the root the back press instead checks
        // menu item 0 and asks the activity to navigate to menu item 1.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {

            // Pop back to the WITHOUT_NEW_IDEA_CREATION entry if it is on top of the back stack
            if (getChildFragmentManager() != null && getChildFragmentManager()
                    .getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName() != null && getChildFragmentManager()
                    .getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1).getName().equals("WITHOUT_NEW_IDEA_CREATION")) {
                // Flag 1 is the FragmentManager inclusive pop, so the named top entry itself is
                // removed, asynchronously.
                getChildFragmentManager().popBackStack("WITHOUT_NEW_IDEA_CREATION", 1);
            } else {
                Fragment currentFragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());

                // BaseFragment children handle their own back press, and any other child is popped
                // synchronously.
                if (currentFragment != null && currentFragment instanceof BaseFragment) {
                    ((BaseFragment) currentFragment).onBackPressed();
                } else {
                    getChildFragmentManager().popBackStackImmediate();
                }
            }
        } else {
            ((MainActivity) getActivity()).setMenuItemChecked(true, 0);
            ((NavigationCallback) getActivity()).onNavigate(1, null);
        }

        // Every path reports the back press as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered once per fragment instance, so each push or pop on the child stack re-runs
        // the UI update.
        getChildFragmentManager().addOnBackStackChangedListener(() -> updateMainActivityUi());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = (FragmentParentBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_parent, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        onReady();

        // When the container is empty, pendingFragment becomes the root, and the deep link is
        // triggered only after it is in place and only when the SwitchUtils switch allows.
        if (getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) == null) {
            replaceFragment(pendingFragment, null);
            if(new SwitchUtils(getContext()).isEnabled()) {
                ((MainActivity) getActivity()).triggerDeepLink();
            }
        }
    }

    public void replaceFragment(Fragment fragment, String tag) {
        // Unlike addFragment, this replaces the current child and uses commitAllowingStateLoss, so
        // it still runs after state has been saved, though that change may not survive a restore.
        if (!isAdded()) {
            return;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (fragment instanceof DetailPageListener
                && !(getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) instanceof DetailPageListener)) {
            transaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, R.anim.slide_in_down);
        }

        transaction
                .replace(binding.fragmentContainer.getId(), fragment, fragment.getClass().getName())
                .addToBackStack(tag)
                .commitAllowingStateLoss();

        getChildFragmentManager().executePendingTransactions();
    }

    public void replaceFragmentSimple(Fragment fragment, String tag) {
        // Works like replaceFragment but with no attachment check, a plain commit, and no
        // slide-down when popped.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (fragment instanceof DetailPageListener
                && !(getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId()) instanceof DetailPageListener)) {
            transaction.setCustomAnimations(R.anim.slide_in_up, 0, 0, 0);
        }

        transaction
                .replace(binding.fragmentContainer.getId(), fragment, fragment.getClass().getName())
                .addToBackStack(tag)
                .commit();

        getChildFragmentManager().executePendingTransactions();
    }

    public void dispatchView(View view) {
        // Passes the view on only when the top child is a PositionedFragment; otherwise the view
        // is ignored.
        if (!isAdded()) {
            return;
        }
        Fragment currentFragment = getChildFragmentManager().findFragmentById(binding.fragmentContainer.getId());
        if (currentFragment instanceof PositionedFragment) {
            ((PositionedFragment) currentFragment).handleView(view);
        }
    }

    /**
     * The host activity must implement this, because onBackPressed casts it to this type when the
     * stack is at the root.
     */
    public interface NavigationCallback {
        void onNavigate(int newMenuItemId, Bundle extras);
    }
}
