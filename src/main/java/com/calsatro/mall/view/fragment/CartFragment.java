/*
 * Shows the shopping cart ("进货车") as a two-column staggered list and handles selection, quantity
 * edits, deletion, checkout and a cart countdown. The list mixes rows told apart by viewModel: 1
 * merchant header, 2 goods, 3 empty-cart placeholder, 4 recommend title and 5 recommended goods.
 * initViews wires the views, registers a broadcast receiver and requests the cart through
 * CartModel. response() rebuilds the rows and then starts loadAiRecommendGoods, whose finally
 * block starts the paged loadRecommendGoods. cartEntities holds the merchant and goods rows, and
 * selection, edit mode, totals, checkout and deletion all read it. updateTotal recomputes price
 * and counts after each change and can store and broadcast the cart count.
 */
package com.calsatro.mall.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.track.analytics.TrackEventManager;
import com.track.analytics.event.TrackEventBuilder;
import com.calsatro.mall.controller.activity.CartActivity;
import com.calsatro.mall.controller.activity.CollectListActivity;
import com.calsatro.mall.controller.activity.GoodsTimeOutListActivity;
import com.calsatro.mall.controller.activity.LimitSnatchActivity;
import com.calsatro.mall.controller.activity.SubmitOrderActivity;
import com.calsatro.mall.helper.ChannelCodeUtil;
import com.calsatro.mall.dialog.ExitCartOrAppAct;
import com.calsatro.mall.model.CartModel;
import com.calsatro.mall.model.HomeModel;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.homedata.MallGoodsResultBean;
import com.calsatro.mall.model.entity.homedata.MerchantEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.view.adapter.CartAdapter;
import com.melmebex.taobaoer.TaobaoerApplication;
import com.melmebex.taobaoer.utils.Common;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.melmebex.taobaoer.widget.RefreshRecyclerView;
import com.melmebex.taobaoer.widget.VpSwipeRefreshLayout;
import cn.gardelin.base.cache.prefs.PrefsUtil;
import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.NetworkUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;
import cn.gardelin.view.pulltorefreshview.Operation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 进货车Fragment
 */
public class CartFragment extends BaseFragment implements BaseMallCallback {

    /**
     * Inflated fragment_cart layout; initViews looks up every view through it, so it must be set
     * before initViews runs.
     */
    private View rootView;
    private FrameLayout exitLayout;
    private Button editButton;

    private VpSwipeRefreshLayout swipeRefreshLayout;
    private RefreshRecyclerView recyclerView;
    private CartAdapter cartAdapter;
    /**
     * Flat cart rows: each merchant header (viewModel 1) is followed by its goods (viewModel 2).
     * The list is cleared and rebuilt on every getCartList response and trimmed in place on a
     * successful delete.
     */
    private ArrayList<CartEntity> cartEntities = new ArrayList<>();
    /**
     * One listener instance is given to CartAdapter, so row actions (toggle, quantity, delete,
     * header buttons) call back into this fragment.
     */
    private CartItemListener itemListener = new CartItemListener();

    private TextView sumText;
    private TextView freightHintText;

    private FrameLayout allLayout;
    private CheckBox allCheckBox;

    private View payLayout;
    private TextView allCheckText;

    private Button payButton;

    private FrameLayout bottomLayout;
    private Button  deleteButton;

    private TextView emptyCartHint;
    private TextView countdownView;

    private FrameLayout goTopLayout;

    private CommonDialog deleteConfirmDialog;
    private TextView dialogMessageView;
    /**
     * Single dialog reused for every item; showNumDialog binds its buttons to the item being
     * edited each time it opens.
     */
    private CommonDialog numberDialog; //编辑数量对话框

    private CartModel cartModel;
    private HomeModel homeModel;

    /**
     * Page requested by loadRecommendGoods. Pull-to-refresh resets it to 1, load-more increments
     * it before the request, and finishRefresh(LOAD) decrements it when a page fails or comes back
     * empty.
     */
    private int pageNo = 1;
    /**
     * Set once a recommend or AI-recommend response is handled; until then CartReceiver ignores
     * every command.
     */
    private boolean loaded = false; //是否已加载推荐商品列表
    /**
     * Cleared when the recommend request returns 400 (all loaded), which makes onLoadMore return
     * early; only pull-to-refresh sets it back.
     */
    private boolean canLoadMore = true;

    /**
     * refreshCountdown creates a timer only while this is null, so replacing the end time requires
     * cancelling and nulling it first, as CartReceiver does.
     */
    private CountDownTimer countDownTimer = null; //进货车倒计时
    /**
     * Registered in initViews on the "com.calsatro.mall.cart" action and unregistered in
     * onDestroy.
     */
    private CartReceiver receiver = new CartReceiver(); //进货车广播接收器

    /**
     * Sum of quantity times price of the checked, in-stock goods, computed by updateTotal; the
     * checkout tracking event also reports it.
     */
    private float totalPrice; //选中商品总价钱
    /**
     * Total quantity counted by updateTotal; it is stored as "cart_number" and broadcast when
     * updateTotal is called with save set.
     */
    private int cartCount;//进货车中商品的总数量

    //进货车模式：0 非编辑模式，1 编辑模式
    private int editMode = 0;

    /**
     * Receives "com.calsatro.mall.cart" broadcasts; the "cmd" extra selects a cart reload or a
     * countdown restart.
     */
    private class CartReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String cmd = intent.getStringExtra("cmd");

