/*
 * Builds an SSLSocketFactory and a matching X509TrustManager from optional CA certificate streams
 * and an optional BKS client keystore. create loads trust managers from the CA streams and key
 * managers from the keystore. If the CA load yields nothing it uses the platform trust manager
 * alone; otherwise it wraps the CA-based manager in FallbackTrustManager, which tries the platform
 * first. Both results come back together in SslContextHolder, so the factory and trust manager
 * handed to a client match. Failures while reading certificates or keys are printed and leave that
 * part null.
 */
package com.cyratia.stock.master.network;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Builds an SSL socket factory and trust manager from CA certificates and an optional client keystore.
 */
public class SslHelper {

    /**
     * With no CA streams and a null keystore or password, this gives a TLS context that uses the
     * platform trust manager and no client keystore.
     */
    public static SslContextHolder create(InputStream[] caCerts, InputStream clientBks, String clientPwd) {

        SslContextHolder holder = new SslContextHolder();

        try {

            TrustManager[] trustManagers = loadTrustManagers(caCerts);
            KeyManager[] keyManagers = loadKeyManagers(clientBks, clientPwd);

            final SSLContext sslContext = SSLContext.getInstance("TLS");

            X509TrustManager x509TrustManager;

            if (trustManagers != null) {
                // The supplied CAs are consulted only after the platform manager rejects a server
                // chain.
                x509TrustManager = new FallbackTrustManager(findX509TrustManager(trustManagers));
            } else {
                x509TrustManager = systemTrustManager();
            }

            sslContext.init(keyManagers, new TrustManager[]{x509TrustManager}, null);

            holder.socketFactory = sslContext.getSocketFactory();
            holder.trustManager = x509TrustManager;

        } catch (NoSuchAlgorithmException e) {
            // These checked exceptions come from getInstance, init and the platform trust manager
            // lookup; they are rethrown unchecked, so callers need no try block.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }

        return holder;
    }

    /**
     * Load client certificate if need
     *
     * @param clientBks  client certificate in bks format
     * @param clientPwd  certificate password
     */
    private static KeyManager[] loadKeyManagers(InputStream clientBks, String clientPwd) {
        KeyManager[] keyManagers = null;

        // Both the stream and the password are required. With either one null, or on any exception
        // while loading, this returns null, and create passes null key managers to
        // SSLContext.init.
        if (clientBks != null && clientPwd != null) {
            try {
                KeyStore clientKeyStore = KeyStore.getInstance("BKS");
                // The same password unlocks both the keystore and its private keys.
                clientKeyStore.load(clientBks, clientPwd.toCharArray());

                KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keyManagerFactory.init(clientKeyStore, clientPwd.toCharArray());
                keyManagers = keyManagerFactory.getKeyManagers();

            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (UnrecoverableKeyException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return keyManagers;
    }

    /**
     * Load ca certificate to TrustManager for x509 authentication.
     *
     * @param caCerts  list of .cert file of certificates of CA
     */
    private static TrustManager[] loadTrustManagers(InputStream... caCerts){
        TrustManager[] trustManagers = null;

        // Null or empty input returns null, which makes create use the platform trust manager
        // alone.
        if (caCerts != null && caCerts.length > 0) {

            try {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading with null creates an empty in-memory keystore to hold the CA entries.
                keyStore.load(null);

                int i = 0;
                for (InputStream is : caCerts) {
                    // Each certificate is stored under its index as its alias ("0", "1" and so
                    // on), so aliases never collide; each stream is closed right after it is
                    // parsed.
                    keyStore.setCertificateEntry(Integer.toString(i++),
                            factory.generateCertificate(is));

                    if (is != null) {
                        try {
                            is.close();
                        } catch (final IOException ignored) {
                        }
                    }
                }

                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((keyStore));

                // Any failure above, including one bad certificate, skips this line and leaves the
                // whole result null.
                trustManagers = trustManagerFactory.getTrustManagers();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateException e) {
                e.printStackTrace();
            } catch (KeyStoreException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return trustManagers;
    }

    /**
     * TrustManager first uses the system trust manager and only when its
     * validation fails falls back to the provided trust manager
     */
    private static class FallbackTrustManager implements X509TrustManager {

        private X509TrustManager systemTrustManager;
        private X509TrustManager customTrustManager;

        public FallbackTrustManager(X509TrustManager customTrustManager)
                throws NoSuchAlgorithmException, KeyStoreException {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted CAs.
            trustManagerFactory.init((KeyStore) null);

            systemTrustManager = findX509TrustManager(trustManagerFactory.getTrustManagers());

            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            // do nothing
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            try {
                // A chain is accepted if either the platform CAs or the supplied CAs validate it.
                // When both reject it, the exception from the custom manager is the one that
                // propagates.
                systemTrustManager.checkServerTrusted(chain, authType);
            } catch (CertificateException e) {
                //System trust failed, consult the custom trust manager
                customTrustManager.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    /**
     * @return the first X509TrustManager found in the collection of trust managers.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager tm : trustManagers) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        // Reached when no element is an X509TrustManager.
        return null;
    }

    /**
     * @return the platform's default X509TrustManager, used when no CA certificates are given.
     */
    private static X509TrustManager systemTrustManager()
            throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory
                .getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init((KeyStore) null);
        return findX509TrustManager(trustManagerFactory.getTrustManagers());
    }

    /**
     * Result pair filled by create, which returns it only after both fields are set.
     */
    public static class SslContextHolder {
        public SSLSocketFactory socketFactory;
        public X509TrustManager trustManager;
    }
}
