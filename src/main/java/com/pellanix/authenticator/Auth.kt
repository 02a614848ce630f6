/*
 * Request body whose token field carries the encrypted payload sent for a code.
 */
package com.pellanix.authenticator

data class Auth (
    val token:String?
)
