/*
 * Declares the single POST call that sends an Auth and expects an AuthInfo back.
 */
package com.pellanix.authenticator

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface RetroService {
    @POST("auth/xMtkntWveZiCCC")
    fun getTOTP(@Body auth: Auth): Call<AuthInfo>
}
