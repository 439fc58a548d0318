/*
 * Stand-in for the Tencent COS SDK (com.tencent.cos.xml, com.tencent.qcloud.core), which no registry serves; see CosXmlService.
 * accessUrl is the object's file URI.
 */
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public String accessUrl;
    public String httpMessage;

    public String printResult() {
        return httpMessage + " " + accessUrl;
    }
}
