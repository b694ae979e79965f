/*
 * Models a response whose content lists entries with id, level, money and realname, all held as
 * strings.
 */
package com.zt.slcx.http.entity

data class CumulativeMoneyResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<Cumulative>
    ) {
        data class Cumulative(
            val id: String,
            val level: String,
            val money: String,
            val realname: String
        )
    }
}
