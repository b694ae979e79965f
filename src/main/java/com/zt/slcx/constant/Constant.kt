package com.zt.slcx.constant

import com.zt.mykotlinstudy.utils.SpHelper

/**
 * 应用常量类
 * 用于存储应用中使用的各种常量配置
 */
object Constant {
    /** 微信AppID */
    var APP_ID = "YOUR_WECHAT_APP_ID"

    /** SharedPreferences文件名 */
    const val SHARED_PREFERENCE_NAME = "fwd_sp"

    /** 请求标识常量 */
    const val LOGIN = "login"           // 登录请求标识
    const val PASSWORD = "password"     // 密码请求标识

    /** 选择请求码常量 */
    val SELECT_REQUEST_ZMZ = 17   // 选择身份证正面请求码
    /**
     * Request codes 17, 18 and 19 must stay distinct, since the returned code alone tells which ID
     * photo slot a result belongs to.
     */
    val SELECT_REQUEST_FMZ = 18   // 选择身份证反面请求码
    val SELECT_REQUEST_SCZ = 19   // 选择手持身份证请求码

    /** 活动类型相关 */
    const val ACTIVITY_TYPE = "activity_type"        // 活动类型标识
    const val ACTIVITY_REGISTER = "activity_register" // 注册活动标识
    const val ACTIVITY_HOME = "activity_home"        // 主页活动标识
    const val ACTIVITY_FIND_PSD = "activity_find_psd" // 找回密码活动标识
    const val ACTIVITY_NAME = "activity_name"        // 活动名称
    const val ACTIVITY_PAY_PSD = "activity_pay_psd"  // 支付密码活动标识
    const val ACTIVITY_ALL_TYPE = "activity_all_type" // 活动类型列表

    /** 用户信息相关 */
    const val USER_INFO = "user_info"           // 用户信息
    /**
     * This key string is what the stored entries are saved under, so changing its spelling stops
     * existing saved entries from being found.
     */
    const val MOBILE = "moblie"             // 手机号
    const val USERID = "userid"             // 用户ID
    const val TOKEN = "token"               // 用户令牌
    /**
     * Read once when Constant is first touched, so a token saved or cleared later is not seen here
     * until the process restarts.
     */
    val SP_HEADER: String? = SpHelper.getToken()        // SP存储中的用户令牌
    const val CITY_ID = "city_id"           // 城市ID
    const val FRIEND_COUNT = "friend_count" // 好友数量

    /**
     * Key values are case-sensitive, so "TIME" and "id" must match exactly on both the writing and
     * the reading side.
     */
    const val TIME = "TIME" /* 时间 */
    const val ID = "id"     /* id */
    const val UID = "uid"
    const val PID = "pid"
    const val PPID = "ppid"

    /** 终端相关 */
    const val TERRACE_ID = "terrace_id"     // 终端ID

    /** 系统相关 */
    const val FIRST_IN = "frist_in"         // 首次进入应用标识


    const val TITLE = "title"
    const val MOBILE_CODE = "CODE"      // 用于输入验证码
    const val PATH = "PATH"             // 图片路径

    const val MONEY = "MONEY"
    const val MY_QUESTION = "my_question" //我的提问标识
    const val MY_ANSWER = "my_answer"   // 我的回答标识
}
