/*
 * Shows the company's drivers as a paged list (10 per page) with swipe actions to delete or edit,
 * plus pull-to-refresh, load-more, and buttons to add a driver. initData and refresh reload page 1
 * and replace the list; load-more raises currentPage and appends. It decides whether more pages
 * exist from responseDataListSize, the size of the last non-empty page. Deleting calls the server
 * and then reloads from page 1. Add and edit open AddNewDriverActivity for a result, and a
 * matching result reloads the list the same way.
 */
package com.obberex.newcitypartner.ui

import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.obberex.newcitypartner.AppConstant
import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.adapter.DriverManageAdapter
import com.obberex.newcitypartner.base.BaseActivity
import com.obberex.newcitypartner.bean.DriverItemBean
import com.obberex.newcitypartner.bean.DriverListBean
import com.obberex.newcitypartner.rxhttp.RxHttpHelper
import com.obberex.newcitypartner.rxhttp.exception.ApiException
import com.obberex.newcitypartner.rxhttp.rxcommon.CommonObserver
import com.obberex.newcitypartner.rxhttp.transformer.RxTransformer
import com.obberex.newcitypartner.utils.AppLog
import com.obberex.newcitypartner.utils.DensityUtil
import com.obberex.newcitypartner.utils.SharedPreferencesUtil
import com.obberex.newcitypartner.utils.SwipeRefreshLayoutHelper
import com.obberex.newcitypartner.utils.ToastUtil
import com.obberex.newcitypartner.view.RecyclerViewDivider
import com.yanzhenjie.recyclerview.SwipeMenuItem

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_driver_manage.*

