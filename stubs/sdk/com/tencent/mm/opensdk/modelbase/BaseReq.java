package com.tencent.mm.opensdk.modelbase;

/** Stand-in for the WeChat SDK (see WXAPIFactory). */
public abstract class BaseReq {
}
