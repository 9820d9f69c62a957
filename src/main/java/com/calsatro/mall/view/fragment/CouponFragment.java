/*
 * Shows vouchers through VoucherAdapter in one of two modes set by its arguments. With mode "0",
 * "1" or "2", it posts the user's token and that state to the voucher-list API and replaces the
 * list with the parsed voucher_list, and each card shows the matching STATES label. Without a
 * mode, it shows the serialized couponList argument with use checkboxes. In that case the host
 * drives selection through setCurrentVoucher, setSelectedVoucherId, notifyItemChanged and
 * confirmSelection.
 */
package com.calsatro.mall.view.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calsatro.mall.api.ApiPaths;
import com.calsatro.mall.model.entity.VoucherEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.net.RetrofitClient;
import com.calsatro.mall.view.adapter.VoucherAdapter;
import com.fenvovik.ysx.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 代金券列表。参数 mode（"0" 未使用 / "1" 已使用 / "2" 已过期）列出用户的代金券；
 * 参数 couponList 则是提交订单时的选券列表
 */
public class CouponFragment extends BaseFragment implements BaseMallCallback {
    /**
     * The array is indexed by the numeric mode: mode "2" gives STATES[2], the expired label. A
     * mode that is not a number, or is outside 0 to 2, throws when it is parsed or used as an
     * index.
     */
    private static final String[] STATES = {"未使用", "已使用", "已过期"};

    private final List<VoucherEntity> vouchers = new ArrayList<>();
    private VoucherAdapter adapter;
    private VoucherAdapter.OnItemClickListener listener;
    private TextView emptyText;

    /**
     * Can be called before or after the view exists. The listener is kept for onCreateView, and it
     * is also handed straight to the adapter if the adapter already exists.
     */
    public void setOnItemClickListener(VoucherAdapter.OnItemClickListener listener) {
        this.listener = listener;
        if (adapter != null) adapter.setOnItemClickListener(listener);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coupon, container, false);
        emptyText = view.findViewById(R.id.mTvEmpty);
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String mode = args.getString("mode");
        // vouchers is a field that outlives the view, so clearing it stops a recreated view from
        // showing couponList twice.
        vouchers.clear();
        if (args.containsKey("couponList")) vouchers.addAll((List<VoucherEntity>) args.getSerializable("couponList"));
        adapter = new VoucherAdapter(vouchers, mode == null ? null : STATES[Integer.parseInt(mode)]);
        adapter.setOnItemClickListener(listener);
        RecyclerView list = view.findViewById(R.id.mRecyclerView);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Only list mode fetches from the server; selection mode relies entirely on couponList.
        if (mode != null) {
            Map<String, String> params = new HashMap<>();
            params.put("token", SharePrenerceUtil.INSTANCE.getStrData(context, "token"));
            params.put("voucher_state", mode);
            RetrofitClient.getInstance(context).post(ApiPaths.VOUCHER_LIST_URL, params, new Bundle(), this);
        }
        return view;
    }

    @Override
    public void response(int respResult, Object datas, JSONObject result, Object tag) {
        // On success the whole list is replaced and redrawn. On failure the list keeps what it
        // already had.
        if (respResult == 1 && result != null) {
            vouchers.clear();
            vouchers.addAll((List<VoucherEntity>) new Gson().fromJson(result.optJSONArray("voucher_list").toString(),
                    new TypeToken<List<VoucherEntity>>() {}.getType()));
            adapter.notifyDataSetChanged();
        }
        // After success the empty text is the no-vouchers message; after failure it shows
        // String.valueOf(datas).
        emptyText.setText(respResult == 1 ? "暂无代金券" : String.valueOf(datas));
        // The text is visible only while the list is empty, so a failure with vouchers already
        // loaded keeps the old list and hides the text.
        emptyText.setVisibility(vouchers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** 选券：记下当前点选的券 */
    public void setCurrentVoucher(VoucherEntity voucher) {
        // The comparison is by reference, so the voucher must be the same object held in this
        // list; every other voucher has its check flag cleared. Nothing is redrawn here, and
        // notifyItemChanged exists for that.
        for (VoucherEntity v : vouchers) v.setCheck(v == voucher);
    }

    public void notifyItemChanged(int position) {
        adapter.notifyItemChanged(position);
    }

    /** 只保留这一张券为使用中 */
    public void setSelectedVoucherId(String voucherId) {
        // Clears use on every voucher whose id differs. The matching voucher keeps whatever use
        // value it had and is not set here. A null voucherId clears all of them, because
        // equals(null) is false.
        for (VoucherEntity v : vouchers) if (!v.getVoucher_id().equals(voucherId)) v.setUse(false);
        adapter.notifyDataSetChanged();
    }

    /** 确定选择，关闭选券列表 */
    public void confirmSelection() {
        // Pops the top back-stack entry. getFragmentManager is null once the fragment is detached,
        // and the call is skipped then.
        if (getFragmentManager() != null) getFragmentManager().popBackStack();
    }
}
