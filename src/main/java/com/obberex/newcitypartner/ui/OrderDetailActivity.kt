/*
 * Shows one delivery invoice, loaded by the id passed in the intent, and reloads it on
 * pull-to-refresh, when the screen comes back from driver selection, or after a confirmation. The
 * send_status field decides what the single action button does: confirm the invoice, or open
 * driver assignment. Confirming is a chain of calls: dealConfirmOrderState, then the
 * agreement-and-signature dialog when needed, the signature upload, checkPermission, device id and
 * location, and finally confirmInvoiceOrder. These steps pass state through the SharedPreferences
 * keys "is_signed", "sign_path" and "sign_img_url" and through an RxBus event. The tapped document
 * image opens a viewer with a shared-element transition, and currentPosition and startPosition
 * keep the return animation pointed at the image the viewer ended on.
 */
package com.obberex.newcitypartner.ui

import android.app.SharedElementCallback
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.location.Location
import android.support.v4.app.ActivityOptionsCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.obberex.newcitypartner.AppConstant
import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.base.BaseActivity
import com.obberex.newcitypartner.bean.InvoiceOrderDetailBean
import com.obberex.newcitypartner.bean.UploadImgSuccessBean
import com.obberex.newcitypartner.dialog.xydialog.BaseXYDialog
import com.obberex.newcitypartner.dialog.xydialog.OnDialogDismissListener
import com.obberex.newcitypartner.dialog.xydialog.ViewHandlerListener
import com.obberex.newcitypartner.dialog.xydialog.XYDialog
import com.obberex.newcitypartner.dialog.xydialog.XYViewHolder
import com.obberex.newcitypartner.dialog.xydialog.setOnClickListener
import com.obberex.newcitypartner.rxbus.RxBus
import com.obberex.newcitypartner.rxhttp.RxHttpHelper
import com.obberex.newcitypartner.rxhttp.exception.ApiException
import com.obberex.newcitypartner.rxhttp.exception.ExceptionEngine
import com.obberex.newcitypartner.rxhttp.rxcommon.CommonObserver
import com.obberex.newcitypartner.rxhttp.transformer.RxTransformer
import com.obberex.newcitypartner.utils.AppLog
import com.obberex.newcitypartner.utils.LocationUtils
import com.obberex.newcitypartner.utils.SharedPreferencesUtil
import com.obberex.newcitypartner.utils.StringUtil
import com.obberex.newcitypartner.utils.SwipeRefreshLayoutHelper
import com.obberex.newcitypartner.utils.ToastUtil
import com.obberex.newcitypartner.utils.getDeviceId as getPhoneDeviceId
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_order_detail.*

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.json.JSONObject

/**
 * 订单详情界面
 */
class OrderDetailActivity : BaseActivity() {

    /**
     * Holds the dialog built by showConfirmOrderDialog so that confirmInvoiceOrder can dismiss it
     * on success and its dismiss listener can unregister it from RxBus; it stays null when the
     * user had already signed and the dialog was never shown.
     */
    private var agreementDialog: XYDialog? = null

    /**
     * Filled from the "invoice_id" extra in initView, defaulting to 0 when the extra is missing;
     * every reload in initData requests this id.
     */
    var invoiceID: Int = 0
    //手机设备号
    var phoneDeviceId = ""
    //经度（Longitude）
    private var jd_longitude = 0.0
    //纬度（Latitude）
    private var wd_latitude = 0.0

    /**
     * Index of the image the viewer is showing: set on tap in initData and overwritten in
     * onActivityReenter from the viewer's returned "position" extra.
     */
    var currentPosition = 0
    /**
     * Index of the image that was tapped; it is only set on tap, so a difference from
     * currentPosition means the user paged to another image in the viewer.
     */
    var startPosition = 0

    /**
     * Window.requestFeature throws once content has been added, so the content-transition feature
     * is requested here, in the hook that supplies the layout, before it can be inflated; the
     * shared-element transitions to the image viewer rely on it.
     */
    override fun getContentViewId(): Int {
        //必须在setContentView之前设置
        window.requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        return R.layout.activity_order_detail
    }

