/*
 * Stand-in for the WeChat SDK's factory. WeChat pay is a billing service that is not rebuilt:
 * this handle answers every intent with an unpaid pay response (type 5, errCode -1). Only a
 * test's own call to setNextAnswer makes the next answer another one, such as paid (0).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {

    private static final int UNPAID = -1;
    private static int nextErrCode = UNPAID;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp(5);
                resp.errCode = nextErrCode;
                nextErrCode = UNPAID;
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** For tests: the errCode of the next pay response; it falls back to unpaid after one. */
    public static void setNextAnswer(int errCode) {
        nextErrCode = errCode;
    }
}
