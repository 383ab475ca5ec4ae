// Stand-in for the Weixin SDK's request base class.
package com.tencent.mm.sdk.modelbase;

/**
 * Unlike Weixin's BaseReq, this stub declares no transaction, openId, getType or checkArgs.
 */
public abstract class BaseReq {
}
