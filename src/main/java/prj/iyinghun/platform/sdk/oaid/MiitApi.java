/*
 * Base of the MiitUtils adapters, one per MSA SDK version: it holds the OAID, VAID and AAID that
 * the adapter's OnSupport receives and reports the outcome of init to the caller's ICallback as
 * retCode 0 (started) or -1 (failed), with the ids known so far.
 */
package prj.iyinghun.platform.sdk.oaid;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import prj.iyinghun.platform.sdk.common.Log;
import prj.iyinghun.platform.sdk.iapi.ICallback;

public abstract class MiitApi {

    protected ICallback mCallback;

    private String oaid;
    private String vaid;
    private String aaid;

    public abstract void init(Context context, ICallback mCallback);

    protected void callback(int retCode) {
        if (mCallback == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("oaid", oaid == null ? "" : oaid);
            data.put("vaid", vaid == null ? "" : vaid);
            data.put("aaid", aaid == null ? "" : aaid);
        } catch (JSONException e) {
            Log.e("[MiitUtils] " + e.getMessage());
        }
        mCallback.onFinished(retCode, data);
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getVaid() {
        return vaid;
    }

    public void setVaid(String vaid) {
        this.vaid = vaid;
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
}
