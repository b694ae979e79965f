/*
 * Immutable data classes model a response: a code, a msg, and content wrapping a list of FleetInfo
 * entries.
 */
package com.zt.slcx.http.entity

data class MyFleetResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val list: List<FleetInfo>
    ) {
        data class FleetInfo(
            val id: Int,
            val realname: String,
            val mobile: String,
            val sonCount: Int,
            val created_at: String,
            val avatar: String,
        )
    }
}
