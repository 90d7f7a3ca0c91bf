/*
 * Shows a catalogue of printed books, lets the user choose a quantity for each one in a bottom
 * dialog, and starts checkout with the chosen books. Products reach the screen from the view
 * model's product LiveData, which replaces productsList and refreshes the adapter. The add-to-cart
 * button writes the quantity back into productsList, then rebuilds cartList and the running totals
 * from the whole list. At checkout a logged-in user's shipping addresses are fetched. The cart
 * then goes either to the checkout screen with the first address or to the shipping address
 * screen.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import app.binding.ActivityPrintedBooksBinding;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.os.BundleKt;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function0;

import com.callazo.novel.R;
import com.callazo.novel.data.response.PrintedBook;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.ProductListAdapter;
import com.callazo.novel.ui.viewmodel.PrintedBooksViewModel;
import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;
import org.koin.core.qualifier.Qualifier;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;

import com.callazo.novel.data.newrepository.NetworkState;

/**
 * @Details: An activity that contain the list of printed books we are currently having and also
 * we can select the list of books to user personal home address.
 *
 */
public final class PrintedBooksActivity extends BaseActivity implements ProductListAdapter.OnProductClickListener{

    private ActivityPrintedBooksBinding binding;
    /**
     * Holds the books shown in the list; adapter positions index into it. It is replaced wholesale
     * when a product response arrives.
     */
    private ArrayList<PrintedBook> productsList;
    /**
     * Holds the same PrintedBook objects as productsList that have a quantity above zero. It is
     * rebuilt from scratch on every add-to-cart and sent as the "cartList" extra at checkout.
     */
    private ArrayList<PrintedBook> cartList;
    private Dialog progressDialog;
    private ProductListAdapter productListAdapter;
    private final String tag = PrintedBooksActivity.class.getSimpleName();
    /**
     * Resolves the view model from Koin's root scope on first access. LazyThreadSafetyMode.NONE
     * adds no locking, so access must stay on one thread, here the main thread.
     */
    @NotNull
    private final Lazy viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> {
        ComponentCallbacks componentCallbacks = PrintedBooksActivity.this;
        Qualifier qualifier = null;
        Function0 parameters = null;
        return (PrintedBooksViewModel) ComponentCallbackExtKt.getKoin(componentCallbacks).getScopeRegistry().getRootScope().
        get(Reflection.getOrCreateKotlinClass(PrintedBooksViewModel.class), qualifier, parameters);
    });

    /**
     * init() runs before the lists exist, which works because its listeners only read cartList
     * when clicked. getProductList() comes last because its observer uses productListAdapter.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrintedBooksBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
        productsList = new ArrayList<>();
        cartList = new ArrayList<>();
        this.productListAdapter = new ProductListAdapter(this, productsList);
        this.productListAdapter.setOnProductClickListener(this);
        RecyclerView rvProductsList = binding.rvProductsList;
        rvProductsList.setAdapter(productListAdapter);
        getProductList();
    }

    /**
     * Sends a screen view each time the activity returns to the foreground, not just on creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.Companion.sendScreenView(tag);
    }

    /**
     * Sets up the header, the checkout button, the progress dialog and the network state observer.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        binding.header.tvPageTitle.setText("Product List");
        binding.header.ivBackBtn.setOnClickListener(view ->{
            finish();
        });
        // A user who is not logged in goes to the login screen and the cart stays as it is. A
        // logged-in user goes through the address lookup before checkout.
        binding.llCheckout.setOnClickListener(view ->{
            if (UserPrefs.INSTANCE.isUserLogIn()){
                getShippingAddress();
            }else{
                startActivity(new Intent(this, LoginSelectionComposeActivity.class));
            }
        });
        progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
        // The progress dialog stays up only while the state equals LOADING; any other state
        // dismisses it.
        getViewModel().getNetworkState().observe(this, (NetworkState networkState) -> {
            if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())){
                progressDialog.show();
            }else{
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only action 1 opens the quantity dialog; any other action value is ignored.
     */
    @Override
    public void onProductClick(int pos, int action){
        switch (action){
            case 1:
                addItemDialog(pos);
        }
    }

    /**
     * The quantity picked here is saved only when the add-to-cart button is pressed. Cancelling
     * the dialog leaves the book's stored quantity unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void addItemDialog(int position){
        Dialog dialog = new Dialog(this, R.style.Custom_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().gravity = Gravity.BOTTOM;
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setContentView(R.layout.dialog_add_items);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        TextView tvTitleName = dialog.findViewById(R.id.tvTitleName);
        TextView tvNoOfItem  = dialog.findViewById(R.id.tvNoOfItem);
        TextView tvRemoveBtn = dialog.findViewById(R.id.tvRemoveBtn);
        TextView tvAddItem   = dialog.findViewById(R.id.tvAddItem);
        TextView tvAddToCartBtn = dialog.findViewById(R.id.tvAddToCartBtn);
        tvTitleName.setText(productsList.get(position).getTitle());
        // An IntRef is used so the click lambdas can change the counter, which a plain local int
        // would not allow. It starts from the book's current quantity, so reopening the dialog
        // shows the earlier choice.
        IntRef noOfItemSelected = new IntRef();
        noOfItemSelected.element = productsList.get(position).getQty();
        tvNoOfItem.setText(" " + noOfItemSelected.element + " ");
        tvRemoveBtn.setOnClickListener(view ->{
            // Stops decreasing at zero, so the count never goes negative.
            if (noOfItemSelected.element != 0){
                noOfItemSelected.element--;
            }
            tvNoOfItem.setText(" " + noOfItemSelected.element + " ");
        });
        tvAddItem.setOnClickListener(view ->{
            // Increases only while the count is 1000 or less, so the highest count reachable is
            // 1001.
            if (noOfItemSelected.element <= 1000){
                noOfItemSelected.element++;
            }
            tvNoOfItem.setText(" " + noOfItemSelected.element + " ");
        });
        // Totals are recomputed over every product, not just this one. A pre-order book is priced
        // by its pre-order cost and any other book by its original cost.
        tvAddToCartBtn.setOnClickListener(view ->{
            int count = 0;
            double totalCost = 0d;
            cartList.clear();
            productsList.get(position).setQty(noOfItemSelected.element);
            for (PrintedBook printedBook : productsList) {
                if (printedBook.isPreOrder()) {
                    totalCost += (printedBook.getQty()*printedBook.getPreCost());
                }else{
                    totalCost += (printedBook.getQty()*printedBook.getOriCost());
                }
                count += printedBook.getQty();
                if (printedBook.getQty() > 0){
                    cartList.add(printedBook);
                    AnalyticsEvents.Companion.sendAddToCartEvent(printedBook.getTitle(), printedBook.getQty());
                }
            }
            // Example: a pre-order book with quantity 2 and pre-order cost 10, plus another book
            // with quantity 1 and original cost 15.5, gives 35.5. That shows as "RM 35.50" with "3
            // items", and the checkout bar appears.
            binding.tvTotalAmount.setText("RM " + new DecimalFormat("##.00").format(totalCost));
            binding.tvCartItems.setText(count+" items");
            if(count > 0){
                binding.llCheckout.setVisibility(View.VISIBLE);
            }else{
                binding.llCheckout.setVisibility(View.GONE);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    //Observe the product list and hand it to the adapter.
    private void getProductList(){
        // Only a "SUCCESS" status is handled; any other status changes nothing. An empty list on
        // success keeps the current items and shows a toast.
        getViewModel().getProductList().observe(this, response ->{
            if (Intrinsics.areEqual(response.getStatus(), "SUCCESS")){
                if (!(response.getProductList().isEmpty())){
                    productsList = response.getProductList();
                    productListAdapter.onDataSetChanged(productsList);
                }else{
                    displayToast("No product found.");
                }
            }
        });
    }

    /**
     * Objects.requireNonNull throws a NullPointerException if the stored access token is null.
     */
    private void getShippingAddress(){
        getViewModel().getShippingAddresses(Objects.requireNonNull(UserPrefs.INSTANCE.getAccessToken())).
        observe(this, response -> {
            if (Intrinsics.areEqual(response.getStatus(), "SUCCESS")){
                // A null or empty address list leads to the address screen. Otherwise the first
                // address and the cart go to checkout. A status other than "SUCCESS" also leads to
                // the address screen.
                if (!(response.getShippingAddresses() != null && !(response.getShippingAddresses().isEmpty()))){
                    callAddressActivity();
                }else{
                    startActivity(new Intent(this, CheckoutActivity.class).putExtras(BundleKt.bundleOf(TuplesKt.to("address", response.getShippingAddresses().get(0)), TuplesKt.to("cartList", cartList))));
                }
            }else{
                callAddressActivity();
            }
        });
    }

    /**
     * Passes an empty string as "address" along with the current cart.
     */
    private void callAddressActivity(){
        startActivity(new Intent(this, ShippingAddressActivity.class).putExtras(BundleKt.bundleOf(TuplesKt.to("address", ""), TuplesKt.to("cartList", cartList))));
    }

    /**
     * Every call returns the single instance held by the lazy delegate.
     */
    private PrintedBooksViewModel getViewModel(){ return (PrintedBooksViewModel) this.viewModel$delegate.getValue(); }
}
