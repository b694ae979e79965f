/*
 * Models a response whose content wraps a list of records, each holding a money amount as text,
 * account code, real name, status and remark.
 */
package com.zt.slcx.http.entity

data class OutOfMoneyHistoryResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<Data>
    ) {
        data class Data(
            val alipaycode: String,
            val created_at: String,
            val money: String,
            val realname: String,
            val status: Int,
            val statusStr: String,
            val remark: String
        )
    }
}
