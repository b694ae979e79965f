/*
 * Same envelope shape of code, msg and content, here listing Data rows whose money is held as a
 * String.
 */
package com.zt.slcx.http.entity

data class MyTeamListResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<Data>
    ) {
        data class Data(
            val id: String,
            val created_at: String,
            val money: String,
            val realname: String,
            val terrace: String,
        )
    }
}
