/*
 * An Apache SSLSocketFactory whose sockets come from its own TLS SSLContext. A layered socket is
 * checked against the host name before it is returned. HttpClientHelper installs it for the https
 * scheme.
 */
package cn.com.gardevex.tinkersframework.net;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {

    /**
     * Created as the object is built and initialised in the constructor with null key and trust
     * managers, which makes the JSSE platform defaults apply. The truststore passed to super does
     * not feed this context.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore truststore)
            throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(truststore);

        // 使用系统默认的证书校验
        sslContext.init(null, null, new SecureRandom());
    }

    @Override
    public Socket createSocket(final Socket socket, final String host,
                               final int port, final boolean autoClose) throws IOException,
            UnknownHostException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // Checks the host name on the new socket using the verifier set by the caller. A mismatch
        // throws, and the socket is not returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // A plain unconnected socket from the same context. No host name is checked here.
        return sslContext.getSocketFactory().createSocket();
    }

}
