/*
 * Stand-in for the Tencent COS SDK's service (com.tencent.cos.xml), which no registry serves and
 * which needs the maker's cloud. Here a bucket is a local folder: the object <key> of bucket <b> is
 * the file <root>/<b>/<key>, where <root> is the Java system property stub.cos.root (default
 * target/cos). Transfers ask the credential provider for credentials first, as signing would, and
 * then really copy the file, with progress (see transfer.COSXMLTask).
 */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.common.QCloudClientException;

import java.io.File;

public class CosXmlService {
    private final BasicLifecycleCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, BasicLifecycleCredentialProvider credentialProvider) {
        this.credentialProvider = credentialProvider;
    }

    public File object(String bucket, String key) throws QCloudClientException {
        credentialProvider.getCredentials();
        return new File(new File(System.getProperty("stub.cos.root", "target/cos"), bucket), key);
    }
}
