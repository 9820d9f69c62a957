/*
 * Shows the shipment tracking screen for one order. initViews reads the order id, order time and
 * payment time from the intent, binds the views and asks ExpressModel for tracking data, with this
 * activity as the callback. response sends a successful "getExpress" reply to showExpress; any
 * other reply shows a packing message instead. showExpress parses the reply into an ExpressEntity,
 * fills in the carrier name, logo, waybill number and address, then appends timeline rows to
 * expressLayout in order: tracking entries, a shipped row from the payment time, and an ordered
 * row from the order time. The first row appended is styled as the current state.
 */
package com.calsatro.mall.controller.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.gardelin.util.ScreenUtil;
import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.calsatro.mall.util.LogUtil;
import com.calsatro.mall.model.ExpressModel;
import com.calsatro.mall.model.entity.ExpressEntity;

import java.util.List;

import org.json.JSONObject;

public class ExpressActivity extends Base1Activity {
    /**
     * 运单号
     */
    private TextView numberView;
    /**
     * 快递名
     */
    private TextView nameView;
    /**
     * 快递公司图片
     */
    private ImageView logoView;
    /**
     * 物流动态容器
     */
    private LinearLayout expressLayout;
    
    private LayoutInflater inflater;

    /**
     * 订单号
     */
    private String orderId;

    private ExpressModel mModel;
    
    private TextView addressView;
    
    private ImageView receiveIcon;
    
