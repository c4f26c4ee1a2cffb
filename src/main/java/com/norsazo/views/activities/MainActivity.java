/*
 * Runs the app's main screen: a splash container over a tab container that holds one of four
 * ContainerFragment tabs, plus a drawer, toolbar, options menu and bottom navigation. onCreate
 * builds the binding and preferences and adds the splash. initMainLayout then builds the layout,
 * opens the home tab and, except on the first run, removes the splash and checks OneTrust consent
 * before analytics starts. Deep-link intents stored in onStart or onNewIntent are routed on the
 * main thread by deepLinkHandler to a tab or screen. currentFragment is shared by showFragment and
 * most routing, so onNavigate must set it first.
 */
package com.norsazo.views.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.norsazo.ar.ar_utils.ARUtils;
import com.norsazo.databinding.ActivityMainBinding;
import com.norsazo.framework.base.BackNavigable;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.framework.base.CookiesMessageDialog;
import com.norsazo.framework.base.CustomMessageDialog;
import com.norsazo.framework.base.FinishOnBackFragment;
import com.norsazo.framework.dorderia.DorderiaActionReporter;
import com.norsazo.framework.dorderia.DorderiaManager;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.persistance.SharedPreferenceManager;
import com.norsazo.utils.AnimationEndListener;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.AppSettings;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.DialogManager;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.LorroviaUtils;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.norsazo.viewmodels.StatusViewModel;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.NavigationMenuHandler;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.HomeFragment;
import com.norsazo.views.fragments.SplashScreenFragment;
import com.norsazo.views.fragments.TooltipFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.OpeningAnimationFragment;
import com.norsazo.views.fragments.SearchFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.home.BottomNavItemListener;
import com.norsazo.views.fragments.home.ColoursTab;
import com.norsazo.views.fragments.home.HomeTab;
import com.norsazo.views.fragments.home.MyIdeasTab;
import com.norsazo.views.fragments.home.ProductsTab;
import com.norsazo.views.fragments.onetrust.BannerFragment;
import com.norsazo.views.fragments.onetrust.PreferenceCenterFragment;
import com.norsazo.views.fragments.products.ProductDetailsFragment2;
import com.norsazo.views.fragments.products.ProductFinderFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.analytics.AnalyticsTracker2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab containers call back into onNavigate, and the cart view model reports count changes to
 * onCountChanged, which stores the count and refreshes the badge.
 */
public class MainActivity extends AppCompatActivity implements ContainerFragment.NavigationCallback, CartViewModel.CartCountListener {
    /**
     * Static, so this container belongs to the class and outlives any single activity instance.
     */
    public static final CompositeDisposable disposables = new CompositeDisposable();
    public ActivityMainBinding binding;
    public ColoursTab colourCollectionsFragment;
    public LorroviaUtils lorroviaUtils;
    public NavigationMenuHandler navigationController;
    public BottomNavigationView bottomNavigation;
    /**
     * Decides what the toolbar navigation button does in onNavigationClick: true toggles the
     * drawer, false acts as back. showHamburgerMenu sets it true; lockDrawerForBack and
     * hideBackButton set it false.
     */
    public boolean isHamburgerMode = true;
    public StatusViewModel viewModel;
    /**
     * Created in onCreate by setupDeepLinkHandler, before triggerDeepLink or onNewIntent can send
     * it a message.
     */
    public Handler deepLinkHandler;
    public SharedPreferenceManager preferenceManager;
    public RelativeLayout cartLayout;
    /**
     * Null until onCreateOptionsMenu runs. Most menu helpers check for null first, but
     * updateCartMenuItem and hideSecondMenuItem do not, so they need the menu to exist.
     */
    public Menu menu;
    public AppSettings appSettings;
    public HomeTab inspirationFragment;
    public MyIdeasTab myProjectsFragment;
    public ProductsTab productsFragment;
    public ConfigurationPreferences phoneHelper;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so subscribeToBoolean
     * callers get the current state at once if a value was already emitted.
     */
    public io.reactivex.subjects.BehaviorSubject<Boolean> readySubject = io.reactivex.subjects.BehaviorSubject.create();
    public SwitchUtils appConfig;
    public boolean isHandled;
    public OTPublishersHeadlessSDK oneTrustSdk;
    /**
     * The tab container chosen by onNavigate. showFragment, addFragmentWithTag,
     * replaceFragmentWithTag, forwardFragmentEvent and onProjectStartedClick use it without a null
     * check.
     */
    public ContainerFragment currentFragment;
    /**
     * Class names added in onCreate. notifyFragmentBack does not call handleBackPressed on a
     * visible fragment whose class is in this list.
     */
    public List<String> noBackFragments = new ArrayList();
    /**
     * deepLinkFinished blocks triggerDeepLink once a URI has been routed. deepLinkIntent is the
     * intent that the handler reads its URI from. onStart and onNewIntent both reset the pair.
     */
    public boolean deepLinkFinished = false;
    public Intent deepLinkIntent = null;
    /**
     * Subscription to the store event bus made in buildMainLayout and disposed in onDestroy.
     */
    private Disposable storeBundleDisposable;

    /**
     * Receives each value that readySubject emits, through the observer built in createObserver.
     */
    public interface BooleanCallback {
        void onResult(boolean result);
    }

    /**
     * Passes the stored OneTrust UUID to the SDK as the data subject identifier.
     * checkOneTrustConsent runs it on an IO thread right after creating oneTrustSdk, which must be
     * non-null here.
     */
    private Boolean setDataSubjectId() {
        return Boolean.valueOf(this.oneTrustSdk.setDataSubjectIdentifier(OneTrustHelper.getOneTrustUuid(getApplicationContext())));
    }

