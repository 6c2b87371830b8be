package com.mivenex.customer

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.mivenex.customer.api.ActivationVerifyRequest
import com.mivenex.customer.api.ApiClient
import com.mivenex.customer.api.ApiException
import com.mivenex.customer.api.LoginRequest
import com.mivenex.customer.auth.AuthRepository
import com.mivenex.customer.auth.TokenStore
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ApiClient as the app builds it (TokenStore + base url), against the backend stand-in or a throwaway server. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {
    private val store = TokenStore(ApplicationProvider.getApplicationContext<Context>())
    private val loopback = InetAddress.getLoopbackAddress()
    private fun url(port: Int) = HttpUrl.Builder().scheme("http").host(loopback.hostAddress!!).port(port).build().toString()
    private val backendApi = ApiClient(store, System.getProperty("mivenex.baseUrl")!!)

    private fun <T> failure(api: ApiClient, block: suspend (ApiClient) -> T): ApiException =
        runBlocking { runCatching { block(api) }.exceptionOrNull() } as? ApiException
            ?: throw AssertionError("expected an ApiException")

    @Test
    fun callUnwrapsEnvelopesAndErrors() {
        // 200 whose envelope says success=false.
        val server = HttpServer.create(InetSocketAddress(loopback, 0), 0).apply {
            createContext("/") { ex ->
                val body = """{"success":false,"code":"SESSION_REVOKED","error":"Session ended"}""".toByteArray()
                ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val e = failure(ApiClient(store, url(server.address.port))) { api -> api.call { it.me() } }
            assertEquals("SESSION_REVOKED", e.code)
            assertEquals("Session ended", e.message)
        } finally {
            server.stop(0)
        }

        // Non-2xx with a JSON error body (410 CODE_EXPIRED from the backend).
        val e = failure(backendApi) { api -> api.call { it.activationVerify(ActivationVerifyRequest("OLDCODE1", "jamie@example.com")) } }
        assertEquals("CODE_EXPIRED", e.code)
        assertEquals("This code has expired", e.message)
        assertEquals(410, e.httpStatus)

        // No network: nothing listens on the port.
        val closedPort = ServerSocket(0, 0, loopback).use { it.localPort }
        val n = failure(ApiClient(store, url(closedPort))) { api -> api.call { it.me() } }
        assertNull(n.code)
        assertEquals(0, n.httpStatus)

        // The caller is cancelled (its screen closed) while the server has not answered: cancelled, not an error.
        ServerSocket(0, 0, loopback).use { silent ->
            var caught: Throwable? = null
            runBlocking {
                val call = launch(Dispatchers.IO) {
                    try { ApiClient(store, url(silent.localPort)).call { it.me() } } catch (e: Throwable) { caught = e }
                }
                delay(300)
                call.cancelAndJoin()
            }
            assertTrue(caught.toString(), caught is CancellationException)
        }
    }

    @Test
    fun refreshGivesUpWhenItCannotHelp() {
        // No refresh token stored: the 401 reaches the caller.
        store.clear()
        assertEquals(401, failure(backendApi) { api -> api.call { it.me() } }.httpStatus)

        // Unknown refresh token: the refresh fails, the 401 reaches the caller (no retry loop), tokens stay.
        store.saveTokens("at_unknown", "rt_unknown")
        val e = failure(backendApi) { api -> api.call { it.me() } }
        assertEquals("UNAUTHORIZED" to 401, e.code to e.httpStatus)
        assertEquals("rt_unknown", store.getRefreshToken())

        // The login endpoint's 401 is wrong credentials, not an expired session: no refresh.
        runBlocking { AuthRepository(backendApi, store).login("alex", "drive2026!") }
        val refreshToken = store.getRefreshToken()
        backend.expireAccessTokens()
        val w = failure(backendApi) { api -> api.call { it.login(LoginRequest("alex", "wrong")) } }
        assertEquals("INVALID_CREDENTIALS" to 401, w.code to w.httpStatus)
        assertEquals(refreshToken, store.getRefreshToken())
    }
}
