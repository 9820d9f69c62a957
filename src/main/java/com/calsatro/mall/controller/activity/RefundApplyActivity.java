/*
 * Collects a refund or return-and-refund request for goods passed in by the calling screen, and
 * sends it with optional photos. initViews reads the order details from the Intent extras, fills
 * the read-only amount and its limit text, lists the goods and fetches the refund reasons. Tapping
 * the reason row opens a ReasonFragment, and its selection sets reasonKey. submitRefund requires
 * that key, then on a worker thread builds the form fields, compresses each chosen photo into a
 * multipart part and calls RefundModel.refundOrder. The shared SubmitLock flag blocks repeat
 * submits until a failure resets it, and compressed copies gathered in tempFiles are deleted after
 * a successful submit, when the screen finishes.
 */
package com.calsatro.mall.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gardelin.util.JsonUtil;
import cn.gardelin.util.StringUtil2;
import cn.gardelin.util.ToastUtil;
import cn.gardelin.tools.album.AlbumEntity;
import cn.gardelin.tools.album.view.AlbumSelectedView;
import cn.gardelin.view.dialog.LoadingDialog;

import com.google.gson.reflect.TypeToken;
import com.fenvovik.ysx.R;
import com.calsatro.mall.util.AppConfig;
import com.calsatro.mall.helper.ImageCompressor;
import com.calsatro.mall.model.RefundModel;
import com.calsatro.mall.model.entity.GoodsEntity;
import com.calsatro.mall.model.entity.KeyValueEntity;
import com.calsatro.mall.model.entity.RefundReasonEntity;
import com.calsatro.mall.net.BaseMallCallback;
import com.calsatro.mall.view.adapter.GoodsAdapter;
import com.calsatro.mall.view.fragment.ReasonFragment;
import com.calsatro.mall.view.weidget.FullListView;
import com.melmebex.taobaoer.utils.ViewUtils;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 退款申请
 */
public class RefundApplyActivity extends Base3Activity {

    /**
     * Serves both requests on this screen: the reason list fetched by loadRefundReasons and the
     * refund submission in submitRefund.
     */
    private RefundModel refundModel;
    /**
     * Shown when a submit starts and cancelled when the submit reply arrives or the screen is
     * destroyed.
     */
    private LoadingDialog progressDialog;

    private FrameLayout backLayout;
    private TextView titleText;
    private FullListView goodsListView;
    private FrameLayout reasonLayout;
    private TextView reasonText;
    private TextView symbolText;
    private EditText moneyEdit;
    private TextView moneyDescText;
    private EditText descEdit;
    private AlbumSelectedView albumView;
    private Button submitButton;

    private ReasonFragment reasonFragment;

    private GoodsAdapter goodsAdapter;

    /**
     * Read from the "status" extra: 0 picks the refund-only title and 1 the return-and-refund
     * title; any other value closes the screen. submitRefund also sends it, plus one, as
     * refund_type.
     */
    private int status;
    private String recId;
    private String orderId;
    /**
     * Amount string from the Intent, used as is for the amount field, the limit text, the
     * request's refund_amount and the detail screen's order_amount.
     */
    private String refundAmount;
    private String shippingFee;
    /**
     * Starts as an empty list but initViews replaces it with the "goodsList" extra, which may be
     * null; the adapter is only built when it is not.
     */
    private ArrayList<GoodsEntity> goodsList = new ArrayList<>();

    /**
     * Key/value pairs built from the server's reasons and shared with ReasonFragment; it is only
     * replaced when the server returns a non-empty array.
     */
    private ArrayList<KeyValueEntity> reasonList = new ArrayList<>();
    /**
     * Null until the user picks a reason; submitRefund refuses to send while it is empty.
     */
    private String reasonKey;

    private String remark;

