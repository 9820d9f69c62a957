/*
 * Shows the details of a combination-package order. The order is loaded by id from OrderModel when
 * the views are set up and again on every later resume. response parses the reply's "info" object
 * and showOrder fills the receiver, amount, message, order number, payment and goods list.
 * showOrder then asks the server whether the order still needs identity-card photos, and wires the
 * upload button to IdentifyUploadActivity.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.StringUtil2;

import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.calsatro.mall.model.OrderModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.OrderAssembleEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.view.adapter.GoodsAdapter;
import com.calsatro.mall.view.weidget.FullListView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * 组合包详情订单
 */
public class OrderAssembleDetailActivity extends Base1Activity{

    private static final int REQUEST_CODE = 1001;

    private TextView receiverNameView;

    private TextView receiverPhoneView;

    private TextView addressView;

    private TextView amountView;

    private FullListView goodsListView;

    private TextView messageView;

    private TextView orderSnView;

    private TextView paymentNameView;

    private String orderId;

    private GoodsAdapter adapter;

    private OrderModel model;

    private OrderAssembleEntity orderEntity;

    /**
     * The same list instance is given to the adapter. showOrder clears and refills it in place, so
     * notifyDataSetChanged shows the new goods. Assigning a new list here would leave the adapter
     * showing the old one.
     */
    private ArrayList<GoodsEntity> entities=new ArrayList<>();

    private View uploadIdcardView;

    private Button uploadButton;

    /**
     * initViews already issues the first load, so this flag skips only the first onResume. Every
     * later resume, for example returning from the upload screen, reloads the order.
     */
    private boolean firstResume=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Portrait orientation is requested before super.onCreate runs.
        ScreenUtil.setOrientationPortrait(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assemble_order_detail);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!firstResume){
            loadDetail();
        }
        firstResume=false;
    }

    @Override
    protected void initViews() {
        setTitle("订单详情");

        orderId=getIntent().getStringExtra("order_id");

        receiverNameView=(TextView)findViewById(R.id.mTvReceiverName);
        receiverPhoneView=(TextView)findViewById(R.id.mTvReceiverPhone);
        addressView=(TextView)findViewById(R.id.mTvAddress);
        amountView=(TextView)findViewById(R.id.mTvAmount);
        goodsListView=(FullListView)findViewById(R.id.mListView);
        messageView=(TextView)findViewById(R.id.mTvMessage);
        orderSnView=(TextView)findViewById(R.id.mTvOrderSn);
        paymentNameView=(TextView)findViewById(R.id.mTvPaymentName);
        uploadIdcardView=(View)findViewById(R.id.llAuthenticationTips);
        uploadButton=(Button)findViewById(R.id.mBtnIdentifyUpload);

        adapter=new GoodsAdapter(context,entities,null);
        goodsListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        model=new OrderModel(context);
        loadDetail();
    }

    @Override
    public void response(int code, Object object, JSONObject responseObject, Object tag) {
        try {
            String method=((Bundle)tag).getString("method");
            // All five conditions must hold. A reply missing "info" is ignored silently. If "info"
            // is not a JSON object, getJSONObject throws and the catch below prints it.
            if("getAssembleOrderDetail".equals(method) && code==1 && responseObject!=null && responseObject.has("info") && responseObject.getJSONObject("info")!=null){
                String info=responseObject.getJSONObject("info").toString();
                Type type=new TypeToken<OrderAssembleEntity>() {
                }.getType();
                orderEntity=(OrderAssembleEntity) JsonUtil.fromJson(info,type);
                showOrder(orderEntity);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadDetail(){
        Map<String,String> params=new HashMap<>();
        params.put("order_id",orderId);
        model.getAssembleOrderDetail(params,this);
    }

    private void showOrder(final OrderAssembleEntity orderEntity){
        try {
            if(orderEntity!=null && orderEntity.getExtend_order_common()!=null){
                AddressEntity addressEntity=orderEntity.getExtend_order_common().getReciver_info();
                if(addressEntity!=null){
                    receiverNameView.setText(orderEntity.getExtend_order_common().getReciver_name());
                    String mob_phone=addressEntity.getMob_phone();
                    String tal_phone=addressEntity.getTel_phone();
                    // If neither number is present, the phone view keeps whatever it showed
                    // before. Otherwise the mobile number is preferred and the landline is used
                    // only when the mobile is empty.
                    if(StringUtil2.isEmpty(mob_phone) && StringUtil2.isEmpty(tal_phone)){

                    }else {
                        receiverPhoneView.setText(StringUtil2.isEmpty(mob_phone)?tal_phone:mob_phone);
                    }
                    addressView.setText("收货地址："+addressEntity.getAddress());
                }
                amountView.setText("¥"+orderEntity.getOrder_amount());

                // A null or empty order message is shown as an empty string.
                String message= TextUtils.isEmpty(orderEntity.getExtend_order_common().getOrder_message())?"":orderEntity.getExtend_order_common().getOrder_message();
                messageView.setText(message);
                orderSnView.setText(orderEntity.getOrder_sn());
                paymentNameView.setText(orderEntity.getPayment_name());

                List<GoodsEntity> goods=orderEntity.getExtend_order_goods();
                // The goods list is cleared even when the reply has no goods, so a reload with no
                // goods empties the list.
                entities.clear();
                if(goods!=null && !goods.isEmpty()){
                    for (GoodsEntity entity:goods){
                        entities.add(entity);
                    }
                }
                adapter.notifyDataSetChanged();

                //订单是否需要补充身份证照片
                model.isUpuploadIdcard(orderEntity.getOrder_sn(), new BaseMallCallback() {
                    @Override
                    public void response(int code, @NotNull Object object, @Nullable JSONObject responseObject, @NotNull Object tag) {
                        try {
                            if (code == 1){
                                uploadIdcardView.setVisibility(View.VISIBLE);
                            } else {
                                uploadIdcardView.setVisibility(View.GONE);
                            }
                        } catch (Exception ignored) {

                        }
                    }
                });
                // The click listener is replaced on each showOrder. It reads the order number from
                // the orderEntity passed to this call, so the upload screen gets the order last
                // shown.
                uploadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, IdentifyUploadActivity.class);
                        intent.putExtra("order_sn", orderEntity.getOrder_sn());
                        context.startActivity(intent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
