/*
 * Wires the app's side navigation drawer: the constructor looks up each entry view inside the
 * navigation view, fills them with localized labels, hides entries whose feature flag or
 * configuration is off, and registers itself as click listener for the navigable entries. Clicks
 * arrive in onClick, which switches on the view id to show a fragment, pass a numeric destination
 * to the navigation callback or publish a bundle on the store event bus, and then closes the
 * drawer. The drawer layout, taken from the navigation view's parent, and the cart badge view are
 * kept for closeDrawer and setCartCount, which the activity can call later.
 */
package com.norsazo.views;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.norsazo.analytics.AnalyticsTracker;
import com.norsazo.framework.base.ContainerFragment;
import com.norsazo.framework.base.SimpleTextView;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.utils.AppSettings;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.utils.ontrust.OneTrustHelper;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;
import com.norsazo.views.fragments.InspirationFragment;
import com.norsazo.views.fragments.SearchFragment;
import com.norsazo.views.fragments.VideoListFragment;
import com.norsazo.views.fragments.CameraPermissionFragment;
import com.norsazo.views.fragments.colours.ColourOfTheYearFragment;
import com.norsazo.views.fragments.colours.ColourHomeFragment;
import com.norsazo.views.fragments.helpcenter.VideoGuideFragment;
import com.norsazo.views.fragments.shoppingcart.ShoppingCartFragment;
import com.norsazo.views.fragments.stores.StoreFinderFragment;
import com.norsazo.views.fragments.stores.utils.StoreEventBus;
import com.google.android.material.navigation.NavigationView;

public class NavigationMenuHandler implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {
	public final String httpPrefix;
	public final String httpsPrefix;
	/**
	 * Receives the numeric destination codes sent by the products and my ideas entries.
	 */
	public final ContainerFragment.NavigationCallback navigationCallback;
	public MainActivity    mainActivity;
	/**
	 * Obtained in the constructor by casting the navigation view's parent, so the navigation view
	 * must sit directly inside a DrawerLayout or construction throws ClassCastException.
	 */
	public DrawerLayout    drawerLayout;
	/**
	 * Badge next to the cart entry, updated only through setCartCount.
	 */
	public TextView        cartCountView;
	public AppSettings     appHelper;
	public SwitchUtils     featureFlags;

