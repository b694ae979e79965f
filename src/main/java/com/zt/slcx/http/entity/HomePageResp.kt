/*
 * Models the home page reply: status code, message, and a content payload of banners, earnings
 * figures, subordinate user counts and platform entries.
 */
package com.zt.slcx.http.entity

data class HomePageResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val bannerList: List<Banner>,
        val money: String,//提现金额
        val one_user_day: String,//日进账
        val one_user_month: String,//月进账
        val son_count: Int,//下级用户总数
        val son_count_two: Int,//二级用户总数
        val terracelist: List<Terracelist?>,
        val top_banner: String,//中间banner
        val total_money: String,//合计金额
        val two_user_day: String,//二级 日进帐
        val two_user_month: String//二级 月进帐
    ) {
        data class Banner(
            val image: String,
            val path: String
        )

        data class Terracelist(
            val id: Int,
            val image: String,
            val name: String,
            val notice_info: String, //公告信息
            val path: String // 路径
        )

    }
}
