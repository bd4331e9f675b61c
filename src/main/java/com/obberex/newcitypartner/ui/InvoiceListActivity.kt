/*
 * Shows invoice orders in five swipeable tabs, each an InvoiceOrderListFragment built with its own
 * type number, and opens NewOrderSearchActivity from the title bar's second right button. initData
 * builds the pages in the same order as the titles, so each title pairs with the fragment at the
 * same index. The TabLayout is linked to the ViewPager and to a separate indicator layout. Each
 * tab's label switches between a bold and a normal style as it is selected or unselected.
 */
package com.obberex.newcitypartner.ui

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.widget.LinearLayout
import android.widget.TextView

import com.obberex.newcitypartner.R
import com.obberex.newcitypartner.adapter.MainFragmentPagerAdapter
import com.obberex.newcitypartner.base.BaseActivity
import com.obberex.newcitypartner.fragments.InvoiceOrderListFragment
import com.obberex.newcitypartner.view.TopTitleBar

import kotlinx.android.synthetic.main.activity_invoice_list.*

class InvoiceListActivity : BaseActivity() {
    // Capacity 5 matches the five tabs; the fragments are appended in initData.
    private val mFragmentLists = ArrayList<Fragment>(5)

    override fun getContentViewId(): Int {
        return R.layout.activity_invoice_list
    }

    override fun initView() {
        ivRedIndicator.setBackgroundResource(R.drawable.bg_shape_red_indictor)
        tabLayoutOrder.setTabTextColors(resources.getColor(R.color.White_FFFFFF), resources.getColor(R.color.White_FFFFFF))

        tabLayoutOrder.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            //选中 设置字体加粗;未选中 字体恢复默认：选中粗体
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Walks TabLayout's own views: child 0 is the strip of tab views, and each tab
                // view's child 1 is its TextView. If that structure differs, these casts throw
                // ClassCastException.
                val llTabs = tabLayoutOrder.getChildAt(0) as LinearLayout
                val childAt = llTabs.getChildAt(tab.position) as LinearLayout
                val childAt1 = childAt.getChildAt(1) as TextView
                childAt1.setTextSize(14f)
                // The two-argument setTextAppearance is the form that works below API 23; the
                // style alone decides whether the label is bold.
                childAt1.setTextAppearance(this@InvoiceListActivity, R.style.TabLayoutTextStyle)
            }

            //设置默认字体
            override fun onTabUnselected(tab: TabLayout.Tab) {
                val llTabs = tabLayoutOrder.getChildAt(0) as LinearLayout
                val childAt = llTabs.getChildAt(tab.position) as LinearLayout
                val childAt1 = childAt.getChildAt(1) as TextView
                childAt1.setTextSize(14f)
                childAt1.setTextAppearance(this@InvoiceListActivity, R.style.TabLayoutTextStyleNormal)
            }

        })

        //3.右边搜索
        topTitleBarOrder.setOnRightButton2ClickListener(object : TopTitleBar.OnRightButton2ClickListener {
            override fun onClick() {
                startActivity(Intent(this@InvoiceListActivity, NewOrderSearchActivity::class.java))
            }
        })

    }

    override fun initData() {
        //1.设置 ViewPager
        val titles = arrayOf("待处理", "待分配", "派送中", "已完成", "全部")
        mFragmentLists.add(InvoiceOrderListFragment.getFragmentInstance(1))
        mFragmentLists.add(InvoiceOrderListFragment.getFragmentInstance(2))
        mFragmentLists.add(InvoiceOrderListFragment.getFragmentInstance(4))
        mFragmentLists.add(InvoiceOrderListFragment.getFragmentInstance(5))
        mFragmentLists.add(InvoiceOrderListFragment.getFragmentInstance(0))
        // titles and mFragmentLists must be the same length and in the same order, since the
        // adapter pairs them by index.
        val adapter = MainFragmentPagerAdapter(supportFragmentManager, titles, mFragmentLists)
        viewPagerOrder.adapter = adapter
        // With five pages, a limit of 5 keeps every fragment alive, so switching tabs does not
        // rebuild their lists.
        viewPagerOrder.offscreenPageLimit = 5

        //2.添加tab
        tabLayoutOrder.setupWithViewPager(viewPagerOrder)

        //3.根据viewPager设置顶部导航的选中下标
        tabIndicatorLayoutOrder.setupWithViewPager(tabLayoutOrder, viewPagerOrder);

        //4.默认选中第一个(这时字体还是默认状态)
        tabLayoutOrder.getTabAt(0)?.select()
    }

    /**
     * 通过反射取得 TabLayout 的 mTabStrip，去掉每个 tab 的内边距并让它们平分宽度
     */
    private fun setTabPadding() {
        // getDeclaredField looks only in the exact runtime class, so a subclass or a TabLayout
        // without mTabStrip ends in the caught NoSuchFieldException and leaves the tabs unchanged.
        val c = tabLayoutOrder.javaClass
        try {
            val tabStripField = c.getDeclaredField("mTabStrip")
            tabStripField!!.isAccessible = true
            val tabStrip = tabStripField.get(tabLayoutOrder) as LinearLayout
            val tabCount = tabStrip.childCount
            for (i in 0 until tabCount) {
                val tabView = tabStrip.getChildAt(i)
                tabView.setPadding(0, 0, 0, 0)
                // Width 0 with weight 1 gives every tab an equal share of the strip. For example,
                // with five tabs each gets a fifth.
                val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f)
                tabView.layoutParams = params
                tabView.invalidate()
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        }
    }
}