    /**
     * Both the monitor for submitRefund's synchronized block and the holder of the in-flight flag.
     */
    private SubmitLock submitLock = new SubmitLock(false);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_apply);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; a cancelled pick leaves albumView unchanged.
        if(resultCode == RESULT_OK){
            if(requestCode == 1000){
                if(albumView != null){
                    albumView.onCameraResult();
                }
            } else if(requestCode == 1001){
                // For request code 1001 the chosen images come back in the "images" extra and are
                // handed to albumView.
                ArrayList<AlbumEntity> albumList = (ArrayList<AlbumEntity>) data.getSerializableExtra("images");
                if(albumView != null){
                    albumView.onAlbumResult(albumList);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a dialog still showing from a pending submit so it goes away with the screen.
        if(progressDialog != null){
            progressDialog.cancel();
        }
    }

    @Override
    protected void initViews() {

        refundModel = new RefundModel(context);
        progressDialog = new LoadingDialog(context);
        progressDialog.setMessage("正在提交...");

        backLayout = (FrameLayout) findViewById(R.id.mLayoutBack);
        titleText = (TextView) findViewById(R.id.mTvTitle);
        goodsListView = (FullListView) findViewById(R.id.mListGoods);
        reasonLayout = (FrameLayout) findViewById(R.id.mLayoutReason);
        reasonText = (TextView) findViewById(R.id.mTvReason);
        symbolText = (TextView) findViewById(R.id.mTvSymbol);
        moneyEdit = (EditText) findViewById(R.id.mEditMoney);
        moneyDescText = (TextView) findViewById(R.id.mTvMoneyDesc);
        descEdit = (EditText) findViewById(R.id.mEditDesc);
        albumView = (AlbumSelectedView) findViewById(R.id.mAlbumSelectedView);
        submitButton = (Button) findViewById(R.id.mBtnSubmit);

        status = getIntent().getIntExtra("status", 0);
        recId = getIntent().getStringExtra("rec_id");
        orderId = getIntent().getStringExtra("order_id");
        refundAmount = getIntent().getStringExtra("refund_amount");
        shippingFee = getIntent().getStringExtra("shipping_fee");

        // This cast replaces the empty list created with the field.
        goodsList = (ArrayList<GoodsEntity>) getIntent().getSerializableExtra("goodsList");

        if(!StringUtil2.isEmpty(refundAmount)){
            moneyEdit.setText(refundAmount);
        }
        // The amount is fixed to the value passed in, so the field is display only.
        moneyEdit.setEnabled(false);
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if(!StringUtil2.isEmpty(text)){
                    symbolText.setVisibility(View.VISIBLE);
                    // keep at most two decimal places
                    int idx = text.indexOf(".");
                    if(idx != -1){
                        // Trims to two decimals: for "12.345" the dot is at 2, and 6 - 3 = 3
                        // digits follow, so the text becomes "12.34". The setText call fires this
                        // watcher again, and then 5 - 3 = 2 stops it.
                        if(text.length() - (idx + 1) > 2){
                            String maxText = text.substring(0, idx + 3);
                            moneyEdit.setText(maxText);
                            moneyEdit.setSelection(maxText.length());
                        }
                    }
                } else {
                    symbolText.setVisibility(View.GONE);
                }
            }
        });

        // Builds the limit text from the amount and the shipping fee, each prefixed with ¥ and
        // formatted with the "0.00" pattern, or left blank when the extra is missing.
        String moneyDesc = String.format("最多%s，含发货邮费%s",
                !StringUtil2.isEmpty(refundAmount) ? "¥" + StringUtil2.formatNumber(Float.parseFloat(refundAmount), "0.00"): "",
                !StringUtil2.isEmpty(shippingFee) ? "¥" + StringUtil2.formatNumber(Float.parseFloat(shippingFee), "0.00"): "");
        moneyDescText.setText(moneyDesc);

        // The amount field and its limit text are already set by this point, but an unknown status
        // skips the goods list, the click handlers and the reason fetch.
        if(status == 0){
            titleText.setText("申请退款");
        } else if(status == 1){
            titleText.setText("申请退货退款");
        } else {
            // An unknown status closes the screen before anything else is set up.
            finish();
            return;
        }

        if(goodsList != null){
            goodsAdapter = new GoodsAdapter(context, goodsList);
            goodsListView.setAdapter(goodsAdapter);
            goodsAdapter.notifyDataSetChanged();
        }

        // One ClickHandler class serves all three views by switching on the view id.
        backLayout.setOnClickListener(new ClickHandler());
        reasonLayout.setOnClickListener(new ClickHandler());
        submitButton.setOnClickListener(new ClickHandler());

        // Fetches reasons early without opening the picker, so the first tap on the reason row can
        // show them at once.
        loadRefundReasons(false);
    }

    /**
     * showPicker is true only when a tap on the reason row found no reasons loaded, so the picker
     * opens as soon as they arrive.
     */
    private void loadRefundReasons(final boolean showPicker) {

        refundModel.getRefundReason(new BaseMallCallback() {
            @Override
            public void response(int result, Object message, JSONObject jsonObject, Object extendData) {

                try {
                    Bundle bundle = (Bundle) extendData;
                    String method = bundle.getString("method");

                    // The Bundle in extendData names the request that produced the reply, and only
                    // the getRefundReason reply is handled here.
                    if("getRefundReason".equals(method)){
                        if(result == 1){
                            // getJSONArray throws when the "refund" key is absent, and the catch
                            // below then ends the callback without a toast.
                            JSONArray reasonArray = jsonObject.getJSONArray("refund");
                            if(reasonArray != null){
                                Type type = new TypeToken<RefundReasonEntity[]>(){}.getType();
                                RefundReasonEntity[] entities = (RefundReasonEntity[]) JsonUtil.fromJson(reasonArray.toString(), type);
                                // An empty or unparsable array keeps any earlier reasonList, and
                                // then the picker is not opened either.
                                if(entities != null && entities.length > 0){
                                    reasonList.clear();
                                    for(RefundReasonEntity reasonEntity : entities){
                                        KeyValueEntity keyValueEntity = new KeyValueEntity();
                                        // reason_id becomes the key later sent as reason_id, and
                                        // reason_info becomes the text shown to the user.
                                        keyValueEntity.setKey(reasonEntity.getReason_id());
                                        keyValueEntity.setValue(reasonEntity.getReason_info());
                                        reasonList.add(keyValueEntity);
                                    }
                                    if(showPicker){
                                        showReasonPicker();
                                    }
                                }
                            }
                        } else {
                            ViewUtils.Companion.toast(context, "数据请求失败");
                        }
                    }
                } catch (Exception e){

                }
            }
        });
    }

    /**
     * The reason check runs before the lock, so a missing reason only shows a toast and never sets
     * the in-flight flag.
     */
    private void submitRefund() {
        if(StringUtil2.isEmpty(reasonKey)){
            ToastUtil.show(context, "请选择退款原因", 0);
            return;
        }
        synchronized (submitLock){
            // A second tap while a submit is in flight falls through here without doing anything.
            if(!submitLock.submitting){
                submitLock.submitting = true;
                progressDialog.show();

                // The description is read on the UI thread before the worker thread starts, and
                // the worker uses this copy.
                final String buyerMessage = descEdit.getText().toString();

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        Map<String, String> params = new HashMap<>();
                        params.put("order_id", orderId);
                        if(!StringUtil2.isEmpty(recId)) params.put("rec_id", recId);
                        params.put("reason_id", reasonKey);
                        // 1 refund only (status 0), 2 return and refund (status 1)
                        params.put("refund_type", String.valueOf(status + 1));
                        // Sends the amount from the Intent rather than the text field, which the
                        // user cannot edit.
                        params.put("refund_amount", refundAmount);
                        if(!StringUtil2.isEmpty(buyerMessage)){
                            params.put("buyer_message", buyerMessage);
                        }

                        List<AlbumEntity> albumList = albumView.getImageList();
                        List<MultipartBody.Part> fileParts = new ArrayList<>();
                        if(albumList != null && !albumList.isEmpty()){
                            for(int i = 0; i < albumList.size(); i++){
                                AlbumEntity albumEntity = albumList.get(i);
                                File photoFile = new File(albumEntity.getPath());
                                if(photoFile != null && photoFile.exists()){
                                    // Part names follow the photo's position in the album list, so
                                    // if the second file is missing the parts are refund_pic1 and
                                    // refund_pic3.
                                    String name = "refund_pic" + (i + 1);
                                    String mimeType = "image/jpeg";
                                    int idx = photoFile.getName().lastIndexOf(".");
                                    // Takes the text after the last dot; a name with no dot gives
                                    // -1 here, so the whole file name becomes the suffix.
                                    String suffix = photoFile.getName().substring(idx + 1, photoFile.getName().length());
                                    // Upload name is the current time in milliseconds, an
                                    // underscore, two random characters and the original suffix,
                                    // so repeated photos don't share a name.
                                    String fileName = new Date().getTime() + "_" + StringUtil2.randomString(2) + "." + suffix;

                                    // The check ignores case, so "PNG" also selects image/png;
                                    // every other suffix is sent as image/jpeg.
                                    if("png".equals(suffix.toLowerCase())){
                                        mimeType = "image/png";
                                    }

                                    int compression = 800;
                                    int nominalWidth = 800;
                                    // 100 * 1024 gives 102400, passed to ImageCompressor with the
                                    // two 800 values.
                                    int nominalSize = 100 * 1024;
                                    File compressedPhotoFile;
                                    try {
                                        compressedPhotoFile = ImageCompressor.compress(photoFile, compression, nominalWidth, nominalSize, AppConfig.IMAGE_CACHE_DIR, fileName);
                                    } catch (java.io.IOException e) {
                                        // not a readable image: left out of the upload
                                        continue;
                                    }

                                    MultipartBody.Part part = MultipartBody.Part.createFormData(name, fileName, RequestBody.create(MediaType.parse(mimeType), compressedPhotoFile));
                                    // Compressed copies are tracked for deletion; after a failed
                                    // submit they stay in the list, and a later successful submit
                                    // removes them along with the new ones.
                                    tempFiles.add(compressedPhotoFile);
                                    fileParts.add(part);
                                }
                            }
                        }

                        // The request is started from the worker thread once all parts are built.
                        refundModel.refundOrder(params, fileParts, new BaseMallCallback() {
                            @Override
                            public void response(int result, @NotNull Object message, @Nullable JSONObject jsonObject, @NotNull Object extendData) {
                                try {
                                    Bundle bundle = (Bundle) extendData;
                                    String method = bundle.getString("method");
                                    if("refundOrder".equals(method)){

                                        // The dialog is cancelled before checking the result, so
                                        // it closes on both success and failure.
                                        progressDialog.cancel();

                                        if(result == 1){
                                            // The detail screen opens only when the reply carries
                                            // a non-empty refund_id, but the success toast and
                                            // finish happen either way.
                                            if(jsonObject != null && jsonObject.has("refund_id")){
                                                String refundId = jsonObject.getString("refund_id");
                                                if(!StringUtil2.isEmpty(refundId)){
                                                    Intent intent = new Intent(context, RefundDetailActivity.class);
                                                    intent.putExtra("refund_id", refundId);
                                                    intent.putExtra("order_amount", refundAmount);
                                                    startActivity(intent);
                                                }
                                            }
                                            ToastUtil.show(context, "提交成功", 1);

                                            // remove the compressed copies of the uploaded images
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if(tempFiles != null && tempFiles.size() > 0){
                                                        for(File file : tempFiles){
                                                            if(file != null){
                                                                try {
                                                                    if(file.exists()){
                                                                        file.delete();
                                                                    }
                                                                } catch (Exception e){

                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }).start();

                                            // On success the in-flight flag is never reset,
                                            // because the screen closes here.
                                            finish();

                                        } else {
                                            ToastUtil.show(context, (String) message, 0);
                                            // The flag is reset one second later on the button's
                                            // handler, which keeps a quick second tap from
                                            // resubmitting right away.
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitLock.submitting = false;
                                                }
                                            }, 1000);
                                        }
                                    }
                                } catch (Exception e){
                                    // Any exception while handling the reply, such as a missing
                                    // method key, also unlocks submission after the same
                                    // one-second delay.
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitLock.submitting = false;
                                        }
                                    }, 1000);
                                }
                            }
                        });
                    }
                }).start();
            }
        }
    }

    /**
     * Left empty; both requests made here hand their own BaseMallCallback to RefundModel.
     */
    @Override
    public void response(int result, Object message, JSONObject jsonObject, Object extendData) {

    }

    /**
     * Builds the fragment only once; later calls refresh the existing fragment, which is still
     * holding reasonList.
     */
    private void showReasonPicker() {

        if(reasonFragment == null){

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Putting the replace on the back stack lets the back key pop the picker instead of
            // closing the screen.
            transaction.addToBackStack(null);

            reasonFragment = new ReasonFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("reasonList", reasonList);
            reasonFragment.setArguments(bundle);
            reasonFragment.setOnSelectListener(new ReasonSelectHandler());

            transaction.replace(R.id.mLayoutFragment, reasonFragment).show(reasonFragment);
            // Allows the commit when reasons arrive after the activity has saved its state, which
            // a plain commit would reject with an exception.
            transaction.commitAllowingStateLoss();
        } else {
            reasonFragment.refresh();
        }
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                case R.id.mLayoutBack:
                    finish();
                    break;

                // With no reasons loaded, the tap refetches them and opens the picker when they
                // arrive.
                case R.id.mLayoutReason:
                    if(reasonList == null || reasonList.isEmpty()){
                        loadRefundReasons(true);
                    } else {
                        showReasonPicker();
                    }
                    break;

                case R.id.mBtnSubmit:
                    submitRefund();
                    break;

                default:
                    break;
            }
        }
    }

    private class ReasonSelectHandler implements ReasonFragment.ReasonSelectListener {

        @Override
        public void onSelect(@NotNull KeyValueEntity item) {
            // The key is what submitRefund checks and sends as reason_id; the value is only
            // displayed.
            reasonKey = item.getKey();
            reasonText.setText(item.getValue());
        }
    }

    private class SubmitLock {
        /**
         * True from the start of a submit until a failure reply or an error resets it after a
         * delay.
         */
        public boolean submitting;
        public SubmitLock(boolean submitting) {
            this.submitting = submitting;
        }
    }

    /**
     * Compressed copies created by submitRefund's worker thread and deleted on a separate thread
     * after a successful submit.
     */
    List<File> tempFiles = new ArrayList<>();
}
