/*
 * Shows one mall order's details and offers the actions that fit its state. initViews reads the
 * intent extras, binds the views, builds the reusable cancel dialog and starts the first load.
 * Each later onResume reloads the order. Server replies reach response, which branches on the
 * "method" string in the extra Bundle. showOrderDetail rebuilds the bottom buttons, refund link,
 * address and goods rows from the parsed OrderDetailEntity. Clicks go through ButtonClickListener,
 * whose ButtonAction decides what each bottom button does, while GoodsItemListener handles per-row
 * refund and detail taps. Finished cancel, receive and evaluation actions are reported to the
 * caller with setResult.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.gardelin.util.StringUtil2;
import cn.gardelin.util.ScreenUtil;
import cn.gardelin.view.dialog.CommonDialog;

import com.fenvovik.ysx.R;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.helper.ChannelCodeUtil;
import com.calsatro.mall.util.ImageLoader;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.CartEntity;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.OrderDetailEntity;
import com.tracker.agent.TrackEventManager;
import com.tracker.agent.event.TrackEventBuilder;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.view.adapter.OrderDetailAdapter;
import com.calsatro.mall.view.weidget.FullListView;
import com.melmebex.taobaoer.utils.SharePrenerceUtil;
import com.melmebex.taobaoer.utils.TrackEventUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class OrderDetailActivity extends Base1Activity {
    /**
     * Request code for EvaluationActivity; onActivityResult reacts only to this code with
     * RESULT_OK.
     */
    private static final int REQUEST_EVALUATE = 1001;
    private OrderModel orderModel;

    /**
     * Seeded from the "pay_sn" extra, then overwritten by every loaded detail. The cancel request
     * and the PAY action use whatever value it holds at that moment.
     */
    private String paySn;
    /**
     * Stays 0 when the intent has no state. The switch in showOrderDetail gives the known values:
     * 0 cancelled, 10 awaiting payment, 20 awaiting shipment, 30 shipped, 40 completed.
     */
    private int orderState;
    /**
     * The "action" extra, reused as the action string of every result Intent sent back to the
     * caller.
     */
    private String action;
    private String stateText;
    private String orderId;
    /**
     * Null until the first successful detail response, then replaced on each reload.
     */
    private OrderDetailEntity orderDetail;

    private TextView nameView, phoneView, addressView, refundView,
            amountView, messageView, orderSnView,
            paymentView;
    private Button primaryButton, secondaryButton,idcardButton;
    private View bottomLayout,idcardView;
    private FullListView goodsListView;
    /**
     * Owned by this activity but shared with goodsAdapter, so it is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<GoodsEntity> goodsList = new ArrayList<GoodsEntity>();
    private OrderDetailAdapter goodsAdapter;
    private CommonDialog cancelDialog;
    /**
     * initViews already issues the first load, so this flag makes the first onResume skip a
     * duplicate request.
     */
    private boolean firstResume = true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	ScreenUtil.setOrientationPortrait(this);
    	
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes on a finished evaluation as evaluation_state "1" with the loaded order's id, so
        // the caller can update its row. It reads orderDetail, which is set only after a load.
        if(requestCode == REQUEST_EVALUATE && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("evaluation_state", "1");
            intent.putExtra("order_id", orderDetail.getOrder_id());
            setResult(RESULT_OK, intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume) {
            // Later resumes, such as returning from payment, refund or ID upload screens, reload
            // so the screen shows the server's current state.
            loadOrderDetail();
        }
        firstResume = false;
    }

    @Override
    protected void initViews() {
        setTitle("订单详情");

        Intent intent = getIntent();
        // A missing or empty extra leaves orderState at 0; a non-numeric value makes parseInt
        // throw here.
        String state = intent.getStringExtra("order_state");
        if (!StringUtil2.isEmpty(state)) {
            orderState = Integer.parseInt(state);
        }
        this.paySn = intent.getStringExtra("pay_sn");
        orderId = intent.getStringExtra("order_id");
        action = getIntent().getStringExtra("action");

        nameView = (TextView) findViewById(R.id.mTvName);
        phoneView = (TextView) findViewById(R.id.mTvPhone);
        addressView = (TextView) findViewById(R.id.mTvAddress);
        refundView = (TextView) findViewById(R.id.mTvRefund);
        amountView = (TextView) findViewById(R.id.mTvAmount);
        goodsListView = (FullListView) findViewById(R.id.mLvGoods);
        messageView = (TextView) findViewById(R.id.mTvMessage);
        orderSnView = (TextView) findViewById(R.id.mTvOrderSn);
        paymentView = (TextView) findViewById(R.id.mTvPayment);


        
        
        idcardView = findViewById(R.id.mVIdCard);
        idcardButton = (Button)findViewById(R.id.mBtnIdCard);
        

        bottomLayout = findViewById(R.id.mBottomLayout);
        primaryButton = (Button) findViewById(R.id.mButton);
        secondaryButton = (Button) findViewById(R.id.mButton2);

        idcardView = findViewById(R.id.mVIdCard);
        idcardButton = (Button)findViewById(R.id.mBtnIdCard);
        
        // Hidden until showOrderDetail knows the order state and picks which buttons to show.
        bottomLayout.setVisibility(View.GONE);

        // The adapter is built with the state from the intent, before any detail has loaded.
        goodsAdapter = new OrderDetailAdapter(context, goodsList, orderState, new GoodsItemListener());
        goodsListView.setAdapter(goodsAdapter);
        goodsAdapter.notifyDataSetChanged();
        refundView.setVisibility(View.GONE);

        // The confirm dialog is inflated once and reused. Its Cancel button, OK button and blank
        // area all share the action-less listener, whose cases for these ids never read action.
        View cancelView = LayoutInflater.from(context).inflate(R.layout.dialog_order_cancel, null);
        TextView msgView = (TextView) cancelView.findViewById(R.id.mTvMsg);
        Button cancelButton = (Button) cancelView.findViewById(R.id.mBtnCancel);
        Button okButton = (Button) cancelView.findViewById(R.id.mBtnOk);
        View viewHolder = cancelView.findViewById(R.id.mViewHolder);
        cancelDialog = new CommonDialog(context, R.style.cancel_dailog, cancelView);
        cancelButton.setOnClickListener(new ButtonClickListener());
        okButton.setOnClickListener(new ButtonClickListener());
        viewHolder.setOnClickListener(new ButtonClickListener());

        headerView.setOnClickListener(new ButtonClickListener());

        refundView.setOnClickListener(new ButtonClickListener());

        orderModel = new OrderModel(context);
        loadOrderDetail();
    }

    /**
     * Dispatches on the clicked view's id. The action field matters only for mButton and mButton2,
     * so a listener built with the no-arg constructor must not be attached to those buttons:
     * switching on a null enum throws NullPointerException.
     */
    private class ButtonClickListener implements View.OnClickListener {
        private ButtonAction action;

        public ButtonClickListener() {
        }

        public ButtonClickListener(ButtonAction action) {
            this.action = action;
        }

        @Override
        public void onClick(final View v) {
            // 防止重复点击，500毫秒后恢复
            v.setEnabled(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setEnabled(true);
                }
            }, 500);
            switch (v.getId()) {
                case R.id.mBtnCancel:
                case R.id.mViewHolder:
                    cancelDialog.cancel();
                    break;
                case R.id.mBtnOk:
                    // The cancel request goes out only for awaiting-payment orders and is keyed by
                    // paySn. Its reply closes the loading dialog in response.
                    cancelDialog.cancel();
                    if(loadingDialog != null && !loadingDialog.isShowing()) loadingDialog.show();
                    if (10 == orderState) {
                        orderModel.cancelOrder(paySn, OrderDetailActivity.this);
                    }
                    break;
                case R.id.mButton:
                case R.id.mButton2:
                    // The action was fixed when showOrderDetail attached this listener for the
                    // current order state.
                    switch (action) {
                        case CANCEL:
                            cancelDialog.show();
                            break;
                        case PAY:
                        	// Builds the tracking payload. For example, two items with goods ids 5
                        	// and 8 and goods_num "2" and "1" give goods ids "5,8," (with a
                        	// trailing comma) and a goods count of 3. An empty goods_num adds 0.
                        	int number = 0;
        					StringBuilder sb = new StringBuilder();
        					for(GoodsEntity cart : orderDetail.getGoods_list()){
        						sb.append(cart.getGoods_id()).append(",");
        						if(!StringUtil2.isEmpty(cart.getGoods_num())){
        							number += Integer.parseInt(cart.getGoods_num()) ;
        						}
        					}
        					// 支付前上报埋点事件
        					String m_id = SharePrenerceUtil.INSTANCE.getStrData(context, "m_id");
        					TrackEventBuilder tracker = new TrackEventBuilder();
        					tracker.setEventId("UDE_1DNVEJY99");
        					tracker.setExternalId(TrackEventUtil.getExternalId(context));
        					tracker.setMemberId(m_id);
        					tracker.setGoodsIds(""+sb.toString());
        					tracker.setStoreId(""+orderDetail.getStore_id());
        					// The address is added to the event only when the order has one.
        					if(null!=orderDetail&&null!=orderDetail.getAddress()){
        						tracker.setAddress(orderDetail.getAddress().getAddress());
        					}
        					tracker.setGoodsCount(""+number);
        					tracker.setEventTime(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
        					tracker.setDeviceId(TrackEventUtil.sDeviceId);
        					tracker.setImei(TrackEventUtil.sIMEI);
        					tracker.setImsi(TrackEventUtil.sIMSI);
        					tracker.setChannel(ChannelCodeUtil.Companion.getChannelCode(context));
        					TrackEventManager.getInstance().track(tracker);
        					
        					
                            Intent intent = new Intent(context, PayActivity.class);
                            // paySn here is the value from the most recent detail load.
                            intent.putExtra("pay_sn", paySn);
                            intent.putExtra("order_id", orderDetail.getOrder_id());
                            startActivity(intent);
                            break;
                        case LOOK_EXPRESS:
                            Intent expressIntent = new Intent(context, ExpressActivity.class);
                            expressIntent.putExtra("order_id", orderId);
                            expressIntent.putExtra("add_time", orderDetail.getAdd_time());
                            expressIntent.putExtra("payment_time", orderDetail.getPayment_time());
                            startActivity(expressIntent);
                            break;
                        case CONFIRM_RECEIVE:
                            // The outcome arrives in response under the method name
                            // "receiveOrder".
                            orderModel.receiveOrder(orderId, OrderDetailActivity.this);
                            break;
                        case COMMENT:
                        case LOOK_COMMENT:
                            // Both viewing and writing an evaluation open EvaluationActivity for a
                            // result, so onActivityResult can report the new evaluation state.
                            Intent evaluation = new Intent(context, EvaluationActivity.class);
                            evaluation.putExtra("order_id", orderId);
                            startActivityForResult(evaluation, REQUEST_EVALUATE);
                            break;
                    }
                    break;
                case R.id.mTvRefund:
                	// Uses the same test as showOrderDetail's label. A lock_state above 0, or
                	// refund_state "2", opens the refund detail; otherwise it opens a new refund
                	// application. For example, lock_state "1" shows the detail label and opens
                	// RefundDetailActivity.
                	int state = 0;
                	if(!StringUtil2.isEmpty(orderDetail.getLock_state())){
                		state = Integer.parseInt(orderDetail.getLock_state());
                	}
                	if(state > 0  || "2".equals(orderDetail.getRefund_state())){
                		startRefundDetail();
                	}else {
                		startRefundApply();
					}
                    break;
            }
        }
    }

    private enum ButtonAction {
        CANCEL, PAY, CONFIRM_RECEIVE, LOOK_EXPRESS, COMMENT, LOOK_COMMENT
    }

    /**
     * extra must be a Bundle carrying "method". A cast failure, a null field or a parse error is
     * caught and printed, leaving the screen as it was.
     */
    @Override
    public void response(int what, Object obj, JSONObject json, Object extra) {
        try {
            Bundle extras = (Bundle) extra;
            String method = extras.getString("method");
            if ("getOrderDetail".equals(method)) {
                // what == 1 marks success. On failure, the previously shown detail stays in place.
                if (what == 1) {
                    String jsonText = (json != null ? json.toString() : "");
                    LogUtil.log("PPX-MALL", ("json->"+jsonText));
                    Map<String, Object> dataMap = orderModel.fromJson(what, json, extra);
                    showOrderDetail(dataMap);
                }
            } else if ("cancelOrder".equals(method)) {
                // Both dialogs are closed whatever the outcome, so the screen is usable again
                // after a failure.
                if(loadingDialog != null && loadingDialog.isShowing()) loadingDialog.cancel();
                if(cancelDialog != null && cancelDialog.isShowing()) {
                    cancelDialog.cancel();
                }
                if (what == 1) {
                    ViewUtils.Companion.toast(context, "订单取消成功");
                    // The result carries the original launch extras plus the cancel flag, pay_sn,
                    // evaluation state and order id, so the caller can update the matching order.
                    // The activity then finishes.
                    Intent intent = new Intent(action);
                    ImageLoader.copyExtras(getIntent().getExtras(), intent);
                    String evaluationState = orderDetail.getEvaluation_state();
                    intent.putExtra("cancel_order", true);
                    intent.putExtra("pay_sn", orderDetail.getPay_sn());
                    intent.putExtra("evaluation_state", evaluationState);
					intent.putExtra("order_id", orderDetail.getOrder_id());

                    setResult(RESULT_OK, intent);

                    finish();
                } else {
                    // On failure, obj is expected to be the server's message text.
                    ViewUtils.Companion.toast(context, (String) obj);
                }
            } else if ("receiveOrder".equals(method)) {
                if (what == 1) {
                    ViewUtils.Companion.toast(context, "已确认收货");
                    // Unlike cancel, the screen stays open and reloads, so the completed state and
                    // its evaluation button appear. The result set here still reaches the caller
                    // when the screen later finishes.
                    Intent intent = new Intent(action);
                    ImageLoader.copyExtras(getIntent().getExtras(), intent);
                    String evaluationState = orderDetail.getEvaluation_state();
                    intent.putExtra("receive_order", true);
                    intent.putExtra("evaluation_state", evaluationState);
                    setResult(RESULT_OK, intent);

                    loadOrderDetail();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取订单详情
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        // Awaiting-payment orders are looked up by pay_sn and all others by order_id. After the
        // first load, orderState is the server's value, not the intent's.
        if (10 == orderState) {
            params.put("pay_sn", paySn);
        } else {
            params.put("order_id", orderId);
        }
        orderModel.getOrderDetail(orderState, params, this);
    }

    /**
     * 显示订单详情
     */
    private void showOrderDetail(Map<String, Object> dataMap) {
        try {
            // An empty parse result or a missing "orderDetail" entry returns silently and keeps
            // the current display.
            if (dataMap == null) return;
            Intent intent = new Intent(action);
            orderDetail = (OrderDetailEntity) dataMap.get("orderDetail");
            if (orderDetail == null) return;
            // Refreshes paySn so later cancel and pay actions use the server's value.
            paySn = orderDetail.getPay_sn();
            if (!TextUtils.isEmpty(orderDetail.getOrder_state())) {
                orderState = Integer.parseInt(orderDetail.getOrder_state());
                // States not listed leave the bottom bar and buttons as a previous load left them.
                switch (orderState) {
                    case 0:
                        stateText = "已取消";
                        bottomLayout.setVisibility(View.GONE);
                        break;
                    case 10:
                        stateText = "待付款";
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        primaryButton.setText("取消订单");
                        secondaryButton.setText("立即支付");
                        primaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.CANCEL));
                        secondaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.PAY));
                        break;
                    case 20:
                        stateText = "待发货";
                       
                         bottomLayout.setVisibility(View.GONE);
                        break;
                    case 30:
                        stateText = "已发货";
                        primaryButton.setVisibility(View.VISIBLE);
                        secondaryButton.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);
                          
                        primaryButton.setText("确认收货");
                        secondaryButton.setText("查看物流");
                        primaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.CONFIRM_RECEIVE));
                        secondaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.LOOK_EXPRESS));
                        break;
                    case 40:
                        stateText = "已完成";
                        stateText = "已完成";
                        primaryButton.setVisibility(View.GONE);
                        // Only evaluation_state "1" (view) and "0" (write) show a button. Any
                        // other value leaves the bar's visibility as it was before.
                        if ("1".equals(orderDetail.getEvaluation_state())) {
                            secondaryButton.setText("查看评价");
                            secondaryButton.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);
 
                            secondaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.LOOK_COMMENT));
                        } else if ("0".equals(orderDetail.getEvaluation_state())) {
                            secondaryButton.setText("去评价");
                            secondaryButton.setVisibility(View.VISIBLE);
                            bottomLayout.setVisibility(View.VISIBLE);

                            secondaryButton.setOnClickListener(new ButtonClickListener(ButtonAction.COMMENT));
                        }
                        break;
                }

                AddressEntity address = orderDetail.getAddress();
                if(address != null) {
                    nameView.setText(address.getName());
                    String mobPhone = address.getMob_phone(), telPhone = address.getTel_phone();
                    // Shows the mobile number if present, otherwise the landline. If both are
                    // empty, the view keeps its previous text.
                    if(!StringUtil2.isEmpty(mobPhone) || !StringUtil2.isEmpty(telPhone)) {
                        phoneView.setText(StringUtil2.isEmpty(mobPhone) ? telPhone : mobPhone);
                    }
                    addressView.setText("收货地址："+address.getAddress());
                }

                // The refund link shows only while the order awaits shipment. Its label follows
                // the same lock/refund test as its click handler, so label and target always
                // agree.
                if (orderState == 20) {
                    refundView.setVisibility(View.VISIBLE);
                    int state = 0;
                    if(!StringUtil2.isEmpty(orderDetail.getLock_state())){
                    	state = Integer.parseInt(orderDetail.getLock_state());
                	}
                	if(state > 0  || "2".equals(orderDetail.getRefund_state())){
                		refundView.setText("退款详情");
                	}else{
                		refundView.setText("退款");
                	}
                } else
                    refundView.setVisibility(View.GONE);

                amountView.setText("¥"+orderDetail.getOrder_amount());

                // A null or empty message is shown as an empty line.
                String message = TextUtils.isEmpty(orderDetail.getOrder_message()) ? "" : orderDetail.getOrder_message();
                messageView.setText(message);

                orderSnView.setText(orderDetail.getOrder_sn());

                paymentView.setText(orderDetail.getPayment_name());

                CartEntity[] goods = orderDetail.getGoods_list();
                // Refilled in place because goodsAdapter holds this same list instance. An absent
                // or empty goods array leaves the list empty.
                goodsList.clear();
                if(goods != null && goods.length > 0) {
                    for (CartEntity g : goods) goodsList.add(g);
                }
                goodsAdapter.notifyDataSetChanged();
                
                // Asynchronous check by order number. A reply with what == 1 shows the ID card
                // upload entry; anything else hides it. Exceptions inside the callback are
                // discarded.
                orderModel.isUpuploadIdcard(orderDetail.getOrder_sn(), new BaseMallCallback() {
					
					@Override
					public void response(int what, @NotNull Object obj, @Nullable JSONObject json, @NotNull Object extra) {
						try {
							if(what==1)
							{
								idcardView.setVisibility(View.VISIBLE);
							}
							else
							{
								idcardView.setVisibility(View.GONE);
							}
						}
						catch(Exception e)
						{
							
						}
					}
				});
                
                
                 // Reattached on each load. It reads orderDetail at click time, so it always sends
                 // the latest order number.
                 idcardButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(context,IdentifyUploadActivity.class);
						i.putExtra("order_sn", orderDetail.getOrder_sn());
						context.startActivity(i);
					}
				});
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 商品点击和退款申请监听
     */
    private class GoodsItemListener implements OrderDetailAdapter.ItemListener {
        @Override
        public void applyRefund(GoodsEntity goods) {
            // Marks the row as selected and sends it as the only item of the refund request.
            goods.setChecked(true);
            ArrayList<GoodsEntity> selects = new ArrayList<GoodsEntity>();
            selects.add(goods);
            Intent intent = new Intent(context, RefundApplyActivity.class);
            // status is 0 when the order awaits shipment (20), where the rows offer a refund.
            int status = (orderState == 20 ? 0 : -1);
            intent.putExtra("status", status);
			intent.putExtra("rec_id", goods.getRec_id());
            intent.putExtra("order_id", orderDetail.getOrder_id());
            // The refund for one row is unit price × quantity + that row's freight. For example,
            // price "12.50", quantity "2" and freight "5" give 25.0 + 5.0 = 30.0, sent as "30.00".
            // A missing price or quantity makes the goods part 0.
            float g_amount = 0;
            if (!StringUtil2.isEmpty(goods.getGoods_price()) && !StringUtil2.isEmpty(goods.getGoods_num())) {
                g_amount = Float.parseFloat(goods.getGoods_price()) * Integer.parseInt(goods.getGoods_num());
            }
            float goods_freight = 0.0f;
            if(!StringUtil2.isEmpty(goods.getGoods_freight())){
            	goods_freight = Float.parseFloat(goods.getGoods_freight());
            }
            
            float a_amount = g_amount + goods_freight;
            intent.putExtra("refund_amount", StringUtil2.formatNumber(a_amount, "0.00"));
            intent.putExtra("shipping_fee", StringUtil2.formatNumber(goods_freight,"0.00"));
            intent.putExtra("goodsList", selects);
         
            context.startActivity(intent);
        }

        @Override
        public void openGoodsDetail(GoodsEntity goods) {
            Intent intent = new Intent(context, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goods.getGoods_id());
            context.startActivity(intent);
        }
    }

    /**
     * 退款详情
     */
    private void startRefundDetail() {
        // Does nothing until a detail has loaded.
        if(orderDetail == null) return;
        // Passes a new list object holding the same goods entities, not goodsList itself.
        ArrayList<GoodsEntity> refundGoods = new ArrayList<GoodsEntity>();
        for(GoodsEntity g : goodsList) {
        	refundGoods.add(g);
        }

        Intent intent = new Intent(context, RefundDetailActivity.class);
        intent.putExtra("refund_id", orderDetail.getRefund_id());
        intent.putExtra("order_amount", orderDetail.getOrder_amount());
        intent.putExtra("goodsList", refundGoods);
        context.startActivity(intent);
    }

    /**
     * 申请退款
     */
    private void startRefundApply() {
        if(orderDetail == null) return;
        ArrayList<GoodsEntity> refundGoods = new ArrayList<GoodsEntity>();
        for(GoodsEntity g : goodsList) {
        	refundGoods.add(g);
        }

        // A whole-order refund: refund_amount is the full order_amount and shipping_fee is sent
        // separately, not added to it. For example, order_amount "99.9" and shipping_fee "10" give
        // "99.90" and "10.00". An empty field counts as 0.
        Intent intent = new Intent(context, RefundApplyActivity.class);
        int status = (orderState == 20 ? 0 : -1);
        intent.putExtra("status", status);
        intent.putExtra("order_id", orderDetail.getOrder_id());

        float order_amount = 0;
        float shipping_fee = 0;
        if(!StringUtil2.isEmpty(orderDetail.getOrder_amount())){
        	order_amount = Float.parseFloat(orderDetail.getOrder_amount());
        }
        if(!StringUtil2.isEmpty(orderDetail.getShipping_fee())){
        	shipping_fee = Float.parseFloat(orderDetail.getShipping_fee());
        }
        String refund_amount = StringUtil2.formatNumber(order_amount, "0.00");
        String ship_fee = StringUtil2.formatNumber(shipping_fee, "0.00");
        
        intent.putExtra("refund_amount", refund_amount);
        intent.putExtra("shipping_fee", ship_fee);
        intent.putExtra("goodsList", refundGoods);

        context.startActivity(intent);
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		   // Back finishes directly and returns false without calling the base handler. Results
		   // set earlier with setResult still reach the caller.
		   if (keyCode == KeyEvent.KEYCODE_BACK ) {  
		    	this.finish();
		        return false;    
		     }else{
		    	 return super.onKeyDown(keyCode, event);
		     }
		}	
}
