/*
 * Receives WeChat's callback intent, lets the SDK decode it into a request or a response, and
 * closes at once. A response goes on only when it is a successful authorization and
 * Constants.mWXFrom names a login; any other answer is just logged.
 */
package com.hklqm.blocktogether.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.Constants;
import com.android.utils.LogOut;
import com.android.utils.WxUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat's answers come here (WeChat looks for &lt;package&gt;.wxapi.WXEntryActivity). The code of a
 * granted login goes out as the local broadcast "wx_login" (extra "code"); then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity has no layout of its own and finishes right after passing the intent on.
        new WxUtils(getApplicationContext()).getApi().handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LogOut.debug(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        // Cancelled or denied logins (errCode other than ERR_OK) and answers to other actions send
        // nothing.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK && "login_weChat".equals(Constants.mWXFrom)) {
            Intent intent = new Intent("wx_login");
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }
}
