/*
 * Bottom-sheet dialog for choosing quantities per spec combination. updateGoodsDetail rebuilds the
 * rows, one per spec_list entry or a single plain row, and each row reads and writes its count in
 * the shared counts map keyed by spec combination. Plus and minus enforce the row's stock and the
 * LimitChecker, change pushes a summary to HintCallback, and confirm turns the counts into spec →
 * (goods id, quantity) for BuyCallback. Rebuilding rows never touches counts.
 */
package com.calsatro.mall.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsatro.mall.model.entity.AssembleEntity;
import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.calsatro.mall.model.entity.GoodsInfoEntity;
import com.calsatro.mall.model.entity.GoodsSpecEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;

/**
 * 规格与数量选择。每个规格组合（spec_list 的一项，如 "11|21" → 商品id）一行，各自加减数量；
 * 没有规格时只有一行数量。点规格名切换到该规格的商品（GoodsIdCallback），数量变化前由 LimitChecker
 * 检查总数、不超过该规格库存，选中情况交给 HintCallback；确认时把 规格 → (商品id, 数量) 与总数交给
 * BuyCallback，它返回 true 时关闭。数量跨商品重载保留，加入购物车后清空。
 */
public class BuyDialog extends CommonDialog {
    public interface BuyCallback {
        boolean onBuy(LinkedHashMap<String, GoodsSpecEntity> valueMapping, int buyNum);
    }

    public interface HintCallback {
        void onHint(String specString);
    }

    public interface GoodsIdCallback {
        void onGoodsIdChanged(String goodsId);
    }

    public interface LimitChecker {
        boolean check(int buyNum);
    }

    private final Activity activity;
    private final TextView nameText;
    private final TextView priceText;
    private final LinearLayout specLayout;
    private final Button confirmButton;
    /**
     * Must be set through setGoodsDetail or updateGoodsDetail before rows, specName or confirm are
     * used, since all of them read it.
     */
    private GoodsDetailEntity detail;
    /**
     * Only compared with 0, in refreshPrice.
     */
    private int mode;
    private BaseMallCallback callback;
    private BuyCallback buyCallback;
    private HintCallback hintCallback;
    private GoodsIdCallback goodsIdCallback;
    private LimitChecker limitChecker;
    private AssembleEntity assembleEntity;
    /** 规格组合（无规格时为 ""）→ 数量 */
    private final LinkedHashMap<String, Integer> counts = new LinkedHashMap<>();

    public BuyDialog(Activity activity) {
        super(activity, LayoutInflater.from(activity).inflate(R.layout.dialog_buy, null));
        this.activity = activity;
        setGravity(Gravity.BOTTOM);
        nameText = findViewById(R.id.tvBuyName);
        priceText = findViewById(R.id.tvBuyPrice);
        specLayout = findViewById(R.id.llBuySpecs);
        confirmButton = findViewById(R.id.btnBuyConfirm);
        confirmButton.setOnClickListener(v -> confirm());
        findViewById(R.id.ivBuyClose).setOnClickListener(v -> dismiss());
    }

    public void setCallback(BaseMallCallback callback) {
        this.callback = callback;
    }

    public void setBuyCallback(BuyCallback buyCallback) {
        this.buyCallback = buyCallback;
    }

    public void setHintCallback(HintCallback hintCallback) {
        this.hintCallback = hintCallback;
    }

    public void setGoodsIdCallback(GoodsIdCallback goodsIdCallback) {
        this.goodsIdCallback = goodsIdCallback;
    }

    public void setLimitChecker(LimitChecker limitChecker) {
        this.limitChecker = limitChecker;
    }

    public void setAssembleEntity(AssembleEntity assembleEntity) {
        this.assembleEntity = assembleEntity;
    }

    public void setButtonText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Delegates to updateGoodsDetail, so first loads and reloads behave alike.
     */
    public void setGoodsDetail(GoodsDetailEntity detail, int mode) {
        updateGoodsDetail(detail, mode);
    }

    public void updateGoodsDetail(GoodsDetailEntity detail, int mode) {
        this.detail = detail;
        this.mode = mode;
        // goods_info must be non-null; its name and id feed the header and every row.
        GoodsInfoEntity info = detail.getGoods_info();
        nameText.setText(info.getGoods_name());
        refreshPrice();
        // Old rows go but counts stay, so a spec key counted under a previous detail shows its
        // count again if it is in the new spec_list.
        specLayout.removeAllViews();
        Map<String, String> skus = detail.getSpec_list();
        if (skus == null || skus.isEmpty()) {
            // With no spec list there is one row keyed "" that uses goods_info's own id and
            // storage.
            addRow("", "数量", info.getGoods_id(), info.getGoods_storage());
        } else {
            for (Map.Entry<String, String> sku : skus.entrySet()) {
                // Stock is looked up in goods_storage by goods id, the spec_list value, not by
                // spec key: spec_list {"11|21": "501"} reads goods_storage.get("501"); a missing
                // map or entry gives null, which addRow treats as 0.
                String storage = detail.getGoods_storage() == null ? null : detail.getGoods_storage().get(sku.getValue());
                addRow(sku.getKey(), specName(sku.getKey()), sku.getValue(), storage);
            }
        }
    }

    /**
     * 价格：未登录时不显示；拼团购买（mode 0 且为拼团商品）用拼团价，否则用促销价
     */
    public void refreshPrice() {
        if (detail == null) return;
        GoodsInfoEntity info = detail.getGoods_info();
        // The isLogin preference is read on every call, so calling refreshPrice again after a
        // login change updates the text.
        if (!SharePrenerceUtil.INSTANCE.getBolData(activity, "isLogin")) {
            priceText.setText("登录查看价格");
        } else if (mode == 0 && info.getIs_assemble() == 1) {
            priceText.setText("¥" + info.getGoods_assemble_price());
        } else {
            priceText.setText("¥" + StringUtil2.emptyToDefault(info.getPromotion_price(), info.getGoods_price()));
        }
    }

