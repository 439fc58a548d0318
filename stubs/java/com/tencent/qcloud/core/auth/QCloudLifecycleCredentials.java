/*
 * Stand-in for the Tencent COS SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves; see CosXmlService.
 * A key pair that is valid until a given time.
 */
package com.tencent.qcloud.core.auth;

public class QCloudLifecycleCredentials {
    private final String secretId;
    private final String secretKey;
    private final long expiresAt;

    public QCloudLifecycleCredentials(String secretId, String secretKey, long expiresAt) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.expiresAt = expiresAt;
    }

    public boolean isValid() {
        return System.currentTimeMillis() < expiresAt;
    }
}
