package com.velnotra.app

import android.content.Context
import com.velnotra.data.VelnoTraData
import com.velnotra.data.VelnoTraRepositories
import com.velnotra.domain.google.GoogleSignIn
import com.velnotra.feature.auth.google.CredentialManagerGoogle
import com.velnotra.feature.auth.invite.SmsCodeReader
import com.velnotra.feature.auth.invite.SmsUserConsentReader
import kotlinx.coroutines.CoroutineScope

/**
 * Builds the data layer and the sign-in helpers for [AppContainer]. The API root is the
 * `velnotra.apiBaseUrl` system property when set (tests and local runs point it at the stand-in
 * backend), else [BuildConfig.API_BASE_URL].
 */
object DataLayer {
    private val apiBaseUrl: String
        get() = System.getProperty("velnotra.apiBaseUrl") ?: BuildConfig.API_BASE_URL

    fun create(context: Context, scope: CoroutineScope): VelnoTraRepositories =
        VelnoTraData(context.applicationContext, apiBaseUrl, scope, logHttp = BuildConfig.DEBUG)

    fun smsCodeReader(context: Context): SmsCodeReader = SmsUserConsentReader(context)

    fun googleSignIn(): GoogleSignIn = CredentialManagerGoogle(BuildConfig.GOOGLE_WEB_CLIENT_ID)
}
