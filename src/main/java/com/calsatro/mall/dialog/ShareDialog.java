/*
 * Bottom share panel. setData stores the goods, image strings and share text. Each platform button
 * then calls share, which closes the panel, wraps each stored image in a UMImage and sends one
 * ShareAction that toasts the outcome. setData must run before a platform is tapped, otherwise
 * nothing is prepared to send. The context must be an Activity, because share casts it.
 */
package com.calsatro.mall.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;

import com.calsatro.mall.model.entity.GoodsDetailEntity;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.ViewUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

import cn.gardelin.view.dialog.CommonDialog;

/**
 * 商品分享面板：微信好友、朋友圈、QQ、QQ空间。分享内容为商品图片与文字（黄金语，没有时为商品名与价格）
 */
public class ShareDialog extends CommonDialog {
    protected final Context context;
    protected GoodsDetailEntity detail;
    protected final ArrayList<String> images = new ArrayList<>();
    protected String text = "";

    public ShareDialog(Context context) {
        super(context, LayoutInflater.from(context).inflate(R.layout.dialog_share_goods, null));
        // Kept for the Activity cast, the UMImage constructors and the result toasts in share.
        this.context = context;
        setGravity(Gravity.BOTTOM);
        findViewById(R.id.tvShareWx).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.tvShareQuan).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.tvShareQQ).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        findViewById(R.id.tvShareQzone).setOnClickListener(v -> share(SHARE_MEDIA.QZONE));
        findViewById(R.id.tvShareCancel).setOnClickListener(v -> dismiss());
    }

    public void setData(GoodsDetailEntity detail, ArrayList<String> imgs, ArrayList<String> texts) {
        this.detail = detail;
        // Copies into the panel's own list, so later changes to imgs do not reach it, and a second
        // setData replaces the earlier images.
        images.clear();
        images.addAll(imgs);
        // With no texts, the fallback is the name plus " ¥" plus the final price, e.g. Coat and 99
        // give "Coat ¥99". Otherwise the texts are joined one per line.
        text = texts.isEmpty() ? detail.getGoods_info().getGoods_name() + " ¥" + detail.getGoods_info().getFinal_price() : TextUtils.join("\n", texts);
    }

    private void share(SHARE_MEDIA platform) {
        // Closes the panel first. The callback toasts use the stored context, not the dialog.
        dismiss();
        UMImage[] medias = new UMImage[images.size()];
        for (int i = 0; i < medias.length; i++) medias[i] = new UMImage(context, images.get(i));
        new ShareAction((Activity) context).setPlatform(platform).withText(text).withMedias((Object[]) medias).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onResult(SHARE_MEDIA media) {
                ViewUtils.toast(context, "分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA media, Throwable throwable) {
                ViewUtils.toast(context, "分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA media) {
                ViewUtils.toast(context, "取消分享");
            }
        }).share();
    }
}
