/*
 * Stand-in for the storage service that takes the app's video uploads (its address comes from the
 * API's posts/{postId}/video/start). The real service is reached over https, and the app opens the
 * upload as an HttpsURLConnection; so this serves the backend stand-in's upload paths over https
 * too: a JDK HTTPS server on 127.0.0.1 and a free port, with a certificate for 127.0.0.1 made for
 * the run by the JDK's keytool, which this process is set to trust, as a phone trusts the real
 * service's certificate.
 */
package com.garlevio.backend;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class UploadServer {
    private static final char[] PASSWORD = "stand-in".toCharArray();
    private static KeyStore keys;

    private final HttpsServer https;

    UploadServer(HttpHandler handler, Executor executor) throws IOException, GeneralSecurityException {
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys(), PASSWORD);
        SSLContext server = SSLContext.getInstance("TLS");
        server.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.setExecutor(executor);
        https.createContext("/", handler);
        https.start();
        // The process trusts the certificate, as a phone trusts the real service's.
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys());
        SSLContext client = SSLContext.getInstance("TLS");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
    }

    /** The key and certificate for 127.0.0.1, made once for the run. */
    private static synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            File file = File.createTempFile("upload-stand-in", ".p12");
            file.delete();
            file.deleteOnExit();
            String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
            Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", file.getPath(), "-storetype", "PKCS12",
                    "-storepass", new String(PASSWORD), "-alias", "upload", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
                    "-ext", "SAN=ip:127.0.0.1", "-validity", "2").redirectErrorStream(true).start();
            try {
                if (process.waitFor() != 0) {
                    throw new IOException("keytool: " + new String(process.getInputStream().readAllBytes()));
                }
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(file)) {
                store.load(in, PASSWORD);
            }
            keys = store;
        }
        return keys;
    }

    String getRootUrl() {
        return "https://127.0.0.1:" + https.getAddress().getPort();
    }

    void stop() {
        https.stop(0);
    }
}
