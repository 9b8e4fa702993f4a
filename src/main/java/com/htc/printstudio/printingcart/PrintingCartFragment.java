/*
 * Shows the printing cart. refreshCart pulls the product list from the host activity, which
 * onAttach requires to be a PrintingCartHost, and builds one row per product with an editable
 * title, color, unit price and quantity button, then writes the subtotal. Each row is tagged with
 * its list index, and later quantity edits, warnings and title saves find rows by that tag. Titles
 * typed into rows are copied back into the products on pause, on hide and at checkout. Checkout
 * checks for an account, opens OrderActivity for result 101, and rebuilds the cart when that
 * screen reports changed data.
 */
package com.htc.printstudio.printingcart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcAlertDialog;
import com.htc.lib1.cc.widget.HtcEditText;
import com.htc.lib1.cc.widget.HtcEmptyView;
import com.htc.lib1.cc.widget.HtcListItemManager;
import com.htc.lib1.cc.widget.HtcRimButton;
import com.htc.printstudio.R;
import com.htc.printstudio.base.ActionBarDialogFragment;
import com.htc.printstudio.cloud.Analytics;
import com.htc.printstudio.datamodel.PersonalizedProductPage;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.editpage.EditPageActivity;
import com.htc.printstudio.htcaccount.HtcAccountManager;
import com.htc.printstudio.printingcart.order.OrderActivity;
import com.htc.printstudio.util.PrintUtils;
import com.htc.printstudio.util.UiUtil;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class PrintingCartFragment extends ActionBarDialogFragment
{
    public static String TAG = "TAG_PRINTINGCART_FRAGMENT";
    /**
     * Filled by refreshCart from the host; row tags are indices into this list, so it has to match
     * the rows built from it.
     */
    private List<Product> products;
    private LinearLayout listViewLayout;
    private LinearLayout subTotalArea;
    /**
     * Host set in onAttach and cleared in onDetach; each path that uses it checks for null first.
     */
    PrintingCartHost callbacks;
    private TextView subTotalPrice;
    private LayoutInflater inflater;
    private HtcRimButton checkOutButton;
    private HtcRimButton createAnotherButton;
    private View rootView;
    HtcAccountManager htcAccount = null;
    /**
     * Buffer shared by updateSubTotal and restoreDefaultName; each empties it before use, so its
     * content is only valid until the next call of either.
     */
    private StringBuilder subTotalText = new StringBuilder();
    /**
     * Always two decimals: 3.5 gives "3.50" and 15 gives "15.00".
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    private int dimenM1 = 0;
    private int dimenM2 = 0;
    /**
     * Bottom margin placed under a row's quantity button when no warning is shown.
     */
    private int dimenM4x2 = 0;
    /**
     * Created on first need from the empty-view stub; a ViewStub can be inflated only once, so
     * both show methods inflate only while this is null.
     */
    private HtcEmptyView emptyView = null;
    private ViewStub emptyViewStub = null;
    
    /**
     * When true, a denied GET_ACCOUNTS result does not lead to the settings dialog.
     */
    boolean accountPermissionRequested = false;
    
    com.htc.lib1.cs.b.l<com.htc.lib1.cs.account.profile.AccountInfo> accountListener = new UserEmailCallback(this);
    
    @Override  
    public void onAttach(final Activity activity) 
    {  
        super.onAttach(activity);
        // Attaching to a host that is not a PrintingCartHost fails at once with a message naming
        // the activity.
        try
        {
            callbacks = (PrintingCartHost)activity;
        }
        catch(ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement PrintingCartCallbacks");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) 
    {     
        this.inflater = inflater;
        // When the base class supplies an action bar listener, the title is set and both the back
        // key and back presses are handed to this fragment.
        if(actionBarListener != null)
        {
            actionBarListener.setActionBarPrimaryText(getResources().getString(R.string.printing_cart_title));
            actionBarListener.enableBackupKey(new RetryClickListener(this));
            actionBarListener.enableBackPressedHandleByFragment();
        }
        rootView = inflater.inflate(R.layout.specific_printingcart, container, false);
        // Dimensions are read before refreshCart below, since updateQtyWarning uses dimenM4x2 for
        // row margins.
        dimenM1 = getResources().getDimensionPixelSize(R.dimen.M1);
        dimenM2 = getResources().getDimensionPixelSize(R.dimen.M2);
        dimenM4x2 = getResources().getDimensionPixelSize(R.dimen.M4x2);
        checkOutButton = (HtcRimButton) rootView.findViewById(R.id.check_out);
        // The check-out background is tinted with the theme color using SRC_ATOP.
        checkOutButton.getBackground().setColorFilter(UiUtil.getThemeColor(getActivity()), PorterDuff.Mode.SRC_ATOP);
        // Check-out goes through AccountPermissionClickListener instead of calling checkout
        // directly.
        checkOutButton.setOnClickListener(new AccountPermissionClickListener(this));
        HtcListItemManager itemManager = HtcListItemManager.getInstance(rootView.getContext().getApplicationContext());
        subTotalArea = (LinearLayout) rootView.findViewById(R.id.sub_total_area);
        subTotalArea.setMinimumHeight(itemManager.getDesiredListItemHeight(0));
        listViewLayout = (LinearLayout) rootView.findViewById(R.id.listview_layout);
        subTotalPrice = (TextView) rootView.findViewById(R.id.sub_total_price);
        createAnotherButton = (HtcRimButton) rootView.findViewById(R.id.create_another_product);
        createAnotherButton.setOnClickListener(new HomeNavigationClickListener(this));
        // refreshCart runs last because it needs inflater, rootView, listViewLayout, subTotalPrice
        // and both buttons assigned above.
        refreshCart();
        return rootView;
    }
    
    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        super.onPrepareOptionsMenu(menu);
        // The delete item is off for an empty or missing list, and also when both buttons are
        // disabled; refreshCart enables check-out only when it built rows.
        if (products == null || products.size() <= 0)
        {
            menu.findItem(R.id.printing_cart_delete_btn).setEnabled(false);
        }
        else
        {
            if(!checkOutButton.isEnabled() && !createAnotherButton.isEnabled()) 
            {
                menu.findItem(R.id.printing_cart_delete_btn).setEnabled(false);
            } 
            else 
            {
                menu.findItem(R.id.printing_cart_delete_btn).setEnabled(true);
            }
        }
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) 
    {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.printing_cart_delete_btn, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = false;
        switch (item.getItemId())
        {
            case R.id.printing_cart_delete_btn:
                hideKeyboard();
                // The delete screen replaces the whole content view and is put on the back stack,
                // so popping it returns here.
                getFragmentManager().beginTransaction().replace(android.R.id.content, new PrintingCartDeleteFragment(),
                        PrintingCartDeleteFragment.DELETE_FRAGMENT_TAG).addToBackStack(null).commit();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onPause() 
    {
        super.onPause();
        // Passing false keeps blank titles blank; only checkout swaps them for default names.
        saveProductTitles(false);
    }
    
    @Override
    public void onDetach() 
    {
        super.onDetach();
        // After this, host work is skipped wherever callbacks is checked, and onActivityResult
        // logs an error instead of using htcAccount.
        callbacks = null;
        htcAccount = null;
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode)
        {
            case 1000:
                // An empty grantResults array, as Android delivers when the request is cancelled,
                // is ignored.
                if(grantResults != null && grantResults.length > 0)
                {
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        Log.d("PrintStudio", "add account permission granted");
                    }
                    else
                    {
                        Log.e("PrintStudio", "No add account permission!!");
                    }
                    // On grant, checkout runs right away; on denial, the settings dialog opens
                    // only if accountPermissionRequested is false and the system reports that no
                    // rationale is due, as after a "don't ask again" choice.
                    if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    {
                        checkout();
                    }
                    else
                    {
                        if(!accountPermissionRequested && !shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS"))
                        {
                            showPermissionSettingsDialog();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Shows a dialog that cannot be cancelled; its only button hands control to
     * PermissionRequestDialogListener. Nothing is shown without an activity.
     */
    void showPermissionRationale(Activity activity)
    {
        if(activity != null)
        {
            String content = String.format(getResources().getString(R.string.permission_first_sub_dialog_content), new Object[]{getResources().getString(R.string.permission_contact_description)});
            new HtcAlertDialog.Builder(activity).setTitle(getResources().getString(R.string.app_name2)).setMessage(content)
            .setPositiveButton(getResources().getString(R.string.va_ok), new PermissionRequestDialogListener(this)).setCancelable(false).show();
        }
    }
    
    /**
     * Builds a message from the lowercased label of the GET_ACCOUNTS permission group and the app
     * name; no dialog appears when that label is empty. Close only dismisses, and the settings
     * button goes to PermissionSettingsDialogListener with the activity.
     */
    private void showPermissionSettingsDialog()
    {
        Activity activity = getActivity();
        if(activity != null)
        {
            String groupName = PrintUtils.getPermissionGroupLabel(activity, "android.permission.GET_ACCOUNTS");
            if(!TextUtils.isEmpty(groupName))
            {
                groupName = groupName.toLowerCase();
                String content = String.format(getResources().getString(R.string.permission_second_sub_dialog_content), new Object[]{groupName, getResources().getString(R.string.app_name2)});
                if(!TextUtils.isEmpty(content))
                {
                    new HtcAlertDialog.Builder(activity).setTitle(getResources().getString(R.string.app_name2)).setMessage(content)
                    .setNegativeButton(getResources().getString(R.string.va_close), null).setPositiveButton(
                            getResources().getString(R.string.nn_settings), new PermissionSettingsDialogListener(this, activity)).show().setCanceledOnTouchOutside(false);
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 100:
                // On RESULT_OK the auth token future is fetched and OrderActivity is opened under
                // code 101, as checkout does for an existing account; any other result only logs.
                if (resultCode == Activity.RESULT_OK) 
                {
                    // deal with operation after login success.
                    if(htcAccount != null)
                    {
                        htcAccount.getAuthTokenFuture();
                        Activity activity =  getActivity();
                        if(activity != null)
                        {
                            Intent intent = new Intent();
                            intent.setClass(activity, OrderActivity.class);
                            startActivityForResult(intent, 101);
                            Log.i("PrintStudio","PrintingCartFragment -- Login finish and go to next page.");
                        }
                    }
                    else
                    {
                        Log.e("PrintStudio", "onActivityResult mHtcAccount = null");
                    }
                }
                else
                {
                    Log.i("PrintStudio","Operation has been canceled.");
                }
                break;
            // Result from OrderActivity: the cart is rebuilt only when it returns OK with a true
            // back_result extra; otherwise the rows stay as they are.
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) 
                {
                    boolean isDataChanged = data.getBooleanExtra("back_result", false);
                    if(isDataChanged)
                    {
                        refreshCart();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onHidden() 
    {
        // Titles are saved before the host persists the cart, so the stored products carry the
        // typed names; the activity is finished last.
        super.onHidden();
        saveProductTitles(false);
        if(callbacks != null)
        {
            callbacks.savePrintingCart();
        }
        Activity activity = getActivity();
        if(activity != null)
        {
            activity.finish();
        }
    }

    @Override
    public void onDialogButtonClickWithData(final int id, final DialogInterface dialog, int btn,final Bundle data) 
    {
        // These defaults remain when the list is null or empty, and the subtotal then shows them.
        float total = 0;
        String symbol = "$";
        switch (id) 
        {
            case R.id.alertdialog_id_edit_qty:
                Activity activity = getActivity();
                if(data != null && activity != null)
                {
                    // EDIT_QTY_ID is the row index; the row is found by the Integer tag that
                    // refreshCart set.
                    int listPosition = data.getInt("EDIT_QTY_ID");
                    final String qtyn = data.getString("EDIT_QTY_VALUE");
                    final LinearLayout thisChild = (LinearLayout) listViewLayout.findViewWithTag(listPosition);
                    TextView price = (TextView) thisChild.findViewById(R.id.price);
                    HtcRimButton qty = (HtcRimButton) thisChild.findViewById(R.id.qty_num);
                    // Quantity falls back to 1 when the text does not parse: "abc" sets the
                    // product to 1, shows 1 and hides the warning, while "0" sets 0 and shows it.
                    int quantity = 1;
                    if(qty != null)
                    {
                        // The raw text is shown first; when it is not empty, the parsed number
                        // replaces it below.
                        qty.setText(String.format(getResources().getString(R.string.printing_cart_qty), qtyn));
                    }
                    if(!TextUtils.isEmpty(qtyn))
                    {
                        try
                        {
                            quantity = Integer.parseInt(qtyn);
                        }
                        catch(NumberFormatException e)
                        {
                            Log.e("PrintStudio", "Can't cast QTY to int from bundle in cart");
                        }
                        Product product = products.get(listPosition);
                        if(product != null)
                        {
                            product.setQuantity(quantity);
                        }
                        else
                        {
                            Log.e("PrintStudio", "Product is Null in list");
                        }
                        if(qty != null)
                        {
                            qty.setText(String.format(getResources().getString(R.string.printing_cart_qty), quantity));
                        }
                    }
                    else
                    {
                        // With empty text the product's quantity is left unchanged and the empty
                        // text is shown.
                        Log.e("PrintStudio", "QTY is empty which passed from bundle in cart");
                        if(qty != null)
                        {
                            qty.setText(String.format(getResources().getString(R.string.printing_cart_qty), qtyn));
                        }
                    }
                    if(callbacks != null)
                    {
                        // The subtotal is the sum of getTotalPrice over all non-null products,
                        // shown with the first product's currency symbol. For example, 3.5 and 12
                        // give the symbol followed by "15.50". It is recomputed only when callbacks
                        // is set.
                        if(products != null && products.size() > 0)
                        {
                            symbol = products.get(0).getCurrencySymbol();
                            total = 0f;
                            for(int index = 0; index < products.size(); index++)
                            {
                                Product product = products.get(index);
                                if(product != null)
                                {
                                    total = total + product.getTotalPrice();
                                }
                            }
                        }
                        updateSubTotal(symbol, total);
                    }
                    String priceLabel = getResources().getString(R.string.printing_cart_price);
                    float unitPrice = 0f;
                    Product productModel = products.get(listPosition);
                    if(productModel != null)
                    {
                        symbol = productModel.getCurrencySymbol();
                        unitPrice = productModel.getUnitPrice();
                    }
                    else
                    {
                        Log.e("PrintStudio", "Product is Null in list");
                    }
                    // The unit price line is redrawn with this product's own currency symbol.
                    price.setText(String.format(priceLabel, symbol, priceFormat.format(unitPrice)));
                    // The warning is decided from the quantity applied above, or from the empty text.
                    updateQtyWarning(listPosition, TextUtils.isEmpty(qtyn) ? qtyn : String.valueOf(quantity));
                }
                break;
            default:
                break;
        }
        // The base handler runs for every dialog id, after the local handling.
        super.onDialogButtonClickWithData(id, dialog, btn, data);
    }
    
    /**
     * Writes the symbol directly followed by the two-decimal total, so "$" and 0 give "$0.00";
     * nothing happens before the view exists.
     */
    private void updateSubTotal(final String symbol, final float total)
    {
        if(subTotalPrice != null)
        {
            subTotalText.delete(0, subTotalText.length());
            String value = priceFormat.format(total);
            subTotalText.append(symbol).append(value);
            subTotalPrice.setText(subTotalText.toString());
        }
    }
    
    /**
     * Saves the titles typed in the list into the products; a blank title gets the default name back
     * @param affectProduct whether blank titles are restored to the default name
     */
    private void saveProductTitles(boolean affectProduct)
    {
        // Each title is copied into its product even when blank; only checkout passes true, so
        // only then does a blank get the default name. Rows not found by their index tag, or
        // lacking a title field, are skipped.
        if(listViewLayout != null && products != null && products.size() > 0)
        {
            for(int i = 0; i < products.size(); i++)
            {
                LinearLayout view = (LinearLayout) listViewLayout.findViewWithTag(i);
                HtcEditText title = null;
                if(view != null)
                {
                    title = (HtcEditText) view.findViewById(R.id.title);
                }
                if(title != null)
                {
                    String name = title.getText().toString();
                    Product product = products.get(i);
                    if(product != null)
                    {
                        product.setProductName(name);
                    }
                    if(affectProduct && TextUtils.isEmpty(name))
                    {
                        restoreDefaultName(i, view, title);
                    }
                }
            }
        }
    }
    
    /**
     * Builds the default name from the pricing template's subtitle, " - " and the current date and
     * time formatted by UiUtil, so subtitle S and time T give "S - T", and writes it to both the
     * product and the field. It reuses the subTotalText buffer, which updateSubTotal clears before
     * its own use. With no product or template it only logs.
     */
    private void restoreDefaultName(int index, LinearLayout listItem, HtcEditText title)
    {
        Product product = products.get(index);
        if(product != null)
        {
            Template template = product.getPricingModel();
            if(template != null)
            {
                String templateName = template.getSubtitle(getResources());
                final Date date = new Date();
                final StringBuilder defaultTitle;
                if(subTotalText == null)
                {
                    subTotalText = new StringBuilder();
                    defaultTitle = subTotalText;
                }
                else
                {
                    defaultTitle = subTotalText;
                    defaultTitle.delete(0, defaultTitle.length());
                }
                String editBoxTime = UiUtil.formatDateTime(listItem.getContext(), date);
                String productName = null;
                defaultTitle.append(templateName).append(" - ").append(editBoxTime);
                productName = defaultTitle.toString();
                if(!TextUtils.isEmpty(productName))
                {
                    product.setProductName(productName);
                    title.setText(productName);
                }
            }
            else
            {
                Log.e("PrintStudio", "restoreDefaultName, template is null");
            }
        }
        else
        {
            Log.e("PrintStudio", "restoreDefaultName, product is null");
        }
    }

    /**
     * qtyn must be empty or an integer string; callers pass String.valueOf of an int or an empty
     * text, and empty counts as -1.
     */
    private void updateQtyWarning(int listPosition, String qtyn)
    {
        LinearLayout thisChild = (LinearLayout) listViewLayout.findViewWithTag(listPosition);
        HtcRimButton qtyBtn = (HtcRimButton) thisChild.findViewById(R.id.qty_num);
        LinearLayout warningLayout = (LinearLayout)thisChild.findViewById(R.id.warning_layout);
        TextView warningText = (TextView) thisChild.findViewById(R.id.check_qty_text);
        Activity activity = this.getActivity();
        int inputqty = -1;
        if(!TextUtils.isEmpty(qtyn))
        {
            inputqty = Integer.parseInt(qtyn);
        }
        Product product = products.get(listPosition);
        if(product != null)
        {
            product.getMinimumQuantity();
        }
        // New parameters with full width and wrapped height replace the button's old ones in both
        // branches; only the bottom margin differs.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Empty, zero or negative input shows the cannot-be-0 warning in the warning color with no
        // gap under the button: "" gives -1 and "0" gives 0, and both are warned. A positive value
        // such as "2" hides the warning, puts dimenM4x2 below the button and resets the text style
        // to print_06.
        if(inputqty <= 0)
        {
            layoutParams.bottomMargin = 0;
            qtyBtn.setLayoutParams(layoutParams);
            warningLayout.setVisibility(View.VISIBLE);
            if(inputqty <= 0)
            {
                warningText.setText(getResources().getString(R.string.qty_cannot_be_0));
            }
            if(activity != null)
            {
                warningText.setTextColor(UiUtil.getWarningColor(activity));
            }
            Log.d("PrintStudio", "User types empty or 0 QTY in cart");
        }
        else
        {
            layoutParams.bottomMargin = dimenM4x2;
            warningLayout.setVisibility(View.GONE);
            qtyBtn.setLayoutParams(layoutParams);
            if(activity != null)
            {
                warningText.setTextAppearance(activity, R.style.print_06);
            }
        }
    }
    
    /**
     * Both show methods need rootView on first use to inflate the stub; this one hides the rows
     * and shows the given text.
     */
    private void showEmptyView(String val) 
    {
        if (emptyView == null && rootView != null) 
        {
            emptyViewStub = (ViewStub) rootView.findViewById(R.id.emptyview);
            emptyView = (HtcEmptyView) emptyViewStub.inflate();
        }
        listViewLayout.setVisibility(View.GONE);
        emptyView.setText(val);
        emptyView.setVisibility(View.VISIBLE);
    }
    
    private void showProductList() 
    {
        if (emptyView == null && rootView != null) 
        {
            emptyViewStub = (ViewStub) rootView.findViewById(R.id.emptyview);
            emptyView = (HtcEmptyView) emptyViewStub.inflate();
        }
        listViewLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * Rebuilds every row from the host's current list. Without callbacks, inflater or rootView
     * nothing is rebuilt and the subtotal is set from the defaults as "$0.00".
     */
    public void refreshCart() 
    {
        float total = 0f;
        String symbol = "$";
        if(callbacks != null && inflater != null && rootView != null)
        {
            products = callbacks.getPrintingCartProducts();
            if(products != null && products.size() > 0 && listViewLayout != null)
            {
                // Old rows are removed first so a second refresh does not add duplicates.
                listViewLayout.removeAllViews();
                // The first product's currency symbol is used for every row's price and for the
                // subtotal.
                symbol = products.get(0).getCurrencySymbol();
                for(int i = 0; i < products.size(); i++)
                {
                    Product product = products.get(i);
                    // A null product gets no row but still uses up its index, so tags stay equal
                    // to list positions.
                    if(product != null)
                    {
                        total = total + product.getTotalPrice();
                        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.specific_printingcart_item, null);
                        ImageView preview = (ImageView) view.findViewById(R.id.preview);
                        HtcEditText title = (HtcEditText) view.findViewById(R.id.title);
                        // Every row's title has the same id R.id.title, so saved view state would
                        // be restored by id onto all rows alike; turning it off keeps the names
                        // set here.
                        title.setSaveEnabled(false);
                        TextView color = (TextView) view.findViewById(R.id.color);
                        TextView price = (TextView) view.findViewById(R.id.price);
                        HtcRimButton qty = (HtcRimButton) view.findViewById(R.id.qty_num);
                        // The Integer tag i is how updateQtyWarning, saveProductTitles and the
                        // quantity dialog handler find this row later.
                        view.setTag(i);
                        preview.setImageResource(product.getPreviewResId());

                        HtcRimButton edit = (HtcRimButton) view.findViewById(R.id.edit_btn);
                        edit.setText(R.string.va_edit);
                        edit.setOnClickListener(new ProductClickListener(this, product));

                        String productName = product.getProductName();
                        // A null name gets the default built by restoreDefaultName; an empty but
                        // non-null name is shown empty.
                        if(productName == null)
                        {
                            restoreDefaultName(i, view, title);
                        }
                        else
                        {
                            title.setText(productName);
                        }
                        ColorOption selectedColor = product.getSelectedCover();
                        if (selectedColor == null)
                        {
                            color.setVisibility(View.GONE);
                        } 
                        else 
                        {
                            String colorValue = selectedColor.getNameText(getResources());
                            if(!TextUtils.isEmpty(colorValue)) 
                            {
                                colorValue = String.format(getResources().getString(R.string.printing_cart_color), colorValue);
                                color.setText(colorValue);
                                color.setVisibility(View.VISIBLE);
                            }
                        }
                        String priceLabel = getResources().getString(R.string.printing_cart_price);
                        float unitPrice = product.getUnitPrice();
                        String priceValue = String.format(priceLabel, symbol, priceFormat.format(unitPrice));
                        price.setText(priceValue);
                        int productQtyValue = product.getQuantity();
                        qty.setText(String.format(getResources().getString(R.string.printing_cart_qty),
                                String.valueOf(productQtyValue)));
                        // The listener gets both the product and its row index i.
                        qty.setOnClickListener(new EditQuantityClickListener(this, product, i));
                        listViewLayout.addView(view);
                        // This call must follow addView, since updateQtyWarning looks the row up
                        // inside listViewLayout by its tag.
                        updateQtyWarning(i, String.valueOf(productQtyValue));
                    }
                }
                if(checkOutButton != null)
                {
                    checkOutButton.setEnabled(true);
                }
                showProductList();
                createAnotherButton.setText(getResources().getString(R.string.printing_cart_create_another_product));
            } 
            else 
            {
                // With no rows, check-out is disabled, the empty view shows its message and the
                // second button offers to create a new product.
                if(checkOutButton != null)
                {
                    checkOutButton.setEnabled(false);
                }
                LinearLayout linearLayout = (LinearLayout)rootView.findViewById(R.id.check_out_btn_area);
                showEmptyView(getResources().getString(R.string.printing_cart_no_products));
                createAnotherButton.setText(getResources().getString(R.string.printing_cart_create_new_product));
            }
        }
        // The subtotal is written on every call, including when no rows were built.
        updateSubTotal(symbol, total);
    }
    
    // If user choose the action to re-edit a existed product, then will go to editPageActivity to show this product.
    void reeditProduct(long productId, PersonalizedProductPage personalizedProductPage)
    {
        Activity activity = getActivity();
        // Nothing starts without an activity, a page or a positive id; the page text and the photo
        // list go into extras only when they are not empty.
        if(activity != null && personalizedProductPage != null && productId > 0)
        {
            String personalizeddata = personalizedProductPage.toString();
            String imageCollection = personalizedProductPage.getPhotoUriList();
            Intent intent = new Intent("com.htc.intent.action.PRINTSTUDIO_REEDIT_PRODUCT");
            intent.setClass(activity, EditPageActivity.class);
            intent.putExtra("PRINT_RESTORE_PRODUCT_ID_KEY", productId);
            if(!TextUtils.isEmpty(personalizeddata))
            {
                intent.putExtra("PRINT_RESTORE_PERSONALIZEDDATA_KEY", personalizeddata);
            }
            if(!TextUtils.isEmpty(imageCollection))
            {
                intent.putExtra("PRINT_RESTORE_IMAGE_COLLECTION_KEY", imageCollection);
            }
            startActivity(intent);
        }
    }
    
    /**
     * A new HtcAccountManager is created on each call and kept so onActivityResult can use it for
     * request code 100. Titles are saved with blanks replaced before the order screen opens. With
     * an account, OrderActivity starts under 101; without one, the manager gets
     * AccountCallbackFactory callbacks. The analytics upload runs in both cases.
     */
    final void checkout()
    {
    	Activity activity = getActivity();
        htcAccount = new HtcAccountManager(getActivity());
        saveProductTitles(true);
        if (htcAccount.hasHtcAccount())
        {
            if(activity != null)
            {
                Intent intent = new Intent();
                intent.setClass(activity, OrderActivity.class);
                startActivityForResult(intent, 101);
            }
        }
        else
        {
            htcAccount.setCallbacks(new AccountCallbackFactory(this));
        }
        Analytics.uploadCandidateData(getActivity(), products);
    }
}
