/*
 * Builds a TLS socket factory and its trust manager. When certificates are supplied and load, only
 * those certificates are trusted; otherwise the platform default trust store is used.
 * createTrustManagers loads the certificates into an in-memory key store, and
 * createSslSocketFactory picks the first X.509 manager from it or falls back to the default.
 */
package unnamed

import java.io.IOException
import java.io.InputStream
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object SslContextFactory {
    // Used when no certificates are supplied: the platform's default trust store
    private val defaultTrustManager: X509TrustManager = TrustManagerFactory
        .getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers
        .first { it is X509TrustManager } as X509TrustManager

    /**
     * Returns the first X509TrustManager in array order, or null if there is none.
     */
    fun findX509TrustManager(trustManagers: Array<TrustManager>): X509TrustManager? {
        trustManagers.forEach { trustManager ->
            if (trustManager is X509TrustManager) {
                return trustManager
            }
        }
        return null
    }

    /**
     * If the supplied certificates fail to load, the result silently trusts the default store
     * instead.
     */
    fun createSslSocketFactory(certificateList: List<InputStream>?): ValuePair<SSLSocketFactory, X509TrustManager> {
        val trustManagers = createTrustManagers(certificateList)
        var x509TrustManager: X509TrustManager? = null
        if (trustManagers != null) {
            x509TrustManager = findX509TrustManager(trustManagers)
        }
        if (x509TrustManager == null) {
            x509TrustManager = defaultTrustManager
        }
        val sSLContext = SSLContext.getInstance("TLS")
        sSLContext.init(null, arrayOf(x509TrustManager), SecureRandom())
        return ValuePair(sSLContext.socketFactory, x509TrustManager)
    }

    fun createTrustManagers(certificateList: List<InputStream>?): Array<TrustManager>? {
        if (certificateList == null || certificateList.isEmpty()) {
            return null
        }
        try {
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null, null) creates an empty key store, so only the supplied certificates end
            // up in it.
            keyStore.load(null, null)
            certificateList.forEachIndexed { index, inputStream ->
                keyStore.setCertificateEntry(index.toString() + "", certificateFactory.generateCertificate(inputStream))
                try {
                    inputStream.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            return trustManagerFactory.trustManagers
        } catch (e: Exception) {
            e.printStackTrace()
            certificateList.forEach { stream ->
                try {
                    stream.close()
                } catch (closeError: IOException) {
                    closeError.printStackTrace()
                }
            }
        }
        return null
    }
}
