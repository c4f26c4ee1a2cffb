/*
 * Runs the address step of checkout. It loads the cart through CartViewModel, prefills the
 * shipping and billing forms, validates them, and submits them back as one Address before opening
 * EcommerceFragment. onActivityCreated depends on the binding from onCreateView. It gets the view
 * model, reads cart_number and cart_token from the arguments, then starts loadCart, whose success
 * handler fills the fields and only then attaches the AddressTextWatchers. Continue runs
 * isFormValid, then collectAddressForm and saveAddress. A failed save outlines the fields named in
 * the server's error JSON and shows errorDialog, which is also reused for the discard prompt on
 * back; both Rx observers are kept in fields so onDestroyView can dispose them.
 */
package com.norsazo.views.fragments.shoppingcart;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.norsazo.analytics.AnalyticsTracker2;
import com.norsazo.databinding.FragmentAddressBinding;
import com.norsazo.entity.StepProgressItem;
import com.norsazo.framework.base.BaseFragment;
import com.norsazo.framework.base.AddToCartAlertDialog;
import com.norsazo.framework.base.OptionalFragmentMarker;
import com.norsazo.letscolourDulux_ChinaCN.R;
import com.norsazo.model.shoppingcart.address.Address;
import com.norsazo.model.shoppingcart.address.AddressAttribute;
import com.norsazo.model.shoppingcart.cartdetails.CartAddress;
import com.norsazo.model.shoppingcart.cartdetails.ShoppingCart;
import com.norsazo.utils.AppLogger;
import com.norsazo.utils.ConfigurationPreferences;
import com.norsazo.utils.LocalizationUtils;
import com.norsazo.utils.SwitchUtils;
import com.norsazo.viewmodels.fragmentviewmodel.CartViewModel;
import com.norsazo.views.activities.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import retrofit2.HttpException;

import java.util.ArrayList;
import java.util.List;

/**
 * This is Address class
 * showOrderSummary(): to display Order Summary information by showing Dialog box.
 * saveAddress(Address address): it is used to Save the Billing and Shipping Address Information by calling updateAddress().
 **/

public class AddressFragment extends BaseFragment implements OptionalFragmentMarker {

    /**
     * One dialog instance serves both the save-error message and the discard prompt; each show
     * reconfigures its buttons, so the error path hides the negative button that the discard path
     * makes visible again.
     */
    public AddToCartAlertDialog errorDialog = new AddToCartAlertDialog();
    /**
     * Set true by AddressTextWatcher on any text change; because watchers are attached only after
     * the prefill, setText from the loaded cart does not set it.
     */
    public boolean userEdited = false;
    /**
     * Kept so onDestroyView can dispose an unfinished cart fetch; replaced on each loadCart call.
     */
    public DisposableSingleObserver<ShoppingCart> loadCartObserver;
    /**
     * Kept so onDestroyView can dispose an unfinished save; replaced on each saveAddress call.
     */
    public DisposableSingleObserver<ShoppingCart> submitObserver;
    /**
     * Identify the cart for every view model call and are forwarded to OrderSummaryDialog and
     * EcommerceFragment; read from the arguments in onActivityCreated and left null when there are
     * none.
     */
    public String cartNumber, cartToken;


    /**
     * Assigned in onCreateView; every listener, observer callback and helper below reads or writes
     * the views through it.
     */
    public FragmentAddressBinding binding;
    /**
     * Created in onActivityCreated, so loadCart and saveAddress depend on that callback having run
     * first.
     */
    public CartViewModel viewModel;


    /**
     * Answers false after only opening the discard prompt; leaving the screen happens later in
     * onDiscardConfirmed, which, given false here, falls through to BaseFragment's onBackPressed.
     */
    @Override
    public boolean onBackPressed() {
        return showDiscardDialog(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_address, container,
                false);
        // The billing layout contains an email input that is hidden here; only the shipping email
        // is validated and sent, as the cart email.
        binding.billingAddress.emailInput.setVisibility(View.GONE);
        AnalyticsTracker2.getInstance().trackScreen("Checkout", AddressFragment.class);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupStepProgress();
    }

