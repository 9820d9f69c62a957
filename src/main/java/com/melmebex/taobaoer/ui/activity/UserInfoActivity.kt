/*
 * Shows the signed-in user's stored profile and lets the user edit it, change the avatar or log
 * out. initViews fills five text fields from the user data held in SharePrenerceUtil. Each field
 * shows "暂未设置" when it is empty and the screen is in view mode. The right nav button switches
 * between view and edit mode, and its label ("编辑" or "取消") also serves as the mode flag that
 * onClick reads to decide whether the bottom button logs out or submits the form. Profile saves go
 * through presenter.updateUserInfo. Avatar changes run album menu → crop activity (request 10020)
 * → onActivityResult → upload → presenter.uploadAvatar. Both requests report back through onSuc or
 * onError, which share progressDialog and the cropped bitmap.
 */
package com.melmebex.taobaoer.ui.activity

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import cn.gardelin.crop.CropUtil
import cn.gardelin.tools.album.AlbumCropActivity
import cn.gardelin.tools.album.view.AlbumMenuWindow

import com.afollestad.materialdialogs.MaterialDialog
import com.fenvovik.ysx.R
import com.squareup.picasso.Picasso
import com.tracking.sdk.TrackEventManager
import com.tracking.sdk.options.TrackOptions
import com.calsatro.mall.model.event.UserCenterEvent
import com.melmebex.taobaoer.component.ApplicationComponent
import com.melmebex.taobaoer.component.AppComponentBuilder
import com.melmebex.taobaoer.bean.BaseBean
import com.melmebex.taobaoer.bean.FileUploadResponseBean
import com.melmebex.taobaoer.bean.UserBean
import com.melmebex.taobaoer.presenter.PPXPresenter
import com.melmebex.taobaoer.utils.ShareHelper
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.StringUtil
import com.melmebex.taobaoer.utils.TrackEventUtil
import com.melmebex.taobaoer.utils.UriUtil
import com.melmebex.taobaoer.utils.ViewUtils
import com.melmebex.taobaoer.utils.getRequestJson
import com.melmebex.taobaoer.widget.CircleImageView
import com.melmebex.taobaoer.widget.spinnerview.SpinerPopWindow

import de.greenrobot.event.EventBus

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.ArrayList
import java.util.HashMap

/**
 * The presenter calls back into onSuc and onError for both the profile save and the avatar upload,
 * so those methods tell the two responses apart by bean type.
 */
class UserInfoActivity : BaseActivity<PPXPresenter>(), View.OnClickListener {

