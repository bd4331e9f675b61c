/*
 * Shows a full-width drop-down popup that lists companies in a RecyclerView and marks the
 * previously chosen row. The constructor sets the popup's behavior and builds the list in
 * initView. When a row is clicked, the handler updates the adapter's selection and writes the
 * position, id and name to SharedPreferences. It then calls the registered listener and dismisses
 * the popup. The stored position is read again the next time the popup is constructed, so a choice
 * carries over to later popups. showPop places the popup below the anchor view, and
 * setBackgroundAlpha dims or restores the hosting activity's window.
 */
package com.obberex.newcitypartner.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.adapter.CompanyInfoAdapter
import com.obberex.newcitypartner.bean.CompanyInfoBean
import com.obberex.newcitypartner.utils.SharedPreferencesUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 *
 * 单位选择
 */
class SelectCompanyPopwindow(
        context: Context?,
        view: View,
        list: List<CompanyInfoBean>) : PopupWindow(context) {
    var mContext: Context ? = context
    private var anchor: View ? = view //必须，popwindow的锚点,依附这个view显示，用相对位置
    /**
     * Must be set through setOnCompanySelectListener before any row is clicked, because reading an
     * unset lateinit property throws.
     */
    lateinit var companyClickListener: OnCompanyItemClickListener

    interface OnCompanyItemClickListener {
        fun onCompanySelected(position: Int, companyName: String?, companyID: Int)
    }
    //设置锚点
    override fun getAnchor(): View? {
        return anchor
    }
    fun setAnchor(anchor: View?) {
        this.anchor = anchor
    }

    init {
        this.setOutsideTouchable(true)
        this.setFocusable(true)
        // A non-null background, together with outside touchability, lets a touch outside the
        // popup dismiss it.
        setBackgroundDrawable(ColorDrawable())
        this.width = WindowManager.LayoutParams.MATCH_PARENT
        this.height = WindowManager.LayoutParams.WRAP_CONTENT
        initView(list)
    }

    private fun initView(companyList: List<CompanyInfoBean>) {
        val contentView = LayoutInflater.from(mContext).inflate(R.layout.popup_select_company, null)
        this.contentView = contentView

        //设置recyclerView
        val mRecyclerCompany = contentView.findViewById<View>(R.id.recyclerViewCompany) as RecyclerView
        mRecyclerCompany.layoutManager = LinearLayoutManager(mContext)
        mRecyclerCompany.addItemDecoration(RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, 2, Color.parseColor("#F0F0F0")))
        // This value is used as an index into companyList, so it has to be less than the list
        // size; when nothing is stored it is 0 and the first row is marked.
        val selectedPosition = SharedPreferencesUtil.getPreferInt("company_selected_position", 0)
        if (!companyList.isEmpty()){
            companyList[selectedPosition].isSelected = true
        }
        val mCompAdapter = CompanyInfoAdapter(companyList)
        mRecyclerCompany.adapter = mCompAdapter
        //点击监听
        mCompAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                mCompAdapter.dealSelectState(position)
                val company = companyList[position]
                // Saving the position here is what makes the next popup preselect this row.
                SharedPreferencesUtil.setPreferInt("company_selected_position", position)
                SharedPreferencesUtil.setPreferInt("company_id", company.id)
                SharedPreferencesUtil.setPreferStr("company_name", company.name)

                companyClickListener?.let {
                    it.onCompanySelected(position, company.name, company.id)
                }
                if(isShowing) {
                    dismiss()
                }
            }
        })
    }

    // 显示弹出菜单
    fun showPop() {
        showAsDropDown(anchor)
    }

    /**
     * Expects mContext to be an Activity, since the cast throws otherwise; exactly 1.0f removes
     * the dim flag, while any other value such as 0.5f sets that window alpha and adds the dim
     * flag.
     */
    fun setBackgroundAlpha(bgAlpha: Float) {
        val activity = mContext as Activity
        val lp = activity.window.attributes
        lp.alpha = bgAlpha
        if (bgAlpha == 1.0f) {
            activity.window.clearFlags(
                    WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            activity.window
                    .addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity.window.attributes = lp
    }

    fun setOnCompanySelectListener(onCompanyItemClickListener: OnCompanyItemClickListener) {
        this.companyClickListener = onCompanyItemClickListener
    }
}
