/*
 * X509TrustManager that passes every check through to the platform's default trust manager. That
 * manager comes from a TrustManagerFactory initialized with a null KeyStore, which loads the
 * system's default trusted certificates. Client and server chains are therefore accepted or
 * rejected exactly as the default manager decides, with a CertificateException on rejection.
 */
package com.search.location.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllCerts implements X509TrustManager {

    // platform trust manager that performs the actual certificate validation
    private final X509TrustManager defaultTrustManager = findDefaultTrustManager();

    /**
     * Returns the first X509TrustManager the factory yields. A factory failure or a missing
     * manager throws IllegalStateException, which fails construction of this class because the
     * field initializer calls this method.
     */
    private static X509TrustManager findDefaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // SSL客户端身份验证验证被调用
        defaultTrustManager.checkClientTrusted(chain, authType);
    }
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // SSL服务器身份验证 验证该方法被调用
        defaultTrustManager.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // 返回在构建信任证书的身份时受信任的证书颁发机构。
        return defaultTrustManager.getAcceptedIssuers();
    }


}