    /**
     * Created once in initViews, shown by upload, and dismissed by onSuc or onError.
     */
    private var progressDialog: ProgressDialog? = null
    private var albumMenuWindow: AlbumMenuWindow? = null
    /**
     * Its text is the mode flag: "编辑" means view mode and "取消" means edit mode. setEditMode writes
     * it, and onClick reads it.
     */
    private var rightBnt: TextView? = null
    private var imgView : CircleImageView?= null
    private var popWin: SpinerPopWindow? = null
    private var hsBg: View? = null
    /**
     * Holds the cropped avatar returned under request 10020. upload compresses it, onSuc shows it
     * after a successful upload, and onDestroy recycles it.
     */
    private var bitmap: Bitmap? = null
    /**
     * The bottom button. setEditMode labels it "保存" in edit mode and "退出当前账户" in view mode.
     */
    private var save: TextView? = null
    companion object {
        /**
         * Request codes for the camera, gallery and crop intents built in camera(), gallery() and
         * crop().
         */
        private val PHOTO_REQUEST_CAMERA = 1// 拍照
        private val PHOTO_REQUEST_GALLERY = 2// 从相册中选择
        private val PHOTO_REQUEST_CUT = 3// 结果
        private val PHOTO_FILE_NAME = "temp_photo.jpg"
        private val TAKE_PHOTO_NAME = "take_photo.jpg"
        /**
         * Decodes the image behind the uri through the content resolver. Any exception is printed
         * and swallowed, so callers get null on failure.
         */
        fun getBitmapFromUri(uri: Uri?, mContext: Context): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = MediaStore.Images.Media.getBitmap(mContext.contentResolver, uri)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return bitmap
        }
    }

    override fun getContentLayout(): Int {
        return R.layout.activity_myinfo
    }

    override fun initInjector(appComponent: ApplicationComponent) {
        // Injects this activity's dependencies, including the presenter, through the component
        // built from the application component.
        AppComponentBuilder.builder().appComponent(appComponent).build().inject(this)
    }

    override fun bindView(view: View, savedInstanceState: Bundle?) {
        initViews()
    }

    /**
     * Handles success for both the avatar upload and the profile save. In either case the progress
     * dialog is dismissed first, unless the activity is already finishing.
     */
    override fun onSuc(bean: BaseBean?) {
        super.onSuc(bean)
        if (!isFinishing) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
            }
        }
        if (null != bean) {
            if (bean.isResponseSuccess) {

                // An upload response whose headerPic is empty does not return here, so it falls
                // through to the profile-save branch below.
                if(bean is FileUploadResponseBean){
                    if (!TextUtils.isEmpty(bean.d?.headerPic)) {
                        ViewUtils.toast(this, "上传头像成功!")
                        imgView?.setImageBitmap(bitmap)
                        // Evicts the previously cached avatar URL so Picasso does not reuse the
                        // old image.
                        Picasso.with(this).invalidate(SharePrenerceUtil.getStrData(this,"currAvatar"))
                        // Appends a timestamp query to make each upload's URL unique, e.g.
                        // "…/h.jpg" becomes "…/h.jpg?a=12345". This URL is what initViews loads
                        // next time.
                        var url = bean.d?.headerPic + "?a="+System.currentTimeMillis()
                        SharePrenerceUtil.saveStrData(this,"currAvatar",url)
                        Picasso.with(this).load(url).resize(ViewUtils.dip2px(this@UserInfoActivity,60f),ViewUtils.dip2px(this@UserInfoActivity,60f)).into(imgView)
                        return
                    }
                }
                ViewUtils.toast(this, "保存成功!")
                //更新UserInfo
                val userInfo=SharePrenerceUtil.getUserData(this, "userData")
                userInfo?.d?.alipay=(findViewById<EditText>(R.id.etAlipay)).text.toString()
                userInfo?.d?.name=(findViewById<EditText>(R.id.etUserName)).text.toString()
                userInfo?.d?.auspiciousCode=(findViewById<EditText>(R.id.etAuspiciousCode)).text.toString()
                userInfo?.d?.nickName=(findViewById<EditText>(R.id.etNickName)).text.toString()
                userInfo?.d?.signature=(findViewById<EditText>(R.id.etSignature)).text.toString()
                SharePrenerceUtil.saveUserData(this,"userData",userInfo)
                // The nickname is also stored on its own under "m_name".
                SharePrenerceUtil.saveStrData(this, "m_name", (findViewById<EditText>(R.id.etNickName))?.text.toString())
                // Closes the screen once the save succeeds.
                finish()
            }
        }
    }

    /**
     * The failure toast appears only if the dialog was still showing. A failed profile save gets
     * only the base class handling.
     */
    override fun onError(e: Throwable) {
        super.onError(e)
        if (!isFinishing) {
            // The progress dialog shows only while the avatar uploads.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog?.dismiss()
                ViewUtils.toast(this, "上传头像失败!")
            }
        }
    }

    /**
     * Builds the screen in view mode. The fields are filled first, and setEditMode(false) runs
     * last, after rightBnt exists, so both button labels and the placeholders are set.
     */
    private fun  initViews(){
        setNavType("back", "我的资料", null)

        progressDialog = ProgressDialog(this)
        // A cancelable dialog lets the user dismiss it with back while the upload is still
        // pending.
        progressDialog!!.setCancelable(true)
        progressDialog!!.setMessage("头像正在上传中，请稍候...")
        hsBg = findViewById(R.id.hs)
        imgView = findViewById<CircleImageView>(R.id.icon_tx)
        imgView?.setOnClickListener(this)
        // Every read below uses safe calls, so missing user data leaves each editable field
        // showing the placeholder.
        var m_userInfo = SharePrenerceUtil.getUserData(this, "userData")
        var url = SharePrenerceUtil.getStrData(this,"currAvatar")
        // currAvatar is the timestamped URL saved by onSuc. Without it the default icon is shown.
        if(!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).placeholder(R.mipmap.icon_default_contract).error(R.mipmap.icon_default_contract).resize(ViewUtils.dip2px(this@UserInfoActivity,80f),ViewUtils.dip2px(this@UserInfoActivity,80f)).into(imgView)
        }else{
            imgView?.setImageResource(R.mipmap.icon_default_contract)
        }
        // Locks the fields before they are filled.
        changeFocuable(false)
        val userName = m_userInfo?.d?.name
        if (!TextUtils.isEmpty(userName)) {
            findViewById<EditText>(R.id.etUserName).setText(userName)
        } else {
            findViewById<EditText>(R.id.etUserName).setText("暂未设置")
        }
        val aliPay = m_userInfo?.d?.alipay
        if (!TextUtils.isEmpty(aliPay)) {
            findViewById<EditText>(R.id.etAlipay).setText(aliPay)
        } else {
            findViewById<EditText>(R.id.etAlipay).setText("暂未设置")
        }
        // The phone number sits outside the focus toggling and validation, so it is never editable
        // here.
        findViewById<TextView>(R.id.tvPhone).text=m_userInfo?.d?.phone

        val auspiciousCode = m_userInfo?.d?.auspiciousCode
        if (!StringUtil.isEmpty(auspiciousCode)) {
            findViewById<EditText>(R.id.etAuspiciousCode).setText(auspiciousCode)
        } else {
            findViewById<EditText>(R.id.etAuspiciousCode).setText("暂未设置")
        }
        val nickName = m_userInfo?.d?.nickName
        if (!StringUtil.isEmpty(nickName)) {
            findViewById<EditText>(R.id.etNickName).setText(nickName)
        } else {
            findViewById<EditText>(R.id.etNickName).setText("暂未设置")
        }
        //输入框不能输入回车
        ViewUtils.limitsEditEnter(findViewById(R.id.etNickName))
        val signature = m_userInfo?.d?.signature
        if (!StringUtil.isEmpty(signature)) {
            findViewById<EditText>(R.id.etSignature).setText(signature)
        } else {
            findViewById<EditText>(R.id.etSignature).setText("暂未设置")
        }
        albumMenuWindow = AlbumMenuWindow(this)
        // The listener's album choice starts the crop activity whose result is handled in
        // onActivityResult.
        albumMenuWindow?.setAlbumMenuListener(OnAlbumMenuListner())
        save=findViewById<TextView>(R.id.sure)
        save?.setOnClickListener(this)
        save?.text="保存"
        // Switches mode by the button's own label. Leaving edit mode with "取消" keeps any typed
        // text; only empty fields get the placeholder back.
        rightBnt= addRightBnt("编辑", object : NavBarActivity.OnRightBntListener {
            override fun onClick(v: View) {
                if ("编辑" == (v as TextView).text.toString()) {
                    setEditMode(true)
                } else {
                    setEditMode(false)
                    clearInputFocus()
                }
            }

        })
        // The auspicious-code row is shown only when showCoupon equals 1 and the user is logged
        // in.
        var showCoupon=SharePrenerceUtil.getIntData(this,"showCoupon")
        var isLogin=SharePrenerceUtil.getBolData(this, "isLogin")
        if (showCoupon==1 && isLogin)
        {
            findViewById<LinearLayout>(R.id.mLayoutAuspiciousCode).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.mLayoutAuspiciousCode).visibility = View.GONE
        }
        setEditMode(false)
    }

    /**
     * Sets RESULT_OK with an empty intent before the base back handling, so the caller receives OK
     * even when nothing was saved.
     */
    override fun onTopBackClick() {
        setResult(Activity.RESULT_OK, Intent());
        super.onTopBackClick()
    }

    /**
     * Both focus flags must be set for a field to accept touch input. When enabling, the name
     * field takes focus.
     */
    private fun changeFocuable(b: Boolean) {
        findViewById<EditText>(R.id.etUserName).isFocusable=b
        findViewById<EditText>(R.id.etUserName).isFocusableInTouchMode=b
        findViewById<EditText>(R.id.etAlipay).isFocusable=b
        findViewById<EditText>(R.id.etAlipay).isFocusableInTouchMode=b
        findViewById<EditText>(R.id.etAuspiciousCode).isFocusable=b
        findViewById<EditText>(R.id.etAuspiciousCode).isFocusableInTouchMode=b
        findViewById<EditText>(R.id.etNickName).isFocusable=b
        findViewById<EditText>(R.id.etNickName).isFocusableInTouchMode=b
        findViewById<EditText>(R.id.etSignature).isFocusable=b
        findViewById<EditText>(R.id.etSignature).isFocusableInTouchMode=b
        if (b) {
            findViewById<EditText>(R.id.etUserName).requestFocus()
        }
    }

    /**
     * 设置编辑模式或非编辑模式
     *
     * @param mode
     * true为编辑模式
     */
    fun setEditMode(mode: Boolean) {
        // All five texts are captured after the focus change and before any placeholder swap, so
        // each branch compares against what the user currently sees.
        changeFocuable(mode)
        val sName = (findViewById<EditText>(R.id.etUserName)).text.toString()
        val sAlipay = (findViewById<EditText>(R.id.etAlipay)).text.toString()
        val sAuspiciousCode = (findViewById<EditText>(R.id.etAuspiciousCode)).text.toString()
        val sNickname = (findViewById<EditText>(R.id.etNickName)).text.toString()
        val sSignature = (findViewById<EditText>(R.id.etSignature)).text.toString()
        // Entering edit mode clears each "暂未设置" placeholder to an empty string, so the user types
        // into a blank field.
        if (mode) {
            rightBnt?.text = "取消"
            if ("暂未设置" == sName) {
                (findViewById<EditText>(R.id.etUserName)).setText("")
            } else {
                (findViewById<EditText>(R.id.etUserName)).setText(sName)
            }
            if ("暂未设置" == sAlipay) {
                (findViewById<EditText>(R.id.etAlipay)).setText("")
            } else {
                (findViewById<EditText>(R.id.etAlipay)).setText(sAlipay)
            }
            // An existing auspicious code stays locked even in edit mode; only an unset code can
            // be entered. For example, "654321" stays read-only, while a placeholder becomes an
            // empty, focusable field.
            if ("暂未设置" == sAuspiciousCode) {
                (findViewById<EditText>(R.id.etAuspiciousCode)).setText("")
            } else {
                (findViewById<EditText>(R.id.etAuspiciousCode)).setFocusable(false)
                (findViewById<EditText>(R.id.etAuspiciousCode)).setFocusableInTouchMode(false)
                findViewById<EditText>(R.id.etAuspiciousCode).setText(sAuspiciousCode)
            }
            if ("暂未设置" == sNickname) {
                (findViewById<EditText>(R.id.etNickName)).setText("")
            } else {
                (findViewById<EditText>(R.id.etNickName)).setText(sNickname)
            }
            if ("暂未设置" == sSignature) {
                (findViewById<EditText>(R.id.etSignature)).setText("")
            } else {
                (findViewById<EditText>(R.id.etSignature)).setText(sSignature)
            }
            save?.text="保存"
        } else {
            rightBnt?.text = "编辑"
            if (StringUtil.isEmpty(sName)) {
                (findViewById<EditText>(R.id.etUserName)).setText("暂未设置")
            }
            if (StringUtil.isEmpty(sAlipay)) {
                (findViewById<EditText>(R.id.etAlipay)).setText("暂未设置")
            }
            if (StringUtil.isEmpty(sAuspiciousCode)) {
                (findViewById<EditText>(R.id.etAuspiciousCode)).setText("暂未设置")
            }
            if (StringUtil.isEmpty(sNickname)) {
                (findViewById<EditText>(R.id.etNickName)).setText("暂未设置")
            }
            if (StringUtil.isEmpty(sSignature)) {
                (findViewById<EditText>(R.id.etSignature)).setText("暂未设置")
            }
            // In view mode the bottom button becomes logout, which onClick selects by rightBnt's
            // "编辑" label.
            save?.text = "退出当前账户"
        }
    }

    /**
     * 清除输入框焦点并隐藏输入法
     */
    fun clearInputFocus(){
        (findViewById<EditText>(R.id.etUserName)).clearFocus()
        (findViewById<EditText>(R.id.etAlipay)).clearFocus()
        //默认隐藏输入法
        ViewUtils.hideSoftInput(this, findViewById<EditText>(R.id.etUserName))
        ViewUtils.hideSoftInput(this, findViewById<EditText>(R.id.etAlipay))
        ViewUtils.hideSoftInput(this, findViewById<EditText>(R.id.etAuspiciousCode))
        ViewUtils.hideSoftInput(this, findViewById<EditText>(R.id.etNickName))
        ViewUtils.hideSoftInput(this, findViewById<EditText>(R.id.etSignature))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the cropped bitmap's pixels when the screen is destroyed.
        bitmap?.recycle()

    }

    /**
     * The dialog is shown before any work starts. The bitmap is written as a JPEG at quality 100
     * into the avatar file, and that file is sent as a multipart form with the stored token and
     * fileType "1". Any exception is only printed.
     */
    private fun upload() {
        try {
            progressDialog?.show()
            val file = ShareHelper.getAvatarFile(this, PHOTO_FILE_NAME)
            val bos = BufferedOutputStream(FileOutputStream(file))
            bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            bos.flush()
            bos.close()
            var mRequestBody = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("t", SharePrenerceUtil.getStrData(this, "token"))
                    .addFormDataPart("fileType", "1")
                    .addFormDataPart("fileExt", "jpg")
                    .addFormDataPart("file", file.name, RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            // The response arrives in onSuc, or in onError on failure.
            presenter?.uploadAvatar(mRequestBody)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Wraps a string as a UTF-8 plain-text request body.
     */
    private fun toRequestBody(value: String): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain;charset=UTF-8"), value)
    }
    private inner class OnAlbumMenuListner : AlbumMenuWindow.AlbumMenuListener {
        override fun onCameraClick() {

        }

        /**
         * Asks the crop activity for a 1:1 crop at 140×140 px. Its result comes back under request
         * code 10020.
         */
        override fun onAlbumClick() {
            var intent = Intent(this@UserInfoActivity, AlbumCropActivity::class.java)
            intent.run {
                putExtra("aspectX", 1);
                putExtra("aspectY", 1);
                putExtra("outputX", 140);
                putExtra("outputY", 140);
            }

            startActivityForResult(intent, 10020)
        }

    }


/**
 * Opens the system picker for any image type. The result code is PHOTO_REQUEST_GALLERY.
 */
fun gallery() {
    // 激活系统图库，选择一张图片
    val intent = Intent(Intent.ACTION_PICK)
    intent.type = "image/*"
    startActivityForResult(intent, PHOTO_REQUEST_GALLERY)
}

/**
 * If the CAMERA permission is missing, it is requested with code 100 and the camera is not started
 * in this call.
 */
fun camera() {
    val mPermissionList = ArrayList<String>()
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
        mPermissionList.add(Manifest.permission.CAMERA)
    if (mPermissionList.size > 0) {//有权限没有通过，需要申请
        ActivityCompat.requestPermissions(this, mPermissionList.toTypedArray(), 100)
    } else {
        //说明权限都已经通过
        // 调用系统的拍照功能
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // 指定调用相机拍照后照片的储存路径
        if (hasSdcard()) {

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(File(Environment.getExternalStorageDirectory(), TAKE_PHOTO_NAME)))

        }
        startActivityForResult(intent, PHOTO_REQUEST_CAMERA)
    }
}

/**
 * Only two requests are acted on, and both only when the result is RESULT_OK; every other code or
 * cancel does nothing here.
 */
override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // 选择结果
    super.onActivityResult(requestCode, resultCode, data)
    // Request 1000 means the album menu's camera file is ready. It is sent to CropUtil with the
    // same 1:1, 140 px settings and request 10020, so both sources end in the branch below.
    if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
        val file = albumMenuWindow?.getCameraFile()
        if (file != null && file.exists()) {
            val contentUri: Uri
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                contentUri = UriUtil.getUriForFile(this, file)
            } else {
                contentUri = Uri.fromFile(file)
            }
            CropUtil.startCrop(this, contentUri, 1, 1, 140, 140, 10020)
        }
        return
    } else if (requestCode == 10020 && resultCode == Activity.RESULT_OK) {
        // The crop result is read from the "data" extra. If it is missing, nothing is uploaded.
        var result: Bitmap? = null
        if (data != null) {
            result = data.getParcelableExtra("data")
        }
        if (null != result) {
            bitmap = result
            upload()
        }
        return
    }
}

