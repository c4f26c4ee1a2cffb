/*
 * Wraps the platform's default TLS socket factory and passes every socket it creates through
 * enable. Cipher suites come straight from the wrapped factory.
 */
package com.lorrovia.sdk.ubform.net

import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

/**
 * Socket factory that turns TLS 1.1 and 1.2 on, which API 16-19 support but leave off.
 */
class TLSSocketFactory : SSLSocketFactory() {
    /**
     * Calling init with three nulls makes the context use the default key managers, trust managers
     * and random source.
     */
    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS").apply { init(null, null, null) }.socketFactory

    /**
     * Replaces the socket's enabled protocols with exactly TLSv1.1 and TLSv1.2; a socket that is
     * not an SSLSocket is returned untouched.
     */
    private fun enable(socket: Socket): Socket {
        (socket as? SSLSocket)?.enabledProtocols = arrayOf("TLSv1.1", "TLSv1.2")
        return socket
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites
    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean) = enable(delegate.createSocket(s, host, port, autoClose))
    override fun createSocket(host: String, port: Int) = enable(delegate.createSocket(host, port))
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int) = enable(delegate.createSocket(host, port, localHost, localPort))
    override fun createSocket(host: InetAddress, port: Int) = enable(delegate.createSocket(host, port))
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int) = enable(delegate.createSocket(address, port, localAddress, localPort))
}
