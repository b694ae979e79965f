package com.zt.slcx.http.entity

/**
 * 基础配置响应数据类
 * 用于封装服务器返回的基础配置信息
 * 
 * @property code 响应状态码
 * @property content 配置内容对象
 * @property msg 响应消息
 */
data class BaseConfigResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    /**
     * 配置内容数据类
     * 包含所有基础配置信息
     * 
     * @property about_us 关于我们
     * @property andr_path 安卓应用下载地址
     * @property ios_path iOS应用下载地址
     * @property kefu_code 客服二维码
     * @property kefu_mobile 客服电话
     * @property kefu_path 客服地址
     * @property register_deal 注册协议
     * @property user_deal 用户协议
     * @property versions 版本信息
     * @property withdrawalRule 提现规则
     */
    data class Content(
        val about_us: String,
        val andr_path: String,
        val ios_path: String,
        val kefu_code: String,
        val kefu_mobile: String,
        val kefu_path: String,
        val register_deal: String,
        val user_deal: String,
        val versions: String,
        val withdrawalRule: String
    )
}
