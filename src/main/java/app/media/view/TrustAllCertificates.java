/*
 * Passes each X.509 trust check to the platform's default trust manager, which is looked up again
 * on each call. Client and server checks rethrow the delegate's CertificateException unchanged.
 * getAcceptedIssuers returns an empty array instead when the lookup fails. The DownloadTask
 * listener is only stored.
 */
package app.media.view;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustAllCertificates implements X509TrustManager {
    TrustAllCertificates(MediaFragment.DownloadTask listener) { this.listener = listener; }
    final MediaFragment.DownloadTask listener;
    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkClientTrusted(chain, authType);
    }
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        defaultTrustManager().checkServerTrusted(chain, authType);
    }
    @Override
    public X509Certificate[] getAcceptedIssuers() {
        try {
            return defaultTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            // getAcceptedIssuers cannot declare CertificateException, so a failed lookup yields an
            // empty array rather than an exception.
            return new X509Certificate[0];
        }
    }

    // Platform trust manager backed by the system certificate store
    private static X509TrustManager defaultTrustManager() throws CertificateException {
        try {
            // A new factory is built on every call; nothing is cached between checks.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // The first X509TrustManager the factory returns is used, and any other managers are
            // skipped.
            for (TrustManager manager : factory.getTrustManagers())
                if (manager instanceof X509TrustManager)
                    return (X509TrustManager) manager;
        } catch (GeneralSecurityException e) {
            // Algorithm or key store failures are wrapped so that callers only ever see
            // CertificateException.
            throw new CertificateException(e);
        }
        // Reached only when the factory returns no X509TrustManager at all.
        throw new CertificateException("No default X509TrustManager");
    }
};