    private String addTime,paymentTime;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express);
    }

    @Override
    protected void initViews() {
        setTitle("查看物流");
        inflater = LayoutInflater.from(context);
        mModel = new ExpressModel(context);
        
        // The three extras are read once here. A null or empty paymentTime or addTime only drops
        // the matching shipped or ordered row that showExpress would otherwise append.
        orderId = getIntent().getStringExtra("order_id");
        addTime = getIntent().getStringExtra("add_time");
        paymentTime = getIntent().getStringExtra("payment_time");
    
        logoView = (ImageView) findViewById(R.id.mIvExLogo);
        nameView = (TextView) findViewById(R.id.mTvExName);
        numberView = (TextView) findViewById(R.id.mTvExNo);
        expressLayout = (LinearLayout) findViewById(R.id.mLayoutEx);
        receiveIcon = (ImageView) findViewById(R.id.mIvReceive);
        addressView = (TextView) findViewById(R.id.mTvAddress);
        
        loadExpress();
    }
    
    private void loadExpress(){
        // This activity is passed as the callback. response picks out the reply by the "method"
        // entry of its Bundle tag.
        mModel.getExpress(orderId,this);
    }

    @Override
    public void response(int code, Object object, JSONObject responseObject, Object tag) {
        // Every failure in handling the reply is caught and printed. This includes a tag that is
        // not a Bundle and a layout cast that does not fit. So a bad reply can leave the screen
        // partly filled, but it cannot crash it.
        try {
            String method = ((Bundle) tag).getString("method");
            if ("getExpress".equals(method)) {
                
                // Only code 1 with a non-null body counts as success. Any other code, or a missing
                // body, shows the packing message as the carrier name and as a toast. INVISIBLE
                // hides the waybill number but keeps its space in the layout.
                if (code == 1 && responseObject != null) {
                    String response = responseObject.toString();
                    LogUtil.log("PPX-MALL","快递信息->"+response);
                    showExpress(response);                    
                } else {
                    nameView.setText("货物正在打包中，请耐心等待");
                    numberView.setVisibility(View.INVISIBLE);
                    ToastUtil.show(context, "货物正在打包中，请耐心等待", Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示物流信息
     */
    private void showExpress(String response) {
        ExpressEntity data = (ExpressEntity) JsonUtil.fromJson(response, new
                TypeToken<ExpressEntity>() {
                }.getType());
        // A reply that does not parse stops everything here. No logo, tracking rows, shipped row
        // or ordered row is added.
        if (data == null) {
            return;
        }
        String express_name = data.getExpress_name();
        String shipping_code = data.getShipping_code();

        // The destination icon starts gray on each call. It only switches to the coloured icon
        // when the top tracking row is recognised as signed for.
        receiveIcon.setImageResource(R.mipmap.icon_express_address_gray);
        
        if(data.getAddress() != null)
            addressView.setText(data.getAddress().getAddress());
        
        // The logo comes from the first keyword, in this fixed order, that the carrier name
        // contains. So "顺丰速运" picks the shunfeng icon, and a name holding two keywords gets the
        // earlier one. Only "ems" is matched without regard to case. Any name with no match keeps
        // icon_kd_other.
        if (!StringUtil2.isEmpty(express_name)) {
            nameView.setText(express_name);
            Bitmap bitmap = null;
            int lId = R.drawable.icon_kd_other;
            if (express_name.indexOf("宅急送") != -1) {
                lId = R.drawable.icon_kd_zaijisong;
            } else if (express_name.indexOf("顺丰") != -1) {
                lId = R.drawable.icon_kd_shunfeng;
            } else if (express_name.indexOf("圆通") != -1) {
                lId = R.drawable.icon_kd_yuantong;
            } else if (express_name.indexOf("申通") != -1) {
                lId = R.drawable.icon_kd_shentong;
            } else if (express_name.indexOf("中通") != -1) {
                lId = R.drawable.icon_kd_zhongtong;
            } else if (express_name.indexOf("汇通") != -1) {
                lId = R.drawable.icon_kd_huitong;
            } else if (express_name.indexOf("韵达") != -1) {
                lId = R.drawable.icon_kd_yunda;
            } else if (express_name.indexOf("德邦") != -1) {
                lId = R.drawable.icon_kd_debang;
            } else if (express_name.toLowerCase().indexOf("ems") != -1) {
                lId = R.drawable.icon_kd_ems;
            } else if (express_name.indexOf("如风达") != -1) {
                lId = R.drawable.icon_kd_rufengda;
            } else if (express_name.indexOf("天天") != -1) {
                lId = R.drawable.icon_kd_tiantian;
            }
            bitmap = BitmapFactory.decodeResource(resources, lId);
            logoView.setImageBitmap(bitmap);
            logoView.setVisibility(View.VISIBLE);
        }
        // A null shipping_code is concatenated as the text "null".
        numberView.setText("运单号：" + shipping_code);
            
        List<String> lists = data.getDeliver_info();

        //物流详情
        if (lists != null && !lists.isEmpty()) {
            // The list is walked from its last element to its first, so the last entry becomes the
            // top row of the timeline.
            for (int i = lists.size() - 1; i >= 0; i--) {
                String item = lists.get(i);
                // An entry is split at its first "&nbsp;&nbsp;": the left part is the time, the
                // rest is the text with every further separator removed. For
                // "T&nbsp;&nbsp;A&nbsp;&nbsp;B" the time is "T" and the text is "AB".
                int li = item.indexOf("&nbsp;&nbsp;");
                // 没有时间分隔符的条目不显示
                if (li == -1) {
                    continue;
                }
                String time = item.substring(0, li);
                String str = item.substring(li + "&nbsp;&nbsp;".length(),
                        item.length()).replaceAll("&nbsp;&nbsp;", "");
                // Both parts are derived from the same "yyyy-MM-dd HH:mm:ss" string: a month-day
                // label and an hour-minute label. They are shown in the row's two time views.
                String tempTime1 = StringUtil2.formatDate("MM-dd", "yyyy-MM-dd HH:mm:ss", time);

                String tempTime2 = StringUtil2.formatDate("HH:mm", "yyyy-MM-dd HH:mm:ss", time);

                // Each entry gets its own freshly inflated row view, so per-row changes to lines,
                // nodes and colours never leak between rows.
                View l = View.inflate(context, R.layout.adapter_express, null);

                TextView timeView1 = (TextView) l.findViewById(R.id.mTvTime1);
                TextView timeView2 = (TextView) l.findViewById(R.id.mTvTime2);
                View lineView = l.findViewById(R.id.mTopLineView);

                ImageView topPoint = (ImageView) l.findViewById(R.id.mIvNode1);
                ImageView bottomPoint = (ImageView) l.findViewById(R.id.mIvNode2);

                TextView contentView1 = (TextView) l.findViewById(R.id.mTvStatus);
                TextView contentView2 = (TextView) l.findViewById(R.id.mTvContent);

                // 标题
                timeView1.setText(tempTime1);
                timeView2.setText(tempTime2);
                contentView2.setText(str);

                //包裹状态：已揽件、已签收或空
                String packageStatus = getDeliveryStatus(str);
                // An empty container means this is the first row being added. Skipped entries do
                // not count, so this is the first entry from the end that has a separator. That
                // row gets a short 5dp hidden top line, the top node and dark text. Its heading
                // comes from getDeliveryStatus, and any status other than signed or picked up is
                // shown as "运输中".
                if (expressLayout.getChildCount() == 0) {
                    // The cast assumes the top line sits inside a LinearLayout. Any other parent
                    // throws, and response catches it.
                    LayoutParams topParams = (LayoutParams) lineView.getLayoutParams();
                    topParams.height = ScreenUtil.dp2px(context, 5);
                    lineView.requestLayout();
                    lineView.setVisibility(View.INVISIBLE);
                    topPoint.setVisibility(View.VISIBLE);
                    bottomPoint.setVisibility(View.GONE);
                    contentView1.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                    contentView2.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                    if ("已签收".equals(packageStatus)) {
                        contentView1.setText("已签收");
                        receiveIcon.setImageResource(R.mipmap.icon_express_address);
                        topPoint.setImageResource(R.mipmap.icon_express_yqs);
                    } else if ("已揽件".equals(packageStatus)) {
                        contentView1.setText("已揽件");
                        topPoint.setImageResource(R.mipmap.icon_express_ylj);
                    } else {
                        contentView1.setText("运输中");
                        topPoint.setImageResource(R.mipmap.icon_express_ysz);
                    }
                    expressLayout.addView(l);
                } else {
                    timeView1.setText(tempTime1);
                    timeView2.setText(tempTime2);
                    contentView2.setText(str);

                    // For rows below the top, only picked-up rows keep the large node and a
                    // heading. Every other row gets a 12dp connecting line, no heading and a small
                    // dot as its node.
                    if ("已揽件".equals(packageStatus)) {
                        LayoutParams topParams = (LayoutParams) lineView.getLayoutParams();
                        topParams.height = ScreenUtil.dp2px(context, 5);
                        lineView.requestLayout();
                        topPoint.setVisibility(View.VISIBLE);
                        bottomPoint.setVisibility(View.GONE);
                        contentView1.setText("已揽件");
                        topPoint.setVisibility(View.VISIBLE);
                        topPoint.setImageResource(R.mipmap.icon_express_ylj);
                    } else {
                        LayoutParams topParams = (LayoutParams) lineView.getLayoutParams();
                        topParams.height = ScreenUtil.dp2px(context, 12);
                        lineView.requestLayout();
                        topPoint.setVisibility(View.GONE);
                        bottomPoint.setVisibility(View.VISIBLE);
                        contentView1.setVisibility(View.GONE);
                        bottomPoint.setVisibility(View.VISIBLE);
                        bottomPoint.setImageResource(R.drawable.shape_express_point);
                    }
                    expressLayout.addView(l);
                }
            }
        }
        
        //展示已发货信息
        if(!TextUtils.isEmpty(paymentTime)){
            // The shipped row is appended after all tracking rows, so it always sits below them in
            // the timeline.
            String tempTime1 = StringUtil2.formatDate("MM-dd", "yyyy-MM-dd HH:mm:ss", paymentTime);
            String tempTime2 = StringUtil2.formatDate("HH:mm", "yyyy-MM-dd HH:mm:ss", paymentTime);
            View l = View.inflate(context, R.layout.adapter_express, null);

            TextView timeView1 = (TextView) l.findViewById(R.id.mTvTime1);
            TextView timeView2 = (TextView) l.findViewById(R.id.mTvTime2);
            View lineView = l.findViewById(R.id.mTopLineView);

            ImageView topPoint = (ImageView) l.findViewById(R.id.mIvNode1);
            ImageView bottomPoint = (ImageView) l.findViewById(R.id.mIvNode2);

            TextView contentView1 = (TextView) l.findViewById(R.id.mTvStatus);
            TextView contentView2 = (TextView) l.findViewById(R.id.mTvContent);
            
            LayoutParams topParams = (LayoutParams) lineView.getLayoutParams();
            topParams.height = ScreenUtil.dp2px(context, 5);
            lineView.requestLayout();
            topPoint.setVisibility(View.VISIBLE);
            bottomPoint.setVisibility(View.GONE);
            
            // With no tracking entries at all, the shipped row is the top of the timeline. It then
            // takes the dark text and hides its top line, like the first tracking row.
            if(lists == null || lists.isEmpty()){
                contentView1.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                contentView2.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                lineView.setVisibility(View.INVISIBLE);
            }
            // 标题
            timeView1.setText(tempTime1);
            timeView2.setText(tempTime2);
            contentView1.setText("已发货");
            contentView2.setText("卖家发货");
            topPoint.setImageResource(R.mipmap.icon_express_yfh);
            
            expressLayout.addView(l); 
        }
        
        //展示已下单时间
        if(!TextUtils.isEmpty(addTime)){
            // The ordered row is appended last, so it is always the bottom of the timeline.
            String tempTime1 = StringUtil2.formatDate("MM-dd", "yyyy-MM-dd HH:mm:ss", addTime);
            String tempTime2 = StringUtil2.formatDate("HH:mm", "yyyy-MM-dd HH:mm:ss", addTime);

            View l = View.inflate(context, R.layout.adapter_express, null);

            TextView timeView1 = (TextView) l.findViewById(R.id.mTvTime1);
            TextView timeView2 = (TextView) l.findViewById(R.id.mTvTime2);
            
            View lineView = l.findViewById(R.id.mTopLineView);
            View bottomLine = l.findViewById(R.id.mBottomLineView);

            ImageView topPoint = (ImageView) l.findViewById(R.id.mIvNode1);
            ImageView bottomPoint = (ImageView) l.findViewById(R.id.mIvNode2);

            TextView contentView1 = (TextView) l.findViewById(R.id.mTvStatus);
            TextView contentView2 = (TextView) l.findViewById(R.id.mTvContent);
         
            LayoutParams topParams = (LayoutParams) lineView.getLayoutParams();
            topParams.height = ScreenUtil.dp2px(context, 5);
            lineView.requestLayout();
            topPoint.setVisibility(View.VISIBLE);
            bottomPoint.setVisibility(View.GONE);
            // Hiding the bottom line ends the timeline's connector at this final row.
            bottomLine.setVisibility(View.INVISIBLE);
            // This row is styled as the top only when neither a shipped row nor any tracking entry
            // precedes it.
            if(TextUtils.isEmpty(paymentTime) && (lists == null || lists.isEmpty())){
                contentView1.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                contentView2.setTextColor(ContextCompat.getColor(context,R.color.color_333333));
                lineView.setVisibility(View.INVISIBLE);
            }

            // 标题
            timeView1.setText(tempTime1);
            timeView2.setText(tempTime2);
            contentView1.setText("已下单");
            contentView2.setText("您的订单待配货");
            topPoint.setImageResource(R.mipmap.icon_express_yxd);
            
            expressLayout.addView(l);
        }
    }
    /**
     * 从物流信息中判断包裹状态
     * 
     * @param deliveryStr 物流描述
     * 
     * @return 已揽件、已签收或空字符串
     */
    private String getDeliveryStatus(String deliveryStr) {
        // Null or empty text returns "" and so falls into the default styling. Pickup phrases are
        // tested before signed phrases. A text holding both, such as one with "已揽收" and "已签收", is
        // therefore reported as picked up.
        if (TextUtils.isEmpty(deliveryStr)) {
            return "";
        }
        int index = deliveryStr.indexOf("已揽件");
        if (index != -1) {
            return "已揽件";
        }
        index = deliveryStr.indexOf("已揽收");
        if (index != -1) {
            return "已揽件";
        }
        index = deliveryStr.indexOf("已收取");
        if (index != -1) {
            return "已揽件";
        }
        index = deliveryStr.indexOf("已签收");
        if (index != -1) {
            return "已签收";
        }
        index = deliveryStr.indexOf("代签收");
        if (index != -1) {
            return "已签收";
        }
        return "";
    }
}
