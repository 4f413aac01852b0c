/*
 * Stand-in for the WeChat SDK's request base class: WeChat itself is not on these machines.
 * Nothing here sends requests, so it holds nothing.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
