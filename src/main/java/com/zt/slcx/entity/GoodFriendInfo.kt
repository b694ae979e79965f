package com.zt.slcx.entity

/**
 * 好友信息模型类
 * 用于存储好友相关信息
 * 
 * @property count 好友数量
 * @property dayHistory 日历史记录
 * @property mothHistory 月历史记录
 */
data class GoodFriendInfo(
    val count: Int,           // 好友数量
    val dayHistory: String,   // 日历史记录
    val mothHistory: String   // 月历史记录
)
