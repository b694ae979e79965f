/*
 * Models the invite reply: status code, message and a content path.
 */
package com.zt.slcx.http.entity

data class InviteResp(
    val code: Int,
    val content: Content,
    val msg: String
) {
    data class Content(
        val path: String
    )
}
