/*
 * Installs a socket factory that enables, on each socket it creates, those TLS versions from its
 * own list that the socket supports. enableTls sets the factory on the given connection and also
 * as the default for every HttpsURLConnection created afterwards in the process. If the factory
 * cannot be built, the error is printed and nothing changes. Each createSocket overload forwards
 * to the socket factory of a default-initialized TLS SSLContext, then passes the result through
 * enableTlsProtocol.
 */
package com.galsavik.media.sdk.sso.network.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class TlsConfigurator {
    public void enableTls(HttpsURLConnection connection) {
        try {
            TlsSocketFactory tlsSocketFactory = new TlsSocketFactory();
            HttpsURLConnection.setDefaultSSLSocketFactory(tlsSocketFactory);
            connection.setSSLSocketFactory(tlsSocketFactory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Preference order, newest first; only versions the socket reports as supported are kept.
         */
        private final String[] tlsProtocols = new String[]{"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1"};
        private SSLSocketFactory delegate;

        /**
         * Throws if the platform has no TLS SSLContext or cannot initialize it; enableTls catches
         * both cases.
         */
        private TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // null trust managers select the platform's default certificate validation
            sslContext.init(null, null, null);

            delegate = sslContext.getSocketFactory();
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }


        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }


        @Override
        public Socket createSocket(Socket socket, String string, int port, boolean autoClose) throws IOException {
            return enableTlsProtocol(delegate.createSocket(socket, string, port, autoClose));
        }


        @Override
        public Socket createSocket(String string, int port) throws IOException {
            return enableTlsProtocol(delegate.createSocket(string, port));
        }


        @Override
        public Socket createSocket(String string, int port, InetAddress ia, int localPort) throws IOException {
            return enableTlsProtocol(delegate.createSocket(string, port, ia, localPort));
        }


        @Override
        public Socket createSocket(InetAddress ia, int port) throws IOException {
            return enableTlsProtocol(delegate.createSocket(ia, port));
        }


        @Override
        public Socket createSocket(InetAddress ia, int port, InetAddress clientIa, int localPort) throws IOException {
            return enableTlsProtocol(delegate.createSocket(ia, port, clientIa, localPort));
        }


        /**
         * Keeps the list order while dropping unsupported entries. For example, if a socket
         * supports TLSv1, TLSv1.1 and TLSv1.2, the enabled set becomes TLSv1.2, TLSv1.1, TLSv1. If
         * nothing matches, the socket keeps its own defaults, and non-SSL sockets are returned
         * untouched.
         */
        private Socket enableTlsProtocol(Socket socket) {
            if (socket != null && (socket instanceof SSLSocket)) {
                SSLSocket sslSocket = (SSLSocket) socket;
                List<String> supported = Arrays.asList(sslSocket.getSupportedProtocols());
                List<String> enabled = new ArrayList<String>();
                for (String protocol : tlsProtocols) {
                    if (supported.contains(protocol)) {
                        enabled.add(protocol);
                    }
                }
                if (!enabled.isEmpty()) {
                    sslSocket.setEnabledProtocols(enabled.toArray(new String[enabled.size()]));
                }
            }
            return socket;
        }
    }
}
