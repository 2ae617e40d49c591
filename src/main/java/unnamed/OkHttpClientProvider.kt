/*
 * Holds one lazily created singleton that builds and caches an OkHttp client builder. The builder
 * has 60-second connect, read and write timeouts and uses TLS from SslContextFactory, fed with the
 * certificate streams in `streams`. Because the builder is cached on first use, `streams` must be
 * set before the first getOrCreateClientBuilder call; later changes have no effect on it. Host
 * names are checked by the platform's default HTTPS verifier.
 */
package unnamed

import okhttp3.OkHttpClient
import java.io.InputStream
import java.security.KeyManagementException
import java.security.NoSuchAlgorithmException
import java.util.concurrent.TimeUnit
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class OkHttpClientProvider {
    @JvmField var retryCount:Int = 0
    @JvmField var timestamp:Long = 0
    var streams: List<InputStream>? = null
    /**
     * Null until first requested, then reused for every later call.
     */
    private var clientBuilder: OkHttpClient.Builder? = null

    private object Holder {
        val instance: OkHttpClientProvider= OkHttpClientProvider()
    }

    private fun createClientBuilder(): OkHttpClient.Builder {
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(60, TimeUnit.SECONDS)
        clientBuilder.readTimeout(60, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(60, TimeUnit.SECONDS)
        try {
            // If this throws NoSuchAlgorithmException or KeyManagementException, the stack trace
            // is printed and the builder keeps only the timeouts and OkHttp's default TLS
            // settings.
            val sslSocketFactory: Pair<SSLSocketFactory, X509TrustManager> =
                SslContextFactory.createSslSocketFactory(streams)
            clientBuilder.sslSocketFactory(sslSocketFactory.first, sslSocketFactory.second)
            clientBuilder.hostnameVerifier { s: String?, session: SSLSession? ->
                // 验证主机名
                verifyHostname(s, session)
            }
        } catch (e:NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: KeyManagementException) {
            e.printStackTrace()
        }
        return clientBuilder
    }

    /**
     * A null host name or session is rejected outright; otherwise the result comes from
     * HttpsURLConnection's default verifier.
     */
    private fun verifyHostname(hostname: String?, session: SSLSession?): Boolean {
        if (hostname == null || session == null) {
            return false
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }

    fun getRetryCount() = retryCount
    fun getTimestamp() = timestamp

    /**
     * The first call builds the builder; every later call returns the same builder object, so
     * changes made to it are shared.
     */
    fun getOrCreateClientBuilder(): OkHttpClient.Builder {
        if (clientBuilder == null) {
            clientBuilder = this.createClientBuilder()
        }
        return clientBuilder!!
    }

    companion object {
        val instance: OkHttpClientProvider
            get() {
                return OkHttpClientProvider.Holder.instance
            }

        /**
         * Java callers use obtainInstance(); it returns the same object as the instance property.
         */
        @JvmName("obtainInstance")
        fun getInstance() = instance
    }
}
