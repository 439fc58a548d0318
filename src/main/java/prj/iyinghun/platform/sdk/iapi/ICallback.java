/*
 * Result callback of the platform SDK: every asynchronous call answers with a retCode and a JSON
 * payload. T names the kind of result a call gives; the payload always travels as JSON.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

public interface ICallback<T> {
    void onFinished(int retCode, JSONObject data);
}
