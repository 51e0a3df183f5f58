package com.velnotra.data

import androidx.test.core.app.ApplicationProvider
import com.velnotra.model.result.Outcome
import com.velnotra.model.session.Me
import com.velnotra.stubs.StubBackend
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.junit.rules.ExternalResource

/**
 * Starts the stand-in backend, points `velnotra.apiBaseUrl` at it and builds the data layer there,
 * as the app's DataLayer does.
 */
class StandIn(tokenTtl: Duration = Duration.ofMinutes(2)) : ExternalResource() {
    val backend = StubBackend(accessTokenTtl = tokenTtl)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    lateinit var data: VelnoTraData

    override fun before() {
        System.setProperty("velnotra.apiBaseUrl", backend.start())
        data = VelnoTraData(ApplicationProvider.getApplicationContext(), System.getProperty("velnotra.apiBaseUrl"), scope)
    }

    override fun after() {
        scope.cancel()
        backend.stop()
        System.clearProperty("velnotra.apiBaseUrl")
    }
}

/** Signs in by phone with the code [backend] "sent" and names the user; with [family], also creates one. */
suspend fun VelnoTraRepositories.signIn(backend: StubBackend, phone: String = "+919876543210", name: String = "Asha", family: String? = "The Testers"): Me {
    val challenge = auth.requestPhoneCode(phone).value()
    auth.verifyPhoneCode(challenge, backend.lastCode(phone)!!).value()
    val me = auth.setDisplayName(name).value()
    return if (family == null) me else auth.createFamily(family, "Asia/Kolkata").value()
}

/** The success value, or a failed assertion naming the error. */
fun <T> Outcome<T>.value(): T = when (this) {
    is Outcome.Success -> value
    is Outcome.Failure -> throw AssertionError("expected success, got $error")
}
