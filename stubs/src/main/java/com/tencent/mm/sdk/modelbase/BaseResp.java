/*
 * Stand-in for the WeChat SDK's response base class: the fields the pay result screen reads and
 * the response type (5 is a pay response).
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
    public String errStr;
    public String transaction;
    public String openId;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
