// Stand-in for the WeChat SDK: the answer WeChat gives to a request, as handed to onResp.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;

    public String errStr;
}
