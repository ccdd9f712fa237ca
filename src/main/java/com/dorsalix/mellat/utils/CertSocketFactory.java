/*
 * Builds a TLS socket factory for the cz.msebera HttpClient whose trust comes from the given key
 * store plus one X.509 certificate read from the app assets. The constructor adds that certificate
 * to the store, builds trust managers from the updated store and initializes its own SSLContext.
 * Both socket-creation overrides then take sockets from that context instead of from the
 * superclass.
 */
package com.dorsalix.mellat.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Socket factory that trusts the certificate bundled in the app's assets
 * in addition to the entries of the given trust store.
 */
public class CertSocketFactory extends cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory {

	final SSLContext sslContext = SSLContext.getInstance("TLS");

	public CertSocketFactory(KeyStore truststore, Context context) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, java.security.UnrecoverableKeyException {
		super(truststore);

		try {
			CertificateFactory cf;
			cf = CertificateFactory.getInstance("X509");
			X509Certificate ca;

			InputStream caInput = context.getResources().getAssets().open("crt/push.server.example.crt");
			ca = (X509Certificate) cf.generateCertificate(caInput);
			// The caller's store is changed in place, keyed by the certificate's subject name, so
			// building twice with the same store replaces the same entry. This must come before
			// trustManagerFactory.init, which reads the store's entries at that moment.
			truststore.setCertificateEntry(ca.getSubjectDN().getName(), ca);

			TrustManagerFactory trustManagerFactory =
					TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(truststore);
			TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

			// Null key managers mean no client certificate is offered, and null randomness selects
			// the default source.
			sslContext.init(null, trustManagers, null);
		} catch (Exception e) {
			e.printStackTrace();
		}


	}

	@Override
	public Socket createSocket() throws IOException {
		return this.sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
