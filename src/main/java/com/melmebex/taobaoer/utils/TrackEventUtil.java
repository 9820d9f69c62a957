/*
 * Reports analytics events to a tracking manager, with one public method per event type. init
 * fills the static channel, device id, IMEI and IMSI fields and opens the preference store that
 * getUserId reads, so it must run before collectSku, shareSku, readSku or clickSku. The device
 * fields stay empty when phone-state permission is not granted. Each event method builds a fresh
 * TrackEventBuilder, sets an event id and an external id from getExternalId, fills numbered
 * attributes with event data and the shared fields, and sends it with one track call; the
 * attribute slots differ per event.
 */
package com.melmebex.taobaoer.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import cn.gardelin.util.DeviceUtil;
import cn.gardelin.util.StringUtil2;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.tracking.sdk.builder.TrackEventBuilder;
import com.tracking.sdk.TrackEventManager;
import com.calsatro.mall.helper.ChannelCodeUtil;
import com.calsatro.mall.model.entity.GoodsDetailEntity;

import java.util.Map;

public class TrackEventUtil {

  // 渠道名称
  public static String sChannelName = "";

  /**
   * These stay "" until init runs with READ_PHONE_STATE granted.
   */
  public static String sIMEI = "";
  public static String sIMSI = "";
  public static String sDeviceId = "";

  // 平台
  public static String sPlatform = "android";

  // 系统平台
  public static String sSystemVersion = "android-" + Build.VERSION.RELEASE;

  /**
   * Opened only by init; getUserId reads it, so it is null until init has run.
   */
  private static SharedPreferences sSP;

