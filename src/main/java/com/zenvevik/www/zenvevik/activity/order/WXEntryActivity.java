package com.zenvevik.www.zenvevik.activity.order;

import com.umeng.weixin.callback.WXCallbackActivity;

/**
 * 微信回调在这个Activity中处理
 */
public class WXEntryActivity extends WXCallbackActivity{
}
