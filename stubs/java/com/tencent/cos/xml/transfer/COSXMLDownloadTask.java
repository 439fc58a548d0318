/*
 * Stand-in for the Tencent COS SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves; see CosXmlService.
 * Copies the object to the local file.
 */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public class COSXMLDownloadTask extends COSXMLTask {

    public static class COSXMLDownloadTaskResult extends CosXmlResult {
    }

    COSXMLDownloadTask(CosXmlService service, CosXmlRequest request, File local) {
        super(service, request, local, true);
    }

    @Override
    CosXmlResult newResult() {
        return new COSXMLDownloadTaskResult();
    }
}
