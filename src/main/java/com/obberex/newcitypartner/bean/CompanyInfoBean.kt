package com.obberex.newcitypartner.bean

/**
 * 公司信息（仓库列表也用此类）
 */
class CompanyInfoBean {

    var id: Int = 0          //公司id
    var name: String? = null //公司名称

    //是否选中，仅本地使用
    var isSelected: Boolean = false
}