    /**
     * 已加入购物车：清空数量并关闭
     */
    public void onCartAdded() {
        counts.clear();
        // The isShowing check means a call while hidden only clears the counts.
        if (isShowing()) dismiss();
    }

    /**
     * Splits the key on "|" (escaped because split takes a regex) and looks up each id in every
     * spec_value group, joining names with spaces: "11|21" with groups {11:Red} and {21:L} gives
     * "Red L"; an id in no group adds nothing, and an id in two groups is added twice.
     */
    private String specName(String key) {
        StringBuilder name = new StringBuilder();
        // spec_value must be non-null whenever spec_list is non-empty, because specName is then
        // called for every row.
        TreeMap<String, TreeMap<String, String>> values = detail.getGoods_info().getSpec_value();
        for (String id : key.split("\\|")) {
            for (TreeMap<String, String> group : values.values()) {
                if (group.containsKey(id)) name.append(name.length() > 0 ? " " : "").append(group.get(id));
            }
        }
        return name.toString();
    }

    private void addRow(final String key, final String name, final String goodsId, String storage) {
        final View row = LayoutInflater.from(activity).inflate(R.layout.item_buy_spec, specLayout, false);
        // Empty or null storage means 0 stock, so plus on that row always shows the out-of-stock
        // message; non-numeric text makes parseInt throw.
        final int stock = StringUtil2.isEmpty(storage) ? 0 : Integer.parseInt(storage);
        final TextView countText = row.findViewById(R.id.tvSpecCount);
        TextView nameView = row.findViewById(R.id.tvSpecName);
        nameView.setText(name);
        // A row's name is shown selected when its goods id is the goods item now loaded.
        nameView.setSelected(goodsId.equals(detail.getGoods_info().getGoods_id()));
        nameView.setOnClickListener(v -> {
            // Tapping the spec already loaded does nothing; any other spec reports its goods id to
            // the callback.
            if (!goodsId.equals(detail.getGoods_info().getGoods_id()) && goodsIdCallback != null) {
                goodsIdCallback.onGoodsIdChanged(goodsId);
            }
        });
        ((TextView) row.findViewById(R.id.tvSpecStorage)).setText("库存" + stock + "件");
        countText.setText(String.valueOf(count(key)));
        row.findViewById(R.id.btnSpecPlus).setOnClickListener(v -> {
            // Stock is checked per row, so with stock 3 and count 3 the next plus shows the
            // message. The LimitChecker sees the total over all rows after the increment: counts
            // {A:2, B:1} and plus on A give check(4).
            if (count(key) + 1 > stock) {
                ViewUtils.toast(activity, "库存不足");
            } else if (limitChecker == null || limitChecker.check(total() + 1)) {
                change(key, 1, countText);
            }
        });
        row.findViewById(R.id.btnSpecMinus).setOnClickListener(v -> {
            // A count never goes below 0; minus at 0 is ignored.
            if (count(key) > 0) change(key, -1, countText);
        });
        specLayout.addView(row);
    }

    /**
     * A key never touched reads as 0, so rows need no entry until first changed.
     */
    private int count(String key) {
        Integer n = counts.get(key);
        return n == null ? 0 : n;
    }

    private int total() {
        int total = 0;
        for (int n : counts.values()) total += n;
        return total;
    }

    private void change(String key, int delta, TextView countText) {
        // The key is kept even when it falls to 0; hint building and confirm skip zero counts.
        counts.put(key, count(key) + delta);
        countText.setText(String.valueOf(count(key)));
        // The count text is updated before this check, so it changes even without a HintCallback.
        if (hintCallback == null) return;
        StringBuilder hint = new StringBuilder();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Example: counts {"11|21":2, "12|21":0, "12|22":1} with names "Red L" and "Blue XL"
            // give "已选：Red L×2，Blue XL×1"; the no-spec key "" shows just the number, as in "已选：3".
            if (e.getValue() > 0) hint.append(hint.length() > 0 ? "，" : "已选：").append(e.getKey().isEmpty() ? "" : specName(e.getKey()) + "×").append(e.getValue());
        }
        // When every count is 0 the placeholder prompt is sent instead.
        hintCallback.onHint(hint.length() > 0 ? hint.toString() : "选择规格、数量");
    }

    private void confirm() {
        // Nothing is sent while the total is 0; the user is asked to pick a quantity.
        if (total() == 0) {
            ViewUtils.toast(activity, "请选择数量");
            return;
        }
        LinkedHashMap<String, GoodsSpecEntity> mapping = new LinkedHashMap<>();
        Map<String, String> skus = detail.getSpec_list();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            // Skips the no-spec key "", zero counts and keys missing from the current spec_list.
            // For a goods item with no specs the mapping is empty and only buyNum carries the
            // quantity: counts {"":3} give {} and 3. total() still includes skipped keys, so
            // buyNum can exceed the mapping's sum.
            if (e.getKey().isEmpty() || e.getValue() == 0 || skus == null || !skus.containsKey(e.getKey())) continue;
            GoodsSpecEntity spec = new GoodsSpecEntity();
            spec.setGoods_id(skus.get(e.getKey()));
            spec.setNum(String.valueOf(e.getValue()));
            mapping.put(e.getKey(), spec);
        }
        // The dialog stays open when there is no BuyCallback or it returns false; counts are kept
        // either way.
        if (buyCallback != null && buyCallback.onBuy(mapping, total())) dismiss();
    }
}
