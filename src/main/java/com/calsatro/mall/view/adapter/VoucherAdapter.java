/*
 * Shows a list of VoucherEntity as item_voucher cards with the amount, minimum spend, store name
 * and end date. stateText chooses between two modes. If it is non-null, every card shows that
 * fixed state label and the use CheckBox is hidden. If it is null, the label is hidden and the
 * CheckBox is shown, ticked from each voucher's isUse flag. A click reports the current adapter
 * position, the type "use" and the voucher.
 */
package com.calsatro.mall.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsatro.mall.model.entity.VoucherEntity;
import com.fenvovik.ysx.R;

import java.util.List;

/**
 * 代金券列表；有点击监听时（提交订单选券）每张券可点选，点击以 type "use" 回调
 */
public class VoucherAdapter extends RecyclerView.Adapter<VoucherAdapter.Holder> {

    public interface OnItemClickListener {
        void onClick(View view, int position, String type, Object data);
    }

    /**
     * The list is stored by reference, so changes the caller makes appear after a notify call, and
     * getItemCount reads its size directly.
     */
    private final List<VoucherEntity> vouchers;
    private final String stateText;
    private OnItemClickListener listener;

    /**
     * @param stateText 列表模式下每张券显示的状态；选券模式为 null
     */
    public VoucherAdapter(List<VoucherEntity> vouchers, String stateText) {
        this.vouchers = vouchers;
        this.stateText = stateText;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_voucher, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final VoucherEntity voucher = vouchers.get(position);
        holder.price.setText("¥" + voucher.getVoucher_price());
        // For example, a voucher_limit of 100 reads "满100元可用".
        holder.limit.setText("满" + voucher.getVoucher_limit() + "元可用");
        holder.store.setText(voucher.getVoucher_store_name());
        holder.date.setText("有效期至 " + voucher.getVoucher_end_date());
        holder.state.setText(stateText);
        // The label and the CheckBox are switched on every bind so that recycled rows always match
        // the mode.
        holder.state.setVisibility(stateText == null ? View.GONE : View.VISIBLE);
        holder.use.setVisibility(stateText == null ? View.VISIBLE : View.GONE);
        holder.use.setChecked(voucher.isUse());
        // The listener is read at bind time. Passing null clears a handler left on a recycled row,
        // and a listener set later reaches only rows bound after that.
        holder.itemView.setOnClickListener(listener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so it
                // stays correct after inserts or removals. It is NO_POSITION (-1) while the row is
                // being removed.
                listener.onClick(v, holder.getAdapterPosition(), "use", voucher);
            }
        });
    }

    @Override
    public int getItemCount() {
        return vouchers.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView price, limit, store, date, state;
        final CheckBox use;

        Holder(View view) {
            super(view);
            price = view.findViewById(R.id.mTvVoucherPrice);
            limit = view.findViewById(R.id.mTvVoucherLimit);
            store = view.findViewById(R.id.mTvVoucherStore);
            date = view.findViewById(R.id.mTvVoucherDate);
            state = view.findViewById(R.id.mTvVoucherState);
            use = view.findViewById(R.id.mCbVoucherUse);
        }
    }
}