            //判断当前界面是不是本页面所在的Activity
            Activity ma = TaobaoerApplication.Companion.getInstance().getTopActivity();
            // Acts only after recommendations have loaded and only when the host activity is not
            // the top activity; while the cart screen itself is on top the command is only logged.
            if(loaded && ma != getActivity()) {
                // Reloads without a loading dialog and with send=false, so the follow-up
                // updateTotal does not write cart_number or broadcast the count.
                if("refresh.cart.list".equals(cmd)){
                    //刷新进货车
                    loadCartList(Operation.REFRESH, false, false);
                }else if("update.time".equals(cmd)){
                    //刷新进货车倒计时
                    if(countDownTimer != null) {
                        // Cancelling stops ticks from the old end time; nulling is needed because
                        // refreshCountdown skips creating a timer when one exists.
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    // Rebuilds visibility and the timer from the stored "countdown_time" and
                    // "cart_number".
                    refreshCountdown();
                }
            }else {
                LogUtil.log("PPX-LOG","当前Activity，不刷新");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only after the base class's onCreateView has run; that call's
        // returned view is not used.
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        // Needs rootView already assigned, since every findViewById in initViews goes through it.
        initViews();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Cleans up what initViews set up: the running timer, so it no longer updates the views,
        // and the receiver registered on the same context.
        super.onDestroy();

        if(countDownTimer != null) {
            countDownTimer.cancel();
        }
        if(receiver != null) context.unregisterReceiver(receiver);
    }

    /**
     * Order matters: models and receiver first, then view lookups and listeners, then
     * refreshCountdown, and finally the first cart load, which needs the adapter and views ready.
     */
    private void initViews() {
        cartModel = new CartModel(context);
        homeModel = new HomeModel(context);

        // 编辑进货车广播
        IntentFilter intentFilter = new IntentFilter("com.calsatro.mall.cart");
        // Registered on the fragment's context; onDestroy unregisters on the same context.
        context.registerReceiver(receiver, intentFilter);

        exitLayout = rootView.findViewById(R.id.mLayoutExit);
        editButton = rootView.findViewById(R.id.mHeaderButton);
        exitLayout.setVisibility(View.GONE);
        // The exit button is shown only when the cart is hosted by CartActivity; elsewhere it
        // stays GONE.
        if(getActivity() instanceof CartActivity) {
            exitLayout.setVisibility(View.VISIBLE);
        }

        swipeRefreshLayout = rootView.findViewById(R.id.mSwipeRefreshLayout);
        recyclerView = rootView.findViewById(R.id.mRefreshRecyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        // Load-more stays off until the first recommend response enables it, so paging cannot
        // start before the cart rows and recommend title exist.
        recyclerView.setLoadMoreEnable(false);
        // Two vertical columns for the recommended goods grid; the cart rows are expected to span
        // both columns through the adapter.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(
                2, StaggeredGridLayoutManager.VERTICAL
        );
        // GAP_HANDLING_NONE stops the layout manager from moving items between columns to fill
        // gaps after scrolling.
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        recyclerView.setLayoutManager(layoutManager);

        cartAdapter = new CartAdapter(context, itemListener);
        recyclerView.setAdapter(cartAdapter);
        cartAdapter.notifyDataSetChanged();

        sumText = rootView.findViewById(R.id.mTvSum);
        freightHintText = rootView.findViewById(R.id.mTvFreightHint);

        allLayout = rootView.findViewById(R.id.mLayoutAll);
        allCheckBox = rootView.findViewById(R.id.mCBoxAll);
        payLayout = rootView.findViewById(R.id.mPayLayout);
        allCheckText = rootView.findViewById(R.id.mTvCheckAll);

        payButton = rootView.findViewById(R.id.mBtnPay);
        bottomLayout = rootView.findViewById(R.id.mLayoutBottomMenu);
        deleteButton = rootView.findViewById(R.id.mBtnDelete);

        emptyCartHint = rootView.findViewById(R.id.mTvEmptyCartHint);
        countdownView = rootView.findViewById(R.id.tvCountdown);

        goTopLayout = rootView.findViewById(R.id.mLayoutGoTop);
        // Each clickable view gets its own CartClickHandler, but all instances behave the same and
        // dispatch on the clicked view's id.
        goTopLayout.setOnClickListener(new CartClickHandler());

        LayoutInflater dialogInflater = LayoutInflater.from(context);

        // The generic message layout serves as the delete confirmation: mTvBack becomes "取消" and
        // mTvLook becomes "删除", and both clicks go to CartClickHandler.
        View deleteDialogView = dialogInflater.inflate(R.layout.dialog_message_hint, null);
        dialogMessageView = deleteDialogView.findViewById(R.id.mTvMsg);
        TextView backView = deleteDialogView.findViewById(R.id.mTvBack);
        TextView lookView = deleteDialogView.findViewById(R.id.mTvLook);
        backView.setText("取消");
        lookView.setText("删除");
        deleteConfirmDialog = new CommonDialog(context, deleteDialogView);

        View numberDialogView = dialogInflater.inflate(R.layout.dialog_cart_number, null);
        // The quantity dialog has its buttons bound per item in showNumDialog, not here.
        numberDialog = new CommonDialog(context, numberDialogView);

        // Pull-to-refresh restarts recommend paging at page 1 and reloads the cart with send=true.
        // The spinner stops when the recommend response arrives at the end of that chain.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                canLoadMore = true;
                loadCartList(Operation.REFRESH, false, true);
            }
        });

        recyclerView.setOnLoadMoreListener(new RefreshRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // Set to false after a 400 reply; without this guard each scroll to the end would
                // request another empty page.
                if(!canLoadMore) return;

                // The page is advanced before the request, so a failed or empty page must roll it
                // back, which finishRefresh(LOAD) does.
                pageNo++;
                recyclerView.setFooterVisibility(View.VISIBLE);
                loadRecommendGoods();
            }
        });

        exitLayout.setOnClickListener(new CartClickHandler());
        editButton.setOnClickListener(new CartClickHandler());

        allLayout.setOnClickListener(new CartClickHandler());
        payButton.setOnClickListener(new CartClickHandler());
        deleteButton.setOnClickListener(new CartClickHandler());

        backView.setOnClickListener(new CartClickHandler());
        lookView.setOnClickListener(new CartClickHandler());

        // Runs before the list load so the countdown or empty hint shows immediately from stored
        // values.
        refreshCountdown();

        //进货车有商品但倒计时已结束时，不加载进货车列表
        int cartNumber = PrefsUtil.getInt(context, "cart_number");
        Long time = SharePrenerceUtil.INSTANCE.getLongData(getActivity(), "countdown_time");
        Long timeLeft = time - new Date().getTime();
        boolean isCancel = false;
        if(cartNumber > 0 && timeLeft <= 0) {
            isCancel = true;
        }
        if(!isCancel) loadCartList(Operation.REFRESH, true, true);
    }

    @Override
    public void response(int resultCode, Object resultData, JSONObject resultObj, Object param) {
        // Dispatches on the "method" string in the Bundle param; the whole body is inside one try,
        // so a parse or cast failure is printed and the rest of that branch is skipped.
        try {

            Bundle bundle = (Bundle) param;
            String method = bundle.getString("method");
            // Rebuilds every row: cart rows from the server, then an optional empty placeholder
            // and the recommend title, then starts the recommendation chain and recomputes totals.
            if("getCartList".equals(method)) {

                // The dialog shown by loadCartList(showDialog=true) is dismissed whether or not
                // the request succeeded.
                if(null != loadingDialog && loadingDialog.isShowing()) loadingDialog.cancel();

                // Both the fragment list and the adapter list are cleared first, so a failed
                // response ends with only the placeholder and title rows.
                cartEntities.clear();
                cartAdapter.getDataList().clear();
                recyclerView.getAdapter().notifyDataSetChanged();

                //是否发送进货车数量广播
                boolean send = bundle.getBoolean("send");

                // Only code 1 with a "cart_list" array is parsed; any other reply leaves
                // cartEntities empty, which adds the empty-cart placeholder below.
                if(resultCode == 1 && resultObj != null && resultObj.has("cart_list")) {
                    JSONArray dataArr = resultObj.getJSONArray("cart_list");

                    // TypeToken keeps the generic element type, which would otherwise be erased at
                    // runtime, so JsonUtil can build MerchantEntity objects.
                    Type listType = new TypeToken<ArrayList<MerchantEntity>>(){}.getType();

                    ArrayList<MerchantEntity> merchantList = (ArrayList<MerchantEntity>) JsonUtil.fromJson(
                            dataArr.toString(), listType
                    );

                    if(merchantList != null && !merchantList.isEmpty()) {

                        // For each merchant, a header CartEntity (viewModel 1) is created and
                        // linked to the merchant. Its childList and each goods' merchantCart form
                        // a two-way link that toggleChecked and the delete branch rely on.
                        for(int m = 0; m < merchantList.size(); m++) {
                            MerchantEntity merchant = merchantList.get(m);
                            CartEntity cartEntity = new CartEntity();
                            merchant.setCart(cartEntity);
                            cartEntity.setViewModel(1); //商家标题
                            cartEntity.setStore_id(merchant.getStore_id());
                            cartEntity.setStore_name(merchant.getStore_name());

                            ArrayList<CartEntity> goodsList = new ArrayList<>();
                            cartEntity.setChildList(goodsList);

                            // The header is added before its goods, giving the flat order header,
                            // goods…, next header, goods….
                            cartEntities.add(cartEntity);

                            ArrayList<CartEntity> list = merchant.getData();
                            // A merchant without goods still keeps its header row, with an empty
                            // childList.
                            if(list == null || list.isEmpty()) continue;

                            for(CartEntity entity:list) {
                                goodsList.add(entity);
                                // Each goods row is marked viewModel 2 and pointed at its header,
                                // and is added to both the header's childList and the flat list.
                                entity.setViewModel(2); //商品
                                entity.setMerchantCart(cartEntity);
                                cartEntities.add(entity);

                                // Turns the goods_spec map into a comma-separated description
                                // sorted by key. Example: {"size":"XL","color":"red"} → sorted
                                // color, size → "red,XL".
                                List<KeyValueEntity> goodsSpecList = new ArrayList<>();
                                // Goods without a spec map skip only the description step; they
                                // are already in both lists at this point.
                                if(entity.getGoods_spec() == null) continue;
                                Iterator<? extends Map.Entry<?, ?>> iter = entity.getGoods_spec().entrySet().iterator();
                                while(iter.hasNext()) {
                                    Map.Entry<?, ?> entry = iter.next();
                                    KeyValueEntity keyValue = new KeyValueEntity();
                                    keyValue.setKey(entry.getKey()+"");
                                    keyValue.setValue((String) entry.getValue());
                                    goodsSpecList.add(keyValue);
                                }
                                //按规格的key排序
                                Collections.sort(goodsSpecList, new Comparator<KeyValueEntity>() {
                                    @Override
                                    public int compare(KeyValueEntity entity1, KeyValueEntity entity2) {
                                        return entity1.getKey().compareTo(entity2.getKey());
                                    }
                                });

                                StringBuilder specs = new StringBuilder();
                                Iterator<KeyValueEntity> iter2 = goodsSpecList.iterator();
                                while (iter2.hasNext()) {
                                    KeyValueEntity entity2 = iter2.next();
                                    String value = entity2.getValue();
                                    specs.append(value).append(",");
                                }
                                // Drops the trailing comma; an empty spec map yields a null
                                // description instead of an empty string.
                                if(specs.length() > 0) {
                                    entity.setGoods_spec_desc(specs.substring(0, specs.length() -1));
                                }else {
                                    entity.setGoods_spec_desc(null);
                                }
                            }

                        }
                    }

                    // The adapter list is replaced and load states reset only when there are cart
                    // rows; otherwise the adapter keeps the cleared list.
                    if(cartEntities != null && cartEntities.size() > 0) {
                        recyclerView.resetLoadState();
                        recyclerView.setFooterVisibility(View.GONE);
                        recyclerView.stopLoading();

                        cartAdapter.setDataList(cartEntities);

                        recyclerView.refreshComplete();
                    }
                }

                // The placeholder (viewModel 3) is queued only for an empty cart, and the
                // recommend title (viewModel 4) is queued in every case. addDataList appends them
                // after any cart rows.
                ArrayList<CartEntity> cartItemEmptyEntities = new ArrayList<>();
                if(cartEntities != null && cartEntities.isEmpty()) {
                    CartEntity space = new CartEntity();
                    space.setViewModel(3); //空进货车

                    LogUtil.log("PPX-LOG", "新增了CART_ITEM_EMPTY");

                    cartItemEmptyEntities.add(space);
                }

                CartEntity recommendTitleEntity = new CartEntity();
                recommendTitleEntity.setViewModel(4); //推荐商品标题
                cartItemEmptyEntities.add(recommendTitleEntity);
                recyclerView.setFooterVisibility(View.GONE);
                recyclerView.stopLoading();
                cartAdapter.addDataList(cartItemEmptyEntities);
                recyclerView.loadMoreComplete();

                //加载优选商品列表
                loadAiRecommendGoods();

                // Recomputes totals; send decides whether the count is stored and broadcast.
                updateTotal(send);
            }else if("updateCart".equals(method)) {
                // Applies a quantity change that was requested by updateGoodsNum.
                if(null != loadingDialog && loadingDialog.isShowing()) loadingDialog.cancel();

                if(resultCode == 1) {
                    // On success, the requested number that updateGoodsNum put in the bundle is
                    // written into the entity carried with it, then totals are recomputed and
                    // stored.
                    CartEntity entity = (CartEntity) bundle.getSerializable("item");
                    entity.setGoods_num(bundle.getInt("number") + "");
                    updateTotal(true);
                    recyclerView.getAdapter().notifyDataSetChanged();
                }else {
                    // Shows the server's message when resultData has one, and a generic failure
                    // text otherwise.
                    if(resultData != null && !StringUtil2.isEmpty(resultData.toString())) {
                        ViewUtils.Companion.toast(context, (String) resultData);
                    }else {
                        ViewUtils.Companion.toast(context, "进货车数量修改失败");
                    }
                }
            }else if("deleteCart".equals(method)) {
                // The list removed here is the one deleteCarts sent; nothing changes locally
                // unless the server answers with code 1.
                if(resultCode == 1) {

                    ArrayList<CartEntity> deleteItems = (ArrayList<CartEntity>) bundle.getSerializable("cartList");

                    // Each deleted goods row is removed from the flat list, the adapter list and
                    // its header's childList. A header with no goods left is removed as well.
                    for(CartEntity deleteItem : deleteItems) {
                        cartEntities.remove(deleteItem);
                        cartAdapter.getDataList().remove(deleteItem);

                        if(deleteItem.getMerchantCart() != null) {
                            List<CartEntity> merchantChild = deleteItem.getMerchantCart().getChildList();
                            if(merchantChild != null && !merchantChild.isEmpty()) {
                                merchantChild.remove(deleteItem);
                            }

                            if(merchantChild.size() <= 0) {
                                cartEntities.remove(deleteItem.getMerchantCart());
                                cartAdapter.getDataList().remove(deleteItem.getMerchantCart());
                                // Once no cart rows remain and a timer exists, the timer is
                                // stopped, the empty hint is shown, and the stored count and end
                                // time are reset to 0 and -1.
                                if(cartEntities.size() == 0) {
                                    if(countDownTimer != null) {
                                        countDownTimer.cancel();
                                        countdownView.setVisibility(View.GONE);
                                        emptyCartHint.setVisibility(View.VISIBLE);
                                        PrefsUtil.putInt(context, "cart_number", 0);
                                        SharePrenerceUtil.INSTANCE.saveLongData(getActivity(), "countdown_time", -1L);
                                    }
                                }
                            }
                        }
                    }

                    // The placeholder goes in at index 0 so it sits ahead of the recommend title
                    // and goods already in the adapter list.
                    if(cartEntities != null && cartEntities.isEmpty()) {
                        CartEntity space = new CartEntity();
                        space.setViewModel(3); //空进货车
                        cartAdapter.getDataList().add(0, space);
                    }

                    recyclerView.getAdapter().notifyDataSetChanged();
                    // Recomputes totals with save=true, so the smaller count is stored and
                    // broadcast.
                    updateTotal(true);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**进货车回调*/
    private class CartItemListener implements CartAdapter.ItemActionListener {

        @Override
        public void showNumDialog(@NotNull CartEntity entity) {
            if(numberDialog != null) {
                View view = numberDialog.getContentView();
                ImageButton subButton = view.findViewById(R.id.mBtnSub);
                ImageButton addButton = view.findViewById(R.id.mBtnAdd);
                EditText editText = view.findViewById(R.id.mEditNum);
                TextView cancelView = view.findViewById(R.id.mTvCancel);
                TextView confirmView = view.findViewById(R.id.mTvConfirm);

                editText.setText(entity.getGoods_num()+"");
                editText.setSelection(entity.getGoods_num().length());
                editText.addTextChangedListener(new NumTextWatcher(view));
                cancelView.setOnClickListener(new EditNumClickListener(entity, editText));
                confirmView.setOnClickListener(new EditNumClickListener(entity, editText));
                subButton.setOnClickListener(new EditNumClickListener(entity, editText));
                addButton.setOnClickListener(new EditNumClickListener(entity, editText));
                // Keeps the soft keyboard open while the dialog shows, for typing a quantity.
                numberDialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                );
                numberDialog.show();
            }
        }

        @Override
        public void onCheckChanged(@NotNull CartEntity entity) {

        }

        @Override
        public void toggleChecked(@NotNull CartEntity entity) {
            // Row check clicks go to the fragment method, which also updates the header and
            // totals.
            CartFragment.this.toggleChecked(entity);
        }

        @Override
        public void changeNum(@NotNull CartEntity entity, @NotNull Object type) {

            if("sub".equals(type.toString())) {
                String num = entity.getGoods_num();
                if(!StringUtil2.isEmpty(num)) {
                    int g_num = Integer.parseInt(num);
                    // Quantity never drops below 1. Example: "1" sends no request, while "3" sends
                    // 2.
                    if(g_num > 1) {
                        g_num = g_num -1;
                        updateGoodsNum(entity, g_num);
                    }
                }
            }else {
                String num = entity.getGoods_num();
                String storage = entity.getGoods_storage();
                boolean flag = false;
                if(!StringUtil2.isEmpty(num) && !StringUtil2.isEmpty(storage)) {
                    int g_num = Integer.parseInt(num);
                    // Increases only while below stock. Example: num 5 and storage 5 sends no
                    // request and shows the low-stock toast.
                    if(g_num < Integer.parseInt(storage)) {
                        g_num = g_num + 1;
                        flag = true;
                        updateGoodsNum(entity, g_num);
                    }
                }
                // flag also stays false when num or storage is empty, so missing data gives the
                // same low-stock message.
                if(!flag) {
                    ViewUtils.Companion.toast(context, "该商品库存不足");
                }
            }
        }

        @Override
        public void delete(@NotNull CartEntity entity) {
            // A single-item list is kept in the dialog's extraData; the delete happens only when
            // mTvLook is clicked in CartClickHandler.
            ArrayList<CartEntity> selectedList = new ArrayList<>();
            selectedList.add(entity);

            deleteConfirmDialog.extraData = selectedList; //把删除选中的商品暂时存储到Dialog中
            dialogMessageView.setText("确认要删除改商品吗?");
            deleteConfirmDialog.show();
        }

        @Override
        public void onButtonClick(@NotNull Button button, int index) {
            // Index 0 opens the limited-sale page when a xianshi_id exists, closing CartActivity
            // if that is the host. Without one it opens the collect list (type "2"), or the login
            // page with request code 100 if not logged in.
            if(index == 0) {
                String xianshi_id = TaobaoerApplication.Companion.getInstance().getXianshiId();
                if(!StringUtil2.isEmpty(xianshi_id)) {
                    Intent intent2 = new Intent(context, LimitSnatchActivity.class);
                    intent2.putExtra("xianshi_id", xianshi_id);
                    context.startActivity(intent2);

                    if(getActivity() instanceof CartActivity) {
                        getActivity().finish();
                    }
                }else {
                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin");
                    if(!isLogin) {
                        Common.INSTANCE.toLogin(getActivity(), 100);
                    }else {
                        Intent intent1 = new Intent(context, CollectListActivity.class);
                        intent1.putExtra("type", "2");
                        startActivity(intent1);
                    }
                }
            }else if(index == 1) {
                boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin");
                if(!isLogin) {
                    Common.INSTANCE.toLogin(getActivity(), 100);
                }else {
                    Intent intent2 = new Intent(context, GoodsTimeOutListActivity.class);
                    startActivity(intent2);
                }

            }
        }
    }

    /**
     * 加载进货车列表
     */
    private void loadCartList(Operation mode, boolean showDialog, boolean send) {

        // The footer is hidden first so no load-more spinner shows while the cart itself reloads.
        recyclerView.setFooterVisibility(View.GONE);

        // The dialog is shown only when asked for and not already showing; the getCartList branch
        // of response dismisses it.
        if(showDialog && null != loadingDialog && !loadingDialog.isShowing()) loadingDialog.show();

        Bundle bundle = new Bundle();
        // The bundle travels with the request and comes back as param in response, where "send" is
        // read again.
        bundle.putString("operation", mode.name());
        bundle.putBoolean("send", send);

        cartModel.getCartList(bundle, this);
    }

    /**
     * 加载推荐商品
     */
    private void loadRecommendGoods() {

        // Requests the page in pageNo; callers set pageNo before calling.
        Map<String, String> params = new HashMap<>();
        params.put("page", pageNo + "");

        Bundle bundle = new Bundle();
        bundle.putString("operation", Operation.LOAD.name());
        homeModel.getRecommendGoodsList(params, bundle, new BaseMallCallback() {
            @Override
            public void response(int resultCode, @NotNull Object resultData, @Nullable JSONObject resultObj, @NotNull Object param) {
                try {

                    Bundle bundle = (Bundle) param;

                    String method = bundle.getString("method");
                    if("getRecommendGoodsList".equals(method)) {

                        // This response is where a pull-to-refresh spinner stops, since refresh
                        // ends with this request.
                        swipeRefreshLayout.setRefreshing(false);

                        // Load-more is enabled on the first response of any kind; only a 400 reply
                        // turns it off again.
                        recyclerView.setLoadMoreEnable(true);

                        ArrayList<CartEntity> recommendEntities = new ArrayList<>();

                        if(resultCode == 1) {
                            if(resultObj != null) {

                                if(resultObj.has("goods_list")) {

                                    JSONArray goodsArray = resultObj.getJSONArray("goods_list");

                                    Type listType = new TypeToken<ArrayList<MallGoodsResultBean.Item>>(){}.getType();

                                    ArrayList<MallGoodsResultBean.Item> itemList =
                                            (ArrayList<MallGoodsResultBean.Item>) JsonUtil.fromJson(goodsArray.toString(), listType);

                                    // Each item becomes a viewModel 5 row. itemPos is its index
                                    // within this page, and only the first two items of page 1
                                    // (the first row of both columns) get a top margin.
                                    for(int i = 0; i < itemList.size(); i++) {
                                        MallGoodsResultBean.Item item = itemList.get(i);
                                        CartEntity recommEntity = new CartEntity();
                                        recommEntity.setViewModel(5); //推荐商品
                                        recommEntity.setRecommend(item);
                                        item.setItemPos(i);

                                        if(i <= 1 && pageNo == 1) item.setShowTopMargin(true);

                                        item.setJumpType(2);
                                        // Copies goods_image_url into goods_image and
                                        // goods_marketprice into goods_market_price, and sets jump
                                        // type 2 and page "2" on each item.
                                        item.setGoods_image(item.getGoods_image_url());
                                        item.setGoods_market_price(item.getGoods_marketprice());
                                        item.setPage("2");

                                        recommendEntities.add(recommEntity);
                                    }

                                    // A non-empty page is appended after the existing rows; an
                                    // empty page rolls pageNo back through finishRefresh.
                                    if(recommendEntities != null && recommendEntities.size() > 0) {
                                        recyclerView.resetLoadState();
                                        recyclerView.stopLoading();

                                        cartAdapter.addDataList(recommendEntities);

                                        recyclerView.loadMoreComplete();
                                    }else {
                                        recyclerView.loadMoreComplete();
                                        recyclerView.setFooterVisibility(View.GONE);

                                        finishRefresh(Operation.LOAD.name());
                                    }

                                }else {
                                    recyclerView.loadMoreComplete();
                                    recyclerView.setFooterVisibility(View.GONE);

                                    finishRefresh(Operation.LOAD.name());
                                }
                            }else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setFooterVisibility(View.GONE);

                                finishRefresh(Operation.LOAD.name());
                            }
                        }else {
                            recyclerView.loadMoreComplete();
                            // 400 is treated as the end of the list: further load-more is disabled
                            // until the next pull-to-refresh.
                            if(resultCode == 400) {
                                canLoadMore = false;
                                ViewUtils.Companion.toast(context, "已经全部加载完毕");
                                recyclerView.setFooterVisibility(View.GONE);
                                recyclerView.setLoadMoreEnable(false);

                                finishRefresh(Operation.LOAD.name());
                            }else {
                                recyclerView.setFooterVisibility(View.GONE);
                                finishRefresh(Operation.LOAD.name());
                            }
                        }
                        // Marks recommendations as loaded once a reply for this method is handled,
                        // so CartReceiver starts reacting.
                        loaded = true;
                    }
                }catch (Exception e) {

                }
            }
        });
    }

    /**
     * 加载优选商品
     */
    private void loadAiRecommendGoods(){
        // Sends the stored token, scene id 2 and a request for 20 items; the reply is mapped to
        // recommend rows the same way as the paged list.
        Map<String, String> params = new HashMap<>();
        String token = SharePrenerceUtil.INSTANCE.getStrData(context,"token");
        params.put("token", token);
        params.put("sceneId", 2+"");
        params.put("returnCount", 20+"");
        Bundle bundle = new Bundle();
        bundle.putString("operation", Operation.LOAD.name());
        homeModel.getAIRecommendGoodsList(params, bundle, new BaseMallCallback() {
            @Override
            public void response(int resultCode, @NotNull Object resultData, @Nullable JSONObject resultObj, @NotNull Object param) {
                try {

                    Bundle bundle = (Bundle) param;

                    String method = bundle.getString("method");
                    if("getAIRecommendGoodsList".equals(method)) {
                        ArrayList<CartEntity> recommendEntities = new ArrayList<>();

                        if(resultCode == 1) {
                            if(resultObj != null && resultObj.has("goods_list")) {

                                JSONArray goodsArray = resultObj.getJSONArray("goods_list");

                                Type listType = new TypeToken<ArrayList<MallGoodsResultBean.Item>>(){}.getType();

                                ArrayList<MallGoodsResultBean.Item> itemList =
                                        (ArrayList<MallGoodsResultBean.Item>) JsonUtil.fromJson(goodsArray.toString(), listType);

                                for(int i = 0; i < itemList.size(); i++) {
                                    MallGoodsResultBean.Item item = itemList.get(i);
                                    CartEntity recommEntity = new CartEntity();
                                    recommEntity.setViewModel(5); //推荐商品
                                    recommEntity.setRecommend(item);
                                    item.setItemPos(i);

                                    // Uses the current pageNo, so after a cart reload that follows
                                    // a pull-to-refresh the first two AI items get the top margin.
                                    if(i <= 1 && pageNo == 1) item.setShowTopMargin(true);

                                    item.setJumpType(2);
                                    item.setGoods_image(item.getGoods_image_url());
                                    item.setGoods_market_price(item.getGoods_marketprice());
                                    item.setPage("2");

                                    recommendEntities.add(recommEntity);
                                }

                                // Rows are appended only when the reply holds items; unlike
                                // loadRecommendGoods, an empty or failed reply changes neither
                                // pageNo nor the footer.
                                if(recommendEntities != null && recommendEntities.size() > 0) {
                                    recyclerView.resetLoadState();
                                    recyclerView.stopLoading();

                                    cartAdapter.addDataList(recommendEntities);

                                    recyclerView.loadMoreComplete();
                                }

                            }
                        }
                        loaded = true;
                    }
                }catch (Exception e) {
                    // The return in catch does not skip the finally block, so loadRecommendGoods
                    // still runs.
                    return;
                }finally {
                    // Runs for every reply, successful or not, so the paged recommendations follow
                    // the AI rows.
                    loadRecommendGoods();

                }
            }
        });
    }

    /**
     * 修改进货车中商品数量
     *
     * @param goodsNum
     */
    private void updateGoodsNum(CartEntity entity, int goodsNum) {
        // The bundle carries the entity and the requested number so the updateCart branch of
        // response can apply them on success.
        if(loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
        Bundle bundle = new Bundle();
        bundle.putString("method","updateCart");
        bundle.putSerializable("item", entity);
        bundle.putInt("number", goodsNum);

        cartModel.updateCart(entity.getCart_id(), goodsNum,bundle, this);
    }

    /**
     * 删除进货车中商品
     *
     * @param cartList
     */
    private void deleteCarts(ArrayList<CartEntity> cartList) {
        // The whole selection is sent in the bundle so the deleteCart branch of response knows
        // which rows to remove.
        Bundle bundle = new Bundle();
        bundle.putSerializable("cartList", cartList);
        bundle.putString("method", "deleteCart");

        StringBuilder idSb = new StringBuilder();
        StringBuilder posSb = new StringBuilder();
        // Only goods rows (viewModel 2) contribute cart ids. Example: ids 11 and 12 give "11,12"
        // after the trailing comma is dropped.
        for(int k = 0; k < cartList.size(); k++) {
            posSb.append(k + "").append(",");

            CartEntity cartEntity = cartList.get(k);

            if(cartEntity.getViewModel() == 2) {
                idSb.append(cartEntity.getCart_id()).append(",");
            }
        }
        // When no goods rows were passed, no request is made and nothing is removed.
        if(idSb.length() > 0) {
            String id = idSb.substring(0, idSb.length() - 1);
            cartModel.deleteCart(id, bundle, this);
        }
    }

    private void refreshCountdown() {
        // The countdown shows only when logged in, the stored cart count is positive and the
        // stored end time is in the future; every other case shows the empty-cart hint.
        boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context, "isLogin");
        if(isLogin) {
            int cartNumber = PrefsUtil.getInt(context, "cart_number");
            if(cartNumber > 0) {
                Long time = SharePrenerceUtil.INSTANCE.getLongData(getActivity(), "countdown_time");
                Long timeLeft = time - new Date().getTime();
                if(timeLeft <= 0) {
                    countdownView.setVisibility(View.GONE);
                    emptyCartHint.setVisibility(View.VISIBLE);
                }else {
                    countdownView.setVisibility(View.VISIBLE);
                    emptyCartHint.setVisibility(View.GONE);
                    // An existing timer is left running; callers that want a new end time cancel
                    // it and set it to null first.
                    if(countDownTimer == null) {
                        // Counts down the remaining milliseconds in one-second ticks. Example:
                        // 90000 ms left gives about 90 ticks before onFinish.
                        countDownTimer = new CountDownTimer(timeLeft,1000L) {
                            @Override
                            public void onTick(long l) {
                                // Html.fromHtml renders the label in black, followed by the
                                // remaining time formatted by StringUtil.
                                String times = "<font color='#000000'>进货车</font>" + "  " + StringUtil.INSTANCE.formatTime(l);
                                countdownView.setText(Html.fromHtml(times));
                            }

                            @Override
                            public void onFinish() {
                                // When time runs out, the timer label is swapped for the
                                // empty-cart hint; the stored values are not changed here.
                                countdownView.setVisibility(View.GONE);
                                emptyCartHint.setVisibility(View.VISIBLE);
                            }
                        };
                        countDownTimer.start();
                    }
                }
            }else {
                countdownView.setVisibility(View.GONE);
                emptyCartHint.setVisibility(View.VISIBLE);
            }
        }else {
            countdownView.setVisibility(View.GONE);
            emptyCartHint.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 切换选中和未选中全部
     *
     * @param checked
     */
    public void setAllChecked(boolean checked) {
        // Visits headers only and reaches goods through each header's childList, so goods are set
        // through their merchant.
        if(cartEntities == null || cartEntities.isEmpty()) return;

        //1.遍历所有item
        for(CartEntity entity : cartEntities) {
            if(entity.getViewModel() != 1) continue;

            //1.1设置商家标题选中或未选中
            entity.setChecked(checked);

            //1.2把商家中所有子商品都设置成选中或未选中
            List<CartEntity> childList = entity.getChildList();
            if(childList == null || childList.isEmpty()) continue;

            int unavailableCount = 0;
            for(CartEntity cartEntity : childList) {
                //在编辑模式下，所有商品都可以选中
                if(editMode == 0) {
                    if(TextUtils.isEmpty(cartEntity.getGoods_num())
                            || TextUtils.isEmpty(cartEntity.getGoods_storage())
                    ) {
                        ++unavailableCount;
                        continue;
                    }else {
                        int cartNum = Integer.parseInt(cartEntity.getGoods_num());
                        int stock = Integer.parseInt(cartEntity.getGoods_storage());
                        if(cartNum<=stock){
                            cartEntity.setChecked(checked);
                        }
                        else{
                            cartEntity.setChecked(false);
                        }

                    }
                }else {
                    cartEntity.setChecked(checked);
                }
            }

            if(editMode == 0) {
                //如果都是未选中的商品，设置商家标题设置未选中
                if(unavailableCount > 0 && unavailableCount == childList.size()) {
                    entity.setChecked(false);
                }
            }
        }

        // Totals are recomputed with save=true before the list redraws.
        updateTotal(true);
        recyclerView.getAdapter().notifyDataSetChanged();
    }


    public void toggleChecked(CartEntity entity) {

        // Flipping a header applies the new state to its goods, with the same stock rules as
        // setAllChecked.
        if(entity.getViewModel() == 1) { //商家

            //1.更改商家选中状态
            boolean state = !entity.isChecked();
            entity.setChecked(state);

            //2.拿到商家下面所有商品
            List<CartEntity> children = entity.getChildList();

            int unavailableCount = 0;
            if(children != null && !children.isEmpty()) {
                for(CartEntity cart : children) {
                    if(!TextUtils.isEmpty(cart.getGoods_num())
                            && !TextUtils.isEmpty(cart.getGoods_storage())
                    ) {
                        int cartNum = Integer.parseInt(cart.getGoods_num());
                        int stock = Integer.parseInt(cart.getGoods_storage());
                        if(editMode == 0) {
                            if(cartNum <= stock) {
                                cart.setChecked(state);
                            }else {
                                cart.setChecked(false);
                            }
                        }else {
                            cart.setChecked(state);
                        }
                    }else {
                        if(editMode == 0) {
                            ++unavailableCount;
                            continue;
                        }else {
                            cart.setChecked(state);
                        }
                    }
                }
            }

            if(editMode == 0) {
                // As in setAllChecked, a header whose goods all lack data ends up unchecked even
                // right after being toggled on.
                if(unavailableCount > 0 && unavailableCount == children.size()) {
                    entity.setChecked(false);
                }
            }

        }else if(entity.getViewModel() == 2) { //商品

            //1更改商品选中状态
            boolean state = !entity.isChecked();
            // In normal mode, a goods row whose quantity exceeds stock cannot be toggled either
            // way; the toast shows the stock and the method returns before totals change.
            if(editMode == 0) {
                if(!TextUtils.isEmpty(entity.getGoods_num())
                        && !TextUtils.isEmpty(entity.getGoods_storage())
                ) {
                    int cartNum = Integer.parseInt(entity.getGoods_num());
                    int stock = Integer.parseInt(entity.getGoods_storage());
                    if(cartNum > stock) {
                        ViewUtils.Companion.toast(context, "库存不足，仅剩" + stock + "件");
                        return;
                    }
                }
            }
            entity.setChecked(state);

            //2.拿到商品的父商家
            if(state) { //如果商品的是选中状态，就判断父级商家是否要选中
                List<CartEntity> items = entity.getMerchantCart().getChildList();
                if(items != null && !items.isEmpty()) {
                    boolean inAll = true;
                    for(CartEntity it:items) {
                        //有未选中的商品，商家不选中
                        if(!it.isChecked()) {
                            inAll = false;
                            break;
                        }

                        //编辑模式下不判断库存
                        if(editMode != 0) continue;

                        if(TextUtils.isEmpty(it.getGoods_num())
                                || TextUtils.isEmpty(it.getGoods_storage())
                                || Integer.parseInt(it.getGoods_num()) <= Integer.parseInt(it.getGoods_storage())
                        ) {
                            String storage = it.getGoods_storage();
                            if(!TextUtils.isEmpty(storage) && !"0".equals(storage)
                                    && !storage.toLowerCase().equals("null")) {
                                continue;
                            }
                        }
                        inAll = false;
                        break;
                    }
                    entity.getMerchantCart().setChecked(inAll);
                }
            }else {
                // Unchecking any goods row also unchecks its header.
                entity.getMerchantCart().setChecked(false);
            }
        }
        updateTotal(true);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * 编辑按钮点击
     *
     * @param mode
     */
    public void switchEditMode(String mode) {

        // mode is the edit button's current tag. "0" switches into edit mode: tag "1", the "完成"
        // text, a white select-all label, the delete background, the delete button shown and the
        // pay area hidden.
        if("0".equals(mode)) { //当前为非编辑模式
            editButton.setTag("1");
            editButton.setText("完成");
            allCheckText.setTextColor(ContextCompat.getColor(context, R.color.white));
            bottomLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.bg_cart_delete));
            payLayout.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            setEditMode(1);
        }else { //当前为编辑模式
            // Any other tag switches back to normal mode and restores the pay area and the
            // button's tag "0".
            editButton.setTag("0");
            editButton.setText("进货车编辑");
            allCheckText.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
            bottomLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            payLayout.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            setEditMode(0);
        }
    }

    /**
     * Pushes the mode onto every header and goods row for the adapter, then recomputes totals,
     * since counting rules differ between modes.
     */
    private void setEditMode(int mode) {
        editMode = mode;
        if(cartEntities != null && !cartEntities.isEmpty()) {
            for(CartEntity entity : cartEntities) {
                if(entity.getViewModel() == 1 || entity.getViewModel() == 2) {
                    entity.setMode(mode);
                }
            }
        }

        updateTotal(true);
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * In normal mode, only goods with quantity > 0, stock > 0 and goods_state "1" count toward
     * cartCount; checked ones among them add quantity × price to the total and quantity to
     * checkedNum. Edit mode counts every goods row and leaves the price at 0.
     */
    private void updateTotal(boolean save) {
        totalPrice = 0;
        cartCount = 0;
        int checkedNum = 0;

        if(cartEntities != null && !cartEntities.isEmpty()) {
            for(int k = 0; k < cartEntities.size(); k++) {
                CartEntity entity = cartEntities.get(k);

                if(entity.getViewModel() != 2) continue;

                String numStr = entity.getGoods_num();
                if(editMode == 0) {
                    int num = 0;
                    if(!StringUtil2.isEmpty(numStr)) {
                        num = Integer.parseInt(numStr);
                    }

                    int stock = 0;
                    String stockStr = entity.getGoods_storage();
                    if(!StringUtil2.isEmpty(stockStr)) {
                        stock = Integer.parseInt(stockStr);
                    }

                    // Example: A is 2 × 3.5 with stock 10, state "1" and checked; B has quantity 1
                    // and stock 0. This gives cartCount 2, total 7.0 and checkedNum 2.
                    if(num > 0 && stock > 0 && "1".equals(entity.getGoods_state())) {
                        cartCount = cartCount + Integer.parseInt(entity.getGoods_num());
                    }
                    //必须是有货的
                    if(entity.isChecked() && num > 0 && stock > 0 && "1".equals(entity.getGoods_state())) {
                        String priceStr = entity.getGoods_price();
                        if(!StringUtil2.isEmpty(priceStr)) {
                            totalPrice = totalPrice + num * Float.parseFloat(priceStr);
                        }

                        checkedNum = checkedNum + Integer.parseInt(entity.getGoods_num());
                    }
                }else { //完成模式，选中状态
                    if(entity.isChecked()) {
                        checkedNum = checkedNum + Integer.parseInt(entity.getGoods_num());
                    }
                    cartCount = cartCount + Integer.parseInt(entity.getGoods_num());
                }
            }
        }


        sumText.setText("合计：¥" + StringUtil.INSTANCE.floatStr(totalPrice));
        // A zero total, which includes every edit-mode case, hides both the sum and the freight
        // hint.
        if(totalPrice == 0.0f) {
            sumText.setVisibility(View.INVISIBLE);
            freightHintText.setVisibility(View.INVISIBLE);
        }else {
            sumText.setVisibility(View.VISIBLE);
            freightHintText.setVisibility(View.VISIBLE);
        }

        payButton.setText("去结算("+checkedNum+")");

        //判断全选按钮
        if(checkedNum == cartCount && cartCount != 0) {
            allCheckBox.setChecked(true);
        }else {
            allCheckBox.setChecked(false);
        }

        // Stores the count and broadcasts it on "com.calsatro.mall.main" with cmd
        // "update.cart.timer.number" for the bottom cart badge.
        if(save) {
        //记录进货车总数
            PrefsUtil.putInt(context, "cart_number", cartCount);
        //底部“进货车”角标变化
            Intent intent1 = new Intent("com.calsatro.mall.main");
            intent1.putExtra("cmd", "update.cart.timer.number");
            intent1.putExtra("number", cartCount);
            intent1.putExtra("send", true);
            context.sendBroadcast(intent1);
        }
    }

    /**
     * 结束刷新或加载更多
     */
    private void finishRefresh(String operation) {
        // Stops both the pull spinner and the load-more state.
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.stopLoading();
        recyclerView.resetLoadState();
        // A LOAD failure rolls pageNo back one step so the next load-more asks for the same page
        // again.
        if(operation.equals(Operation.REFRESH.name())) {
            recyclerView.refreshComplete();
        }else {
            //加载更多失败，页码回退
            pageNo--;
            recyclerView.loadMoreComplete();
        }
    }

    /**
     * 进货车页面事件处理器
     */
    private class CartClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Disables the clicked view for 500 ms so a quick second tap is ignored.
            view.setEnabled(false);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 500L);

            switch (view.getId()) {
                // Collects the checked goods rows; headers are skipped even when checked, and the
                // selection is kept in the dialog for mTvLook.
                case R.id.mBtnDelete:
                    boolean hasSelected = false;
                    ArrayList<CartEntity> selectedList = new ArrayList<>();
                    for(CartEntity entity : cartEntities) {
                        if(entity.getViewModel() == 2 && entity.isChecked()) {
                            hasSelected = true;
                            selectedList.add(entity);
                        }
                    }
                    if(hasSelected) {
                        deleteConfirmDialog.extraData = selectedList; //把删除选中的商品暂时存储到Dialog中
                        dialogMessageView.setText("确认要删除选中商品吗?");
                        deleteConfirmDialog.show();
                    }else {
                        ViewUtils.Companion.toast(context, "请选择要删除的商品");
                    }
                    break;

                case R.id.mBtnPay: //结算
                    // Checkout requires a network connection and a login; each failed check stops
                    // with a toast or the login page.
                    if(!NetworkUtil.isConnected(context)) {
                        ViewUtils.Companion.toast(context, "网络连接失败!");
                        break;
                    }

                    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(getActivity(), "isLogin");
                    if(!isLogin) {
                        Common.INSTANCE.toLogin(getActivity());
                        break;
                    }

                    // Checked goods with quantity > 0 and stock > 0 are sent; unlike updateTotal,
                    // goods_state is not checked here.
                    ArrayList<CartEntity> carts = new ArrayList<>();

                    int count = cartEntities.size();
                    for(int k = 0; k < count; k++) {
                        CartEntity entity = cartEntities.get(k);

                        if(entity.getViewModel() != 2) continue;

                        if(entity.isChecked()) {
                            String numStr = entity.getGoods_num();

                            int num = 0;
                            if(!StringUtil2.isEmpty(numStr)) {
                                num = Integer.parseInt(numStr);
                            }
                            String stockStr = entity.getGoods_storage();

                            int stock = 0;
                            if(!StringUtil2.isEmpty(stockStr)) {
                                stock = Integer.parseInt(stockStr);
                            }

                            if(num > 0 && stock > 0) {
                                carts.add(entity);
                            }
                        }
                    }

                    if(carts.size() > 0) {
                        String mid=SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");

                        // Before opening the order page, a tracking event is sent with the member
                        // id, totalPrice, cartCount, device data, channel and the current time.
                        TrackEventBuilder eventBuilder = new TrackEventBuilder();
                        eventBuilder.setEventId("UDE_1RZYSA7JN");
                        eventBuilder.setExternalId(TrackEventUtil.getExternalId(context));
                        eventBuilder.setMemberId(mid);
                        eventBuilder.setTotalPrice(totalPrice + "");
                        eventBuilder.setCartCount(cartCount + "");
                        eventBuilder.setModel(Build.MODEL);
                        eventBuilder.setPageName(getActivity().getClass().getName());
                        eventBuilder.setDeviceId(TrackEventUtil.sDeviceId);
                        eventBuilder.setImei(TrackEventUtil.sIMEI);
                        eventBuilder.setImsi(TrackEventUtil.sIMSI);
                        eventBuilder.setChannel(ChannelCodeUtil.Companion.getChannelCode(context));
                        eventBuilder.setEventTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
                        eventBuilder.setPlatform(TrackEventUtil.sPlatform);
                        TrackEventManager.getInstance().track(eventBuilder);

                        // Opens the order page with the selected rows and ifcart "1".
                        Intent intent = new Intent(context, SubmitOrderActivity.class);
                        intent.putExtra("carts", carts);
                        intent.putExtra("ifcart", "1");
                        getActivity().startActivity(intent);
                    }else {
                        ViewUtils.Companion.toast(context, "你还没有选中商品");
                    }
                    break;

                case R.id.mLayoutAll: //全选
                    // The checkbox state comes from the last updateTotal, so clicking inverts what
                    // is currently shown.
                    setAllChecked(!allCheckBox.isChecked());
                    break;

                case R.id.mHeaderButton: //进货车编辑或者完成
                    // The tag holds the current mode ("0" or "1") and is updated by
                    // switchEditMode.
                    String tag = editButton.getTag().toString();
                    switchEditMode(tag);
                    break;

                case R.id.mLayoutGoTop:
                    // scrollToPositionWithOffset(0, 0) also aligns the first item exactly at the
                    // top after the plain scroll.
                    recyclerView.scrollToPosition(0);
                    ((StaggeredGridLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
                    break;

                case R.id.mLayoutExit:
                    ExitCartOrAppAct.startAct(getActivity(), ExitCartOrAppAct.REQUEST_CODE_FROM_SHOP_CART);
                    break;

                case R.id.mTvBack: //取消删除
                    deleteConfirmDialog.cancel();
                    break;

                // Deletes whatever list the last delete or mBtnDelete action stored in extraData.
                case R.id.mTvLook: //确认删除
                    deleteConfirmDialog.cancel();
                    ArrayList<CartEntity> selected = (ArrayList<CartEntity>) deleteConfirmDialog.extraData;
                    deleteCarts(selected);
                    break;
            }

        }

    }

    /**编辑数量*/
    private class EditNumClickListener implements View.OnClickListener {

        private EditText editText;
        private CartEntity entity;

        public EditNumClickListener(CartEntity cartEntity, EditText editText) {
            this.entity = cartEntity;
            this.editText = editText;
        }

        @Override
        public void onClick(View v) {

            // Minus and plus only change the text in the dialog; the server is updated only on
            // confirm.
            String cartNum = editText.getText().toString();
            switch (v.getId()) {
                case R.id.mBtnSub:
                    if(!TextUtils.isEmpty(cartNum)) {
                        int num = Integer.parseInt(cartNum);
                        // Minus stops at 1; an empty field shows a toast instead.
                        if(num >1) {
                            num--;
                            editText.setText(num + "");
                        }
                    }else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }
                    break;

                case R.id.mBtnAdd:
                    String storage = entity.getGoods_storage();

                    if(!TextUtils.isEmpty(cartNum)) {
                        int num = Integer.parseInt(cartNum);
                        if(TextUtils.isEmpty(storage)) {
                            ViewUtils.Companion.toast(context, "库存不足");
                        }else {
                            // Plus stops at stock without a message. Example: 4 with storage "5"
                            // becomes 5, and another press leaves it at 5.
                            if(num < Integer.parseInt(storage)) {
                                num++;
                                editText.setText(num + "");
                            }
                        }
                    }else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }

                    break;

                case R.id.mTvCancel: //取消按钮
                    numberDialog.cancel();
                    break;

                case R.id.mTvConfirm:
                    // Confirm closes the dialog and sends the typed number through updateGoodsNum;
                    // the result is applied in response.
                    if(!StringUtil2.isEmpty(cartNum)) {
                        numberDialog.cancel();
                        updateGoodsNum(entity, Integer.parseInt(cartNum));
                    }else {
                        ViewUtils.Companion.toast(context, "数量不能为空");
                    }
                    break;
            }
        }
    }

    /**'-'按钮是否可用监听器*/
    private class NumTextWatcher implements TextWatcher {

        private ImageButton subButton;
        private EditText editText;

        public NumTextWatcher(View dialog) {
            subButton = dialog.findViewById(R.id.mBtnSub);
            editText = dialog.findViewById(R.id.mEditNum);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the minus button in step with the typed number: disabled when the field is
            // empty or holds 1, enabled above 1.
            String cartNum = s.toString();
            if(StringUtil2.isEmpty(cartNum)) {
                subButton.setEnabled(false);
            }else {
                int number = Integer.parseInt(cartNum);
                // A zero or negative entry is replaced by "1"; that setText fires this watcher
                // again, which takes the number == 1 path.
                if(number <= 0) {
                    subButton.setEnabled(false);
                    editText.setText("1");
                    // Puts the cursor after the single digit just written.
                    editText.setSelection(1);
                }else if(number == 1){
                    subButton.setEnabled(false);
                }else {
                    subButton.setEnabled(true);
                }
            }
        }
    }
}