  /**
   * 初始化
   */
  public static void init(Context context) {

    // 广告渠道
    sChannelName = ChannelCodeUtil.getChannelCode(context);

    // SP
    sSP = context.getSharedPreferences("taobaoer", Context.MODE_PRIVATE);

    // 检查权限
    if (ActivityCompat.checkSelfPermission(context,
            Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

      // 设备码
      sDeviceId = DeviceUtil.getDeviceId(context);
      // Whatever StringUtil2.isEmpty treats as empty is stored as "", so events receive a plain
      // empty string; the IMEI and IMSI checks below do the same.
      if (StringUtil2.isEmpty(sDeviceId)) {
        sDeviceId = "";
      }

      // IMEI
      sIMEI = ViewUtils.Companion.getIMEI(context);
      if (StringUtil2.isEmpty(sIMEI)) {
        sIMEI = "";
      }

      // IMSI
      sIMSI = PhoneUtils.getIMSI();
      if (StringUtil2.isEmpty(sIMSI)) {
        sIMSI = "";
      }
    }
  }

  /**
   * 获取用户ID
   */
  private static String getUserId() {

    // Returns "" when no m_id is stored, which shareSku, readSku and clickSku report as logged
    // out.
    return sSP.getString("m_id", "");
  }

  /**
   * 激活应用事件
   */
  public static void activeAPP(Context context) {

    // The value stored under gjc is read first and sent unchanged as attr8.
    String value = SharePrenerceUtil.INSTANCE.getStrData(context,"gjc");
    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1FWEH3KRB");
    builder.setExternalId(getExternalId(context));
    // In this event, device id, IMEI and IMSI go to attr1, attr2 and attr4; attr3 is left unset.
    builder.setAttr1(sDeviceId);
    builder.setAttr2(sIMEI);
    builder.setAttr4(sIMSI);
    builder.setAttr5(sChannelName);
    // The event time is taken at the moment of the call and sent as text in this pattern.
    builder.setAttr6(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
    builder.setAttr7(sPlatform);
    builder.setAttr8(value);

    // 统计一次
    TrackEventManager.getInstance().track(builder);
  }

  /**
   * 首页Banner点击事件
   *@param keyword  关键词称
   * @param positon  条码
   */
  public static void homeBanner(Context context, String keyword, int positon) {

    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1TKK2LR9V");
    builder.setExternalId(getExternalId(context));
    builder.setAttr1(keyword);
    builder.setAttr2(sChannelName);
    builder.setAttr3(sDeviceId);
    builder.setAttr4(sIMEI);
    builder.setAttr6(sIMSI);
    builder.setAttr8(sPlatform);
    builder.setAttr9(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
    // The int position becomes text by concatenation, e.g. 3 is sent as "3".
    builder.setAttr10(positon+"");
    // 统计一次
    TrackEventManager.getInstance().track(builder);
  }


  //添加地址
  public static void addAddress(Context context, Map<String, String> map){
    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1ALLQ6KIK");
    builder.setExternalId(getExternalId(context));

    // Values are taken from the map by key; under the usual Map contract, a key absent from the
    // map gives null for that attribute.
    builder.setAttr2(map.get("true_name"));// 收货人姓名
    builder.setAttr3(map.get("mob_phone"));// 收货人联系方式
    builder.setAttr4(map.get("city"));//省市地址
    builder.setAttr5(map.get("address"));//详细地址
    builder.setAttr6(map.get("is_default"));//是否为默认地址 1是 0 否
    // The current time is formatted here and again for attr15 as two separate calls, so the two
    // values can differ if the clock moves on between them.
    builder.setAttr7(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));//添加时间
    builder.setAttr8(sChannelName);
    builder.setAttr9(sDeviceId);
    builder.setAttr10(sIMEI);
    builder.setAttr12(sIMSI);
    builder.setAttr14(sPlatform);
    builder.setAttr15(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));

    // 统计一次
    TrackEventManager.getInstance().track(builder);

  }
  /**
   * 收藏商品事件
   */
  public static void collectSku(Context context, GoodsDetailEntity goodsDetailEntity) {

    // A null entity sends nothing; a non-null one must also return non-null goods info, because
    // getGoods_info() is dereferenced directly.
    if (goodsDetailEntity != null) {
      // 构建参数
      TrackEventBuilder builder = new TrackEventBuilder();
      builder.setEventId("UDE_19RM08ZTG");
      builder.setExternalId(getExternalId(context));
      builder.setAttr1(getUserId());
      builder.setAttr2(goodsDetailEntity.getGoods_info().getGoods_id());
      builder.setAttr3(goodsDetailEntity.getGoods_info().getGoods_commonid());
      builder.setAttr4("1");
      builder.setAttr5(sPlatform);
      builder.setAttr6(sDeviceId);
      builder.setAttr7(sIMEI);
      builder.setAttr9(sIMSI);
      builder.setAttr10(com.blankj.utilcode.util.AppUtils.getAppVersionName());
      // The network type is sent as the name of its enum constant.
      builder.setAttr11(NetworkUtils.getNetworkType().name());
      builder.setAttr12(NetworkUtils.getIPAddress(true));
      builder.setAttr13("1");
      builder.setAttr14(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
      // Manufacturer and model are joined with no separator.
      builder.setAttr15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
      builder.setAttr16("");
      builder.setAttr17("");
      builder.setAttr19(sChannelName);

      // 统计一次
      TrackEventManager.getInstance().track(builder);
    }
  }

  /**
   * 分享商品点击事件
   */
  public static void shareSku(Context context, String goodsID, String kid) {

    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1H0INT5ZT");
    builder.setExternalId(getExternalId(context));
    builder.setAttr1(getUserId());
    builder.setAttr2(goodsID);
    builder.setAttr3(kid);
    builder.setAttr4("1");
    builder.setAttr5(sDeviceId);
    builder.setAttr6(sIMEI);
    builder.setAttr8(sPlatform);
    builder.setAttr9(com.blankj.utilcode.util.AppUtils.getAppVersionName());
    builder.setAttr10(NetworkUtils.getNetworkType().name());
    builder.setAttr11(NetworkUtils.getIPAddress(true));
    // The login flag is "1" only when a user id is stored in the app preferences.
    builder.setAttr12(StringUtil2.isEmpty(getUserId()) ? "0" : "1");
    builder.setAttr13(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
    builder.setAttr15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
    builder.setAttr16("");
    builder.setAttr17("");
    builder.setAttr18(sChannelName);

    // 统计一次
    TrackEventManager.getInstance().track(builder);
  }

  /**
   * 阅读商品事件
   */
  public static void readSku(Context context, GoodsDetailEntity goodsDetailEntity, long second) {

    // As in collectSku, a null entity sends nothing and getGoods_info() must not be null.
    if (goodsDetailEntity != null) {

      // 构建参数
      TrackEventBuilder builder = new TrackEventBuilder();
      builder.setEventId("UDE_1LIYR6R0D");
      builder.setExternalId(getExternalId(context));
      builder.setAttr1(getUserId());
      builder.setAttr2(goodsDetailEntity.getGoods_info().getGoods_id());
      builder.setAttr3(goodsDetailEntity.getGoods_info().getGoods_commonid());
      // The duration is sent as decimal text of the caller's value, e.g. 45 becomes "45"; no unit
      // conversion is done here.
      builder.setAttr4(second + "");
      // readSku and clickSku send sSystemVersion, which is "android-" plus the OS release, where
      // the other events send sPlatform.
      builder.setAttr5(sSystemVersion);
      builder.setAttr6(sDeviceId);
      builder.setAttr7(sIMEI);
      builder.setAttr9(sIMSI);
      builder.setAttr10(com.blankj.utilcode.util.AppUtils.getAppVersionName());
      builder.setAttr11(NetworkUtils.getNetworkType().name());
      builder.setAttr12(NetworkUtils.getIPAddress(true));
      // The logged-in flag is computed the same way as in shareSku, from the m_id in the store
      // that init opened.
      builder.setAttr13(StringUtil2.isEmpty(getUserId()) ? "0" : "1");
      builder.setAttr14(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
      builder.setAttr15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
      builder.setAttr16("");
      builder.setAttr17("");
      builder.setAttr19(sChannelName);
      // 统计一次
      TrackEventManager.getInstance().track(builder);
    }
  }

  /**
   * 商品点击事件
   * @param keyWord   关键词 , source:点击来源 (列表点击  搜索来的更多？), sid : 商品主码
   */
  public static void clickSku(Context context,String keyWord,String sid, String alibabaId, String source) {

    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1ILAZ05RO");
    builder.setExternalId(getExternalId(context));
    // The user id here is read through SharePrenerceUtil, while the logged-in flag in attr13 comes
    // from getUserId and its own preference store.
    builder.setAttr1(SharePrenerceUtil.INSTANCE.getStrData(context,"m_id"));
    builder.setAttr2(keyWord);
    // Any non-empty alibabaId gives "Alibaba"; TextUtils.isEmpty treats null and "" alike, so both
    // give "selfhold".
    if(!TextUtils.isEmpty(alibabaId)){
      builder.setAttr3("Alibaba");
    }else {
      builder.setAttr3("selfhold");
    }
    builder.setAttr4(sSystemVersion);
    builder.setAttr5(sDeviceId);
    builder.setAttr6(sIMEI);
    builder.setAttr7(sIMSI);
    builder.setAttr9(source);
    builder.setAttr10(com.blankj.utilcode.util.AppUtils.getAppVersionName());
    builder.setAttr11(NetworkUtils.getNetworkType().name());
    builder.setAttr12(NetworkUtils.getIPAddress(true));
    builder.setAttr13(StringUtil2.isEmpty(getUserId()) ? "0" : "1");
    builder.setAttr14(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));
    builder.setAttr15(DeviceUtils.getManufacturer() + DeviceUtils.getModel());
    builder.setAttr16("");
    builder.setAttr17("");
    // attr19 carries the id, or "" in its place, so a null alibabaId is never passed to the
    // builder.
    if(!TextUtils.isEmpty(alibabaId)){
      builder.setAttr19(alibabaId);
    }else {
      builder.setAttr19("");
    }
    builder.setAttr20(sid);

    // 统计一次
    TrackEventManager.getInstance().track(builder);
  }


  /**
   * 点击联系客服
   */
  public static void getGetKeFu(Context context) {

    // 构建参数
    TrackEventBuilder builder = new TrackEventBuilder();
    builder.setEventId("UDE_1OB9DNK14");
    builder.setExternalId(getExternalId(context));
    builder.setAttr1(SharePrenerceUtil.INSTANCE.getStrData(context,"m_id"));
    builder.setAttr2(sPlatform);
    builder.setAttr3(sDeviceId);
    builder.setAttr4(sIMEI);
    builder.setAttr6(DeviceUtil.getOperator(context));
    builder.setAttr7(DeviceUtil.getNetworkType(context));
    builder.setAttr8(NetworkUtils.getIPAddress(true));
    // Unlike the sku events, this logged-in flag comes from the stored isLogin boolean rather than
    // from whether a user id exists.
    builder.setAttr9(SharePrenerceUtil.INSTANCE.getBolData(context,"isLogin")?"1":"0");
    builder.setAttr10(DeviceUtil.getModel());
    builder.setAttr11(sChannelName);
    builder.setAttr12(StringUtil2.formatNow("yyyy-MM-dd HH:mm:ss"));

    // 统计一次
    TrackEventManager.getInstance().track(builder);
  }

  /**
   * 统计过程中的ExternalId
   */
  public static String getExternalId(Context context) {

    // The external id defaults to sIMEI, which is "" before init or without permission. Only a
    // logged-in user with a stored phone gets the stored NzEvent.externalId, or the phone itself
    // when that is empty. For example, isLogin true with a phone and no stored id returns the
    // phone, while isLogin false returns sIMEI.
    boolean isLogin = SharePrenerceUtil.INSTANCE.getBolData(context,"isLogin");
    String phone = SharePrenerceUtil.INSTANCE.getStrData(context,"m_phone");
    String externalId = sIMEI;
    if (isLogin && !StringUtil2.isEmpty(phone)) {
      externalId = SharePrenerceUtil.INSTANCE.getStrData(context,"NzEvent.externalId");
      if (StringUtil2.isEmpty(externalId)) {
        externalId = phone;
      }
    }

    return externalId;
  }
}
