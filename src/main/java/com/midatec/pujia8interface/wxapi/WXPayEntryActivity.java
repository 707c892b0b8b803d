/*
 * Receives the result WeChat sends after a pay request and reports it to the WXPayMidatec waiting
 * in WXPayMidatec.paying. onCreate hands the intent to the WeChat API, which calls onResp, and
 * then finishes at once, so no screen stays open.
 */
package com.midatec.pujia8interface.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat starts this activity with the pay result; it goes to the payment that WXPayMidatec started.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, Pujia8MainData.data.wxid).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX || WXPayMidatec.paying == null) {
            return;
        }
        WXPayMidatec payment = WXPayMidatec.paying;
        // Clearing paying before the callback means a repeated result for the same payment is
        // dropped by the null check above.
        WXPayMidatec.paying = null;
        // ERR_OK and ERR_USER_CANCEL get fixed messages; any other code passes WeChat's errStr on
        // as the FAIL message.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            payment.callBack(Pujia8PayModelOutput.State.SUCCESS, "支付成功");
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            payment.callBack(Pujia8PayModelOutput.State.CANCEL, "支付取消");
        } else {
            payment.callBack(Pujia8PayModelOutput.State.FAIL, resp.errStr);
        }
    }
}
