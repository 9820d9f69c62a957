/*
 * Collects a real name, an ID number and two ID-card photos, uploads each photo as soon as it is
 * picked, then submits the returned image URLs together with the text fields. Tapping either photo
 * view opens an AlbumMenuWindow, and its selectedIndex (0 or 1) records which slot is being
 * filled. The picked image comes back through onActivityResult, which shows a preview and calls
 * uploadIdCardImage. That method compresses the file on a worker thread, posts it as multipart and
 * stores the returned img_url in idCardFrontImg or idCardBackImg. The confirm button runs
 * checkInput, which requires both URLs, before confirm sends the form and finishes with RESULT_OK.
 */
package com.calsatro.mall.controller.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import cn.gardelin.util.ScreenUtil
import cn.gardelin.util.StringUtil2
import cn.gardelin.util.ToastUtil
import cn.gardelin.tools.album.AlbumActivity
import cn.gardelin.tools.album.AlbumEntity
import cn.gardelin.tools.album.view.AlbumMenuWindow
import cn.gardelin.view.dialog.LoadingDialog
import com.fenvovik.ysx.R
import com.calsatro.mall.helper.ImageCompressor
import com.calsatro.mall.util.LogUtil
import com.calsatro.mall.net.BaseMallCallback
import com.calsatro.mall.net.RetrofitClient
import com.calsatro.mall.api.ApiPaths
import com.calsatro.mall.util.AppConfig
import com.calsatro.mall.view.weidget.TitleView
import com.melmebex.taobaoer.utils.SharePrenerceUtil
import com.melmebex.taobaoer.utils.ViewUtils
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import kotlinx.android.synthetic.main.activity_identity_upload.*
import org.json.JSONObject
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap

class IdentifyUploadActivity : Base3Activity() {

	private var albumMenuWindow: AlbumMenuWindow? = null
	/**
	 * Read from the "order_sn" extra in initViews; when it is null, confirm leaves order_sn out of
	 * the request.
	 */
	private var orderSn: String? = null
	/**
	 * Set only from an upload response for slot 0; checkInput rejects an empty value, which is
	 * what lets confirm use !! on it.
	 */
	private var idCardFrontImg: String? = null
	private var idCardBackImg: String? = null

	/**
	 * Holds the compressed copies made by uploadIdCardImage; after each successful upload, every
	 * file in the list that still exists is deleted on a separate thread.
	 */
	private var files = mutableListOf<File>()

	override fun onCreate(bundle: Bundle?) {
		super.onCreate(bundle)
		setContentView(R.layout.activity_identity_upload)
	}