	public NavigationMenuHandler(NavigationView navigationView, MainActivity mainActivity, ContainerFragment.NavigationCallback navigationCallback) {
		httpPrefix = "http://";
		httpsPrefix = "https://";
		this.mainActivity = mainActivity;
		this.navigationCallback = navigationCallback;
		this.drawerLayout = ((DrawerLayout) navigationView.getParent());
		appHelper = new AppSettings(this.mainActivity);
		NavigationSetup navigationSetup = new NavigationSetup(navigationView, mainActivity);
		navigationSetup.apply();
		featureFlags = new SwitchUtils(this.mainActivity);

		// Each lookup assumes the id exists in the drawer's layout; a missing id would give null
		// and the setText calls below would throw NullPointerException.
		SimpleTextView title = navigationView.findViewById(R.id.nav_item_title);
		SimpleTextView navigation_item_visualizer = navigationView.findViewById(R.id.navigation_item_visualizer);
		SimpleTextView navigation_item_colour_picker = navigationView.findViewById(R.id.navigation_item_colour_picker);
		SimpleTextView navigation_item_products = navigationView.findViewById(R.id.navigation_item_products);
		SimpleTextView navigation_item_colourselect = navigationView.findViewById(R.id.navigation_item_colourselect);
		SimpleTextView navigation_item_idea_title = navigationView.findViewById(R.id.navigation_item_idea_title);
		SimpleTextView navigation_item_my_ideas = navigationView.findViewById(R.id.navigation_item_my_ideas);
		SimpleTextView navigation_item_inspiration = navigationView.findViewById(R.id.navigation_item_inspiration);
		SimpleTextView navigation_item_video = navigationView.findViewById(R.id.navigation_item_video);
		SimpleTextView navigation_item_colorofYear = navigationView.findViewById(R.id.navigation_item_colorofYear);
		SimpleTextView navigation_item_search_title = navigationView.findViewById(R.id.navigation_item_search_title);
		SimpleTextView navigation_item_store = navigationView.findViewById(R.id.navigation_item_store);
		SimpleTextView navigation_item_product_color = navigationView.findViewById(R.id.navigation_item_product_color);
		SimpleTextView navigation_item_connect = navigationView.findViewById(R.id.navigation_item_connect);
		SimpleTextView navigation_item_contactnumber = navigationView.findViewById(R.id.navigation_item_contactnumber);
		SimpleTextView navigation_item_shopping_title = navigationView.findViewById(R.id.navigation_item_shopping_title);
		SimpleTextView navigation_item_cart = navigationView.findViewById(R.id.navigation_item_cart);

		SimpleTextView navigation_item_help_center_title = navigationView.findViewById(R.id.navigation_item_help_center_title);
		SimpleTextView navigation_item_video_guide = navigationView.findViewById(R.id.navigation_item_video_guide);
		View           layout_video_guide = navigationView.findViewById(R.id.layout_video_guide);

		SimpleTextView tv_feedback = navigationView.findViewById(R.id.tv_survey);
		SimpleTextView nav_item_policy = navigationView.findViewById(R.id.navigation_item_policy);
		SimpleTextView tv_cookie_setting = navigationView.findViewById(R.id.navigation_cookie_setting);
		SimpleTextView nav_item_accuracy = navigationView.findViewById(R.id.navigation_item_accuracy);
		SimpleTextView tv_about = navigationView.findViewById(R.id.tv_about);
		SimpleTextView copyright = navigationView.findViewById(R.id.navigation_item_copyright);
		SimpleTextView rights = navigationView.findViewById(R.id.navigation_item_right);
		SimpleTextView tv_appversion = navigationView.findViewById(R.id.tv_appversion);
		this.cartCountView = navigationView.findViewById(R.id.tv_cart_count_notification_drawer_main);

		title.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_designToolTitle"));
		navigation_item_visualizer.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_bottomNavBar_Visualizer"));
		navigation_item_colour_picker.setText(LocalizationUtils.getLocalizedString(mainActivity, "colour_picker_title"));
		navigation_item_products.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_productsTitle"));
		navigation_item_colourselect.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_Colours"));
		navigation_item_idea_title.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_ideasTitle"));
		navigation_item_my_ideas.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_bottomNavBar_MyIdeas"));
		navigation_item_inspiration.setText(LocalizationUtils.getLocalizedString(mainActivity, "collections_title"));
		navigation_item_video.setText(LocalizationUtils.getLocalizedString(mainActivity, "akzo_videos_title"));
		navigation_item_colorofYear.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_colourOfTheYear"));
		navigation_item_search_title.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_searchTitle"));
		// The store entry is hidden when the flag is off but still gets the click listener below;
		// a gone view receives no clicks.
		if (featureFlags.isStoreFinderEnabled()) {
			navigation_item_store.setVisibility(View.VISIBLE);
			navigation_item_store.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_searchTitle_Stores"));
		} else {
			navigation_item_store.setVisibility(View.GONE);
		}
		navigation_item_product_color.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_searchTitle_ProductsAndColours"));
		navigation_item_connect.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_manageMyData_connectWithUs"));
		navigation_item_cart.setText(LocalizationUtils.getLocalizedString(mainActivity, "ecommerce_shoppingcarttitle"));
		navigation_item_shopping_title.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_shoppingTitle"));
		// The help center flag toggles the whole video guide container, so its title and guide
		// entry appear or disappear together; when hidden, their labels are never set.
		if (featureFlags.isHelpCenterEnabled()) {
			layout_video_guide.setVisibility(View.VISIBLE);
			navigation_item_help_center_title.setText(LocalizationUtils.getLocalizedString(mainActivity, "help_component"));
			navigation_item_video_guide.setText(LocalizationUtils.getLocalizedString(mainActivity, "help_howtovideo"));
		} else {
			layout_video_guide.setVisibility(View.GONE);
		}
		// The contact entry shows the brand phone from configuration preferences as is, without
		// localization.
		navigation_item_contactnumber.setText(new ConfigurationPreferences(mainActivity).getBrandPhone());
		// The feedback entry needs both the survey and cookie settings flags. With both on, it is
		// labelled when the device is online, or offline with stored consent, and hidden only when
		// offline without consent. If either flag is off this block is skipped and the entry keeps
		// the text and visibility the layout gives it.
		if (featureFlags.isSurveyEnabled() && featureFlags.isCookieSettingsEnabled()) {
			if (new OneTrustHelper().isNetworkConnected(this.mainActivity)) {
				tv_feedback.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_feedbacktitle"));
				// no need to add cookie settings, it is covered by next feature flag check.
			} else if (OneTrustHelper.hasConsent(this.mainActivity)) {
				tv_feedback.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_feedbacktitle"));
				// no need to add cookie settings, it is covered by next feature flag check.
			} else {
				tv_feedback.setVisibility(View.GONE);
			}
		}
		// Same online-or-consent rule for the cookie settings entry under its own flag: for
		// example, offline with consent reaches the last branch and is labelled, while offline
		// without consent hides the entry.
		if (featureFlags.isCookieSettingsEnabled()) {
			if (new OneTrustHelper().isNetworkConnected(this.mainActivity)) {
				tv_cookie_setting.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_CookiesSettings"));
			} else if (!OneTrustHelper.hasConsent(this.mainActivity)) {
				tv_cookie_setting.setVisibility(View.GONE);
			} else {
				tv_cookie_setting.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_CookiesSettings"));
			}
		}
		nav_item_policy.setText(LocalizationUtils.getLocalizedString(mainActivity, "account_register_acceptterms_privacy"));
		nav_item_accuracy.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_connectWithUs_colourAccuracy"));
		tv_about.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_aboutbutton"));
		copyright.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_copyright"));
		rights.setText(LocalizationUtils.getLocalizedString(mainActivity, "mainmenu_allrightsreserved"));
		// The cart entry is left out here because its listener is registered only when the cart is
		// configured.
		navigation_item_visualizer.setOnClickListener(this);
		navigation_item_colour_picker.setOnClickListener(this);
		navigation_item_products.setOnClickListener(this);
		navigation_item_colourselect.setOnClickListener(this);
		navigation_item_my_ideas.setOnClickListener(this);
		navigation_item_inspiration.setOnClickListener(this);
		navigation_item_video.setOnClickListener(this);
		navigation_item_colorofYear.setOnClickListener(this);
		navigation_item_store.setOnClickListener(this);
		navigation_item_product_color.setOnClickListener(this);
		navigation_item_video_guide.setOnClickListener(this);
		// When the cart is not configured, both the cart entry and the shopping section title are
		// hidden and the cart entry gets no listener.
		if (CartViewModel.isConfigured(mainActivity)) {
			navigation_item_cart.setVisibility(View.VISIBLE);
			navigation_item_shopping_title.setVisibility(View.VISIBLE);
			navigation_item_cart.setOnClickListener(this);
		} else {
			navigation_item_cart.setVisibility(View.GONE);
			navigation_item_shopping_title.setVisibility(View.GONE);
		}

		// Menu item selections from the navigation view only close the drawer; the entry views
		// handled in onClick are separate views, not menu items.
		navigationView.setNavigationItemSelectedListener(this);
		String versionStr;
		try {
			// The version name is cut at its first hyphen, for example "4.2.0-beta" becomes
			// "4.2.0"; if the package lookup fails the empty string is used, split returns one
			// empty element, and index 0 is still valid.
			versionStr = this.mainActivity.getPackageManager().getPackageInfo(this.mainActivity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionStr = "";
		}

		// Produces text such as "Visualizer CN 4.2.0" followed by the fixed parenthesised suffix.
		tv_appversion.setText("Visualizer " + "cn".toUpperCase() + " " + versionStr.split("-")[0] + " (50750f4e)");
	}

	/**
	 * Returning true tells the navigation view to treat the item as selected; the item itself is
	 * not inspected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		closeDrawer();
		return true;
	}

	/**
	 * Closes only when the start-edge drawer is open, so a call with the drawer already closed
	 * does nothing.
	 */
	public final void closeDrawer() {
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		}
	}