    /**
     * Runs when the splash zoom-out animation ends. The check stops a transaction on an activity
     * that is finishing or destroyed, and commitAllowingStateLoss lets the replace happen even
     * after state was saved.
     */
    private void showInitialFragment() {
        TooltipFragment tooltipFragment = new TooltipFragment();
        if (!isFinishing() && !isDestroyed()) {
            getSupportFragmentManager().beginTransaction().replace(this.binding.splashContainer.getId(), tooltipFragment, TooltipFragment.class.getName()).commitAllowingStateLoss();
            // Applies the replace at once instead of waiting for the next frame.
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Adds a one-shot listener: the next time the drawer closes, the colours tab (position 2)
     * opens with the given bundle. Each bundle from the store event bus adds another such
     * listener.
     */
    private void setupDrawerListener(final DrawerLayout drawerLayout, final Bundle bundle) {
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                MainActivity.this.onNavigate(2, bundle);
                // Removing itself inside the callback makes the listener fire once, so later
                // drawer closes do not reopen the colours tab.
                drawerLayout.removeDrawerListener(this);
            }
        });
    }

    /**
     * Gravity.START is the side the drawer opens from.
     */
    private void onEmailClicked(View view) {
        // The drawer is closed before the mail chooser starts, so it is no longer open when the
        // user comes back.
        if (this.binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.binding.drawerLayout.closeDrawer(Gravity.START);
        }
        sendEmail();
    }

    private void onCallClicked(View view) {
        if (this.binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.binding.drawerLayout.closeDrawer(Gravity.START);
        }
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent("android.intent.action.DIAL");
        // The number is read again on each click. updateVisibilities hides this drawer item when
        // the number is null or blank.
        intent.setData(Uri.parse("tel:" + new ConfigurationPreferences(getApplicationContext()).getBrandPhone()));
        startActivity(intent);
    }

    /**
     * Called from the runnable that onCountChanged posts to the UI thread.
     */
    private void refreshCartCount(int count) {
        setCartCount(count);
    }

    // Lets the visible tab container react when the back stack changes
    private void handleBackStackChanged() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(this.binding.tabContainer.getId());
        ContainerFragment containerFragment = this.currentFragment;
        // The update runs only when the tab container holds the same instance as currentFragment.
        // If the container is empty or holds another fragment, nothing happens.
        if (containerFragment != null && fragment == containerFragment) {
            containerFragment.updateMainActivityUi();
        }
    }

    /**
     * Opens the cart through the current tab with the tag "ecommerce_fragment", the same tag the
     * "cart" deep link uses.
     */
    private void onCartIconClick(View view) {
        addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
    }

    /**
     * Sends a plain-text mail intent addressed to the AppSettings email and shows it through a
     * chooser, so the user picks the mail app.
     */
    public void sendEmail() {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setData(Uri.parse("mail to :"));
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.EMAIL", new String[]{this.appSettings.getEmail()});
        // Any failure to start the chooser is logged and not rethrown, so a device with no app
        // that can take the intent does not crash here.
        try {
            startActivity(Intent.createChooser(intent, "EmailIntent"));
        } catch (Exception e) {
            AppLogger.logInfo("Email:", "Error occured while launching Email Application : " + e);
        }
    }

    /**
     * The message joins two localized strings with a space and ends with a period. Both the OK
     * button and the close area only dismiss the dialog.
     */
    public void showNetworkError() {
        final CustomMessageDialog customMessageDialog = new CustomMessageDialog();
        customMessageDialog.showMessageDialog(this, "", LocalizationUtils.getLocalizedString(this, "akzo_storelocator_network_error_msg") + " " + LocalizationUtils.getLocalizedString(this, "akzo_storelocator_connection_error_msg") + ".");
        // The listeners are attached after showMessageDialog, so okButton and closeLayout must
        // already exist when it returns.
        customMessageDialog.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customMessageDialog.dismissDialog();
            }
        });
        customMessageDialog.closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customMessageDialog.dismissDialog();
            }
        });
    }

    /**
     * The handler runs on the main looper, so routing always runs on the UI thread whichever
     * thread sends the message. It ignores the message code: 0 from onNewIntent and 1 from
     * triggerDeepLink are handled the same way.
     */
    public final void setupDeepLinkHandler() {
        this.deepLinkHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                // With no stored intent there is nothing to route, and deepLinkFinished stays
                // unchanged.
                if (MainActivity.this.deepLinkIntent == null) {
                    return;
                }
                Uri data = MainActivity.this.deepLinkIntent.getData();
                // Without a URI or a tab container nothing routes and deepLinkFinished stays
                // false, so a later triggerDeepLink can try again.
                if (data != null && MainActivity.this.currentFragment != null) {
                    // The tab's back stack is cleared first, so the target screen opens over the
                    // tab root rather than over earlier screens.
                    MainActivity.this.currentFragment.clearBackStack();
                    // The lock keeps the drawer closed. Pending dialogs are dismissed before
                    // the target screen opens.
                    MainActivity.this.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    DialogManager.getInstance().dismissAll();
                    // With Lorrovia on, a pending survey is shown before the screen for the link
                    // is opened.
                    if (MainActivity.this.appConfig.isLorroviaEnabled()) {
                        MainActivity.this.lorroviaUtils.isFeedbackOpen();
                        if (MainActivity.this.lorroviaUtils.hasPendingSurvey()) {
                            MainActivity.this.lorroviaUtils.showSurvey();
                        }
                    }
                    // The path is flattened by removing every slash. For example, a URI with path
                    // "/productdetail" and query "pid=42" gives "productdetail", and "/a/b" gives
                    // "ab".
                    String path = data.getPath().replace("/", "");
                    // A path that matches no case falls to default, opens nothing, and still marks
                    // the deep link as finished below.
                    switch (path) {
                        case "inspiration":
                            MainActivity.this.showFragment(new InspirationFragment());
                            break;
                        case "colorcollections":
                            MainActivity.this.openHomeFlow();
                            break;
                        case "products":
                            // Checks the bottom item whose id is 1, then switches to the products
                            // tab (position 3).
                            MainActivity.this.setMenuItemChecked(true, 1);
                            MainActivity.this.onNavigate(3, null);
                            break;
                        case "stores":
                        // Both spellings open the same store finder screen.
                        case "findstore":
                            MainActivity.this.showFragment(new StoreFinderFragment());
                            break;
                        case "videos":
                            MainActivity.this.showFragment(new VideoListFragment());
                            break;
                        // "myprojects" and "myideas" both open the my ideas tab (4) and check its
                        // bottom item (3).
                        case "myprojects":
                            MainActivity.this.setMenuItemChecked(true, 3);
                            MainActivity.this.onNavigate(4, null);
                            break;
                        case "cart":
                            MainActivity.this.addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
                            break;
                        case "visualizertool":
                            MainActivity.this.showFragment(new CameraPermissionFragment());
                            break;
                        case "productdetail": {
                            Bundle bundle = new Bundle();
                            // The "pid" query value becomes the product_key argument. A link
                            // without pid passes null.
                            bundle.putString("product_key", data.getQueryParameter("pid"));
                            ProductDetailsFragment2 productDetailsFragment = ProductDetailsFragment2.newInstance(bundle);
                            MainActivity.this.showFragment(productDetailsFragment);
                            break;
                        }
                        case "myideas":
                            MainActivity.this.setMenuItemChecked(true, 3);
                            MainActivity.this.onNavigate(4, null);
                            break;
                        case "colorpicker":
                            // "colorpicker" switches to the colours tab with a launch page.
                            // "colorsensor" instead pushes a new ColourHomeFragment into the
                            // current tab.
                            MainActivity.this.openColourPickerFlow();
                            break;
                        case "colorsensor":
                            MainActivity.this.openColourPickerScanner();
                            break;
                        default:
                            break;
                    }
                    // Set only after a URI was routed. Further triggerDeepLink calls are ignored
                    // until onStart (with data) or onNewIntent resets it.
                    MainActivity.this.deepLinkFinished = true;
                }
            }
        };
    }

    /**
     * Used by the video menu action. Nothing happens when SwitchUtils.isEnabled is false.
     * Otherwise the current tab refreshes if the network is up, and the error dialog is shown if
     * not.
     */
    public final void checkAndLoadHome() {
        if (!new SwitchUtils(this).isEnabled()) {
            return;
        }
        // currentFragment must be set at this point because it is dereferenced without a check.
        if (ARUtils.isNetworkAvailable(this)) {
            this.currentFragment.refreshCurrentFragment();
        } else {
            showNetworkError();
        }
    }

    /**
     * Does nothing when OneTrust is off. With consent for "C0003" and Lorrovia on, binding.feedbackTab is
     * disabled and the "Home" screen is tracked. Without consent, a dialog offers the preference
     * centre.
     */
    public final void handleCookieConsent(View view) {
        if (this.appConfig.isOneTrustEnabled()) {
            if (OneTrustHelper.hasConsentForGroup(this, "C0003")) {
                if (this.appConfig.isLorroviaEnabled()) {
                    this.binding.feedbackTab.setEnabled(false);
                    this.lorroviaUtils.trackScreen("Home");
                    return;
                }
                return;
            }
            // A new dialog is built on each click on the feedback tab while consent for "C0003" is
            // missing.
            final CookiesMessageDialog cookiesMessageDialog = new CookiesMessageDialog();
            cookiesMessageDialog.showMessageDialog(this, LocalizationUtils.getLocalizedString(this, "functional_cookies_Title"), LocalizationUtils.getLocalizedString(this, "functional_cookies_Description"));
            // Wrapping the localized label in <u> and passing it through Html.fromHtml renders the
            // button text underlined.
            cookiesMessageDialog.cookiesSettingButton.setText(Html.fromHtml("<u>" + LocalizationUtils.getLocalizedString(this, "mainmenu_CookiesSettings") + "</u>"));
            cookiesMessageDialog.cookiesSettingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    // The cookie dialog is dismissed before the preference centre opens, so the
                    // two are never shown together.
                    cookiesMessageDialog.dismissDialog();
                    MainActivity.this.showPreferenceCenter();
                }
            });
            cookiesMessageDialog.closeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view2) {
                    cookiesMessageDialog.dismissDialog();
                }
            });
        }
    }

    /**
     * Reuses a preference centre already registered under the tag "PreferenceCenter", and builds a
     * new one only when none is found.
     */
    public final void showPreferenceCenter() {
        DialogFragment preferenceCenterFragment = (PreferenceCenterFragment) getSupportFragmentManager().findFragmentByTag("PreferenceCenter");
        if (preferenceCenterFragment == null) {
            preferenceCenterFragment = PreferenceCenterFragment.newInstance();
        }
        preferenceCenterFragment.show(getSupportFragmentManager(), "PreferenceCenter");
        // Registering it with DialogManager lets dismissAll (deep links) and clearAll (onDestroy)
        // close it along with other dialogs.
        DialogManager.getInstance().addFragment(preferenceCenterFragment);
    }

    /**
     * The count is saved under "CART_COUNT" so that setupCartMenu can show the latest value when
     * the menu is built again.
     */
    @Override
    public void onCountChanged(int count) {
        this.preferenceManager.setInt("CART_COUNT", count);
        // runOnUiThread runs the block at once when already on the UI thread and posts it
        // otherwise, so the badge is only touched on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                MainActivity.this.refreshCartCount(count);
            }
        });
    }

    /**
     * Order matters here. appSettings must exist before updateVisibilities reads the email. The
     * tabs must exist before setupNavigation builds the bottom menu from their titles and icons.
     */
    public final void buildMainLayout() {
        this.appSettings = new AppSettings(getApplicationContext());
        initHomeFragments();
        setupStatusBar();
        setupToolbar();
        setupNavigation();
        updateVisibilities();
        setupClickListeners();
        this.binding.toolbarNavigationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.onNavigationClick(view);
            }
        });
        final DrawerLayout drawerLayout = this.binding.drawerLayout;
        // Each bundle from the store event bus adds a one-shot drawer listener through
        // setupDrawerListener. Stream errors are logged, and the subscription is kept so onDestroy
        // can dispose it.
        this.storeBundleDisposable = StoreEventBus.getInstance().getBundle().doOnNext(bundle -> setupDrawerListener(drawerLayout, bundle)).subscribe(bundle -> { }, throwable -> AppLogger.logInfo("MainActivity", "Store bundle stream error: " + throwable));
        // Reports a "Menu" screen view each time the drawer opens.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View view) {
                AnalyticsTracker2.getInstance().trackScreenView("Menu", MainActivity.class);
            }
        });
    }

    /**
     * showFragment and addFragmentWithTag both call the tab's replaceFragment and differ only in
     * the tag, which is null here.
     */
    public void showFragment(Fragment fragment) {
        this.currentFragment.replaceFragment(fragment, null);
    }

    public void addFragmentWithTag(Fragment fragment, String tag) {
        this.currentFragment.replaceFragment(fragment, tag);
    }

    /**
     * Uses the tab's replaceFragmentSimple instead of replaceFragment.
     */
    public void replaceFragmentWithTag(Fragment fragment, String tag) {
        this.currentFragment.replaceFragmentSimple(fragment, tag);
    }

    /**
     * Shows the item at position 2 of the menu only when the cart is configured. This is a
     * position in the inflated menu, not an item id.
     */
    public void updateCartMenuItem() {
        MenuItem item;
        boolean visible;
        if (CartViewModel.isConfigured(getApplicationContext())) {
            item = this.menu.getItem(2);
            visible = true;
        } else {
            item = this.menu.getItem(2);
            visible = false;
        }
        item.setVisible(visible);
    }

    /**
     * Null cartLayout means no cart menu was set up, so there is no badge to update. Zero makes
     * the badge invisible but keeps its space; other counts show it.
     */
    public void setCartCount(int count) {
        if (this.cartLayout == null) {
            return;
        }
        // The badge is a TextView inside the cart action view set up in setupCartMenu.
        TextView textView = this.cartLayout.findViewById(R.id.actionbar_notifcation_textview);
        textView.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        textView.setText(String.valueOf(count));
        // The drawer count is updated too, but only after setupNavigation has created
        // navigationController.
        NavigationMenuHandler navigationMenuHandler = this.navigationController;
        if (navigationMenuHandler != null) {
            navigationMenuHandler.setCartCount(count);
        }
    }

    /**
     * Builds the layout and then picks the first screen. The binding from initBinding must already
     * exist.
     */
    public void initMainLayout() {
        buildMainLayout();
        showInitialOrHome();
    }

    /**
     * Inflates the layout on first use. After initBinding has run it returns that same binding.
     */
    public ActivityMainBinding getBinding() {
        if (this.binding == null) {
            this.binding = (ActivityMainBinding) DataBindingUtil.setContentView(this, R.layout.activity_main);
        }
        return this.binding;
    }

    /**
     * The drawer stays locked closed while the back arrow is shown; showHamburgerMenu unlocks it
     * again.
     */
    public void lockDrawerForBack() {
        this.isHamburgerMode = false;
        this.binding.toolbarNavigationButton.setImageResource(R.drawable.ic_back_arrow_toolbar);
        this.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * If the splash container is empty, nothing happens. The animated path zooms out the splash
     * view and then shows TooltipFragment in its place, without clearing the first-time flag. The
     * plain path removes the splash and clears the flag.
     */
    public void dismissSplashWithAnimation(boolean animate) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(this.binding.splashContainer.getId());
        if (fragment != null) {
            // The animated path calls getView() on the fragment, so the splash fragment must have
            // a view by then.
            if (animate) {
                Animation loadAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out_animation);
                loadAnimation.setAnimationListener(new AnimationEndListener(() -> MainActivity.this.showInitialFragment()));
                fragment.getView().startAnimation(loadAnimation);
            } else {
                if (!isFinishing() && !isDestroyed()) {
                    getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                }
                // Clearing the flag makes later calls to showInitialOrHome skip the opening
                // animation.
                this.preferenceManager.setBoolean("is_first_time", false);
            }
        }
    }

    public final void setupToolbar() {
        setSupportActionBar(this.binding.toolbar);
    }

    /**
     * The toggle's own icon is removed; binding.toolbarNavigationButton opens the drawer through onNavigationClick
     * instead. List order sets the bottom menu order: home, colours, products, my ideas.
     */
    public final void setupNavigation() {
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.binding.drawerLayout, this.binding.toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.binding.drawerLayout.addDrawerListener(drawerToggle);
        // syncState matches the toggle to the drawer's current open or closed state.
        drawerToggle.syncState();
        this.binding.toolbar.setNavigationIcon(null);
        // The bottom navigation is looked up by id rather than through the binding.
        this.bottomNavigation = findViewById(R.id.navigationBottom);
        ArrayList arrayList = new ArrayList();
        arrayList.add(this.inspirationFragment);
        arrayList.add(this.colourCollectionsFragment);
        arrayList.add(this.productsFragment);
        arrayList.add(this.myProjectsFragment);
        setupBottomMenu(arrayList);
        // navigationController is created last, so a setCartCount call made earlier in this setup
        // updates only the toolbar badge.
        this.navigationController = new NavigationMenuHandler((NavigationView) findViewById(R.id.nav_view), this, this);
    }

    /**
     * Clears the bottom menu and adds one item per container. The item id comes from getMenuResId,
     * and title and icon come from the container. All items share order 0, so list order decides
     * their order. An empty list leaves an empty menu and sets no listener.
     */
    public void setupBottomMenu(List<ContainerFragment> list) {
        this.bottomNavigation.getMenu().clear();
        for (int i = 0; i < list.size(); i++) {
            ContainerFragment containerFragment = list.get(i);
            // Because item ids come from getMenuResId, setMenuItemChecked must be called with
            // those ids, not with positions.
            this.bottomNavigation.getMenu().add(0, containerFragment.getMenuResId(), 0, containerFragment.getTitle(this)).setIcon(containerFragment.getTitleResId());
            this.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavItemListener(this));
        }
    }

    /**
     * New tab instances on each call. setupNavigation and onNavigate read these fields, so this
     * must run before them.
     */
    public final void initHomeFragments() {
        this.inspirationFragment = new HomeTab();
        this.colourCollectionsFragment = new ColoursTab();
        this.productsFragment = new ProductsTab();
        this.myProjectsFragment = new MyIdeasTab();
    }

    /**
     * Uses a plain commit, so it must run before the activity's state is saved.
     * executePendingTransactions then adds the splash at once.
     */
    public void showSplashFragment() {
        SplashScreenFragment splashScreenFragment = new SplashScreenFragment();
        getSupportFragmentManager().beginTransaction().add(this.binding.splashContainer.getId(), splashScreenFragment, SplashScreenFragment.class.getName()).commit();
        getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * Always opens the home tab first. On the first run the opening animation replaces the splash,
     * and the consent check waits for finishFirstTimeSetup. Otherwise any splash is removed and
     * consent is checked. With no splash present, no consent check runs here.
     */
    public final void showInitialOrHome() {
        // Position 1 matches none of the cases in onNavigate, so it falls through to
        // inspirationFragment, the HomeTab.
        onNavigate(1, null);
        if (isFirstTime()) {
            OpeningAnimationFragment openingAnimationFragment = new OpeningAnimationFragment();
            getSupportFragmentManager().beginTransaction().replace(this.binding.splashContainer.getId(), openingAnimationFragment, OpeningAnimationFragment.class.getName()).commit();
        } else if (getSupportFragmentManager().findFragmentById(this.binding.splashContainer.getId()) != null) {
            // The consent check follows only this removal path.
            getSupportFragmentManager().beginTransaction().remove(getSupportFragmentManager().findFragmentById(this.binding.splashContainer.getId())).commit();
            checkOneTrustConsent();
        }
    }

    /**
     * Ends the first run: removes whatever the splash container holds, clears the first-time flag
     * and runs the consent check that showInitialOrHome deferred.
     */
    public void finishFirstTimeSetup() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(this.binding.splashContainer.getId());
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        this.preferenceManager.setBoolean("is_first_time", false);
        // Consent is checked only after the first-run screens are gone, so the banner does not
        // appear over the opening animation.
        checkOneTrustConsent();
    }

    /**
     * Connects the drawer's email and phone items to the mail chooser and the dialer.
     */
    public final void setupClickListeners() {
        this.binding.drawerContent.drawerContact.navigationItemConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.onEmailClicked(view);
            }
        });
        this.binding.drawerContent.drawerContact.navigationItemContactnumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.onCallClicked(view);
            }
        });
    }

    /**
     * Each drawer extra is shown only when its setting is present. The survey row follows
     * isSurveyEnabled. The feedback tab gets localized text when Lorrovia is on and is removed
     * otherwise.
     */
    public final void updateVisibilities() {
        if (new SwitchUtils(getApplicationContext()).isSurveyEnabled()) {
            this.binding.drawerContent.tvSurvey.setVisibility(View.VISIBLE);
        } else {
            this.binding.drawerContent.tvSurvey.setVisibility(View.GONE);
        }
        if (this.appConfig.isLorroviaEnabled()) {
            this.binding.feedbackTab.setText(LocalizationUtils.getLocalizedString(this, "mainmenu_feedbacktitle"));
        } else {
            this.binding.feedbackTab.setVisibility(View.GONE);
        }
        // A null or empty email hides the email item.
        if (this.appSettings.getEmail() != null && !this.appSettings.getEmail().isEmpty()) {
            this.binding.drawerContent.drawerContact.navigationItemConnect.setVisibility(View.VISIBLE);
        } else {
            this.binding.drawerContent.drawerContact.navigationItemConnect.setVisibility(View.GONE);
        }
        String brandPhone = new ConfigurationPreferences(getApplicationContext()).getBrandPhone();
        // The phone number is trimmed before the check, so a number of only spaces also hides the
        // item.
        if (brandPhone == null || brandPhone.trim().equals("")) {
            this.binding.drawerContent.drawerContact.navigationItemContactnumber.setVisibility(View.GONE);
        } else {
            this.binding.drawerContent.drawerContact.navigationItemContactnumber.setVisibility(View.VISIBLE);
        }
    }

    public final void setupStatusBar() {
        Window window;
        int i;
        // From API 23, flag 8192 (SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) gives dark status icons, which
        // stay readable on the white bar. Older versions keep light icons, so the bar is dark
        // grey.
        if (Build.VERSION.SDK_INT >= 23) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | 8192);
            window = getWindow();
            i = R.color.white;
        } else {
            window = getWindow();
            i = R.color.dark_grey_color;
        }
        window.setStatusBarColor(ContextCompat.getColor(this, i));
    }

    /**
     * The default is true, so an install with no stored key counts as the first run.
     */
    public final boolean isFirstTime() {
        return this.preferenceManager.getBoolean("is_first_time", true);
    }

    @Override
    public void onNavigate(int position, Bundle bundle) {
        // Maps positions to tabs: 2 is colours, 3 is products, 4 is my ideas, and any other value,
        // 1 included, is home. For example, the "products" deep link passes 3 and gets
        // productsFragment.
        this.currentFragment = position != 2 ? position != 3 ? position != 4 ? this.inspirationFragment : this.myProjectsFragment : this.productsFragment : this.colourCollectionsFragment;
        // A null bundle keeps any arguments set earlier on the same tab instance, such as a launch
        // page from an earlier colour flow.
        if (bundle != null) {
            this.currentFragment.setArguments(bundle);
        }
        // Each tab switch adds a back-stack entry, which triggers handleBackStackChanged.
        replaceHomeFragment(this.currentFragment);
        this.currentFragment.updateActivityBackState();
    }

    public void replaceHomeFragment(ContainerFragment containerFragment) {
        // The tag is the container's class name, and addToBackStack(null) records the switch so
        // back can undo it.
        getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(this.binding.tabContainer.getId(), containerFragment, containerFragment.getClass().getName()).commit();
    }

    /**
     * The toolbar button toggles the drawer in hamburger mode and acts as system back otherwise.
     */
    public final void onNavigationClick(View view) {
        if (this.isHamburgerMode) {
            if (this.binding.drawerLayout.isDrawerOpen(Gravity.START)) {
                this.binding.drawerLayout.closeDrawer(Gravity.START);
            } else {
                this.binding.drawerLayout.openDrawer(Gravity.START);
            }
        } else {
            // This goes through onBackPressed, so an open drawer, Lorrovia and the splash get
            // handled before the tab.
            onBackPressed();
        }
    }

    /**
     * The OneTrust SDK is only used when OneTrust is on and a stored flag says it was initialized.
     * If either is missing, analytics starts at once.
     */
    public final void checkOneTrustConsent() {
        // Opens the same "norsazo_preferences" file that preferenceManager uses.
        SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(this, "norsazo_preferences", 0);
        if (new SwitchUtils(this).isOneTrustEnabled() && sharedPreferenceManager.getBoolean("onetrustSDKInitialized", false)) {
            this.oneTrustSdk = new OTPublishersHeadlessSDK(this);
            // The identifier call runs on an IO thread. Its result and any error go to an empty
            // callback, so neither affects the flow here.
            io.reactivex.Single.fromCallable(() -> setDataSubjectId()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe((result, error) -> { });
            // The banner is needed when the SDK asks for it or when no re-consent has been
            // recorded.
            if (this.oneTrustSdk.shouldShowBanner() || !OneTrustHelper.hasReconsent(this)) {
                // The banner is shown, and re-consent recorded, only when the device is online.
                if (new OneTrustHelper().isNetworkConnected(this)) {
                    BannerFragment.newInstance().show(getSupportFragmentManager(), "OTSDKBanner");
                    OneTrustHelper.setReconsent(this, true);
                }
                // Whenever a banner is needed, analytics is not started here, whether or not the
                // banner could be shown.
                return;
            }
        }
        // Reached when OneTrust is off, when the SDK is not initialized, or when no banner is
        // needed.
        initAnalyticsTracking();
    }

    /**
     * Hides the item at position 0 if the menu exists.
     */
    public void hideFirstMenuItem() {
        Menu menu = this.menu;
        if (menu != null) {
            menu.getItem(0).setVisible(false);
        }
    }

    /**
     * Position 0 follows SwitchUtils.isEnabled, the same switch that checkAndLoadHome checks.
     */
    public void updateFirstMenuItem() {
        Menu menu = this.menu;
        if (menu != null) {
            menu.getItem(0).setVisible(new SwitchUtils(this).isEnabled());
        }
    }

    /**
     * Hides position 2, the cart item used by updateCartMenuItem. There is no null check, so the
     * menu must exist.
     */
    public void hideSecondMenuItem() {
        this.menu.getItem(2).setVisible(false);
    }

    /**
     * Restores the hamburger icon, shows the button and unlocks the drawer that lockDrawerForBack
     * or hideBackButton locked.
     */
    public void showHamburgerMenu() {
        this.isHamburgerMode = true;
        this.binding.toolbarNavigationButton.setImageResource(R.drawable.ic_hamburger_menu);
        this.binding.toolbarNavigationButton.setVisibility(View.VISIBLE);
        this.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    /**
     * Hides the toolbar button and locks the drawer closed, so neither the button nor a swipe can
     * open the drawer.
     */
    public void hideBackButton() {
        this.isHamburgerMode = false;
        this.binding.toolbarNavigationButton.setVisibility(View.GONE);
        this.binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void showToolbar() {
        this.binding.toolbar.setVisibility(View.VISIBLE);
    }

    public void hideToolbar() {
        this.binding.toolbar.setVisibility(View.GONE);
    }

    public void showBanner() {
        this.binding.mainBanner.setVisibility(View.VISIBLE);
    }

    public void hideBanner() {
        this.binding.mainBanner.setVisibility(View.GONE);
    }

    public void showBottomSheet() {
        this.binding.bottomBar.setVisibility(View.VISIBLE);
    }

    public void hideBottomSheet() {
        this.binding.bottomBar.setVisibility(View.GONE);
    }

    /**
     * Hides the project start button; hideSdkBanner below shows it again.
     */
    public void showSdkBanner() {
        this.binding.projectStartButton.hide();
    }

    public void hideSdkBanner() {
        this.binding.projectStartButton.show();
    }

    /**
     * Looks up the location item by id and shows it only when location is enabled. Nothing happens
     * before the menu exists.
     */
    public void updateLocationMenu() {
        MenuItem findItem;
        boolean visible;
        if (this.menu != null) {
            if (new SwitchUtils(this).isLocationEnabled()) {
                findItem = this.menu.findItem(R.id.action_home_location);
                visible = true;
            } else {
                findItem = this.menu.findItem(R.id.action_home_location);
                visible = false;
            }
            findItem.setVisible(visible);
        }
    }

    /**
     * Logged-in state: position 3 shown, position 4 hidden, with location and cart refreshed.
     */
    public void updateMenuLoggedIn() {
        Menu menu = this.menu;
        if (menu != null) {
            updateLocationMenu();
            updateCartMenuItem();
            this.menu.getItem(3).setVisible(true);
            this.menu.getItem(4).setVisible(false);
        }
    }

    /**
     * Logged-out state is the reverse of updateMenuLoggedIn for positions 3 and 4. It also hides
     * position 1 and refreshes only the cart.
     */
    public void updateMenuLoggedOut() {
        Menu menu = this.menu;
        if (menu != null) {
            menu.getItem(1).setVisible(false);
            updateCartMenuItem();
            this.menu.getItem(3).setVisible(false);
            this.menu.getItem(4).setVisible(true);
        }
    }

    /**
     * Finds the item by id, not by position. An unknown id is ignored.
     */
    public void setMenuItemChecked(boolean checked, int itemId) {
        MenuItem findItem = this.bottomNavigation.getMenu().findItem(itemId);
        if (findItem != null) {
            findItem.setChecked(checked);
        }
    }

    /**
     * Only acts with Lorrovia on. With Lorrovia off, updateVisibilities has already removed the
     * tab.
     */
    public void hideFeedbackButton() {
        if (this.appConfig.isLorroviaEnabled()) {
            this.binding.feedbackTab.setVisibility(View.GONE);
        }
    }

    /**
     * Reports the click to Dorderia first, then passes the view to the current tab to handle.
     */
    public final void onProjectStartedClick(View view) {
        DorderiaActionReporter.reportAction("Project Started", "Click", null);
        this.currentFragment.dispatchView(view);
    }

    /**
     * Only onNext reaches the callback. Completion and errors are dropped, and the Disposable from
     * onSubscribe is not kept, so a subscriber cannot unsubscribe through it.
     */
    public final Observer<Boolean> createObserver(final BooleanCallback booleanCallback) {
        return new Observer<Boolean>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable th) {
            }

            @Override
            public void onNext(Boolean bool) {
                booleanCallback.onResult(bool.booleanValue());
            }

            @Override
            public void onSubscribe(Disposable disposable) {
            }
        };
    }

    /**
     * Each call adds a new subscription that lasts as long as readySubject keeps emitting.
     */
    public void subscribeToBoolean(BooleanCallback booleanCallback) {
        this.readySubject.subscribe(createObserver(booleanCallback));
    }

    public void startLorroviaSurvey() {
        this.lorroviaUtils.startSurvey();
    }

    /**
     * This getter, getEventTracker and getScreenTimerManager all return the same LorroviaUtils
     * created in onCreate.
     */
    public LorroviaUtils getLorroviaUtils() {
        return this.lorroviaUtils;
    }

    /**
     * The Lorrovia events (purchase, checkout) that campaigns react to.
     */
    public LorroviaUtils getEventTracker() {
        return this.lorroviaUtils;
    }

    /**
     * The Lorrovia screen timers (store search) that campaigns react to.
     */
    public LorroviaUtils getScreenTimerManager() {
        return this.lorroviaUtils;
    }

    /**
     * This and the short methods after it only forward: openFragment to showFragment,
     * openFragmentWithTag to addFragmentWithTag, hideBottomNavigation to hideBottomSheet,
     * restoreNavigation to showBottomSheet, showDefaultToolbar to showToolbar, and
     * showColourToolbar to hideToolbar.
     */
    public void openFragment(Fragment fragment) {
        showFragment(fragment);
    }

    public void openFragmentWithTag(Fragment fragment, String tag) {
        addFragmentWithTag(fragment, tag);
    }

    public void hideBottomNavigation() {
        hideBottomSheet();
    }

    public void restoreNavigation() {
        showBottomSheet();
    }

    public void showDefaultToolbar() {
        showToolbar();
    }

    public void showColourToolbar() {
        hideToolbar();
    }

    /**
     * Hides every menu item. The updateMenu helpers only show the items they handle.
     */
    public void hideToolbarActions() {
        Menu menu = this.menu;
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Clearing the bundle after super has filled it drops all saved state, including fragment
        // state. A re-created activity then builds its splash and tabs again rather than restoring
        // them.
        bundle.clear();
    }

    /**
     * Places binding.feedbackTab one third down the screen at the end edge.
     * Example: height 1920 px gives 1920 × 33.33 / 100 = 639.9, stored as 639.
     */
    public final void adjustDrawerMargin() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int i = (int) (displayMetrics.heightPixels * 33.33d / 100.0d);
        // The cast requires feedbackTab's parent to be a CoordinatorLayout; any other parent makes
        // it throw.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) this.binding.feedbackTab.getLayoutParams();
        layoutParams.topMargin = i;
        layoutParams.gravity = Gravity.END;
        this.binding.feedbackTab.setLayoutParams(layoutParams);
    }

    /**
     * Must run early in onCreate: it sets the content view that every binding field depends on,
     * and it creates preferenceManager, which isFirstTime, setupCartMenu and onCountChanged read.
     */
    public final void initBinding() {
        this.binding = (ActivityMainBinding) DataBindingUtil.setContentView(this, R.layout.activity_main);
        this.binding.projectStartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MainActivity.this.onProjectStartedClick(view);
            }
        });
        this.binding.feedbackTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.handleCookieConsent(view);
            }
        });
        // Applies pending data-binding updates now instead of on the next frame.
        this.binding.executePendingBindings();
        // preferenceManager is created here, so code that reads it must run after initBinding.
        this.preferenceManager = new SharedPreferenceManager(this, "norsazo_preferences", 0);
    }

    /**
     * Attaches the tracker to this activity so later screen views and events can be sent.
     */
    public final void initAnalytics(MainActivity mainActivity) {
        AnalyticsTracker2.getInstance().attach(mainActivity);
    }

    /**
     * Starts analytics and refreshes the Dorderia push state. checkOneTrustConsent reaches this
     * only when no consent banner is needed.
     */
    public void initAnalyticsTracking() {
        AnalyticsTracker.getInstance(this).initialize(this);
        DorderiaManager.getInstance().updatePushState();
    }

    /**
     * Empties the "selected_filters" file on each onCreate, so filter choices do not carry over to
     * a new activity instance.
     */
    public final void clearSelectedFilters() {
        new SharedPreferenceManager(this, "selected_filters", 0).clear();
    }

    /**
     * Config helpers, Lorrovia and the deep-link handler are set up before the binding.
     * initBinding must come before showSplashFragment and adjustDrawerMargin because both use
     * binding views.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.phoneHelper = new ConfigurationPreferences(this);
        this.appConfig = new SwitchUtils(this);
        this.lorroviaUtils = new LorroviaUtils(this, getLifecycle());
        this.viewModel = new ViewModelProvider(this).get(StatusViewModel.class);
        // The handler must exist before onNewIntent or triggerDeepLink can send it a message.
        setupDeepLinkHandler();
        initAnalytics(this);
        AnalyticsTracker2.getInstance().trackEvent("app_open", null);
        // The splash is added right after the binding is created, since it needs the splash
        // container's id.
        initBinding();
        showSplashFragment();
        clearSelectedFilters();
        // Every back-stack change lets the visible tab container refresh the activity's UI.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> handleBackStackChanged());
        adjustDrawerMargin();
        // These three screens are excluded from the Lorrovia back handling in notifyFragmentBack.
        this.noBackFragments.add(ProductFinderFragment.class.getName());
        this.noBackFragments.add(ColourHomeFragment.class.getName());
        this.noBackFragments.add(ShoppingCartFragment.class.getName());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics is started again on each resume.
        AnalyticsTracker.start(getApplication());
    }

    /**
     * Each start stores the current intent for the deep-link handler. The finished flag is reset
     * only when the intent carries data, so an intent without data leaves it unchanged.
     */
    @Override
    public void onStart() {
        super.onStart();
        Uri data = getIntent().getData();
        this.deepLinkIntent = getIntent();
        if (data != null) {
            this.deepLinkFinished = false;
        }
    }

    /**
     * Uses the tab's addFragment rather than replaceFragment.
     */
    public void forwardFragmentEvent(Fragment fragment) {
        this.currentFragment.addFragment(fragment, null);
    }

    /**
     * Sends message 1 to the handler unless a link was already routed. The handler treats any
     * message code the same.
     */
    public void triggerDeepLink() {
        AppLogger.logInfo(this.logTag, "triggerDeepLink");
        if (this.deepLinkFinished) {
            return;
        }
        AppLogger.logInfo(this.logTag, "triggerDeepLink dlFinished=" + this.deepLinkFinished);
        AppLogger.logInfo(this.logTag, "triggerDeepLink sendEmptyMessage");
        // Routing is posted to the main looper and runs after the current work ends, not inside
        // this call.
        this.deepLinkHandler.sendEmptyMessage(1);

    }

    // Deep linking logs
    public String logTag = "DeeplinkTest";

    /**
     * Checks the bottom item with id 2 and opens the colours tab with flow initiator "home" and an
     * empty launch page. openColourPickerFlow differs only in the launch page value.
     */
    public final void openHomeFlow() {
        setMenuItemChecked(true, 2);
        Bundle bundle = new Bundle();
        bundle.putString("FLOW_INITIATOR", "home");
        bundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, "");
        onNavigate(2, bundle);
    }

    /**
     * Same as openHomeFlow, but the launch page is the localized colour picker title.
     */
    public final void openColourPickerFlow() {
        setMenuItemChecked(true, 2);
        Bundle bundle = new Bundle();
        bundle.putString("FLOW_INITIATOR", "home");
        bundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, LocalizationUtils.getLocalizedString(this, "scanner_colour_picker_title"));
        onNavigate(2, bundle);
    }

    /**
     * Pushes a new ColourHomeFragment into the current tab rather than switching tabs, so no
     * bottom item is checked.
     */
    public final void openColourPickerScanner() {
        ColourHomeFragment colourHomeFragment = new ColourHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("FLOW_INITIATOR", "home");
        bundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, LocalizationUtils.getLocalizedString(this, "scanner_colour_picker_title"));
        colourHomeFragment.setArguments(bundle);
        showFragment(colourHomeFragment);
    }

    /**
     * setIntent makes later getIntent calls, such as the one in onStart, return this new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        ContainerFragment containerFragment = this.currentFragment;
        if (containerFragment != null) {
            // The new intent also goes to the current tab through onActivityResult with request
            // and result codes of 0.
            containerFragment.onActivityResult(0, 0, intent);
        }
        // A link in a new intent is routed only when deep links are enabled in SwitchUtils.
        // onStart stores its intent without this check.
        if (this.appConfig.isDeepLinkEnabled()) {
            this.deepLinkFinished = false;
            this.deepLinkIntent = intent;
            this.deepLinkHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Back is handled in order: close an open drawer, let Lorrovia react, then the splash
     * container, then the tab container. The first one that acts ends the handling.
     */
    @Override
    public void onBackPressed() {
        if (this.binding.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.binding.drawerLayout.closeDrawer(Gravity.START);
        } else {
            if (this.appConfig.isLorroviaEnabled()) {
                // With Lorrovia on, the visible fragment gets its own back handling before any
                // Lorrovia check.
                notifyFragmentBack();
                // An open feedback view consumes the back press, and the feedback tab's visibility
                // is refreshed.
                if (this.lorroviaUtils.isFeedbackOpen()) {
                    updateFeedbackVisibility();
                    return;
                }
                if (this.lorroviaUtils.hasPendingSurvey()) {
                    this.lorroviaUtils.showSurvey();
                }
            }
            // Whatever the splash container holds is cast to FinishOnBackFragment, so each
            // fragment put there must implement it or back will throw.
            FinishOnBackFragment finishOnBackFragment = (FinishOnBackFragment) getSupportFragmentManager().findFragmentById(this.binding.splashContainer.getId());
            if (finishOnBackFragment != null) {
                finishOnBackFragment.onBackPressed();
                return;
            }
            // The tab container's fragment is cast to ContainerFragment the same way. Back does
            // nothing here if the container is empty.
            ContainerFragment containerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentById(this.binding.tabContainer.getId());
            if (containerFragment != null) {
                containerFragment.onBackPressed();
            }
        }
    }

    /**
     * Reached only from onBackPressed with Lorrovia on. The tab's visible fragment gets
     * handleBackPressed if it is BackNavigable and not in noBackFragments.
     */
    public final void notifyFragmentBack() {
        ContainerFragment containerFragment = this.currentFragment;
        if (containerFragment != null) {
            Fragment currentFragment = containerFragment.getCurrentFragment();
            // Matching is by class name, so a subclass of a listed screen is not excluded.
            if (currentFragment != null && (currentFragment instanceof BackNavigable) && !this.noBackFragments.contains(currentFragment.getClass().getName())) {
                this.viewModel.getLabel();
                ((BackNavigable) currentFragment).handleBackPressed();
            }
        }
    }

    /**
     * Acts only while the home screen is showing and the OneTrust SDK was initialised. binding.feedbackTab
     * is shown if the device is online or consent was already given, and hidden otherwise.
     */
    public void updateFeedbackVisibility() {
        if (this.appConfig.isLorroviaEnabled() && this.appConfig.isOneTrustEnabled()) {
            ContainerFragment containerFragment = this.currentFragment;
            if (containerFragment != null) {
                Fragment currentFragment = containerFragment.getCurrentFragment();
                if (currentFragment != null && (currentFragment instanceof HomeFragment) && this.preferenceManager.getBoolean("onetrustSDKInitialized", false)) {
                    if (new OneTrustHelper().isNetworkConnected(this) || OneTrustHelper.hasConsent(this)) {
                        this.binding.feedbackTab.setVisibility(View.VISIBLE);
                        this.binding.feedbackTab.setEnabled(true);
                        return;
                    }
                    this.binding.feedbackTab.setVisibility(View.GONE);
                    this.binding.feedbackTab.setEnabled(false);
                }
            }
        }
    }

    /**
     * Calls handleBackPressed on the tab's visible fragment if it is BackNavigable. Unlike
     * notifyFragmentBack, it ignores noBackFragments and does not depend on Lorrovia.
     */
    public final void refreshCurrentFragment(boolean z) {
        ContainerFragment containerFragment = this.currentFragment;
        if (containerFragment != null) {
            Fragment currentFragment = containerFragment.getCurrentFragment();
            // A null tab or a fragment that is not BackNavigable means nothing happens.
            if (currentFragment != null && (currentFragment instanceof BackNavigable)) {
                ((BackNavigable) currentFragment).handleBackPressed();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept for the helpers above. Their positions 0 to 4 refer to item order in
        // menu_home_fragment.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_home_fragment, menu);
        // The cart badge is set up as soon as the menu exists, so the stored count shows at once.
        setupCartMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Only runs when the cart is configured. It restores the stored count, which defaults to 0 and
     * so keeps the badge hidden, and connects the cart icon.
     */
    public final void setupCartMenu(Menu menu) {
        if (CartViewModel.isConfigured(getApplicationContext())) {
            // The count stored by onCountChanged is read here because the menu may be built after
            // count changes have already arrived.
            int i = this.preferenceManager.getInt("CART_COUNT", 0);
            // If the cart item has no action view, cartLayout is null, setCartCount does nothing
            // and no click is set.
            this.cartLayout = (RelativeLayout) menu.findItem(R.id.action_home_cart).getActionView();
            setCartCount(i);
            RelativeLayout relativeLayout = this.cartLayout;
            // The click listener is set only when the action view exists.
            if (relativeLayout != null) {
                ((ImageView) relativeLayout.findViewById(R.id.cart_icon)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        MainActivity.this.onCartIconClick(view);
                    }
                });
            }
        }
    }

    /**
     * Handled items return true. Any other id returns false so the rest of the menu system can
     * handle it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        BaseFragment searchFragment;
        switch (menuItem.getItemId()) {
            case R.id.action_home_clear:
                // The clear action runs the visible fragment's back handling and then empties the
                // tab's back stack.
                refreshCurrentFragment(false);
                ContainerFragment containerFragment = this.currentFragment;
                if (containerFragment != null) {
                    containerFragment.clearBackStack();
                }
                return true;
            default:
                return false;
            case R.id.action_home_location:
                // A "Storefinder" screen view is reported before the store finder opens in the
                // current tab.
                AnalyticsTracker2.getInstance().trackScreenView("Storefinder", MainActivity.class);
                searchFragment = new StoreFinderFragment();
                showFragment(searchFragment);
                return true;
            case R.id.action_home_search:
                searchFragment = new SearchFragment();
                showFragment(searchFragment);
                return true;
            case R.id.action_home_video:
                // The video action only refreshes the current tab, or shows the network error when
                // offline.
                checkAndLoadHome();
                return true;
        }
    }

    /**
     * Reports the exit and closes tracked dialogs before super.onDestroy, while the activity is
     * still usable.
     */
    @Override
    public void onDestroy() {
        AnalyticsTracker2.getInstance().trackEvent("User|Exit", null);
        DialogManager.getInstance().clearAll();
        // Disposing stops store bundles from adding drawer listeners to a destroyed activity's
        // drawer.
        if (this.storeBundleDisposable != null) {
            this.storeBundleDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Results of requests made through ActivityCompat on this activity (the visualizer's camera
     * request, code 300) reach the fragments only from here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result through the whole fragment tree, starting from the top-level
        // fragments.
        forwardPermissionsResult(getSupportFragmentManager().getFragments(), requestCode, permissions, grantResults);
    }

    /**
     * Depth-first: each fragment gets the result, then its children do. For example, a tab
     * container gets it before the screen inside it.
     */
    private void forwardPermissionsResult(java.util.List<Fragment> fragments, int requestCode, String[] permissions, int[] grantResults) {
        for (Fragment fragment : fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // Children are reached only for added fragments, since a fragment that is not attached
            // cannot provide its child fragment manager.
            if (fragment.isAdded()) {
                forwardPermissionsResult(fragment.getChildFragmentManager().getFragments(), requestCode, permissions, grantResults);
            }
        }
    }
}
