// Stand-in for the Weixin SDK's answer: errCode 0 paid, -1 failed, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    public String errStr;
}
