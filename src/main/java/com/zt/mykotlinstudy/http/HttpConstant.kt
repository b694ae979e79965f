/*
 * Holds the app's HTTP endpoint addresses as compile-time string constants, each built by
 * templating a path onto BASE_URL. The first group of paths sits under /api and the second under
 * /api/v1, as the v1 marker shows. Because they are const val, Kotlin inlines each value into the
 * code that uses it, so changing BASE_URL or a path takes a rebuild of those callers.
 */
package com.zt.mykotlinstudy.http

/**
 * Several constant names do not match their paths, for example INVITE is /api/v1/sharePath,
 * GET_FLEET_LIST is /api/v1/mySonList and CHANGE_PSD is /api/v1/modifyMyPassword, so look up
 * endpoints by path. Path casing differs too, as in NoticeInfo beside homePage, and must be kept
 * exactly as written.
 */
object HttpConstant {

    /**
     * Has no trailing slash because every endpoint adds its own leading slash: LOGIN becomes
     * BASE_URL followed by /api/login. A trailing slash here would give a double slash in every
     * URL.
     */
    const val BASE_URL = "https://api-server.example/distribution"

    // 基本配置
    const val BASE_CONFIG = "${BASE_URL}/api/baseConfig"

    // 发送验证码
    const val SEND_SMS_CODE = "${BASE_URL}/api/sendSmsCode"

    // 第一步注册
    const val REGISTER_STEP_ONE = "${BASE_URL}/api/registerStepOne"

    // 第二步注册
    const val REGISTER_STEP_TWO = "${BASE_URL}/api/registerStepTwo"

    // 第三步注册
    const val REGISTER_STEP_THREE = "${BASE_URL}/api/registerStepThree"

    // 登陆
    const val LOGIN = "${BASE_URL}/api/login"

    // 修改密码 第一步
    const val MODIFY_PASS_STEP_ONE = "${BASE_URL}/api/modifyPassStepOne"

    // 修改密码 第二步
    const val MODIFY_PASS_STEP_TWO = "${BASE_URL}/api/modifyPassStepTwo"

    // 通知_详情
    const val NOTICE_INFO = "${BASE_URL}/api/NoticeInfo"

    // 通知列表
    const val NOTICE_LIST = "${BASE_URL}/api/NoticeList"

    // 平台介绍
    const val CITY_TERRACE = "${BASE_URL}/api/cityTerrace"

    // 终端标准
    const val TERRACE = "${BASE_URL}/api/terrace"


    // v1

    // 首页数据
    const val HOME_PAGE = "${BASE_URL}/api/v1/homePage"

    // 我团队 用户数量/单量/总单量/昨日总单量/今日总单量
    const val MY_TEAM_USER_SORT = "${BASE_URL}/api/v1/myTeamUserSort"

    // 我的团队排行榜
    const val MY_TEAM_ORDER_SORT = "${BASE_URL}/api/v1/myTeamOrderSort"

    // 获取平台账号
    const val GET_TERRACE_ACCOUNT_LIST = "${BASE_URL}/api/v1/getTerraceAccountList"

    // 个人中心 头像/昵称/昨日佣金/累计收益/上周团队收益/本周团队收益/本月团队收益
    const val USER_DATA = "${BASE_URL}/api/v1/userData"

    // 个人中心 邀请二维码/邀请码
    const val INVITE = "${BASE_URL}/api/v1/sharePath"

    // 我的船队
    const val GET_FLEET_LIST = "${BASE_URL}/api/v1/mySonList"

    // 排行榜单量
    const val RANK_LIST = "${BASE_URL}/api/v1/mySonOrderSort"

    // 我的佣金 我分成的佣金/我分成的订单量/返佣/返佣订单量/红包/红包订单量/累计收益
    const val MY_COMMISSION = "${BASE_URL}/api/v1/myCommission"

    // 提现记录
    const val SUB_WITHDRAWAL_HISTORY = "${BASE_URL}/api/v1/withdrawal"

    // 我的订单
    const val MY_ORDER = "${BASE_URL}/api/v1/myOrder"

    // 团队订单
    const val MY_SON_ORDER = "${BASE_URL}/api/v1/mySonOrder"

    // 是否有支付密码
    const val GET_PAY_PASSWORD = "${BASE_URL}/api/v1/getPayPassword"

    // 更新提现密码
    const val UPDATE_PAY_PASSWORD = "${BASE_URL}/api/v1/modifyPayPassword"

    // 提交提现申请
    const val SUB_WITHDRAWAL = "${BASE_URL}/api/v1/subWithdrawal"

    // 上周，本周渠道排行榜
    const val MY_TEAM_PT_SORT = "${BASE_URL}/api/v1/terraceTeamOrderSort"

    // 修改密码
    const val CHANGE_PSD = "${BASE_URL}/api/v1/modifyMyPassword"

    // 上传头像
    const val UPLOAD_AVATAR = "${BASE_URL}/api/v1/uploadAvatar"

    // 修改支付密码 第一步
    const val MODIFY_PAY_PSD_STEP_ONE = "${BASE_URL}/api/v1/forgetPayPassStepOne"

    // 修改支付密码 第二步
    const val MODIFY_PAY_PSD_STEP_TWO = "${BASE_URL}/api/v1/forgetPayPassStepTwo"

}
