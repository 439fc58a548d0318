/*
 * Stand-in for the Tencent COS SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves; see CosXmlService.
 * Turns a fixed key pair into credentials valid for the given duration (milliseconds) from now.
 */
package com.tencent.qcloud.core.auth;

public class ShortTimeCredentialProvider {
    private final String secretId;
    private final String secretKey;
    private final long keyDuration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long keyDuration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.keyDuration = keyDuration;
    }

    public QCloudLifecycleCredentials getCredentials() {
        return new QCloudLifecycleCredentials(secretId, secretKey, System.currentTimeMillis() + keyDuration);
    }
}
