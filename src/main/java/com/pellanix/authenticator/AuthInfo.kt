/*
 * Response body whose result field holds either a code or err_001.
 */
package com.pellanix.authenticator

data class AuthInfo (
    val result:String?
)
