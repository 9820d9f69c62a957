/*
 * Form screen for one shipping address. initViews uses the handler extra to choose between a new
 * empty entity and the passed-in one, fills the fields when editing, and wires the save button.
 * save copies the trimmed fields into a new entity and sends an add or an edit depending on
 * whether an address id exists. Either reply arrives at response, which needs the saved field that
 * save set.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calsatro.mall.model.AddressModel;
import com.calsatro.mall.model.entity.AddressEntity;
import com.fenvovik.ysx.R;
import com.melmebex.taobaoer.utils.ViewUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增（handler=add）或修改（handler=edit，address 为原地址）收货地址。保存成功后关闭；
 * 从提交订单进入（from=submit_order）时把保存的地址以广播 com.calsatro.mall.submit.order 交给它
 */
public class AddressHandlerActivity extends Base1Activity {

    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText areaEdit;
    private EditText addressEdit;
    private CheckBox defaultBox;
    /**
     * Source entity; its address_id and city_id are carried into every save.
     */
    private AddressEntity address;
    /**
     * Entity built by the latest save; response stores the new id in it and broadcasts it.
     */
    private AddressEntity saved;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_handler);
    }

    @Override
    protected void initViews() {
        // Any handler value other than "edit", a missing one included, is treated as adding.
        boolean edit = "edit".equals(getIntent().getStringExtra("handler"));
        setTitle(edit ? "编辑收货地址" : "新增收货地址");
        nameEdit = findViewById(R.id.mEditName);
        phoneEdit = findViewById(R.id.mEditPhone);
        areaEdit = findViewById(R.id.mEditArea);
        addressEdit = findViewById(R.id.mEditAddress);
        defaultBox = findViewById(R.id.mCBoxDefault);
        // In edit mode the caller must pass the address extra; in add mode a new empty entity
        // means address_id starts null.
        address = edit ? (AddressEntity) getIntent().getSerializableExtra("address") : new AddressEntity();
        if (edit) {
            nameEdit.setText(address.getTrue_name());
            phoneEdit.setText(address.getMob_phone());
            areaEdit.setText(address.getArea_info());
            addressEdit.setText(address.getAddress());
            // is_default is a string flag, and only "1" checks the box.
            defaultBox.setChecked("1".equals(address.getIs_default()));
        }
        findViewById(R.id.mBtnSave).setOnClickListener(v -> save());
    }

    private void save() {
        // A new entity on each save leaves the original address object unchanged.
        saved = new AddressEntity();
        saved.setAddress_id(address.getAddress_id());
        // city_id is copied from the source but not put in the request parameters; it only travels
        // in the broadcast entity.
        saved.setCity_id(address.getCity_id());
        saved.setTrue_name(nameEdit.getText().toString().trim());
        saved.setMob_phone(phoneEdit.getText().toString().trim());
        saved.setArea_info(areaEdit.getText().toString().trim());
        saved.setAddress(addressEdit.getText().toString().trim());
        saved.setIs_default(defaultBox.isChecked() ? "1" : "0");
        Map<String, String> params = new HashMap<>();
        params.put("true_name", saved.getTrue_name());
        params.put("mob_phone", saved.getMob_phone());
        params.put("area_info", saved.getArea_info());
        params.put("address", saved.getAddress());
        params.put("is_default", saved.getIs_default());
        AddressModel model = new AddressModel(context);
        // A null address id means a new address, so add; otherwise edit, which also needs
        // address_id in the parameters.
        if (saved.getAddress_id() == null) {
            model.addArea(params, this);
        } else {
            params.put("address_id", saved.getAddress_id());
            model.editArea(params, new Bundle(), this);
        }
    }

    @Override
    public void response(int code, Object message, JSONObject data, Object tag) {
        // Any code other than 1 is a failure: the message is shown and the screen stays open so
        // the user can retry.
        if (code != 1) {
            ViewUtils.Companion.toast(context, String.valueOf(message));
            return;
        }
        // After an add the reply may carry the new id; copying it means the receiver of the
        // broadcast gets an address with an id.
        if (data != null && data.has("address_id")) saved.setAddress_id(data.optString("address_id"));
        // The saved address is broadcast only when the screen was opened from submit order, with
        // cmd "set.address" naming the command for the receiver.
        if ("submit_order".equals(getIntent().getStringExtra("from"))) {
            Intent intent = new Intent("com.calsatro.mall.submit.order");
            intent.putExtra("cmd", "set.address");
            intent.putExtra("address", saved);
            sendBroadcast(intent);
        }
        finish();
    }
}
