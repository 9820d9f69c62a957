/*
 * Shows a cart as one RecyclerView list whose row kind comes from each CartEntity's viewModel:
 * store header (1), cart goods (2), empty-cart panel (3), recommendation title (4) and recommended
 * goods (5). onCreateViewHolder picks the layout by that value and gives every kind except 5 the
 * full width of the staggered grid. onBindViewHolder fills the row for its kind. The adapter never
 * changes an entity itself: each tap passes the bound entity, or a button index, to the
 * ItemActionListener, which is expected to update the data and refresh. The list belongs to the
 * adapter and is replaced or extended only through setDataList and addDataList.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean;
import com.fenvovik.ysx.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 进货车列表：按 viewModel 显示商家标题(1)、商品(2)、空进货车(3)、推荐标题(4)、推荐商品(5)；
 * 除推荐商品外每行占满两列。行内的操作交给 ItemActionListener
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> {

    /**
     * Every callback receives the CartEntity of the row that was tapped, so the implementer
     * decides how checked state, quantity or deletion change and when to refresh the list.
     */
    public interface ItemActionListener {
        void showNumDialog(CartEntity entity);

        void onCheckChanged(CartEntity entity);

        void toggleChecked(CartEntity entity);

        /** type 为 "sub" 减一，其它为加一 */
        void changeNum(CartEntity entity, Object type);

        void delete(CartEntity entity);

        /** 空进货车的按钮：0 去逛逛，1 失效商品 */
        void onButtonClick(Button button, int index);
    }

    /**
     * Indexed directly by viewModel, so the usable view types are 1 to 5. Slot 0 holds no layout,
     * and any value outside 0 to 5 throws ArrayIndexOutOfBoundsException inside
     * onCreateViewHolder.
     */
    private static final int[] LAYOUTS = {0, R.layout.item_cart_store, R.layout.item_cart_goods, R.layout.item_cart_empty,
            R.layout.item_cart_recommend_title, R.layout.item_home_goods};

    private final Context context;
    private final ItemActionListener listener;
    /**
     * The adapter owns this list. getDataList hands out the same instance, so changes a caller
     * makes through it appear on screen only after a notify call.
     */
    private final List<CartEntity> dataList = new ArrayList<>();

    public CartAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<CartEntity> getDataList() {
        return dataList;
    }

    /**
     * Copies the element references into the adapter's own list, so later changes to the argument
     * list do not reach the adapter.
     */
    public void setDataList(List<CartEntity> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends without checking for duplicates and refreshes every row, not only the new ones.
     */
    public void addDataList(List<CartEntity> list) {
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row kinds come straight from the entity, so the kind used to create a holder matches the
        // case that onBindViewHolder later takes for it.
        return dataList.get(position).getViewModel();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LAYOUTS[viewType], parent, false);
        // The inflated params are rebuilt as StaggeredGridLayoutManager params so that setFullSpan
        // is available. Only width and height are carried over.
        StaggeredGridLayoutManager.LayoutParams lp = new StaggeredGridLayoutManager.LayoutParams(view.getLayoutParams().width, view.getLayoutParams().height);
        // For example, viewType 5 is not full span and takes one column of the grid, while
        // viewType 1 (store header) spans every column.
        lp.setFullSpan(viewType != 5);
        view.setLayoutParams(lp);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final CartEntity entity = dataList.get(position);
        View v = holder.itemView;
        // Case 4 and any other value fall through to default and bind nothing, so the
        // recommendation title shows only what its layout declares.
        switch (entity.getViewModel()) {
            case 1:
                ((CheckBox) v.findViewById(R.id.mCBoxStore)).setChecked(entity.isChecked());
                ((TextView) v.findViewById(R.id.mTvStoreName)).setText(entity.getStore_name());
                // Uses a click listener rather than a checked-change listener, so the setChecked
                // call made while rebinding a recycled row fires no callback. Only a real tap
                // reaches toggleChecked.
                v.findViewById(R.id.mCBoxStore).setOnClickListener(x -> listener.toggleChecked(entity));
                break;
            case 2:
                CheckBox check = v.findViewById(R.id.mCBoxGoods);
                check.setChecked(entity.isChecked());
                // Below, a storage value of exactly the string "0" shows the sold-out text. Any
                // other value is shown as a stock count, for example "12" becomes 库存12件.
                check.setOnClickListener(x -> listener.toggleChecked(entity));
                ((TextView) v.findViewById(R.id.mTvGoodsName)).setText(entity.getGoods_name());
                ((TextView) v.findViewById(R.id.mTvSpec)).setText(entity.getGoods_spec_desc());
                ((TextView) v.findViewById(R.id.mTvPrice)).setText("¥" + entity.getGoods_price());
                ((TextView) v.findViewById(R.id.mTvNum)).setText(entity.getGoods_num());
                ((TextView) v.findViewById(R.id.mTvStockHint)).setText("0".equals(entity.getGoods_storage()) ? "已售罄" : "库存" + entity.getGoods_storage() + "件");
                // Tapping the quantity opens the number dialog. The two buttons below send "sub"
                // (minus one) or "add" (plus one) through changeNum.
                v.findViewById(R.id.mTvNum).setOnClickListener(x -> listener.showNumDialog(entity));
                v.findViewById(R.id.mTvSub).setOnClickListener(x -> listener.changeNum(entity, "sub"));
                v.findViewById(R.id.mTvAdd).setOnClickListener(x -> listener.changeNum(entity, "add"));
                // The delete button is shown only when the entity's mode is 1, and is hidden for
                // every other mode.
                v.findViewById(R.id.mTvDeleteGoods).setVisibility(entity.getMode() == 1 ? View.VISIBLE : View.GONE);
                v.findViewById(R.id.mTvDeleteGoods).setOnClickListener(x -> listener.delete(entity));
                image(entity.getGoods_image_url(), v.findViewById(R.id.ivGoodsImg));
                break;
            // The empty-cart panel always wires its buttons with fixed indices: 0 for the first
            // button and 1 for the second. The listener also receives the Button itself.
            case 3:
                final Button go = v.findViewById(R.id.mBtnGoShopping);
                final Button timeout = v.findViewById(R.id.mBtnTimeoutGoods);
                go.setOnClickListener(x -> listener.onButtonClick(go, 0));
                timeout.setOnClickListener(x -> listener.onButtonClick(timeout, 1));
                break;
            case 5:
                // Recommended goods read from the nested MallGoodsResultBean.Item rather than from
                // the cart fields, and use the promotion price together with the market price.
                MallGoodsResultBean.Item item = entity.getRecommend();
                ((TextView) v.findViewById(R.id.mTvGoodsName)).setText(item.getGoods_name());
                ((TextView) v.findViewById(R.id.mTvGoodsPrice)).setText("¥" + item.getPromotion_price());
                ((TextView) v.findViewById(R.id.mTvGoodsMarketPrice)).setText("¥" + item.getGoods_market_price());
                image(item.getGoods_image(), v.findViewById(R.id.mIvGoodsImage));
                break;
            default:
                break;
        }
    }

    /**
     * A null or empty URL sets the placeholder directly instead of handing Picasso an empty path.
     * Otherwise Picasso shows the placeholder until the image arrives.
     */
    private void image(String url, ImageView view) {
        if (url == null || url.isEmpty()) view.setImageResource(R.drawable.shape_goods_placeholder);
        else Picasso.with(context).load(url).placeholder(R.drawable.shape_goods_placeholder).into(view);
    }

    /**
     * Caches no child views, so every bind looks views up again with findViewById.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