/**
 * Builds a system crop intent that asks for 300×300 JPEG output, no face detection and
 * return-data, and also passes an EXTRA_OUTPUT file. The result code is PHOTO_REQUEST_CUT.
 */
private fun crop(uri: Uri) {
    // 裁剪图片意图
    val cropIntent = Intent("com.android.camera.action.CROP")
    cropIntent.setDataAndType(uri, "image/*")
    cropIntent.putExtra("crop", "true")
    // 裁剪框的比例，1：1
    // 如果是在华为手机上, 则做特殊判断
    val model = Build.MODEL
    if (model.contains("HUAWEI")) {
        cropIntent.putExtra("aspectX", 9998)
        cropIntent.putExtra("aspectY", 9999)
    } else {
        cropIntent.putExtra("aspectX", 1)
        cropIntent.putExtra("aspectY", 1)
    }
    // 裁剪后输出图片的尺寸大小
    cropIntent.putExtra("outputX", 300)
    cropIntent.putExtra("outputY", 300)

    cropIntent.putExtra("outputFormat", "JPEG")// 图片格式
    cropIntent.putExtra("noFaceDetection", true)// 取消人脸识别
    cropIntent.putExtra("return-data", true)
    val file = File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)
    cropIntent.putExtra(MediaStore.EXTRA_OUTPUT, UriUtil.getUriForFile(this, file))
    // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
    startActivityForResult(cropIntent, PHOTO_REQUEST_CUT)
}

