/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the result as Base64 text.
 * cipher checks the key string and builds an initialised Cipher from it, and encrypt runs that
 * Cipher once over the UTF-8 bytes.
 */
package com.pellanix.authenticator

import android.util.Base64

import java.security.Key

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

class AuthCrypt {

    private fun cipher(opmode: Int, secretKey: String): Cipher {
        val c: Cipher
        // the key must be 32 chars; its first 16 chars double as the IV
        if (secretKey.length == 32) {
            c = Cipher.getInstance("AES/CBC/PKCS5Padding")
            // The check counts characters, so this key is 32 bytes (AES-256) only when every
            // character encodes to one UTF-8 byte.
            val key: Key = SecretKeySpec(secretKey.toByteArray(charset("UTF-8")), "AES")
            val iv = IvParameterSpec(
                secretKey.substring(
                    0,
                    16
                ).toByteArray(charset("UTF-8"))
            )
            c.init(opmode, key, iv)

        } else {
            throw RuntimeException("SecretKey length is not 32 chars")
        }
        return c
    }
    fun encrypt(str: String, secretKey: String): String {
        val cipher = cipher(Cipher.ENCRYPT_MODE, secretKey)
        val encrypted = cipher.doFinal(str.toByteArray(charset("UTF-8")))
        // Base64.DEFAULT wraps its output with newlines, so the returned text can contain line
        // breaks.
        return String(Base64.encode(encrypted, Base64.DEFAULT), Charsets.UTF_8)
    }
}