	override fun initViews() {
		orderSn = intent.getStringExtra("order_sn")
		mTitleView?.setOnTitleViewClickListener(object : TitleView.OnTitleViewClickListener {
			override fun onRightClick(view: View): Boolean {
				return true
			}

			override fun onLeftClick(view: View) {
				this@IdentifyUploadActivity.finish()
			}
		})
		albumMenuWindow = AlbumMenuWindow(context)
		loadingDialog = LoadingDialog(context)
		// 身份证说明
		val str = "大陆公民持有的本人有效二代身份证；\n拍摄时确保身份证边框完整，字体清晰，亮度均匀；"
		val str2 = "边框完整，字体清晰，亮度均匀；"
		// The highlighted range starts where str2 begins, so it only lines up while str ends with
		// exactly str2.
		val index = str.length - str2.length
		val style = SpannableString(str)
		val colorSpan = ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_FF2C55))
		style.setSpan(colorSpan, index, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		mTvIdCardDesc?.text = style
		val params = mIvIdCardUser?.layoutParams as LinearLayout.LayoutParams
		// Two previews share one row, so the screen width minus 35dp is halved, and the height
		// keeps a 170:102 ratio. For example, 1080 px at density 3 gives (1080 - 105) / 2 = 487
		// wide and 487 * 102 / 170 = 292 high, using integer division.
		val imgWidth = (ScreenUtil.getDisplayMetrics(context).widthPixels - ViewUtils.dip2px(context, 35f)) / 2
		val imgHeight = imgWidth * 102 / 170
		params.width = imgWidth
		params.height = imgHeight
		mIvIdCardUser.requestLayout()
		val params2 = mIvIdCardImage?.layoutParams as LinearLayout.LayoutParams
		params2.width = imgWidth
		params2.height = imgHeight
		mIvIdCardImage.requestLayout()
		mIvIdCardUser?.setOnClickListener(OnViewClickListener())
		mIvIdCardImage?.setOnClickListener(OnViewClickListener())
		mBtnConfirm?.setOnClickListener(OnViewClickListener())
	}

	/**
	 * One instance is attached to each photo view and to the confirm button, and it dispatches on
	 * the view id.
	 */
	private inner class OnViewClickListener : View.OnClickListener {
		override fun onClick(v: View?) {
			when (v?.id) {
				R.id.mIvIdCardUser -> {
					// The listener is replaced on every tap, and the album picker replies with
					// request code 1001; the selectedIndex set below is read back in
					// onActivityResult to decide which slot receives the image.
					albumMenuWindow?.setAlbumMenuListener(object : AlbumMenuWindow.AlbumMenuListener {
						override fun onCameraClick() {
						}

						override fun onAlbumClick() {
							val intentToPhoto = Intent(context, AlbumActivity::class.java)
							intentToPhoto.putExtra("max_number_photo", 1)
							(context as Activity).startActivityForResult(intentToPhoto, 1001)
						}
					})
					albumMenuWindow?.selectedIndex = 0
					albumMenuWindow?.show()
				}
				R.id.mIvIdCardImage -> {
					albumMenuWindow?.setAlbumMenuListener(object : AlbumMenuWindow.AlbumMenuListener {
						override fun onCameraClick() {
						}

						override fun onAlbumClick() {
							val intentToPhoto = Intent(context, AlbumActivity::class.java)
							intentToPhoto.putExtra("max_number_photo", 1)
							(context as Activity).startActivityForResult(intentToPhoto, 1001)
						}
					})
					albumMenuWindow?.selectedIndex = 1
					albumMenuWindow?.show()
				}
				R.id.mBtnConfirm -> {
					// Disabling the button for 500 ms drops repeated taps; it is re-enabled
					// whether or not validation passes.
					mBtnConfirm?.isEnabled = false
					mBtnConfirm?.postDelayed({
						mBtnConfirm?.isEnabled = true
					}, 500)
					if (checkInput()) {
						confirm()
					}
				}
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		if (resultCode == Activity.RESULT_OK) {
			// Only RESULT_OK is handled. Code 1000 takes the menu window's camera file, and 1001
			// takes the "images" list; any selectedIndex other than 0 routes the image to the back
			// slot, index 1.
			when (requestCode) {
				1000 -> {
					// 拍照
					val file = albumMenuWindow?.getCameraFile()
					if (file != null) {
						val selectedIndex = albumMenuWindow?.selectedIndex
						val imageView: ImageView
						val index: Int
						if (selectedIndex == 0) {
							imageView = mIvIdCardUser
							index = 0
						} else {
							imageView = mIvIdCardImage
							index = 1
						}
						imageView?.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
						uploadIdCardImage(index, file)
					}
				}
				1001 -> {
					// 相册
					val list = data?.getSerializableExtra("images") as ArrayList<AlbumEntity>?
					if (list != null) {
						// Only the first entry is used, matching max_number_photo = 1; an empty
						// list would throw on list[0].
						if (!StringUtil2.isEmpty(list[0].path)) {
							val selectedIndex = albumMenuWindow?.selectedIndex
							val imageView: ImageView
							val index: Int
							if (selectedIndex == 0) {
								imageView = mIvIdCardUser
								index = 0
							} else {
								imageView = mIvIdCardImage
								index = 1
							}
							imageView?.setImageBitmap(BitmapFactory.decodeFile(list[0].path))
							uploadIdCardImage(index, File(list[0].path))
						}
					}
				}
			}
		}
	}

	private fun uploadIdCardImage(index: Int, file: File) {
		loadingDialog?.showMessage("正在上传")
		Thread(Runnable {
			// Takes the text after the last dot. With no dot, lastIndexOf returns -1, so the whole
			// name is used. For example, "IMG_1.PNG" gives "PNG", which lowercases to "png" and
			// selects image/png; every other extension is sent as image/jpeg.
			val fileNameType = file.name.substring(file.name.lastIndexOf(".") + 1, file.name.length)
			// The upload name is the current time in milliseconds, an underscore and two random
			// characters, plus the original extension.
			val fileNameSuf = Date().time.toString() + "_" + StringUtil2.randomString(2)
			val fileName = "${fileNameSuf}.$fileNameType"
			val contentType: String
			val fileNameTypeLower = fileNameType.toLowerCase()
			contentType = if (fileNameTypeLower == "png") {
				"image/png"
			} else {
				"image/jpeg"
			}
			// The returned file, not the original, is what gets uploaded and later deleted.
			val newFile = ImageCompressor.compress(
					file, 800, 800,
					100 * 1024, AppConfig.IMAGE_CACHE_DIR, fileName
			)
			// The server receives the file under the form field "image".
			val image = MultipartBody.Part.createFormData("image", fileName, RequestBody.create(MediaType.parse(contentType), newFile))
			val images = mutableListOf<MultipartBody.Part>()
			files.add(newFile)
			images.add(image)
			val params = HashMap<String, String>()
			params["token"] = SharePrenerceUtil.getStrData(context, "token")
			params["client"] = "android"
			RetrofitClient.getInstance(context)
					.request(ApiPaths.uploadImage, params, images, Bundle(), object : BaseMallCallback {
						override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
							try {
								// This callback is the only place that closes the loading dialog,
								// and it does so before looking at the result. Any exception
								// thrown inside is swallowed.
								loadingDialog?.cancel()
								if (respResult == 1) {
									if (result != null && result.has("img_list")) {
										// Only the first img_list entry is read, and the captured
										// index picks the slot. If img_list is absent, the success
										// toast still shows but no URL is stored, so checkInput
										// will keep blocking submission.
										val imgList = result.getJSONArray("img_list") ?: return
										val imgObj = imgList.getJSONObject(0)
										val img = imgObj?.getString("img_url")
										if (index == 0) {
											idCardFrontImg = img
										} else {
											idCardBackImg = img
										}
									}
									ToastUtil.show(context, "上传成功", 1)
									LogUtil.log("PPX-LOG", "上传成功")
									Thread(Runnable {
										files.forEach {
											try {
												if (it.exists()) {
													it.delete()
												}
											} catch (e: Exception) {
											}
										}
									}).start()
								} else {
									ToastUtil.show(context, "上传失败", 1)
								}
							} catch (e: Exception) {
							}
						}
					})
		}).start()
	}

	/**
	 * The activity's own callback does nothing; both requests pass anonymous callbacks instead.
	 */
	override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
	}

	/**
	 * Checks run in order, and the first failure shows a toast and stops the rest. The text fields
	 * are only checked for emptiness, not format.
	 */
	private fun checkInput(): Boolean {
		if (StringUtil2.isEmpty(mEditFirstName?.text.toString())) {
			ViewUtils.toast(context, "请输入姓")
			return false
		}
		if (StringUtil2.isEmpty(mEditLastName?.text.toString())) {
			ViewUtils.toast(context, "请输入名")
			return false
		}
		if (StringUtil2.isEmpty(mEditIdCard?.text.toString())) {
			ViewUtils.toast(context, "请输入身份证号码")
			return false
		}
		if (StringUtil2.isEmpty(idCardFrontImg)) {
			ViewUtils.toast(context, "上传人像页照片")
			return false
		}
		if (StringUtil2.isEmpty(idCardBackImg)) {
			ViewUtils.toast(context, "上传国徽页照片")
			return false
		}

		return true
	}

	private fun confirm() {
		val params = HashMap<String, String>()
		val firstName = mEditFirstName.text.toString()
		val lastName = mEditLastName.text.toString()
		// Surname and given name are joined with no separator.
		val realName = firstName + lastName// 真实姓名
		val idCard = mEditIdCard.text.toString()//身份证号
		if (orderSn != null) {
			params["order_sn"] = orderSn!!// 订单号
		}
		params["real_name"] = realName
		params["id_card"] = idCard
		// Safe to use !! only because confirm is reached solely after checkInput has passed.
		params["id_card_zheng_img"] = idCardFrontImg!!
		params["id_card_fan_img"] = idCardBackImg!!
		params["token"] = SharePrenerceUtil.getStrData(context, "token")
		params["client"] = "android"
		RetrofitClient.getInstance(context)
				.request(ApiPaths.submitIdentify, params, Bundle(), object : BaseMallCallback {
					override fun response(respResult: Int, datas: Any, result: JSONObject?, tag: Any) {
						if (respResult == 1) {
							ViewUtils.toast(context, "提交成功")
							this@IdentifyUploadActivity.setResult(Activity.RESULT_OK)
							this@IdentifyUploadActivity.finish()
						} else {
							// On failure, datas is cast to String and shown as the message; any
							// other type would throw here.
							ViewUtils.toast(context, datas as String)
						}
					}
				})
	}
}
