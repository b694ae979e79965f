/*
 * Pairs a status code and message with a list of rank entries.
 */
package com.zt.slcx.http.entity

data class RankListResp(
        val code: Int,
        val content: Content,
        val msg: String
) {
    data class Content(
            val list: List<Rank>
    ) {
        /**
         * The user id appears twice, as Int user_id and String userId, and the money sum twice as
         * well, as sum_money and sumMoney.
         */
        data class Rank(
                val realname: String,
                val sum_money: String,
                val user_id: Int,
                val sumMoney: String,
                val sumUser: String,
                val userId: String
        )
    }
}
