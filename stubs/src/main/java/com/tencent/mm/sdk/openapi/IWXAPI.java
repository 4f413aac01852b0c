/*
 * Stand-in for the WeChat SDK's API handle: only handleIntent, which the pay result screen calls.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