    /**
     * Reads the invoice id, prepares the refresh layout and image grid, and registers the exit
     * callback that retargets the shared element; initData then fills the views.
     */
    override fun initView() {
        invoiceID = intent.getIntExtra("invoice_id", 0)

        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(swipe_refresh_layout_detail)
        // The grid has 3 columns, and initData adds at most three images (send, unload,
        // signature), so they fit in a single row.
        recycler_view_images.layoutManager = GridLayoutManager(this, 3)

        // Pull-to-refresh runs the same request as the first load, so the whole screen, including
        // the button's listener and the image adapter, is rebuilt.
        swipe_refresh_layout_detail.setOnRefreshListener {
            initData()
        }
        //返回时，若查看的图片位置已改变，则把共享元素换成当前位置的图片
        setExitSharedElementCallback(object : SharedElementCallback() {
            // Runs while mapping shared elements for the return transition. When the viewer came
            // back on a different image, the mapping is replaced by one entry for the item now at
            // currentPosition. Example: tap image 0, page to image 2; startPosition 0 differs from
            // currentPosition 2, so names become ["transition_name_image2"] and the map points
            // that name at item 2's ImageView.
            override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                super.onMapSharedElements(names, sharedElements)
                AppLog.e("==setExitSharedElementCallback===currentPosition$currentPosition")
                //如果位置发生了改变
                if (startPosition != currentPosition) {
                    //获取新位置的view
                    val currentView = recycler_view_images.layoutManager?.findViewByPosition(currentPosition) as RelativeLayout
                    // The id looked up here is the same one ImagesAdapter tags with the transition
                    // name, so the replaced shared element carries the name written in the two
                    // lines below.
                    val imageView = currentView.findViewById<ImageView>(R.id.img_item_send_pic)
                    AppLog.e("==setExitSharedElementCallback===currentPositionImageView=" + imageView.transitionName)
                    names?.clear()
                    names?.add("transition_name_image" + currentPosition)
                    sharedElements?.clear()
                    sharedElements?.put("transition_name_image" + currentPosition, imageView)
                }
            }
        })
    }

    /**
     * Fetches the invoice detail by invoiceID, holds the result back by 600 ms, applies the shared
     * threading transformer and lifecycle binding, and then fills the screen.
     */
    override fun initData() {
        RxHttpHelper.getApiService(this)
                .getInvoiceDetail(invoiceID)
                .delay(600, TimeUnit.MILLISECONDS)
                .compose(RxTransformer.rxCompose())
                .compose(bindToLifecycle())
                .subscribe(object : CommonObserver<InvoiceOrderDetailBean>() {
                    // Turns the spinner on when the request starts; onComplete and onEndError both
                    // turn it off again.
                    override fun onStart(d: Disposable?) {
                        swipe_refresh_layout_detail.isRefreshing = true
                    }

                    // A null response leaves every view and the button listener as they were.
                    override fun onSuccess(response: InvoiceOrderDetailBean?) {
                        if (response != null) {
                            //ui
                            tvOrderNum.text = "发货单编号：" + response.invoice_no
                            tvClientName.text = "客户名称：" + response.company_name
                            tvReceiverName.text = "收货人：" + response.consignee_name
                            tvReceiverPhone.text = "收货人手机号码：" + StringUtil.checkStrEmpty(response.consignee_phone)
                            tvReceiverAddress.text = "收货地址：" + StringUtil.checkStrEmpty(response.consignee_address)

                            tvGoodsProduct.text = "品类：" + StringUtil.checkStrEmpty(response.product_name)
                            tvGoodsBrand.text = "品牌：" + StringUtil.checkStrEmpty(response.brand_name)
                            tvExecutiveStandard.text = "执行标准：" + response.operative_norm
                            tvSalePrice.text = "销售单价(元/吨)：" + response.unit_price
                            tvWareHouseName.text = "仓库地址：" + StringUtil.checkStrEmpty(response.warehouse_address)

                            tvGoodsLevel.text = "规格：" + StringUtil.checkStrEmpty(response.level_name)
                            tvSaltSeason.text = "榨季：" + response.press_season
                            tvPackageStyle.text = "包装方式：" + StringUtil.checkStrEmpty(response.packaging_method)
                            tvSaleNum.text = "销售数量(吨)：" + StringUtil.setTonNumberStr(response.quantity, 3)
                            //btn
                            when (response.send_status) {
                                // Codes 1, 2 and 3 show the button with a label; any other status
                                // hides it. The click listener set below checks the same codes.
                                1 -> {
                                    //未确认
                                    btnDetailButtonState.text = "确认发货单"
                                    btnDetailButtonState.visibility = View.VISIBLE
                                }
                                2 -> {
                                    //分配司机
                                    btnDetailButtonState.text = "分配司机"
                                    btnDetailButtonState.visibility = View.VISIBLE
                                }
                                3 -> {
                                    //改派司机
                                    btnDetailButtonState.text = "改派司机"
                                    btnDetailButtonState.visibility = View.VISIBLE
                                }
                                else -> {
                                    btnDetailButtonState.visibility = View.GONE
                                }
                            }
                            //图片
                            if (TextUtils.isEmpty(response.send_pic) &&
                                    TextUtils.isEmpty(response.unload_pic) &&
                                    TextUtils.isEmpty(response.signature_pic)) {
                                // When all three picture URLs are empty, the whole document
                                // section is hidden and no adapter is attached.
                                llSendDocumentLayout.visibility = View.GONE
                            } else {
                                llSendDocumentLayout.visibility = View.VISIBLE

                                // The list keeps the order send, unload, signature and skips empty
                                // ones, so an index does not name a fixed picture type. If only
                                // the unload and signature pictures exist, the unload picture is
                                // at index 0.
                                val list = ArrayList<String>()
                                if (!TextUtils.isEmpty(response.send_pic)) {
                                    list.add(response.send_pic!!)
                                }
                                if (!TextUtils.isEmpty(response.unload_pic)) {
                                    list.add(response.unload_pic!!)
                                }
                                if (!TextUtils.isEmpty(response.signature_pic)) {
                                    list.add(response.signature_pic!!)
                                }
                                // A new adapter replaces the old one on every successful load, and
                                // this click listener is attached to that new adapter each time.
                                val adapter = ImagesAdapter(list, this@OrderDetailActivity)
                                recycler_view_images.adapter = adapter
                                adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                                    // Both positions are set to the tapped index, so the exit
                                    // callback does nothing unless the viewer reports another
                                    // position. The full list, the index and the start index go to
                                    // the viewer, and the tapped view's transitionName is used as
                                    // the shared-element name.
                                    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                                        val intent = Intent(mContext, LookImagesActivity::class.java)
                                        currentPosition = position
                                        startPosition = currentPosition
                                        intent.putStringArrayListExtra("imageList", list)
                                        intent.putExtra("position", position)
                                        intent.putExtra("startPosition", startPosition)
                                        //带共享元素动画启动activity
                                        val activityOptionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                                this@OrderDetailActivity,
                                                view,
                                                view.transitionName)
                                        startActivity(intent, activityOptionsCompat.toBundle())
                                    }
                                })
                            }

                            // The listener is set again on each load and captures this response,
                            // so a click acts on the status from the latest load.
                            btnDetailButtonState.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View?) {
                                    // Status 1 starts confirmation. Status 2 or 3 opens driver
                                    // selection for a result, and onActivityResult reloads the
                                    // page when it returns. Other codes do nothing, and their
                                    // button is hidden anyway.
                                    if (response.send_status == 1) {
                                        //确认发货单状态
                                        dealConfirmOrderState(response.invoice_id)
                                    } else if (response.send_status == 2 || response.send_status == 3) {
                                        //分配司机 / 改派司机
                                        val intent = Intent(mContext, SelectSendDividerActivity::class.java)
                                        intent.putExtra("invoice_id", response.invoice_id)
                                        startActivityForResult(intent, AppConstant.REQUEST_CODE_SELECT_DRIVER)
                                    }
                                }
                            })

                        }
                    }

                    // Hides the spinner that onStart turned on.
                    override fun onComplete() {
                        super.onComplete()
                        swipe_refresh_layout_detail.isRefreshing = false
                    }

                    // On a failed load the spinner is hidden and the mapped error message is shown
                    // as a toast; the views keep their previous content.
                    override fun onEndError(exception: ApiException?, message: String?) {
                        swipe_refresh_layout_detail.isRefreshing = false
                        super.onEndError(exception, message)
                        ToastUtil.showToast(message)
                    }
                })
    }


    /**
     * 确认发货单状态
     */
    internal fun dealConfirmOrderState(invoice_id: Int) {
        //判断 用户是否已签名
        val isSigned: Int = SharedPreferencesUtil.getPreferInt("is_signed", 0);
        // confirmInvoiceOrder stores 1 under "is_signed" after a successful confirmation. The
        // default 0 therefore means no confirmation has succeeded yet, so the agreement dialog is
        // shown. Otherwise the flow goes straight to permissions with an empty signPath, and
        // confirmInvoiceOrder then sends no sign_pic.
        if (isSigned == 0) {
            showConfirmOrderDialog(invoice_id);
        } else { //已签名，直接检查权限
            checkPermission("", invoice_id);
        }
    }


    /**
     * 确认发货单弹框提示
     */
    private fun showConfirmOrderDialog(invoiceID: Int) {
        // Builds the agreement dialog at 90% of the screen width; it cannot be dismissed by
        // touching outside. All wiring of its views happens in convertView.
        this.agreementDialog = XYDialog.init(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_agreement_sign_layout)
                .setBackgroundDrawableRes(R.drawable.bg_shape_dialog_white)
                .setWidthScale(0.9f)
                .setCancelableOutside(false)
                .setViewHandlerListener(object : ViewHandlerListener() {
                    override fun convertView(holder: XYViewHolder, dialog: BaseXYDialog<*>) {
                        // Local to this dialog; the RxBus callback fills it, and the checkbox
                        // listener and the confirm button both read it, so they see the same
                        // signature path.
                        var signPath = ""
                        //取消
                        holder.setOnClickListener(R.id.btn_dialog_cancel, object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                dialog.dismiss()
                            }
                        })
                        //电子签名
                        holder.setOnClickListener(R.id.rl_dialog_sign_layout, object : View.OnClickListener {
                            override fun onClick(p0: View?) {
                                // The dialog learns that a signature was saved only through the
                                // RxBus event subscribed below, not through an activity result.
                                startActivity(Intent(mContext, SignActivity::class.java))
                            }
                        })
                        val imageView: ImageView = holder.getView(R.id.iv_dialog_sign)
                        val btnConfirm: Button = holder.getView(R.id.btn_dialog_confirm)
                        val tvDesc: TextView = holder.getView(R.id.tv_dialog_sign_desc)
                        val checkBox: CheckBox = holder.getView(R.id.checkbox_agreement)
                        val webView: WebView = holder.getView(R.id.web_view_agreement)
                        val progressBar: ProgressBar = holder.getView(R.id.progress_bar_agreement)
                        // Configures the WebView and loads the agreement page, with the progress
                        // bar tracking the load.
                        initWebView(webView, progressBar)

                        //获取签名保存的图片
                        RxBus.getDefault().subscribe(dialog, object : RxBus.Callback<String>() {
                            override fun onEvent(message: String?) {
                                // Only the "sign_path_ok" message is handled. The path is read
                                // from the "sign_path" preference; if it is non-empty, the hint is
                                // hidden, the preview is loaded, and confirm is enabled only if
                                // the checkbox is already ticked. An empty path shows the hint
                                // again and leaves the button as it was.
                                if (message == "sign_path_ok") { //保存成功
                                    signPath = SharedPreferencesUtil.getPreferStr("sign_path")
                                    AppLog.e("==showSign==signPath=$signPath")
                                    if (!TextUtils.isEmpty(signPath)) {
                                        tvDesc.visibility = View.GONE
                                        Glide.with(mContext).load(signPath).into(imageView)
                                        if (checkBox.isChecked) {
                                            btnConfirm.isEnabled = true
                                            btnConfirm.setBackgroundResource(R.drawable.selector_bg_shape_button_blue_4)
                                        } else {
                                            btnConfirm.isEnabled = false
                                            btnConfirm.setBackgroundResource(R.drawable.bg_shape_button_light_blue_4)
                                        }
                                    } else {
                                        tvDesc.visibility = View.VISIBLE
                                    }
                                }
                            }
                        })

                        // Confirm is enabled only when the box is ticked and a signature path
                        // exists. Ticking before signing leaves it disabled, and the RxBus
                        // callback enables it once the signature arrives.
                        checkBox.setOnCheckedChangeListener { _, isChecked ->
                            //同意《用户接单协议》
                            if (isChecked && !TextUtils.isEmpty(signPath)) {
                                btnConfirm.isEnabled = true
                                btnConfirm.setBackgroundResource(R.drawable.selector_bg_shape_button_blue_4)
                            } else {
                                btnConfirm.isEnabled = false
                                btnConfirm.setBackgroundResource(R.drawable.bg_shape_button_light_blue_4)
                            }
                        }

                        //确认
                        btnConfirm.setOnClickListener(object : View.OnClickListener {
                            // An empty "sign_img_url" means the signature has not been uploaded
                            // yet, so the local file is uploaded, and success continues to
                            // checkPermission. If a URL is already stored, the upload is skipped
                            // and that URL goes to checkPermission. The key is cleared on dismiss
                            // and after confirmation, so a reopened dialog uploads again.
                            override fun onClick(p0: View?) {
                                val imgUrl = SharedPreferencesUtil.getPreferStr("sign_img_url")

                                if (TextUtils.isEmpty(imgUrl)) {
                                    //还未上传过图片，上传了才给直接确认接单
                                    AppLog.w("==XYDialog===上传签名图片地址为空11=去上传图片=")
                                    val file = File(signPath)
                                    uploadSignPic(file = file, invoiceId = invoiceID)
                                } else {
                                    AppLog.w("==XYDialog===上传签名图片地址不为空22==$imgUrl==检查权限")
                                    //判断 权限
                                    checkPermission(imgUrl, invoiceID)
                                }
                            }
                        })

                    }
                }).show()

        //---------------取消时
        this.agreementDialog?.setDismissListener(object : OnDialogDismissListener() {
            // Runs on every dismissal, including the one confirmInvoiceOrder triggers after
            // success: it clears the stored upload URL and drops the RxBus registration so later
            // events no longer reach this dialog's views.
            override fun onDismiss(dialog: DialogInterface?) {
                AppLog.w("==XYDialog===dismiss==")
                //清空签名图片地址
                SharedPreferencesUtil.setPreferStr("sign_img_url", "")
                RxBus.getDefault().unregister(agreementDialog)
            }
        })
    }

    /**
     * 初始化渲染页面
     */
    internal fun initWebView(webView: WebView, progressBar: ProgressBar) {
        //启用支持javascript
        val settings = webView.settings
        // Enables JavaScript, DOM storage, the database and app caches, and wide-viewport overview
        // mode, and disables zoom, for the agreement page only.
        settings.javaScriptEnabled = true
        // 支持通过JS打开新窗口
        settings.javaScriptCanOpenWindowsAutomatically = true
        //设置字符编码
        settings.defaultTextEncodingName = "utf-8"
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.loadWithOverviewMode = true
        //启用或禁用应用程序缓存
        settings.setAppCacheEnabled(true)
        settings.databaseEnabled = true
        //设置webview自适应手机屏幕
        settings.useWideViewPort = true
        //设置是否支持缩放
        settings.setSupportZoom(false)
        //启用或禁用在WebView中使用DOM存储API。 默认情况下禁用此设置。
        settings.domStorageEnabled = true
        // 禁用绘图缓存
        webView.isDrawingCacheEnabled = false
        //web页面加载进度
        webView.webChromeClient = object : WebChromeClient() {
            // At 100 the bar is hidden; any lower value shows it with that progress. onPageStarted
            // and onPageFinished below also toggle it, so its visibility follows whichever
            // callback fired last.
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE//加载完网页进度条消失
                } else {
                    progressBar.visibility = View.VISIBLE//开始加载网页时显示进度条
                    progressBar.progress = newProgress//设置进度值
                }
            }
        }
        //web页面显示
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                progressBar.visibility = View.GONE
            }
        }
        // The agreement page comes from one fixed address and is loaded again each time the dialog
        // view is converted.
        webView.loadUrl("http://203.0.113.200:9300/Agreement/partner")
    }

    /**
     * 上传签名图片
     */
    internal fun uploadSignPic(file: File, invoiceId: Int) {
        // A missing signature file stops the flow with a toast, and no request is sent.
        if (!file.exists()) {
            ToastUtil.showToast("图片不存在!")
            return
        }
        //-------------------------------上传图片
        val requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file)
        val partFile = MultipartBody.Part.createFormData("file", file.name, requestBody)
        RxHttpHelper.getApiService(mContext)
                .uploadPicture(AppConstant.UPLOAD_IMG_URL, partFile)
                .compose(RxTransformer.switchIOAndMainThread())
                .compose(bindToLifecycle())
                .subscribe(object : Observer<JsonObject> {
                    override fun onSubscribe(d: Disposable) {
                        AppLog.w("===uploadSignPic==onSubscribe")
                    }

                    // Success requires both "url" and "fileSize" in the JSON. The stored URL is
                    // UPLOAD_PIC_HOST followed by the returned url, the local signature file is
                    // deleted, and confirmation continues through checkPermission with that full
                    // URL. A reply missing either key shows its "message" field and stops.
                    override fun onNext(result: JsonObject) {
                        AppLog.w("===uploadSignPic==onNext==result=$result")
                        if (result.toString().isNotEmpty()) {
                            val jsonObject = JSONObject(result.toString())
                            if (jsonObject.has("url") && jsonObject.has("fileSize")) {
                                //有url路径
                                val uploadBean = Gson().fromJson<UploadImgSuccessBean>(result, UploadImgSuccessBean::class.java)
                                if (uploadBean != null) {
                                    //保存返回的图片路径(拼上服务器地址，其他地方可以直接使用这个地址)
                                    SharedPreferencesUtil.setPreferStr("sign_img_url", AppConstant.UPLOAD_PIC_HOST + uploadBean.url)
                                    ToastUtil.showToast("签名上传成功")
                                    file.delete()
                                    //-------------------接口----上传签名地址
                                    checkPermission(AppConstant.UPLOAD_PIC_HOST + uploadBean.url, invoiceId)
                                }
                            } else {
                                ToastUtil.showToast(jsonObject.optString("message"))
                            }

                        }

                    }

                    override fun onComplete() {
                        AppLog.w("===uploadSignPic==onComplete")
                    }

                    // A failed upload is mapped by ExceptionEngine to a message and shown; no
                    // retry is made, and the dialog stays open for another confirm tap.
                    override fun onError(e: Throwable) {
                        AppLog.e("===uploadSignPic==onError==" + e.message)
                        val netError = ExceptionEngine.handleException(e)
                        ToastUtil.showToast(netError.msg)
                    }
                })
    }

    /**
     * 检查权限
     */
    internal fun checkPermission(signPath: String?, invoiceId: Int) {
        // All three permissions must already be held to go straight on; otherwise they are
        // requested, and the grant callback resumes at the same step. signPath is passed along
        // unchanged in both branches.
        if (AndPermission.hasPermissions(this,
                        Permission.READ_PHONE_STATE,
                        Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION)) {
            //获取设备id和定位信息请求服务器
            getDeviceIdLocationInfo(signPath, invoiceId)
        } else {
            //请求 权限
            requestPermission(signPath, invoiceId,
                    Permission.READ_PHONE_STATE,
                    Permission.ACCESS_FINE_LOCATION,
                    Permission.ACCESS_COARSE_LOCATION)
        }
    }

    /**
     * 获取设备ID信息
     */
    private fun getDeviceIdLocationInfo(signPath: String?, invoiceId: Int) {
        // The loading dialog is closed only in confirmInvoiceOrder's callbacks, and both location
        // outcomes below call confirmInvoiceOrder, so each path from here reaches the code that
        // closes it.
        showLoadingDialog()
        // Kept in a field because confirmInvoiceOrder sends it as "machine_code".
        phoneDeviceId = mContext.getPhoneDeviceId()
        AppLog.w("===getCurrentLocation==onSuccess==phoneDeviceId=$phoneDeviceId")
        //获取定位信息
        LocationUtils.getCurrentLocation(mContext, object : LocationUtils.LocationCallBack {
            override fun onSuccess(location: Location) {
                AppLog.w("===getCurrentLocation==onSuccess==经度=" + location.longitude + " ==纬度=" + location.latitude)
                jd_longitude = location.longitude
                wd_latitude = location.latitude
                confirmInvoiceOrder(signPath, invoiceId)
            }

            // A failed location still confirms the invoice; lat and lng keep their previous
            // values, which are 0.0 if no fix was obtained earlier in this activity.
            override fun onFail(msg: String?) {
                ToastUtil.showToast("定位失败")
                confirmInvoiceOrder(signPath, invoiceId)
            }
        })
    }

    /**
     * 确认发货单
     */
    private fun confirmInvoiceOrder(signPath: String?, invoiceId: Int) {
        // Sends token, invoice_id, company_id (0 when none is stored), an optional sign_pic, lat,
        // lng and machine_code.
        val params = HashMap<String, Any>()
        val token = SharedPreferencesUtil.getPreferStr("auth_token")
        params["token"] = token
        params["invoice_id"] = invoiceId
        params["company_id"] = SharedPreferencesUtil.getPreferInt("company_id", 0)
        // sign_pic is sent only when a URL exists; the already-signed path passes "" and omits it.
        if (!TextUtils.isEmpty(signPath)) {
            params["sign_pic"] = signPath!!
        }
        // wd_latitude goes out as "lat" and jd_longitude as "lng".
        params["lat"] = wd_latitude
        params["lng"] = jd_longitude
        params["machine_code"] = phoneDeviceId

        RxHttpHelper.getApiService(mContext)
                .confirmInvoiceOrder(params)
                .delay(300, TimeUnit.MILLISECONDS)
                .compose(RxTransformer.rxCompose())
                .compose(bindToLifecycle())
                .subscribe(object : CommonObserver<String>() {
                    // Left empty because getDeviceIdLocationInfo has already shown the loading
                    // dialog.
                    override fun onStart(d: Disposable?) {
                    }

                    // Marks the user as signed so later confirmations skip the dialog, dismisses
                    // the dialog (which runs its dismiss listener), reloads this page, posts
                    // "refresh_invoice_fragment" on RxBus, and opens driver selection for the same
                    // invoice.
                    override fun onSuccess(response: String?) {
                        //修改 已签名 状态，如果再需要确认接单的，不需要再弹出 签名弹框，直接接单
                        SharedPreferencesUtil.setPreferInt("is_signed", 1)
                        if (agreementDialog != null) {
                            agreementDialog?.dismiss()
                        }

                        //刷新本页面
                        initData()
                        //刷新 待发货 订单
                        RxBus.getDefault().post("refresh_invoice_fragment")
                        //跳入 分配司机页面
                        val intent = Intent(mContext, SelectSendDividerActivity::class.java)
                        intent.putExtra("invoice_id", invoiceId)
                        startActivityForResult(intent, AppConstant.REQUEST_CODE_SELECT_DRIVER)
                    }

                    // Clears the stored signature path and upload URL and hides the loading
                    // dialog.
                    override fun onComplete() {
                        super.onComplete()
                        SharedPreferencesUtil.setPreferStr("sign_path", "")
                        SharedPreferencesUtil.setPreferStr("sign_img_url", "")
                        dismissLoadingDialog()
                    }

                    // On failure the loading dialog is hidden and the message shown; "is_signed"
                    // stays unchanged, so the next attempt shows the dialog again.
                    override fun onEndError(exception: ApiException?, message: String?) {
                        super.onEndError(exception, message)
                        dismissLoadingDialog()
                        ToastUtil.showToast(message)
                    }
                })
    }

    /**
     * 请求权限
     */
    private fun requestPermission(signPath: String?, invoiceId: Int, vararg permissions: String) {
        // A grant continues to getDeviceIdLocationInfo with the same arguments. A denial shows the
        // readable names of the refused permissions, joined by line breaks, and ends the
        // confirmation flow. Inside each lambda, the permissions parameter shadows the vararg.
        AndPermission.with(this)
                .runtime()
                .permission(*permissions)
                .onGranted { permissions ->
                    AppLog.w("AndPermission", "===onGranted==permissions=$permissions")
                    getDeviceIdLocationInfo(signPath, invoiceId)
                }
                .onDenied { permissions ->
                    AppLog.w("AndPermission", "===onDenied==permissions=$permissions")
                    val ps = Permission.transformText(mContext, permissions)
                    ToastUtil.showToast(getString(R.string.message_permission_always_failed, TextUtils.join("\n", ps)))
                }
                .start()
    }

    /**
     * 跳转新页面返回时调用
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any return from driver selection reloads the detail, whatever the resultCode and data,
        // so the button reflects the new status.
        if (requestCode == AppConstant.REQUEST_CODE_SELECT_DRIVER) {//刷新数据
            AppLog.w("===OrderDetail===onActivityResult===刷新数据")
            initData()
        }
    }


    /**
     * 重新进入
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        // The returning viewer's "position" extra becomes currentPosition; Bundle.getInt gives 0
        // when the key is missing. The enter transition is postponed until the next pre-draw so
        // the RecyclerView has laid out the item that the exit callback looks up.
        super.onActivityReenter(resultCode, data)

        if (data != null && data.extras != null) {
            currentPosition = data.extras!!.getInt("position")
        }
        postponeEnterTransition()
        recycler_view_images.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself so it runs once; returning true lets that frame draw
                // after the postponed transition starts.
                recycler_view_images.viewTreeObserver.removeOnPreDrawListener(this)
                recycler_view_images.requestLayout()
                startPostponedEnterTransition()
                return true
            }
        })
    }


    /**
     * Binds each image URL to an item view, names it for the shared-element transition, and loads
     * it with Glide using the passed context.
     */
    class ImagesAdapter(list: ArrayList<String>, private val sContext: Context) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_send_images_layout, list) {
        override fun convert(helper: BaseViewHolder, item: String?) {
            // The view id here is the one initView's exit callback looks up when it swaps the
            // shared element.
            val imageView: ImageView = helper.getView(R.id.img_item_send_pic)
            //动画需要，和详情界面对应
            imageView.transitionName = "transition_name_image" + helper.layoutPosition
            //图片
            val options = RequestOptions()
            // A failed load shows the placeholder, and Glide keeps only the decoded resource on
            // disk.
            options.error(R.drawable.img_zhanwei_small)
            //磁盘缓存策略：RESOURCE
            options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            Glide.with(sContext).load(item)
                    .apply(options)
                    .into(imageView)

            // Registers the image as a child click target, which sends taps to the
            // OnItemChildClickListener set in initData.
            helper.addOnClickListener(R.id.img_item_send_pic)

        }
    }

}
