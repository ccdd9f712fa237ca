/*
 * Wraps another SSLSocketFactory so that each socket it creates, whether from a host, from an
 * address or layered over an existing socket, has only TLSv1.2 enabled. Each createSocket override
 * calls the matching delegate method and then passes the result through enableTls. Cipher suite
 * queries go straight to the delegate.
 */
package com.dorsalix.mellat.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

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
	 * Sockets that are not SSLSocket instances are returned unchanged. setEnabledProtocols throws
	 * IllegalArgumentException if the delegate's sockets do not support TLSv1.2.
	 */
	private Socket enableTls(Socket socket)
	{
		if (socket instanceof SSLSocket) {
			((SSLSocket) socket).setEnabledProtocols(tls12Protocols);
		}

		return socket;
	}

	@Override
	public Socket createSocket(final Socket socket, final String host, final int port, final boolean autoClose) throws IOException
	{
		// Protocols are restricted after creation but before the socket is returned, so the
		// handshake, which starts later, uses TLSv1.2.
		Socket res = delegate.createSocket(socket, host, port, autoClose);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final String host, final int port) throws IOException
	{
		Socket res = delegate.createSocket(host, port);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final String host, final int port, final InetAddress localAddress, final int localPort) throws IOException
	{
		Socket res = delegate.createSocket(host, port, localAddress, localPort);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(InetAddress address, int port) throws IOException
	{
		Socket res = delegate.createSocket(address, port);
		enableTls(res);
		return res;
	}

	@Override
	public Socket createSocket(final InetAddress address, final int port, final InetAddress localAddress, final int localPort) throws IOException
	{
		Socket res = delegate.createSocket(address, port, localAddress, localPort);
		enableTls(res);
		return res;
	}
}