private fun hasSdcard(): Boolean {
    // True only when external storage is mounted.
    return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
}

/**
 * A tap on the avatar opens the album menu. The bottom button logs out or saves depending on
 * rightBnt's label.
 */
override fun onClick(v: View) {
    if (v.id == R.id.icon_tx) {
        albumMenuWindow?.show();
    } else if (v.id == R.id.sure) {
        // View mode: after the user confirms, tracking logs out, stored data is cleared, a
        // UserCenterEvent and two broadcasts go out, and the screen finishes with RESULT_OK.
        if ("编辑" == rightBnt?.text.toString()) {
            ViewUtils.showAlertDailog(this, "亲，你确定要退出系统吗？退出后你将看不到个人收益哦！", MaterialDialog.SingleButtonCallback { _, _ ->
                val prOptions = TrackOptions()
                prOptions.setDeviceId(TrackEventUtil.sIMEI)
                TrackEventManager.getInstance().logout(prOptions)
                ViewUtils.clearPrenerceData(this@UserInfoActivity)
                EventBus.getDefault().post(UserCenterEvent("onStart"))
                setResult(Activity.RESULT_OK, Intent());

                // 更新价格
                var intent=Intent("action_refresh_price")
                sendBroadcast(intent)
                //重新显示弹出
                intent=Intent("ACTION_SHOW_DIALOG_AFTER")
                sendBroadcast(intent)
                finish()
            })
        } else {
            // Edit mode: the fields are checked in order and only the first failure is toasted. An
            // auspicious code is optional, but if present it needs at least 6 characters, e.g.
            // "12345" is rejected and "" passes.
            if ("" == (findViewById<EditText>(R.id.etUserName)).text.toString()) {
                ViewUtils.toast(this, "请输入你的姓名！")
            } else if ("" == (findViewById<EditText>(R.id.etAlipay)).text.toString()) {
                ViewUtils.toast(this, "请输入你的支付宝账号，支付宝账号必须和姓名对应哦！！")
            } else if (!StringUtil.isEmpty(findViewById<EditText>(R.id.etAuspiciousCode).text.toString()) &&
                    findViewById<EditText>(R.id.etAuspiciousCode).text.toString().length < 6) {
                ViewUtils.toast(this, "吉祥码不能少于6位数！！")
            } else if ("" == (findViewById<EditText>(R.id.etNickName)).text.toString()) {
                ViewUtils.toast(this, "请输入你的昵称！")
            }  else if ("" == (findViewById<EditText>(R.id.etSignature)).text.toString()) {
                ViewUtils.toast(this, "请输入个性签名！")
            }else {
                // Only after the user confirms is the form sent. "a" = 1 and the five fields go
                // through getRequestJson, and the response is handled in onSuc.
                ViewUtils.showAlertDailog(this, "你的姓名一定要和支付宝账户对应哦,否则无法按照正常流程提现！", MaterialDialog.SingleButtonCallback { _, _ ->
                    val map = HashMap<String?, Any?>()
                    map.put("a", 1)
                    map.put("name", (findViewById<EditText>(R.id.etUserName)).text.toString())
                    map.put("alipay", (findViewById<EditText>(R.id.etAlipay)).text.toString())
                    map.put("auspiciousCode", (findViewById<EditText>(R.id.etAuspiciousCode)).text.toString())
                    map.put("nickName", (findViewById<EditText>(R.id.etNickName)).text.toString())
                    map.put("signature", (findViewById<EditText>(R.id.etSignature)).text.toString())
                    presenter?.updateUserInfo(getRequestJson(this@UserInfoActivity, map));
                })

            }
        }

    }
}




}