	/**
	 * Zero hides the badge; any other value, including a negative one, is shown as its decimal
	 * text, for example 3 shows "3".
	 */
	public void setCartCount(int count) {
		if (count == 0) {
			cartCountView.setVisibility(View.GONE);
		} else {
			cartCountView.setVisibility(View.VISIBLE);
			cartCountView.setText(String.valueOf(count));
		}
	}

	/**
	 * Clicks route three ways: most entries show a fragment directly; products and my ideas check
	 * bottom menu positions 1 and 3 and pass destination codes 3 and 4 to the navigation callback;
	 * the two colour entries check position 2 and publish a bundle on the store event bus.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navigation_item_visualizer:
			mainActivity.showFragment(new CameraPermissionFragment());
			break;
		case R.id.navigation_item_colour_picker:
			// Colour picker and colour select publish the same FLOW_INITIATOR value and differ
			// only in the launch page entry: the localized picker title here versus an empty value
			// in the colour select branch.
			mainActivity.setMenuItemChecked(true, 2);
			Bundle colourPickerBundle = new Bundle();
			colourPickerBundle.putString("FLOW_INITIATOR", "home");
			colourPickerBundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, LocalizationUtils.getLocalizedString(mainActivity, "scanner_colour_picker_title"));
			StoreEventBus.getInstance().publishBundle(colourPickerBundle);
			break;
		case R.id.navigation_item_products:
			mainActivity.setMenuItemChecked(true, 1);
			navigationCallback.onNavigate(3, null);
			break;
		case R.id.navigation_item_colourselect:
			//Colour select from Navigation drawer
			mainActivity.setMenuItemChecked(true, 2);
			Bundle colourSelectBundle = new Bundle();
			colourSelectBundle.putString("FLOW_INITIATOR", "home");
			colourSelectBundle.putString(ColourHomeFragment.LAUNCH_PAGE_KEY, "");
			StoreEventBus.getInstance().publishBundle(colourSelectBundle);
			break;
		case R.id.navigation_item_my_ideas:
			mainActivity.setMenuItemChecked(true, 3);
			navigationCallback.onNavigate(4, null);
			break;
		case R.id.navigation_item_inspiration:
			mainActivity.showFragment(new InspirationFragment());
			break;
		case R.id.navigation_item_video:
			mainActivity.showFragment(new VideoListFragment());
			break;
		case R.id.navigation_item_colorofYear:
			mainActivity.showFragment(new ColourOfTheYearFragment());
			break;
		case R.id.navigation_item_store:
			// Only the store entry logs an analytics screen event before navigating.
			AnalyticsTracker.getInstance().trackScreen("Storefinder", mainActivity.getClass());
			mainActivity.showFragment(new StoreFinderFragment());
			break;
		case R.id.navigation_item_product_color:
			mainActivity.showFragment(new SearchFragment());
			break;
		case R.id.navigation_item_video_guide:
			mainActivity.showFragment(new VideoGuideFragment());
			break;
		case R.id.navigation_item_cart:
			// The cart goes through addFragmentWithTag under the tag "ecommerce_fragment" rather
			// than through showFragment like the other entries.
			mainActivity.addFragmentWithTag(new ShoppingCartFragment(), "ecommerce_fragment");
			break;
		default:
			break;
		}
		// Runs after every branch, including ids that fall to default, so any click on a
		// registered entry closes the drawer.
		closeDrawer();
	}

}
