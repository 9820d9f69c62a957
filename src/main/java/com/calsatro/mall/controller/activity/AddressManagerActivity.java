/*
 * Shows the user's saved delivery addresses in a list and lets them add, edit, delete or choose
 * one as default. Every server reply comes back through response, which branches on the "method"
 * string in the Bundle passed as extra. A getAddressList reply clears and refills the addresses
 * list shown by the adapter, giving each entry an HTML snippet and a checked flag. Add and edit
 * open AddressHandlerActivity, and later resumes reload the list so changes appear. The delete
 * dialog carries the chosen row position in its tag from delete to the confirm click.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.gardelin.util.StringUtil2;
import cn.gardelin.view.dialog.CommonDialog;

import com.fenvovik.ysx.R;
import com.calsatro.mall.util.AppConfig;
import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.calsatro.mall.view.adapter.AddressAdapter;
import com.melmebex.taobaoer.utils.StringUtil;
import com.melmebex.taobaoer.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressManagerActivity extends Base1Activity implements AddressAdapter.OnAddressActionListener {

    // Stylesheet body for the address HTML; the opening part comes from AppConfig.HTML_PREFIX
    private static final String CSS_STYLE = ".item{" +
            "width: 100%;" +
            "height: auto;" +
            "overflow:hidden;" +
            "text-overflow:ellipsis;" +
            "}" +
            ".gap{margin-top:5px;}" +
            "span{font-family: Roboto;}" +
            ".block{" +
            "display: inline-block;" +
            "border-radius: 3px;" +
            "color: #FFF;" +
            "font-size: 13px;" +
            "text-align: center;" +
            "padding: 2px 2px 2px 2px;" +
            "}" +
            ".ziti{position: absolute;background-color: #ED145B;}" +
            ".text{font-size:13px;color: #323232;}" +
            ".box span {" +
            "height: 100%;" +
            "display: inline-block;" +
            "}" +
            ".item p{" +
            "font-size: 14px;" +
            "line-height: 1.45em;" +
            "color: #868686;" +
            "margin-top:5px;" +
            "}" +
            ".p-ziti{" +
            "text-indent:3em;" +
            "}" +
            "</style>";


    private FrameLayout addLayout;
    private ListView addressList;
    /**
     * Filled in place by each getAddressList reply (clear then add), after which the adapter is
     * notified.
     */
    private List<AddressEntity> addresses = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private AddressModel addressModel;
    /**
     * Read from the intent extra, defaulting to true, and handed to the adapter.
     */
    private boolean enableDelete = true;
    private boolean firstResume = true;
    private CommonDialog deleteDialog;
    /**
     * Caller marker from the intent; when non-empty, picking a default sends editArea and returns
     * the address to the caller, and it is forwarded to the add/edit screen.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume is skipped because initViews already issues a load; later resumes, such
        // as returning from the add/edit screen, fetch the list again.
        if (!firstResume) {
            loadAddressList();
        }
        firstResume = false;
    }

    @Override
    protected void initViews() {
        setTitle("地址管理");
        addressModel = new AddressModel(context);
        enableDelete = getIntent().getBooleanExtra("enableDelete", true);
        from = getIntent().getStringExtra("from");
        addLayout = findViewById(R.id.mLayoutAdd);
        addressList = findViewById(R.id.mListView);
        addressAdapter = new AddressAdapter(context, addresses, this, enableDelete);
        addressList.setAdapter(addressAdapter);

        // mTvBack acts as cancel and mTvLook as the confirming delete button; both are handled by
        // ButtonClickListener by view id.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_message_hint, null);
        TextView msgView = dialogView.findViewById(R.id.mTvMsg);
        TextView backView = dialogView.findViewById(R.id.mTvBack);
        TextView lookView = dialogView.findViewById(R.id.mTvLook);
        msgView.setText("你确定要删除该送货地址?");
        backView.setText("取消");
        lookView.setText("删除");
        deleteDialog = new CommonDialog(context, dialogView);

        backView.setOnClickListener(new ButtonClickListener());
        lookView.setOnClickListener(new ButtonClickListener());
        addLayout.setOnClickListener(new ButtonClickListener());
        loadAddressList();
    }

    @Override
    public void response(int responseCode, Object o, JSONObject data, Object extra) {
        try {
            // The extra is expected to be a Bundle naming the request; a failed cast, a missing
            // key or a JSON error ends in the catch and is only printed.
            Bundle bundle = (Bundle) extra;
            String method = bundle.getString("method");
            if ("getAddressList".equals(method)) {
                // Only list replies close the loading dialog; the delete and edit paths rely on
                // the reload they trigger to close it here.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                // On any other code the previously shown list is left untouched.
                if (responseCode == 1) {
                    JSONArray array = data.getJSONArray("address_list");
                    AddressEntity[] addresses = (AddressEntity[]) addressModel.fromJson(method, array.toString());
                    this.addresses.clear();
                    for (AddressEntity address : addresses) {
                        StringBuilder builder = new StringBuilder();
                        builder.append(AppConfig.HTML_PREFIX);
                        builder.append(CSS_STYLE);
                        builder.append("</head><body>");
                        // A dlyp_id of "0" gives a plain address paragraph; any other value, null
                        // included, adds the pickup-point badge, and .p-ziti indents the text by
                        // 3em so it clears the absolutely positioned badge.
                        if ("0".equals(address.getDlyp_id())) {
                            String temp = "<p>" + htmlText(address.getAddress()) + "</p>";
                            builder.append("<div class=\"item\">")
                                    .append(temp)
                                    .append("</div>");
                            builder.append("</body></html>");
                            address.setHtml(builder.toString());
                        } else {
                            String temp = "<span class=\"block ziti gap\">自提点</span><p class=\"p-ziti\">" + htmlText(address.getAddress()) + "</p>";
                            builder.append("<div class=\"item\">")
                                    .append(temp)
                                    .append("</div>");
                            builder.append("</body></html>");
                            address.setHtml(builder.toString());
                        }
                        // Only "1" marks the row as checked; every other value, null included,
                        // unchecks it.
                        if ("1".equals(address.getIs_default())) {
                            address.setCheck(true);
                        } else {
                            address.setCheck(false);
                        }
                        this.addresses.add(address);
                    }
                    addressAdapter.notifyDataSetChanged();
                }
            } else if ("deleteArea".equals(method)) {
                if (responseCode == 1) {
                    ViewUtils.Companion.toast(context, "送货地址删除成功");
                    // Success chains a reload, which re-shows the list and closes the loading
                    // dialog; failure just closes the dialog without a message.
                    loadAddressList();
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.cancel();
                    }
                }
            } else if ("editArea".equals(method)) {
                if (responseCode == 1) {
                    // The address returned here is the one setDefaultAddress put in the request
                    // bundle, already marked is_default "1".
                    AddressEntity address = (AddressEntity) bundle.getSerializable("address");
                    Intent intent = new Intent();
                    intent.putExtra("type", "address");
                    intent.putExtra("address", address);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Reloading on failure replaces the entry whose is_default was set to "1"
                    // locally before the request.
                    loadAddressList();
                    ViewUtils.Companion.toast(context, "设置失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String htmlText(String text) {
        // Null becomes the literal text "null"; otherwise characters like <, > and & are escaped
        // so an address cannot break the surrounding markup.
        return text == null ? "null" : TextUtils.htmlEncode(text);
    }

    public void loadAddressList() {
        // Shown only if not already visible; the loading dialog is closed by the getAddressList
        // reply or a failed delete.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        addressModel.getAddressList(this);
    }

    @Override
    public void setDefaultAddress(int position) {
        // Acts only when the screen was opened with a from value; otherwise the tap does nothing.
        if (!StringUtil.INSTANCE.isEmpty(from)) {
            AddressEntity address = addresses.get(position);
            // The entry is changed in memory before the request, so every field sent below
            // reflects the new default.
            address.setIs_default("1");
            Map<String, String> params = new HashMap<>();
            params.put("true_name", address.getTrue_name());
            params.put("city_id", address.getCity_id());
            params.put("area_id", address.getArea_id());
            params.put("area_info", address.getArea_info());
            params.put("address", address.getAddress());
            params.put("mob_phone", address.getMob_phone());
            params.put("is_default", address.getIs_default());
            params.put("address_id", address.getAddress_id());
            Bundle bundle = new Bundle();
            bundle.putSerializable("address", address);
            // The bundle travels with the request and returns as extra in response, where editArea
            // reads the address back.
            addressModel.editArea(params, bundle, this);
        }
    }

    @Override
    public void delete(int position) {
        // Remember which address the confirmation dialog refers to
        deleteDialog.tag = position;
        if (!deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    @Override
    public void editAddress(int position) {
        // The loading dialog stays up while the edit screen opens; the reload on the next resume
        // closes it when its reply arrives.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        AddressEntity address = addresses.get(position);
        Intent intent = new Intent(context, AddressHandlerActivity.class);
        intent.putExtra("handler", "edit");
        intent.putExtra("address", address);
        // Uses StringUtil2 here, while setDefaultAddress checks from with StringUtil.
        if (!StringUtil2.isEmpty(from)) {
            intent.putExtra("from", from);
        }
        startActivity(intent);
    }

    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.mLayoutAdd:
                    // Opens the handler in add mode with no address, passing from on when set.
                    Intent intent = new Intent(context, AddressHandlerActivity.class);
                    intent.putExtra("handler", "add");
                    if (!StringUtil2.isEmpty(from)) {
                        intent.putExtra("from", from);
                    }
                    startActivity(intent);
                    break;
                case R.id.mTvBack:
                    // Cancelling only hides the dialog; the stored tag stays until the next delete
                    // call overwrites it.
                    deleteDialog.cancel();
                    break;
                case R.id.mTvLook:
                    deleteDialog.cancel();
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Reads back the position stored by delete, e.g. tapping delete on the third
                    // row stores 2 and removes addresses.get(2).
                    int position = (int) deleteDialog.tag;
                    AddressEntity address = addresses.get(position);
                    // The outcome returns to response under "deleteArea", which reloads the list
                    // on success.
                    addressModel.deleteArea(address.getAddress_id(), AddressManagerActivity.this);
                    break;
            }
        }
    }
}
