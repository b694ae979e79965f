/*
 * Pairs a status code and message with content holding one token string.
 */
package com.zt.slcx.http.entity

data class RegisterStepThreeResp(val code: Int,
                                 val content: Content,
                                 val msg: String
) {
    data class Content(val token: String ) {

    }
}
