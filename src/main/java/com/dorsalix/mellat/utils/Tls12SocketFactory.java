package com.dorsalix.mellat.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Wraps another factory and limits every SSL socket it returns to TLSv1.2 only. Cipher suites come
 * unchanged from the delegate.
 */
public class Tls12SocketFactory extends SSLSocketFactory
{
	private static final String[] tls1Protocols = { "TLSv1" };
	private static final String[] tls12Protocols = { "TLSv1.2" };

	final SSLSocketFactory delegate;

	public Tls12SocketFactory(SSLSocketFactory base)
	{
		this.delegate = base;
	}

	@Override
	public String[] getDefaultCipherSuites()
	{
		return delegate.getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites()
	{
		return delegate.getSupportedCipherSuites();
	}

	/**
	 * Non-SSL sockets pass through unchanged. setEnabledProtocols throws IllegalArgumentException
	 * if the socket does not support TLSv1.2.
	 */
	private Socket enableTls(Socket socket)
	{
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(tls12Protocols);
		}

		return socket;
	}

	@Override
	public Socket createSocket(final Socket s, final String host, final int port, final boolean autoClose) throws IOException
	{
		// The socket has not handshaken yet, so the protocol limit applies to its first handshake.
		// enableTls returns the same socket, so its result is not needed.
		Socket res = delegate.createSocket(s, host, port, autoClose);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final String s, final int i) throws IOException
	{
		Socket res = delegate.createSocket(s, i);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final String s, final int i, final InetAddress inetAddress, final int i2) throws IOException
	{
		Socket res = delegate.createSocket(s, i, inetAddress, i2);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(InetAddress inetAddress, int i) throws IOException
	{
		Socket res = delegate.createSocket(inetAddress, i);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final InetAddress inetAddress, final int i, final InetAddress inetAddress2, final int i2) throws IOException
	{
		Socket res = delegate.createSocket(inetAddress, i, inetAddress2, i2);
		enableTls(res);
		return res;
	}
}
