/*
 * ListView adapter that binds each address to a reused row and forwards the row's default, edit
 * and delete clicks to the listener by position. It reads the list it was given directly, so
 * changes to that list appear after notifyDataSetChanged.
 */
package com.calsatro.mall.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calsatro.mall.model.entity.AddressEntity;
import com.fenvovik.ysx.R;

import java.util.List;

/**
 * 收货地址列表：收货人、手机、地址（HTML），设为默认、编辑、删除（enableDelete 时）
 */
public class AddressAdapter extends BaseAdapter {

    public interface OnAddressActionListener {
        void setDefaultAddress(int position);

        void delete(int position);

        void editAddress(int position);
    }

    private final Context context;
    private final List<AddressEntity> addresses;
    private final OnAddressActionListener listener;
    private final boolean enableDelete;

    public AddressAdapter(Context context, List<AddressEntity> addresses, OnAddressActionListener listener, boolean enableDelete) {
        this.context = context;
        this.addresses = addresses;
        this.listener = listener;
        this.enableDelete = enableDelete;
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A row is inflated only when there is no recycled view; every field and listener is then
        // set again below, so nothing from a previous address remains.
        if (view == null) view = LayoutInflater.from(context).inflate(R.layout.item_address, parent, false);
        AddressEntity address = addresses.get(position);
        ((TextView) view.findViewById(R.id.mTvName)).setText(address.getTrue_name());
        ((TextView) view.findViewById(R.id.mTvPhone)).setText(address.getMob_phone());
        ((WebView) view.findViewById(R.id.mWebAddress)).loadDataWithBaseURL(null, address.getHtml(), "text/html", "utf-8", null);
        CheckBox defaultBox = view.findViewById(R.id.mCBoxDefault);
        // The checked state comes from the entity; a click only calls the listener, so the box
        // stays toggled by that click until the list is bound again from updated data.
        defaultBox.setChecked(address.isCheck());
        // Each listener captures this row's current position and replaces the one set when the
        // view showed another row.
        defaultBox.setOnClickListener(v -> listener.setDefaultAddress(position));
        view.findViewById(R.id.mTvEdit).setOnClickListener(v -> listener.editAddress(position));
        // With deletion disabled the button is hidden (GONE) but still gets a listener.
        view.findViewById(R.id.mTvDelete).setVisibility(enableDelete ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.mTvDelete).setOnClickListener(v -> listener.delete(position));
        return view;
    }
}
