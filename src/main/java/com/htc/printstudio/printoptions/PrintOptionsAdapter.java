/*
 * Feeds a list view with one or two header rows followed by one row per print product template.
 * When push messages are set, row 0 is a promotion built from the first message and row 1 is a
 * static description; otherwise row 0 is the description. The row count, the view types and the
 * position-to-product mapping all depend on hasLatestMessages and toProductIndex, so they shift
 * together. Product rows recycle their views through ProductViewHolder and fill in price, size,
 * colour palette and tier price texts. collapseLayout then shows either a short summary or the
 * full details, according to a per-product collapsed flag that ProductClickListener toggles.
 */
package com.htc.printstudio.printoptions;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.htc.lib1.cc.widget.HtcGridView;
import com.htc.lib1.cc.widget.HtcImageButton;
import com.htc.printstudio.R;
import com.htc.printstudio.datamodel.template.ColorOption;
import com.htc.printstudio.datamodel.template.Template;
import com.htc.printstudio.datamodel.template.TierPrices;
import com.htc.printstudio.pushnotificationservice.PushMessage;
import com.htc.printstudio.util.UiUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PrintOptionsAdapter extends BaseAdapter
{
    /**
     * Row view types. getView, isEnabled and getProduct branch on them, and they also serve as the
     * recycler's view type ids, so each must stay below getViewTypeCount.
     */
    private static final int OPTIONS_VIEW_TYPE_PROMOTION = 0;
    private static final int OPTIONS_VIEW_TYPE_DESCRIPTION = 1;
    private static final int OPTIONS_VIEW_TYPE_EDITABLE = 2;
    private static final int OPTIONS_VIEW_TYPE_READONLY = 3;

    /**
     * Templates shown one per product row; row positions map into this array through
     * toProductIndex.
     */
    final private Template[] products;
    /**
     * Handed unchanged to every ColorPaletteAdapter this adapter creates.
     */
    final private FragmentStateProvider stateChecker;
    private Context context;
    private LayoutInflater inflater;

    /**
     * Expanded state per product, indexed like products rather than by row position, so it is
     * unaffected when the promotion row shifts positions. ProductClickListener flips entries and
     * collapseLayout reads them.
     */
    boolean[] collapsed;
    /** builder */
    private StringBuilder textBuilder = new StringBuilder();
    /**
     * Pixel sizes read once in the constructor; without a context they stay 0, so the grid and
     * expand button widths are set to 0.
     */
    private int colorPaletteWidth = 0;
    private int gridWidth = 0;
    private int columnSpacing = 0;
    private int imageTopMargin = 0;
    private int screenWidth = 0;

    /**
     * Push messages for the promotion row; null or empty means there is no promotion row.
     */
    private List<PushMessage> latestMessages = null;

    /**
     * Delegates to getProduct, so header rows yield null.
     */
    @Override
    public Object getItem(int position)
    {
        return getProduct(position);
    }

    /**
     * Constructor
     * @param context
     * @param data
     */
    public PrintOptionsAdapter(Context context, Template[] data,
            FragmentStateProvider stateChecker)
    {
        // The template array is stored by reference, so later changes to its contents appear on
        // the next getView.
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.products = data;
        // With null or empty data, collapsed stays null, but then there are no product rows to
        // index it.
        if(products != null && products.length > 0)
        {
            collapsed = new boolean[products.length];
            for(int i = 0; i < collapsed.length; i++)
            {
                // Every product starts collapsed.
                collapsed[i] = true;
            }
        }
        this.stateChecker = stateChecker;

        // The dimension loads need resources, so they are skipped when there is no context.
        if (this.context != null)
        {
            columnSpacing = context.getResources().getDimensionPixelSize(
                    R.dimen.M2);
            imageTopMargin = context.getResources().getDimensionPixelSize(
                    R.dimen.print_options_image_after_second_top_margin);
            colorPaletteWidth = this.context.getResources()
                    .getDimensionPixelSize(
                            R.dimen.print_options_color_palette_width);
            int colNum = this.context.getResources().getInteger(
                    R.integer.print_options_gridview_column_num);
            // The grid width is colNum palette cells plus the gaps between them: 3 columns of 40px
            // with 8px spacing give 3*40 + 2*8 = 136px.
            gridWidth = colNum * colorPaletteWidth + (colNum - 1)
                    * columnSpacing;
            screenWidth = UiUtil.getScreenWidth(this.context);
        }
    }


    /**
     * Only product rows can be selected; the promotion and description rows report themselves
     * disabled.
     */
    @Override
    public boolean isEnabled(int position)
    {
        int type = getItemViewType(position);
        return type != OPTIONS_VIEW_TYPE_PROMOTION && OPTIONS_VIEW_TYPE_DESCRIPTION != type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PromotionViewHolder promotion;
        ProductViewHolder holder;
        DescriptionViewHolder description;
        // The "0.00" pattern always prints two decimals, so 1.5 shows as 1.50.
        DecimalFormat df = new DecimalFormat("0.00");
        int type = getItemViewType(position);
        int index;
        switch(type)
        {
            case OPTIONS_VIEW_TYPE_PROMOTION:
                // A null convertView means there is nothing to recycle, so the row is inflated and
                // its views are cached in a tag holder; otherwise the holder from the tag is
                // reused.
                if(convertView == null)
                {
                    convertView = inflater.inflate(
                            R.layout.specific_print_options_promotion_item, parent, false);
                    promotion = new PromotionViewHolder(this);
                    promotion.layout = (LinearLayout)convertView.findViewById(R.id.promotion_layout);
                    promotion.layout.setBackgroundColor(UiUtil.getThemeColor(context));
                    promotion.image = (ImageView)convertView.findViewById(R.id.image);
                    promotion.image.setColorFilter(UiUtil.getIconColor(context));
                    promotion.title = (TextView)convertView.findViewById(R.id.title);
                    promotion.content = (TextView)convertView.findViewById(R.id.content);
                    promotion.expireDay = (TextView)convertView.findViewById(R.id.expire_day);
                    convertView.setTag(promotion);
                }
                else
                {
                    promotion = (PromotionViewHolder)convertView.getTag();
                }
                // Only the first message is shown. Title, content and icon are set only when
                // present, so a recycled row keeps its earlier values for any that are missing.
                if(latestMessages!=null && latestMessages.size()>0 && latestMessages.get(0)!=null){
                    PushMessage pm = latestMessages.get(0);
                    String title = pm.getTitle(context.getResources());
                    if(!TextUtils.isEmpty(title)){
                        promotion.title.setText(title);
                    }

                    title = pm.getContent(context.getResources());
                    if(!TextUtils.isEmpty(title)){
                        promotion.content.setText(title);
                    }

                    Bitmap bitmap = pm.getIconBitmap(context.getResources());
                    if(bitmap != null){
                        promotion.image.setImageBitmap(bitmap);
                        promotion.image.setColorFilter(UiUtil.getIconColor(context));
                    }

                    // Only a holiday promotion shows an expiry line, formatted from the message's
                    // expiration time. Any other action hides the line so a recycled row does not
                    // keep a stale date; if the formatted text is empty, the line keeps its
                    // previous state.
                    if (pm.getAction() != null && pm.getAction().equals("HOLIDAY_PROMOTION")){
                        long endDate = pm.getExpirationDateMillis();
                        String expiredDate = String.format(context.getResources().getString(R.string.print_option_expire_date),UiUtil.formatDate(context,endDate));
                        if(!TextUtils.isEmpty(expiredDate)){
                            promotion.expireDay.setText(expiredDate);
                            promotion.expireDay.setVisibility(View.VISIBLE);
                        }
                    }else{
                        promotion.expireDay.setVisibility(View.GONE);
                    }
                }
                break;
            // The description row's content comes entirely from its layout; its holder only marks
            // the view for reuse.
            case OPTIONS_VIEW_TYPE_DESCRIPTION:
                if(convertView == null)
                {
                    convertView = inflater.inflate(
                            R.layout.specific_print_options_description_item, parent, false);
                    description = new DescriptionViewHolder(this);
                    convertView.setTag(description);
                }
                else
                {
                    description = (DescriptionViewHolder)convertView.getTag();
                }
                break;
            default:
                // Product rows: binding is skipped when the computed index falls outside products
                // or there is no context, and convertView is returned as given.
                index = this.toProductIndex(position);
                if(this.products != null && index >= 0 && index < this.products.length
                        && this.context != null)
                {
                    Template product = this.products[index];
                    ColorOption[] colors = product.getColors();
                    // Views are built once per inflated row. The palette adapter receives this
                    // product's colours here and is refreshed with updatePalettes whenever the row
                    // is reused.
                    if(convertView == null)
                    {
                        convertView = inflater.inflate(R.layout.specific_print_options_item, parent,
                                false);
                        holder = new ProductViewHolder(this);
                        holder.preview = (ImageView)convertView.findViewById(R.id.preview);
                        holder.typePrice = (TextView)convertView.findViewById(R.id.type_price);
                        holder.sizeNumber = (TextView)convertView.findViewById(R.id.size_number);
                        holder.sizeBottomLayout = (LinearLayout)convertView.findViewById(R.id.size_numer_bottom_layout);
                        holder.gridView = (HtcGridView)convertView.findViewById(R.id.gridview);
                        holder.pricePerItem = (TextView)convertView.findViewById(R.id.price_per_item);
                        holder.texture = (TextView)convertView.findViewById(R.id.texture);
                        holder.expandButton = (HtcImageButton)convertView.findViewById(R.id.expandable_button);
                        LinearLayout.LayoutParams expandableParam = (LinearLayout.LayoutParams) holder.expandButton.getLayoutParams();
                        // The expand button spans the full screen width measured in the
                        // constructor.
                        expandableParam.width = screenWidth;
                        holder.priceFullLayout = (LinearLayout)convertView.findViewById(R.id.price_full_layout);

                        holder.priceLayout1 = (LinearLayout)convertView.findViewById(R.id.price_layout_1);
                        holder.tieredNumber1 = (TextView)convertView.findViewById(R.id.tiered_number_1);
                        holder.tieredPrice1 = (TextView)convertView.findViewById(R.id.tiered_price_1);

                        holder.priceLayout2 = (LinearLayout)convertView.findViewById(R.id.price_layout_2);
                        holder.tieredNumber2 = (TextView)convertView.findViewById(R.id.tiered_number_2);
                        holder.tieredPrice2 = (TextView)convertView.findViewById(R.id.tiered_price_2);

                        holder.priceLayout3 = (LinearLayout)convertView.findViewById(R.id.price_layout_3);
                        holder.tieredNumber3 = (TextView)convertView.findViewById(R.id.tiered_number_3);
                        holder.tieredPrice3 = (TextView)convertView.findViewById(R.id.tiered_price_3);

                        // The palette grid is display-only: clicks, enabling and the selector
                        // highlight are turned off.
                        holder.gridView.setClickable(false);
                        holder.gridView.setEnabled(false);
                        holder.gridView.setSelector(android.R.color.transparent);
                        holder.gridView.enableAnimation(4, false);
                        holder.gridView.setHorizontalSpacing(columnSpacing);
                        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams)holder.gridView.getLayoutParams();
                        // A fixed width from gridWidth lines the palette cells up with the
                        // configured column count.
                        param.width = gridWidth;

                        ColorPaletteAdapter colorPaletteAdapter = new ColorPaletteAdapter(this.context, colors,
                                stateChecker);
                        holder.gridView.setAdapter(colorPaletteAdapter);
                        convertView.setTag(holder);
                    }
                    else
                    {
                        holder = (ProductViewHolder)convertView.getTag();
                    }

                    holder.preview.setImageDrawable(product.getIcon(context.getResources()));
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.preview.getLayoutParams();
                    // Only the first product row sits flush at the top; later rows get the extra
                    // top margin. Both branches set the margin because a recycled view may carry
                    // the other value.
                    if(index != 0)
                    {
                        params.topMargin = imageTopMargin;
                    }
                    else
                    {
                        params.topMargin = 0;
                    }

                    // textBuilder is shared by every row and every text built here, so it is
                    // emptied before each use.
                    textBuilder.delete(0, textBuilder.length());
                    String desc = product.getSubtitle(context.getResources());

                    // The base and max prices are the range bounds, and the lower one is printed
                    // first. The currency symbol is prefixed to each value: bounds 2.0 and 1.5 give
                    // "desc ($1.50 - $2.00)". Equal bounds print once.
                    float price = product.getBasePrice();
                    float price1 = product.getMaxPrice();
                    String pricePerItem = product.getCurrencySymbol();
                    // Without a currency symbol no price text is built, and the view keeps its
                    // earlier text.
                    if(!TextUtils.isEmpty(pricePerItem))
                    {
                        if(price == price1)
                        {
                            textBuilder.append(desc)
                            .append(" (")
                            .append(pricePerItem)
                            .append(df.format(price))
                            .append(")");
                        }
                        else if(price1 > price)
                        {
                            textBuilder.append(desc)
                            .append(" (")
                            .append(pricePerItem)
                            .append(df.format(price))
                            .append(" - ")
                            .append(pricePerItem)
                            .append(df.format(price1))
                            .append(")");
                        }
                        else
                        {
                            textBuilder.append(desc)
                            .append(" (")
                            .append(pricePerItem)
                            .append(df.format(price1))
                            .append(" - ")
                            .append(pricePerItem)
                            .append(df.format(price))
                            .append(")");
                        }
                    }
                    String price_text = textBuilder.toString();
                    if(!TextUtils.isEmpty(price_text))
                    {
                        holder.typePrice.setText(price_text);
                    }

                    textBuilder.delete(0, textBuilder.length());
                    // The size line joins description and label with " / ", and adds a colour
                    // count from the print_option_colors format string when the product has
                    // colours.
                    if(colors != null && colors.length > 0)
                    {
                        String colorNumber = String.format(context.getResources().getString(R.string.print_option_colors),colors.length);
                        textBuilder.append(product.getDescription(context.getResources())).append(" / ")
                                .append(product.getLabel(context.getResources())).append(" / ").append(colorNumber);
                    }
                    else
                    {
                        textBuilder.append(product.getDescription(context.getResources())).append(" / ")
                                .append(product.getLabel(context.getResources()));
                    }

                    desc = textBuilder.toString();
                    if(!TextUtils.isEmpty(desc))
                    {
                        holder.sizeNumber.setText(desc);
                    }

                    // A fresh listener on each bind captures this row's product index, position
                    // and holder, so a recycled button never toggles the product it showed before.
                    holder.expandButton.setOnClickListener(new ProductClickListener(this, index,position,holder));
                    // Editable products show their lower-cased title inside the
                    // template_cover_list text; read-only ones hide it. collapseLayout below may
                    // override this visibility.
                    if(type == OPTIONS_VIEW_TYPE_EDITABLE)
                    {
                        desc = product.getTitle(context.getResources());
                        if(!TextUtils.isEmpty(desc))
                        {
                            desc = desc.toLowerCase();
                            String content = String.format(context.getString(R.string.template_cover_list), desc);
                            holder.texture.setText(content);
                            holder.texture.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        holder.texture.setVisibility(View.GONE);
                    }
                    // The grid is hidden when there are no colours; otherwise the existing palette
                    // adapter is pointed at this product's colours.
                    if(colors == null || colors.length == 0)
                    {
                        holder.gridView.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.gridView.setVisibility(View.VISIBLE);
                        ColorPaletteAdapter adapter = (ColorPaletteAdapter)holder.gridView.getAdapter();
                        if(adapter != null)
                        {
                            adapter.updatePalettes(colors);
                        }
                    }

                    // The per-item price heading is replaced with an upper-case copy only when
                    // UiUtil asks for upper-case labels; otherwise the layout's own text stays.
                    if (UiUtil.useUpperCaseLabels(this.context)){
                        String pricePerItems = this.context.getResources().getString(R.string.print_option_price_per_item).toUpperCase();
                        if(!TextUtils.isEmpty(pricePerItems))
                        {
                            holder.pricePerItem.setText(pricePerItems);
                        }
                    }
                    // The second and third tier layouts are shown only for at least two or three
                    // quantities. Tiers are contiguous: quantities {10, 50, 100} give "1 - 10",
                    // "11 - 50" and "100+", the last reading quantities[2] itself. Tier i reads
                    // tierUnitPrices[i], printed with String.valueOf rather than the two-decimal
                    // format, so 2.5 shows as "2.5". Quantities beyond the third fall through the
                    // switch unused.
                    if (product.hasTierPrices()){
                        TierPrices price_size = product.getTierPrices();
                        int quantities[] = price_size.tierQuantities;
                        float price_s[] = price_size.tierUnitPrices;
                        if(quantities!=null && quantities.length > 0 && price_s!=null && price_s.length>0)
                        {
                            holder.priceLayout2.setVisibility(quantities.length > 1 ? View.VISIBLE : View.GONE);
                            holder.priceLayout3.setVisibility(quantities.length > 2 ? View.VISIBLE : View.GONE);
                            for(int i = 0;i < quantities.length; i ++){
                                textBuilder.delete(0, textBuilder.length());
                                String item;
                                switch(i){
                                    case 0:
                                        textBuilder.append("1").append(" - ").append(quantities[i]);
                                        item = textBuilder.toString();
                                        if(!TextUtils.isEmpty(item))
                                        {
                                            holder.tieredNumber1.setText(item);
                                        }
                                        holder.tieredPrice1.setText(String.valueOf(price_s[i]));
                                        break;
                                    case 1:
                                        textBuilder.append(quantities[0]+1).append(" - ").append(quantities[i]);
                                        item = textBuilder.toString();
                                        if(!TextUtils.isEmpty(item))
                                        {
                                            holder.tieredNumber2.setText(item);
                                        }
                                        holder.tieredPrice2.setText(String.valueOf(price_s[i]));
                                        break;
                                    case 2:
                                        textBuilder.append(quantities[i]).append("+");
                                        item = textBuilder.toString();
                                        if(!TextUtils.isEmpty(item))
                                        {
                                            holder.tieredNumber3.setText(item);
                                        }
                                        holder.tieredPrice3.setText(String.valueOf(price_s[i]));
                                        break;
                                }

                            }
                        }
                    }
                    // Runs last so its visibility choices for the summary, texture, grid and price
                    // blocks override those made above.
                    collapseLayout(position, holder);
                }
        }
        return convertView;
    }

    /**
     * Row ids are simply positions, so they change when the promotion row appears or disappears.
     */
    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    /**
     * Returns the template behind a product row, or null for header rows or when there are no
     * products.
     */
    public final Template getProduct(int position)
    {
        int index;
        Template productTemplates;
        int type = getItemViewType(position);
        if(type == OPTIONS_VIEW_TYPE_EDITABLE || type == OPTIONS_VIEW_TYPE_READONLY)
        {
            if(products != null)
            {
                index = toProductIndex(position);
                productTemplates = products[index];
            }
            else
            {
                productTemplates = null;
            }
        }
        else
        {
            productTemplates = null;
        }

        return productTemplates;
    }

    /**
     * One description row, one more for the promotion when messages exist, then one row per
     * product: 3 products and 2 messages give 5 rows. With null products only the single leading
     * row is counted.
     */
    @Override
    public final int getCount()
    {
        int i;
        if(products == null)
        {
            i = 1;
        }
        else
        {
            i = 1 + products.length;
            if(hasLatestMessages()){
                i += 1;
            }
        }
        return i;
    }

    /**
     * Row 0 is the promotion when messages exist and the description otherwise; row 1 is the
     * description only when messages exist. Every later row is a product whose editable flag picks
     * the type. Product rows read products directly, so products must not be null for those
     * positions.
     */
    @Override
    public int getItemViewType(int position)
    {
        int type;
        if(position == 0)
        {
            if(hasLatestMessages()){
                type = OPTIONS_VIEW_TYPE_PROMOTION; //promotion view
            }else{
                type = OPTIONS_VIEW_TYPE_DESCRIPTION; //  description view
            }
        }
        else if(1 == position && hasLatestMessages()){
            type = OPTIONS_VIEW_TYPE_DESCRIPTION;
        }
        else
        {
            if(products[toProductIndex(position)].isEditable())
            {
                type = OPTIONS_VIEW_TYPE_EDITABLE;
            }
            else
            {
                type = OPTIONS_VIEW_TYPE_READONLY;
            }
        }
        return type;
    }

    /**
     * Must cover all four type constants, 0 to 3, so that view recycling keeps the row kinds
     * apart.
     */
    @Override
    public int getViewTypeCount()
    {
        return 4;
    }

    /**
     * Sets the push messages shown in the promotion view.
     * @param latestMessages
     */
    public void setLatestMessages(List<PushMessage> latestMessages) {
        // Replacing the list can add or drop the promotion row and shift every product position by
        // one. Nothing here calls notifyDataSetChanged, so the caller must refresh the list.
        this.latestMessages = latestMessages;
    }

    /**
     * True for a non-null, non-empty list; null elements still count toward the size.
     */
    private boolean hasLatestMessages(){
        if (latestMessages!=null && latestMessages.size()>0){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Maps a row position to a products index by skipping the header rows: with messages, position
     * 2 is product 0; without them, position 1 is.
     */
    private int toProductIndex(int position){
        if(hasLatestMessages()){
            return  position - 2; //promotion view
        }
        return position - 1; // description view
    }

    /** collapse Layout
     * @param position
     * @param holder
     */
    public void collapseLayout(int position, ProductViewHolder holder){
        // A null holder only logs and returns, leaving the row unchanged.
        if(holder == null)
        {
            Log.e("PrintStudio", "collapseLayout, container is null");
            return;
        }
        int index = toProductIndex(position);

        // position must be a product row, since the derived index goes straight into products and
        // collapsed.
        Template product =  this.products[index];
        ColorOption[] colors = product.getColors();
        // The expand button appears only if expanding would reveal something, namely colours or
        // tier prices.
        boolean haveMoreItem = ((colors != null && colors.length > 0) || product.hasTierPrices());
        // Collapsed: show the summary line and hide the details, with the expand icon on the
        // button.
        if(this.collapsed[index]){ //do collapse
            holder.sizeBottomLayout.setVisibility(View.VISIBLE);
            if (haveMoreItem){
                holder.expandButton.setImageResource(R.drawable.common_expand);
                holder.expandButton.setVisibility(View.VISIBLE);
            }else{
                holder.expandButton.setVisibility(View.GONE);
            }
            holder.texture.setVisibility(View.GONE);
            holder.gridView.setVisibility(View.GONE);
            holder.pricePerItem.setVisibility(View.GONE);
            holder.priceFullLayout.setVisibility(View.GONE);
        }else{
            // Expanded: hide the summary and show the texture for editable products, the grid when
            // there are colours, and the per-item heading with tier prices when the product has
            // them.
            holder.sizeBottomLayout.setVisibility(View.GONE);
            if (haveMoreItem){
                holder.expandButton.setImageResource(R.drawable.common_collapse);
                holder.expandButton.setVisibility(View.VISIBLE);
            }else{
                holder.expandButton.setVisibility(View.GONE);
            }
            if(product.isEditable()){
                holder.texture.setVisibility(View.VISIBLE);
            }else{
                holder.texture.setVisibility(View.GONE);
            }
            if(colors == null || colors.length == 0)
            {
                holder.gridView.setVisibility(View.GONE);
            }
            else
            {
                holder.gridView.setVisibility(View.VISIBLE);
            }
            if(product.hasTierPrices()){
                holder.pricePerItem.setVisibility(View.VISIBLE);
                holder.priceFullLayout.setVisibility(View.VISIBLE);
            }else{
                holder.pricePerItem.setVisibility(View.GONE);
                holder.priceFullLayout.setVisibility(View.GONE);
            }
        }
    }
}
