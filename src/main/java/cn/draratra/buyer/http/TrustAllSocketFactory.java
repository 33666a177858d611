/*
 * Builds SSL sockets for the Apache HTTP scheme registry from a TLS SSLContext initialized with
 * the platform's default key and trust managers. A socket layered over an existing connection is
 * checked against the host by the inherited hostname verifier before it is returned.
 */
package cn.draratra.buyer.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TrustAllSocketFactory extends SSLSocketFactory {
    /**
     * Created when the object is constructed, and unusable until the constructor calls init on it.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");

    public TrustAllSocketFactory(KeyStore truststore)
            throws KeyManagementException, KeyStoreException,
            UnrecoverableKeyException, NoSuchAlgorithmException {
        super(truststore);

        // The platform's default trust managers validate the server chain
        sslContext.init(null, null, null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port,
                autoClose);
        // verify throws an IOException when the certificate does not match the host, so the socket
        // is returned only after a successful check.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }

    /**
     * Returns an unconnected socket; no hostname check happens here because no host is known yet.
     */
    @Override
    public Socket createSocket() throws IOException {
        return sslContext.getSocketFactory().createSocket();
    }
}
