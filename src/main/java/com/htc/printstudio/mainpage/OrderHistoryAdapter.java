/*
 * Feeds the order history ExpandableListView straight from the fragment's orders list, reading it
 * on every call: each Order is a group and each of its Products is a child. The counts treat a
 * null list as empty, but getGroup and getChild index it directly, so callers must pass positions
 * within the current counts. getGroupView and getChildView recycle rows through holders stored as
 * view tags, then choose visibility, texts and colours from the order or product status code.
 * Group rows in the shipped or upload-failed state get an action button wired to
 * ViewOrderClickListener or UploadOrderClickListener with the group position.
 */
package com.htc.printstudio.mainpage;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.lib1.cc.widget.HtcListItem;
import com.htc.lib1.cc.widget.HtcListItem2LineText;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.Product;
import com.htc.printstudio.util.AppConfig;
import com.htc.printstudio.util.UiUtil;

import java.util.Date;
import java.util.List;

/**
 * Data adapter for order history list, it used a internal group and child view
 */
public class OrderHistoryAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    private Context context;
    /**
     * Read on every call for the orders and for resources; the click listeners also reach the
     * fragment through this field.
     */
    final OrderHistoryFragment fragment;
    /**
     * @param fragment OrderHistoryFragment
     * @param context Context
     */
    public OrderHistoryAdapter(OrderHistoryFragment fragment, Context context){
        this.fragment = fragment;
        // Built once from the constructor context and reused to inflate every new row.
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        // A null orders list gives an empty list, not an error.
        return (fragment.orders != null) ? fragment.orders.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        if (null != fragment.orders){
            // Once orders is non-null, groupPosition is assumed to be valid; an order whose
            // product list is null shows zero children.
            List<Product> mProducts = fragment.orders.get(groupPosition).getProducts();
            count = (mProducts != null) ? mProducts.size() : 0;
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return fragment.orders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return fragment.orders.get(groupPosition).getProducts().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they change when the orders are reordered; hasStableIds
        // returns false to match.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their own group, so the first product of every order has
        // id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        View row = convertView;
        GroupViewHolder groupHolder = null;
        // A null convertView means there is no row to recycle: inflate one and cache its subviews
        // in a holder tag. Otherwise the holder is read back from the tag.
        if (row == null){
            row = inflater.inflate(R.layout.specific_order_history_group_item, parent, false);
            groupHolder = new GroupViewHolder(this);
            groupHolder.orderIdText = (HtcListItem2LineText) row.findViewById(R.id.order_id);
            groupHolder.actionButton = (HtcImageButton) row.findViewById(R.id.action_btn);
            row.setTag(groupHolder);
        }else{
            groupHolder = (GroupViewHolder)row.getTag();
        }

        // When the position no longer fits the list, for example after orders shrank, the row is
        // returned without binding, and a recycled row keeps its old content.
        if (null == fragment.orders || groupPosition >= fragment.orders.size()){
            return row;
        }

        // The root of the group layout is cast to HtcListItem to toggle its vertical divider,
        // which is enabled only in the branches that show the action button.
        HtcListItem mHtcListItem = (HtcListItem)row;
        String strDesc = fragment.getResources().getString(R.string.order_complete_description);
        String curOrderID = fragment.orders.get(groupPosition).getCloudOrderId();
        if (AppConfig.debugLog) {
            Log.d("PrintStudio","order history fragment orderId = "+curOrderID);
        }
        // An empty cloud id is formatted in as an empty string, so the description still renders
        // without an id.
        String trueOrderId = TextUtils.isEmpty(curOrderID) ? String.format(strDesc, ""):
            String.format(strDesc, curOrderID);
        groupHolder.orderIdText.setPrimaryText(trueOrderId);

        Date orderDate = fragment.orders.get(groupPosition).getOrderDate();
        String formatter = fragment.getResources().getString(R.string.order_history_order_placed_on);
        // UiUtil.formatDate turns the order date into text, which is placed into the "placed on"
        // format string for the second line.
        String dateString = String.format(formatter, UiUtil.formatDate(context, orderDate));
        groupHolder.orderIdText.setSecondaryText(dateString);

        int orderState = fragment.orders.get(groupPosition).getStatus();

        // Keeps the button from taking focus, so the row itself can still receive the group click.
        groupHolder.actionButton.setFocusable(false);
        // Every branch sets the divider, the button visibility and the secondary text visibility,
        // because a recycled row may still carry the previous order's settings.
        switch (orderState) {
            case 3: // uploading
                if (mHtcListItem != null) {
                    mHtcListItem.setVerticalDividerEnabled(false);
                }
                groupHolder.actionButton.setVisibility(View.GONE);
                groupHolder.orderIdText.setSecondaryTextVisibility(View.GONE);
                break;
            case 5: // in production
            case 8: // canceled
                //set groupimage not visible
                if (mHtcListItem != null) {
                    mHtcListItem.setVerticalDividerEnabled(false);
                }
                groupHolder.actionButton.setVisibility(View.GONE);
                // Shared branch: only the date line differs. It is shown for orders in production
                // and hidden for canceled ones.
                if (orderState == 5){
                    groupHolder.orderIdText.setSecondaryTextVisibility(View.VISIBLE);
                } else if(orderState == 8){
                    groupHolder.orderIdText.setSecondaryTextVisibility(View.GONE);
                }
                break;
            case 6: // shipped
                //set groupimage visible
                if (mHtcListItem != null) {
                    mHtcListItem.setVerticalDividerEnabled(true);
                }
                groupHolder.actionButton.setVisibility(View.VISIBLE);
                groupHolder.actionButton.setImageResource(R.drawable.icon_btn_search_web_light);
                // A new listener is attached on each bind, so the click uses this row's current
                // groupPosition and not the one from when the view was first created.
                groupHolder.actionButton.setOnClickListener(new ViewOrderClickListener(this, groupPosition));
                groupHolder.orderIdText.setSecondaryTextVisibility(View.VISIBLE);
                break;
            case 9: // upload failed
                if (mHtcListItem != null) {
                    mHtcListItem.setVerticalDividerEnabled(true);
                }
                groupHolder.actionButton.setVisibility(View.VISIBLE);
                groupHolder.actionButton.setImageResource(R.drawable.icon_btn_upload_light);
                // Tapping retries this order's upload through UploadOrderClickListener, which
                // first checks the network.
                groupHolder.actionButton.setOnClickListener(new UploadOrderClickListener(this, groupPosition));
                groupHolder.orderIdText.setSecondaryTextVisibility(View.GONE);
                break;
            // Any other status code shows only the id line, with no button and no date.
            default:
                if (mHtcListItem != null){
                    mHtcListItem.setVerticalDividerEnabled(false);
                }
                groupHolder.actionButton.setVisibility(View.GONE);
                groupHolder.orderIdText.setSecondaryTextVisibility(View.GONE);
                break;
        }
        return row;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;
        ChildViewHolder childHolder = null;
        // Read before the bounds check, so groupPosition must already be valid and orders non-null
        // at this point.
        List<Product> products = fragment.orders.get(groupPosition).getProducts();
        // Uses the same recycling scheme as group rows. The holder covers both the production
        // layout and the other layout, because a recycled row may need either one.
        if (row == null){
            row = inflater.inflate(R.layout.specific_order_history_child_item, parent, false);
            childHolder = new ChildViewHolder(this);
            childHolder.productLayout = (LinearLayout) row.findViewById(R.id.production_layout);
            childHolder.preview= (ImageView)row.findViewById(R.id.preview);
            childHolder.productTitle= (TextView)row.findViewById(R.id.production_title);
            childHolder.productState= (TextView)row.findViewById(R.id.production_state);
            childHolder.productEtdDate= (TextView)row.findViewById(R.id.production_etd_date);
            childHolder.otherLayout = (LinearLayout) row.findViewById(R.id.other_layout);
            childHolder.otherTitle = (TextView)row.findViewById(R.id.other_title);
            childHolder.otherState = (TextView)row.findViewById(R.id.other_state);
            row.setTag(childHolder);
        }else{
            childHolder = (ChildViewHolder)row.getTag();
        }

        // Skips binding when the group or the child position falls outside the current data.
        if (null == fragment.orders || groupPosition >= fragment.orders.size() || null == products ||
                childPosition >= products.size()){
            return row;
        }
        // getPreviewResId() is used directly as a drawable resource id.
        childHolder.preview.setImageResource(products.get(childPosition).getPreviewResId());

        // The product's own status chooses the layout: productLayout for in-production items,
        // otherLayout for the other listed states, and neither for unknown codes.
        int state = products.get(childPosition).getStatus();
        if(AppConfig.debugLog){
            Log.d("PrintStudio","order history fragment state = " + state);
        }
        switch (state){
        case 5: // in production
            childHolder.productLayout.setVisibility(View.VISIBLE);
            childHolder.otherLayout.setVisibility(View.GONE);
            childHolder.productTitle.setText(products.get(childPosition).getProductName());
            childHolder.productState.setText(fragment.getResources().getString(R.string.order_history_in_production_state));
            childHolder.productState.setTextColor(fragment.getResources().getColor(R.color.order_history_highlight_color));

            Date productionDate = products.get(childPosition).getOrderDate();
            Date etdDate = products.get(childPosition).getDeliveryDate();
            // If either date is missing, productEtdDate is cleared.
            if (productionDate == null || etdDate == null){
                childHolder.productEtdDate.setText("");
                break;
            }
            // Fills the ETD format with two formatted dates, the order date first and the delivery
            // date second; this argument order must match the string resource.
            String etdString = String.format(fragment.getResources().getString(R.string.review_order_etd_date),
                    UiUtil.formatDate(context, productionDate),
                    UiUtil.formatDate(context, etdDate));
            childHolder.productEtdDate.setText(etdString);
            break;
        case 6: // shipped
            childHolder.productLayout.setVisibility(View.GONE);
            childHolder.otherLayout.setVisibility(View.VISIBLE);
            childHolder.otherTitle.setText(products.get(childPosition).getProductName());
            //show shipped date
            Date shippedDate = products.get(childPosition).getShippedDate();
            // Without a shipped date, otherState is cleared.
            if (shippedDate == null){
                Log.e("PrintStudio", "Order history: the shipped date of product is null");
                childHolder.otherState.setText("");
                break;
            }
            // Formats the shipped date into the shipped-state string shown in otherState.
            String shippedDateFormatter = fragment.getResources().getString(R.string.order_history_shipped_state);
            String shippedDateString = String.format(shippedDateFormatter, UiUtil.formatDate(context, shippedDate));
            childHolder.otherState.setText(shippedDateString);
            childHolder.otherState.setTextColor(fragment.getResources().getColor(R.color.order_history_active_color));
            break;
        case 8: // canceled
            childHolder.productLayout.setVisibility(View.GONE);
            childHolder.otherLayout.setVisibility(View.VISIBLE);
            childHolder.otherTitle.setText(products.get(childPosition).getProductName());
            childHolder.otherState.setText(fragment.getResources().getString(R.string.order_history_canceled_state));
            childHolder.otherState.setTextColor(fragment.getResources().getColor(R.color.order_history_light_secondary_font));
            break;
        case 3: // uploading
            childHolder.productLayout.setVisibility(View.GONE);
            childHolder.otherLayout.setVisibility(View.VISIBLE);
            childHolder.otherTitle.setText(products.get(childPosition).getProductName());

            String uploadingState = fragment.getResources().getString(R.string.order_history_uploading_state);
            childHolder.otherState.setText(uploadingState);
            childHolder.otherState.setTextColor(fragment.getResources().getColor(R.color.order_history_highlight_color));
            break;
        case 9: // upload failed
            childHolder.productLayout.setVisibility(View.GONE);
            childHolder.otherLayout.setVisibility(View.VISIBLE);
            childHolder.otherTitle.setText(products.get(childPosition).getProductName());

            // Upload-failed products reuse the no-network dialog title as their status text.
            String uploadNetworkError = fragment.getResources().getString(R.string.dialog_title_no_network);
            childHolder.otherState.setText(uploadNetworkError);
            childHolder.otherState.setTextColor(fragment.getResources().getColor(R.color.order_history_light_secondary_font));
            break;
        // Unknown product states hide both layouts, so the row shows no title or state text.
        default:
            childHolder.productLayout.setVisibility(View.GONE);
            childHolder.otherLayout.setVisibility(View.GONE);
            break;
        }
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are display-only; OrderChildClickListener also consumes their taps.
        return false;
    }

}