class DriverManagerActivity : BaseActivity() {
    // Set in initView; any use before that throws UninitializedPropertyAccessException, so
    // initView must run before any request is made.
    lateinit var driverAdapter: DriverManageAdapter
    // 1-based page sent as "currentPage". Load-more raises it (a failed one lowers it again) and
    // initData puts it back to 1.
    var currentPage = 1 // 当前页 ,默认为1
    // Number of items in the last non-empty page. It is compared with the page size 10 to decide
    // whether another page may exist.
    var responseDataListSize = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_driver_manage
    }

    override fun initView() {
        // Both this spinner and the list are driven by getDriverListData, which shows the spinner
        // only for a refresh, not a load-more.
        SwipeRefreshLayoutHelper.initSwipeRefreshLayout(swipeRefreshLayoutDivider)

        //1.创建菜单，菜单左边删除，右边编辑
        swipeRecyclerView.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            var deleteMenuItem = SwipeMenuItem(this)
            with(deleteMenuItem) {
                setBackgroundColor(resources.getColor(R.color.Red_F44336))
                text = "刪除"
                setTextColor(Color.WHITE) // 文字颜色。
                setTextSize(16) // 文字大小。
                width = DensityUtil.dip2px(70f)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // Delete is added first, so its menu position is 0, which deleteEditDivider treats as
            // delete; any other position means edit, so the order of these two additions matters.
            rightMenu?.addMenuItem(deleteMenuItem)

            var editMenuItem = SwipeMenuItem(this)
            with(editMenuItem) {
                setBackgroundColor(resources.getColor(R.color.Gray_C2C2C2))
                text = "编辑"
                setTextColor(Color.WHITE) // 文字颜色。
                setTextSize(16) // 文字大小。
                width = DensityUtil.dip2px(66f)
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            rightMenu?.addMenuItem(editMenuItem) // 添加一个按钮到右侧菜单。

        }

        //2.item 的按钮点击事件
        swipeRecyclerView.setOnItemMenuClickListener { menuBridge, position ->
            // 如果你想在左侧按钮被点击时关闭菜单：当你调用closeable的时候，菜单不会关闭，需要手动关闭；
            // 任何时候你都可以关闭菜单，指定一个方向关闭或关闭所有。当然，这也是默认行为。
            menuBridge.closeMenu();
            // 1.获取菜单bridge的position,2.获取被点击的position
            deleteEditDivider(menuBridge.position, position)
        }

        //3.初始化 recyclerview
        swipeRecyclerView.layoutManager = LinearLayoutManager(this@DriverManagerActivity)
        swipeRecyclerView.addItemDecoration(RecyclerViewDivider(this@DriverManagerActivity, 0, 2, Color.parseColor("#eeeeee")))
        // Starts with no data; the first successful load fills it through setNewData.
        driverAdapter = DriverManageAdapter(null)
        swipeRecyclerView.adapter = driverAdapter

        swipeRefreshLayoutDivider.setOnRefreshListener {
            initData()
        }
        //4.加载更多
        driverAdapter.setOnLoadMoreListener({
            // 10 is the pageSize sent in getDriverListData. For example, with 25 drivers, pages of
            // 10 and 10 keep loading, and the third page of 5 makes the next load-more end. With
            // exactly 20, the third request returns an empty list and the success handler ends
            // loading instead.
            if (responseDataListSize >= 10) {
                AppLog.w("=====getDriverListData==还有下一页数据")
                driverAdapter.setEnableLoadMore(true)
                // Raised before the request, so the request fetches the next page. The footer stays
                // loading until the page arrives, so load-more does not fire again meanwhile.
                currentPage += 1
                getDriverListData(true)
            } else {
                AppLog.w("=====getDriverListData==全部数据加载完成")
                driverAdapter.loadMoreEnd()
                driverAdapter.setEnableLoadMore(false)
            }

        }, swipeRecyclerView)

        //5.新增司机
        btnAddNewDivider1.setOnClickListener {
            var mIntent = Intent(this@DriverManagerActivity, AddNewDriverActivity::class.java)
            // The request code is shared by add and edit; onActivityResult checks it together with
            // the result code.
            startActivityForResult(mIntent, AppConstant.REQUEST_CODE_ADD_EDIT_DRIVER)
        }

        btnBottomAddNewDriver.setOnClickListener {
            var mIntent = Intent(this@DriverManagerActivity, AddNewDriverActivity::class.java)
            startActivityForResult(mIntent, AppConstant.REQUEST_CODE_ADD_EDIT_DRIVER)
        }
    }

    // Also used by pull-to-refresh, a successful delete and a matching activity result, so each of
    // them restarts from page 1 and replaces the list.
    override fun initData() {
        currentPage = 1 //因为当滑动到下一页的时候会有本地更改，所以在这里要复原
        getDriverListData(false)
    }

    /**
     * 获取司机列表
     */
    private fun getDriverListData(isLoadMore: Boolean) {
        AppLog.e("==getDriverListData==isLoadMore=$isLoadMore ===currentPage=$currentPage")
        var map = HashMap<String, Any>()
        // Token and company id are read from preferences on each call; company_id falls back to 0
        // when it is not stored.
        var authToken = SharedPreferencesUtil.getPreferStr("auth_token")
        map["token"] = authToken
        map["company_id"] = SharedPreferencesUtil.getPreferInt("company_id", 0)
        map["pageSize"] = 10
        map["currentPage"] = currentPage
        RxHttpHelper.getApiService(this@DriverManagerActivity)
                .getDriverListData(map)
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(RxTransformer.rxCompose()).compose(bindToLifecycle<DriverListBean>())
                .subscribe(object : CommonObserver<DriverListBean>() {
                    // A load-more shows its progress in the adapter footer, so only a full reload
                    // turns on the swipe spinner.
                    override fun onStart(d: Disposable?) {
                        if (!isLoadMore) {
                            swipeRefreshLayoutDivider.isRefreshing = true
                        }
                    }

                    override fun onSuccess(response: DriverListBean?) {
                        // Cleared for both modes; during load-more it was not shown, so this has
                        // no visible effect then.
                        swipeRefreshLayoutDivider.isRefreshing = false
                        with(response) {
                            if (this != null) {
                                // An empty page ends paging for load-more. On a refresh it means
                                // there are no drivers, so the empty layout is shown. A null
                                // response is handled the same way in the else branch below.
                                if (data!!.isEmpty()) {
                                    if (isLoadMore) {
                                        driverAdapter.loadMoreEnd()
                                        driverAdapter.setEnableLoadMore(false)
                                    } else {
                                        showEmptyLayout(true)
                                    }
                                } else {
                                    showEmptyLayout(false)
                                    if (isLoadMore) {
                                        // Load-more appends to the existing rows; a refresh
                                        // replaces them all with page 1.
                                        driverAdapter.addData(data)
                                    } else {
                                        driverAdapter.setNewData(data)
                                    }
                                    // Recorded only for non-empty pages, so an empty load-more
                                    // page leaves the previous size in place.
                                    responseDataListSize = data.size
                                    if (isLoadMore) {
                                        //6.当在上拉加载中获取到数据，调用loadMoreComplete()；该接口是获取数据成功调用的
                                        //如果获取数据失败调loadMoreFail()
                                        driverAdapter.loadMoreComplete()
                                    }
                                }
                            } else {
                                if (isLoadMore) {
                                    driverAdapter.loadMoreEnd()
                                    driverAdapter.setEnableLoadMore(false)
                                } else {
                                    showEmptyLayout(true)
                                }
                            }
                        }

                    }

                    // Calls the base handler first, then shows the server or network message as a
                    // toast.
                    override fun onEndError(exception: ApiException?, errMessage: String?) {
                        super.onEndError(exception, errMessage)
                        ToastUtil.showToast(errMessage)
                        // A failed load-more gives its page back, so a retry asks for it again, and
                        // is marked as failed on the adapter's footer. A failed refresh only stops
                        // the spinner.
                        if (isLoadMore) {
                            currentPage -= 1
                            driverAdapter.loadMoreFail()
                        } else {
                            swipeRefreshLayoutDivider.isRefreshing = false
                        }
                    }
                })
    }

    /**
     * 当列表数据为空的时候显示无数据页面，否则显示列表数据
     */
    private fun showEmptyLayout(isDataEmpty: Boolean) {
        // Switches between the no-driver placeholder and the list area. The bottom add button is
        // hidden together with the list, so it shows only when there are drivers.
        if (isDataEmpty) {
            llNoDriverLayout.visibility = View.VISIBLE
            rlDividerManageLayout.visibility = View.GONE
            btnBottomAddNewDriver.visibility = View.GONE
        } else {
            llNoDriverLayout.visibility = View.GONE
            rlDividerManageLayout.visibility = View.VISIBLE
            btnBottomAddNewDriver.visibility = View.VISIBLE
        }
    }

    /**
     * 删除编辑司机
     */
    private fun deleteEditDivider(menuPosition: Int, position: Int) {
        // position is the clicked row's adapter position; the cast assumes every row holds a
        // DriverItemBean.
        val item = driverAdapter.getItem(position) as DriverItemBean
        if (menuPosition == 0) {//删除
            deleteDriver(item)
        } else {//编辑
            var mIntent = Intent(this@DriverManagerActivity, AddNewDriverActivity::class.java)
            // These extras switch AddNewDriverActivity to editing and pass the row's driver.
            // putExtra needs DriverItemBean to be Serializable or Parcelable.
            mIntent.putExtra("is_edit_driver", true)
            mIntent.putExtra("driver_info", item)
            startActivityForResult(mIntent, AppConstant.REQUEST_CODE_ADD_EDIT_DRIVER)
        }
    }

    /**
     * 删除司机
     */
    private fun deleteDriver(itemBean: DriverItemBean) {
        var map = HashMap<String, Any>()
        var authToken = SharedPreferencesUtil.getPreferStr("auth_token")
        map["token"] = authToken
        map["company_id"] = SharedPreferencesUtil.getPreferInt("company_id", 0)
        // The server removes the driver by this id within the given company.
        map["id"] = itemBean.id
        RxHttpHelper.getApiService(this@DriverManagerActivity)
                .deleteDriverInfo(map)
                .compose(RxTransformer.rxCompose()).compose(bindToLifecycle<String>())
                .subscribe(object : CommonObserver<String>() {
                    // No spinner is shown while deleting.
                    override fun onStart(d: Disposable?) {}

                    override fun onSuccess(response: String?) {
                        ToastUtil.showToast("删除成功")
                        // Reloads from page 1 instead of removing the row locally, so any pages
                        // loaded beyond the first are dropped and paging starts again.
                        initData()
                    }

                    override fun onEndError(exception: ApiException?, errMessage: String?) {
                        super.onEndError(exception, errMessage)
                        ToastUtil.showToast(errMessage)
                    }

                })
    }

    /**
     * 回调结果
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_CODE_ADD_EDIT_DRIVER reloads the list. Any other result, such as backing
        // out, leaves it unchanged.
        if (requestCode == AppConstant.REQUEST_CODE_ADD_EDIT_DRIVER && resultCode == AppConstant.RESULT_CODE_ADD_EDIT_DRIVER) {
            AppLog.e("====onActivityResult==新增或编辑司机==")
            initData()
        }
    }

}