    /**
     * Builds the four checkout stage labels from localized keys, address first, and styles the
     * step indicator; completed and uncompleted lines and texts are given the same colors, so only
     * the icons tell the stages apart.
     */
    public final void setupStepProgress() {

        List<StepProgressItem> stepProgressItems = new ArrayList<>();
        stepProgressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstagetitle"), 0));
        stepProgressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_deliverystagetitle"), -1));
        stepProgressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_paymentstagetitle"), -1));
        stepProgressItems.add(new StepProgressItem(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_confirmationstagetitle"), -1));

        binding.stepProgressView
                .setStepViewTexts(stepProgressItems)
                .setTextSize(10)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getContext(), R.color.textmenu))
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getContext(), R.color.textmenu))
                .setStepViewComplectedTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(getContext(), R.color.white))
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_state_completed))  //For checked icon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_cart_state_incomplete)) //For unchecked icon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getContext(), R.drawable.ic_current_cart_state));  //For working icon
    }

    /**The onOrderSummaryClick method will call the method @link showOrderSummary() for display order summary.
     *
     */
    private void onOrderSummaryClick(View v) {
        // show OrderSummary by calling the showOrderSummary() method
        showOrderSummary();
    }

    /**
     * Opens OrderSummaryDialog as a child fragment under the tag order_summary with the cart
     * identifiers; a dialog already under that tag is removed in the same transaction so two are
     * not stacked, and addToBackStack lets back dismiss it.
     */
    public final void showOrderSummary() {
        OrderSummaryDialog dialog = new OrderSummaryDialog();
        Bundle bundle = new Bundle();
        bundle.putString("cart_number", cartNumber);
        bundle.putString("cart_token", cartToken);
        dialog.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        Fragment prev = getChildFragmentManager().findFragmentByTag("order_summary");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }
        fragmentTransaction.addToBackStack(null);
        dialog.show(fragmentTransaction, "order_summary");
    }

    /**The onSaveClick method validates the form and calls @link collectAddressForm() to save the address.
     *@param view
     */
    private void onSaveClick(View view) {

        // Validation runs first and marks empty fields; nothing is sent unless every required
        // field has text.
        if (isFormValid())
            collectAddressForm();
    }

    /**
     * The observer is stored before subscribing so onDestroyView can dispose it; the progress bar
     * shows on subscribe and hides in doFinally after success, error or disposal.
     */
    public final void saveAddress(Address address) {
        submitObserver = createSaveObserver();
        viewModel.updateAddress(cartNumber, cartToken, address)
                .doOnSubscribe(this::onSubmitStart)
                .doFinally(this::onSubmitFinally)
                .subscribe(submitObserver);

    }

    private void onSubmitStart(Disposable disposable) {
        showProgress();
    }
    private void onSubmitFinally() {
        hideProgress();
    }

    /**
     * On success moves on to EcommerceFragment. On error it reads the HTTP error body as JSON and
     * outlines each field whose key appears under errors; for example errors containing
     * ship_address.phone turns the shipping phone input red. A throwable that is not an
     * HttpException, or a body that is not a JSON object, ends in the empty catch, so only the
     * generic dialog appears.
     */
    public final DisposableSingleObserver<ShoppingCart> createSaveObserver() {

        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart shoppingCart) {
                openEcommerceFragment();
            }

            @Override
            public void onError(Throwable throwable) {
                try {
                    // The cast throws for non-HTTP failures such as a lost connection, and the
                    // catch below absorbs that.
                    String error = ((HttpException) throwable).response().errorBody().string();
                    JsonObject json = new Gson().fromJson(error, JsonObject.class);
                    if (json != null && json.has("errors")) {
                        JsonObject errorJson = json.getAsJsonObject("errors");
                        // Server email errors are shown on the shipping email input, since the
                        // billing email input is hidden.
                        if (errorJson.has("email"))
                            setFieldBackground(binding.shippingAddress.emailInput, true, false);
                        if (errorJson.has("bill_address.zipcode"))
                            setFieldBackground(binding.billingAddress.zipcodeInput, true, false);
                        if (errorJson.has("ship_address.zipcode"))
                            setFieldBackground(binding.shippingAddress.zipcodeInput, true, false);
                        if (errorJson.has("ship_address.phone"))
                            setFieldBackground(binding.shippingAddress.phoneInput, true, false);
                        if (errorJson.has("bill_address.phone"))
                            setFieldBackground(binding.billingAddress.phoneInput, true, false);

                    }
                } catch (Exception ignored) {
                }
                // Runs whether or not field errors were found, so every failed save logs the
                // message and shows the same localized dialog with a single OK button that only
                // dismisses it.
                AppLogger.logInfo("AddressFragment", "ErrorMessage" + throwable.getMessage());
                errorDialog.show(getContext(), LocalizationUtils.getLocalizedString(getContext(), "ecommerce_address_error_msg"));
                errorDialog.positiveButton.setText(LocalizationUtils.getLocalizedString(getContext(), "workspace_ok"));
                errorDialog.negativeButton.setVisibility(View.GONE);
                errorDialog.positiveButton.setOnClickListener(v -> errorDialog.dismiss());
            }
        };
    }

    /**
     * Called only after the cart loads, so prefilled text does not trigger the watchers; the
     * shipping side gets eight inputs including email, the billing side seven because its email is
     * hidden.
     */
    public final void attachWatchers() {
        binding.shippingAddress.houseNameInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.houseNameInput));
        binding.shippingAddress.streetInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.streetInput));
        binding.shippingAddress.cityInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.cityInput));
        binding.shippingAddress.firstNameInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.firstNameInput));
        binding.shippingAddress.lastNameInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.lastNameInput));
        binding.shippingAddress.phoneInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.phoneInput));
        binding.shippingAddress.zipcodeInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.zipcodeInput));
        binding.shippingAddress.emailInput.addTextChangedListener(new AddressTextWatcher(binding.shippingAddress.emailInput));

        binding.billingAddress.houseNameInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.houseNameInput));
        binding.billingAddress.streetInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.streetInput));
        binding.billingAddress.cityInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.cityInput));
        binding.billingAddress.firstNameInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.firstNameInput));
        binding.billingAddress.lastNameInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.lastNameInput));
        binding.billingAddress.phoneInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.phoneInput));
        binding.billingAddress.zipcodeInput.addTextChangedListener(new AddressTextWatcher(binding.billingAddress.zipcodeInput));
    }

    /**
     * Hides the whole billing form when checked; its text stays in the inputs but isFormValid and
     * collectAddressForm ignore it while the box is ticked.
     */
    private void onSameAddressChecked(CompoundButton buttonView, boolean isChecked) {
        binding.billingAddress.getRoot().setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    /**
     * Reconfigures the shared dialog with two localized options; isCheckout is captured into the
     * positive handler and, through popChildFragments, decides between unwinding the parent's
     * stack and the base back handling. Returns false regardless of which option the user later
     * picks.
     */
    public boolean showDiscardDialog(boolean isCheckout) {
        errorDialog.show(getContext(), LocalizationUtils.getLocalizedString(getContext(), "ecommerce_discard_address_msg"));
        errorDialog.positiveButton.setText(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_discard_address_option1"));
        errorDialog.negativeButton.setVisibility(View.VISIBLE);
        errorDialog.negativeButton.setText(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_discard_address_option2"));
        errorDialog.positiveButton.setOnClickListener(v -> onDiscardConfirmed(isCheckout, v));
        errorDialog.negativeButton.setOnClickListener(this::onDiscardCancelled);
        return false;
    }
    private void onDiscardConfirmed(boolean isCheckout, View v) {
        errorDialog.dismiss();
        popChildFragments(isCheckout);

    }
    private void onDiscardCancelled(View v) {
        errorDialog.dismiss();
    }

    /**
     * With gotoCheckout true it pops the parent fragment's child back stack while that stack
     * reports more than one entry, then returns true; otherwise it delegates to
     * BaseFragment.onBackPressed. The back button path always reaches it with false.
     */
    public final boolean popChildFragments(boolean gotoCheckout) {
        if (gotoCheckout) {
            while ((getParentFragment() != null ? getParentFragment().getChildFragmentManager() : null) != null && getParentFragment().getChildFragmentManager().getBackStackEntryCount() > 1) {
                getParentFragment().getChildFragmentManager().popBackStack();
            }
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * The error flag wins over isYellow, and false for both leaves the background untouched;
     * AddressTextWatcher passes false and true to restore the normal background once text is
     * typed.
     */
    public final void setFieldBackground(EditText editText, boolean isError, boolean isYellow) {
        if (isError)
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_background_error));
        else if (isYellow)
            editText.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rectangle_background));
    }

    public final boolean isFormValid() {

        boolean isRequiredState = new SwitchUtils(getContext()).isAddressLine2Mandatory();

        //shipping address validation
        boolean isShippingValid = isFieldFilled(binding.shippingAddress.firstNameInput) &
                isFieldFilled(binding.shippingAddress.lastNameInput) &
                isFieldFilled(binding.shippingAddress.houseNameInput) &
                (!isRequiredState || isFieldFilled(binding.shippingAddress.streetInput)) &
                isFieldFilled(binding.shippingAddress.cityInput) &
                isFieldFilled(binding.shippingAddress.zipcodeInput) &
                isFieldFilled(binding.shippingAddress.phoneInput) &
                isFieldFilled(binding.shippingAddress.emailInput);

        //billing address validation, skipped when it is the same as the shipping address
        return (isSameAddressChecked() || (
                isFieldFilled(binding.billingAddress.firstNameInput) &
                isFieldFilled(binding.billingAddress.lastNameInput) &
                isFieldFilled(binding.billingAddress.houseNameInput) &
                (!isRequiredState || isFieldFilled(binding.billingAddress.streetInput)) &
                isFieldFilled(binding.billingAddress.cityInput) &
                isFieldFilled(binding.billingAddress.zipcodeInput) &
                isFieldFilled(binding.billingAddress.phoneInput)
        )) && isShippingValid;
    }

    /**Check if the entered address field is not empty, marking it as an error otherwise.
     */
    public final boolean isFieldFilled(EditText editText) {
        // Any character counts, so a field holding only spaces passes here even though
        // collectAddressForm trims some of those values to empty.
        if (editText.getText().toString().length() > 0) {
            return true;
        } else {
            // Marking is a side effect of the check, which is why isFormValid must evaluate every
            // field rather than stop at the first failure.
            setFieldBackground(editText, true, false);
            return false;
        }

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must exist before loadCart below, which uses it at once.
        viewModel = ViewModelProviders.of(this).get(CartViewModel.class);
        // The cast means this fragment works only when hosted by MainActivity.
        viewModel.setActivity(((MainActivity) getActivity()));
        if (getArguments() != null) {
            cartNumber = getArguments().getString("cart_number");
            cartToken = getArguments().getString("cart_token");
        }
        binding.sameAddressCheckbox.setText(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_same_delivery_bill_address_msg"));
        // Runs with null identifiers when the fragment was created without arguments.
        loadCart(cartNumber, cartToken);
        binding.sameAddressCheckbox.setOnCheckedChangeListener(this::onSameAddressChecked);
        binding.orderSummaryButton.setOnClickListener(this::onOrderSummaryClick);
        binding.continueButton.setOnClickListener(this::onSaveClick);
        // Hints describe empty inputs only; the text loaded by the cart fetch replaces what they
        // show once it arrives.
        applyHints();
    }
    public final void applyHints() {
        boolean isRequiredState = new SwitchUtils(getContext()).isAddressLine2Mandatory();
        String mandatoryIndicator = isRequiredState ? " *" : "";
        binding.shippingAddress.houseNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterhousenamehint") + " *");
        binding.shippingAddress.streetInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterstreetnamehint") + mandatoryIndicator);
        binding.shippingAddress.cityInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_entercitynamehint") + " *");
        binding.shippingAddress.firstNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "account_enterfirstnamehint") + " *");
        binding.shippingAddress.lastNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterlastnamehint") + " *");
        binding.shippingAddress.phoneInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_entertelephonehint") + " *");
        binding.shippingAddress.zipcodeInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterpostcodehint") + " *");
        binding.shippingAddress.emailInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "akzo_storelocator_emailbutton") + " *");

        binding.billingAddress.houseNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterhousenamehint") + " *");
        binding.billingAddress.streetInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterstreetnamehint") + mandatoryIndicator);
        binding.billingAddress.cityInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_entercitynamehint") + " *");
        binding.billingAddress.firstNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "account_enterfirstnamehint") + " *");
        binding.billingAddress.lastNameInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterlastnamehint") + " *");
        binding.billingAddress.phoneInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_entertelephonehint") + " *");
        binding.billingAddress.zipcodeInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "ecommerce_addressstage_enterpostcodehint") + " *");
        binding.billingAddress.emailInput.setHint(LocalizationUtils.getLocalizedString(getContext(), "akzo_storelocator_emailbutton") + " *");
    }

    /**
     * Maps address1 to the house name input and address2 to street, and puts the cart's email into
     * the shipping email; each block is skipped when its address is null.
     */
    public final void fillAddressFields(ShoppingCart shoppingCart) {
        CartAddress shipAddress = shoppingCart.getShipAddress();
        if(shipAddress != null) {
            binding.shippingAddress.houseNameInput.setText(shipAddress.getAddress1());
            binding.shippingAddress.streetInput.setText(shipAddress.getAddress2());
            binding.shippingAddress.cityInput.setText(shipAddress.getCity());
            binding.shippingAddress.firstNameInput.setText(shipAddress.getFirstname());
            binding.shippingAddress.lastNameInput.setText(shipAddress.getLastname());
            binding.shippingAddress.phoneInput.setText(shipAddress.getPhone());
            binding.shippingAddress.zipcodeInput.setText(shipAddress.getZipcode());
            binding.shippingAddress.emailInput.setText(shoppingCart.getEmail());
        }

        CartAddress billAddress = shoppingCart.getBillingAddress();
        if(billAddress != null) {
            binding.billingAddress.houseNameInput.setText(billAddress.getAddress1());
            binding.billingAddress.streetInput.setText(billAddress.getAddress2());
            binding.billingAddress.cityInput.setText(billAddress.getCity());
            binding.billingAddress.firstNameInput.setText(billAddress.getFirstname());
            binding.billingAddress.lastNameInput.setText(billAddress.getLastname());
            binding.billingAddress.phoneInput.setText(billAddress.getPhone());
            binding.billingAddress.zipcodeInput.setText(billAddress.getZipcode());
        }
    }

    /**
     * The observer is stored before subscribing so it can be disposed; the progress bar shows on
     * subscribe and hides in doFinally on any outcome.
     */
    public final void loadCart(String cartNumber, String cartToken) {
        loadCartObserver = createCartObserver();
        viewModel
                .fetchCart(cartNumber, cartToken)
                .doOnSubscribe(this::onLoadStart)
                .doFinally(this::onLoadFinally)
                .subscribe(loadCartObserver);
    }

    private void onLoadStart(Disposable disposable) {
        showProgress();
    }

    private void onLoadFinally() {
        hideProgress();
    }

    /**
     * This method will create the CartObserver and
     * Listen to the Api call to fetch the cart details
     */
    public final DisposableSingleObserver<ShoppingCart> createCartObserver() {
        return new DisposableSingleObserver<ShoppingCart>() {
            @Override
            public void onSuccess(ShoppingCart shoppingCart) {
                // Shows the total as the server formats it, and the item count as the number of
                // line entries followed by a localized word; e.g. three line entries give "3 "
                // plus the item title.
                binding.totalText.setText(shoppingCart.getDisplay_total());
                binding.itemCountText.setText(shoppingCart.getLine_items().size() + " " +LocalizationUtils.getLocalizedString(getContext(), "ecommerce_item_title"));
                // Fields are prefilled only when the cart has both addresses; a cart with only one
                // of them leaves both forms empty.
                if (shoppingCart.getBillingAddress() != null && shoppingCart.getShipAddress() != null) {
                    fillAddressFields(shoppingCart);
                }
                // Watchers come after the prefill so setText neither sets userEdited nor resets
                // backgrounds; they are attached even when no addresses were loaded.
                attachWatchers();
            }
            @Override
            public void onError(Throwable throwable) {
                // A failed fetch shows the base failure error and attaches no watchers.
                showFailedError(true);
            }
        };
    }

    public final void hideProgress() {
        binding.progressLayout.progressBar.setVisibility(View.GONE);
    }


    /**The collectAddressForm method will collect the billing and shipping address detail
     * and save them by calling @link saveAddress().
     */
    public final void collectAddressForm() {

        // The country code comes from stored configuration, not from the form, and is applied to
        // both addresses.
        String countryCode = new ConfigurationPreferences(getContext()).getSolidusCountryCode();
        // House name and street keep surrounding spaces while the other shipping values are
        // trimmed; the billing values below are all sent as typed.
        String shipHouseName = binding.shippingAddress.houseNameInput.getText().toString();
        String shipStreet = binding.shippingAddress.streetInput.getText().toString();
        String shipCity = binding.shippingAddress.cityInput.getText().toString().trim();
        String shipFirstName = binding.shippingAddress.firstNameInput.getText().toString().trim();
        String shipLastName = binding.shippingAddress.lastNameInput.getText().toString().trim();
        String shipPhone = binding.shippingAddress.phoneInput.getText().toString().trim();
        String shipZip = binding.shippingAddress.zipcodeInput.getText().toString().trim();
        String email = binding.shippingAddress.emailInput.getText().toString().trim();
        AddressAttribute shipAttribute = new AddressAttribute(shipHouseName, shipStreet, shipCity,
                countryCode, shipFirstName, shipLastName, shipPhone, shipZip);
        AddressAttribute billAttribute;
        // When ticked, the billing attribute is a second object built from the same shipping
        // values, so the hidden billing inputs are never read.
        if (isSameAddressChecked())
            billAttribute = new AddressAttribute(shipHouseName, shipStreet, shipCity,
                    countryCode, shipFirstName, shipLastName, shipPhone, shipZip);
        else {
            String billHouseName = binding.billingAddress.houseNameInput.getText().toString();
            String billStreet = binding.billingAddress.streetInput.getText().toString();
            String billCity = binding.billingAddress.cityInput.getText().toString();
            String billFirstName = binding.billingAddress.firstNameInput.getText().toString();
            String billLastName = binding.billingAddress.lastNameInput.getText().toString();
            String billPhone = binding.billingAddress.phoneInput.getText().toString();
            String billZip = binding.billingAddress.zipcodeInput.getText().toString();
            billAttribute = new AddressAttribute(billHouseName, billStreet, billCity,
                    countryCode, billFirstName, billLastName, billPhone, billZip);
        }
        // The email travels on the Address itself rather than inside either attribute.
        saveAddress(new Address(billAttribute, shipAttribute, email));
    }
    public final boolean isSameAddressChecked() {
        return binding.sameAddressCheckbox.isChecked();
    }

    /**
     * Hands the same cart identifiers to EcommerceFragment and adds it through MainActivity under
     * ecommerce_fragment; the progress bar is hidden here as well as in doFinally.
     */
    public final void openEcommerceFragment() {
        Bundle bundle = new Bundle();
        bundle.putString("cart_number", cartNumber);
        bundle.putString("cart_token", cartToken);
        hideProgress();
        EcommerceFragment fragment = new EcommerceFragment();
        fragment.setArguments(bundle);
        ((MainActivity)getActivity()).addFragmentWithTag(fragment, "ecommerce_fragment");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cart-load and save observers are disposed if still active, so their callbacks do
        // not touch the binding after the view is gone.
        if (loadCartObserver != null && !loadCartObserver.isDisposed())
            loadCartObserver.dispose();
        if (submitObserver != null && !submitObserver.isDisposed())
            submitObserver.dispose();
    }

    public final void showProgress() {
        binding.progressLayout.progressBar.setVisibility(View.VISIBLE);
    }
    /**
     * One instance per input, holding that input so it knows which field to reset; it clears the
     * error outline when characters are inserted and records that the user edited.
     */
    public class AddressTextWatcher implements TextWatcher {
        public EditText editText;

        public AddressTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // i2 is the number of inserted characters, so typing or pasting clears an error
            // outline while a pure deletion, with i2 of 0, leaves it in place.
            if (i2 > 0)
                setFieldBackground(editText, false, true);
            userEdited = true;
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }
}
