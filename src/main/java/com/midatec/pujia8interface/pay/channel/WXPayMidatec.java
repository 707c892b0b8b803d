package com.midatec.pujia8interface.pay.channel;

import com.google.gson.Gson;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Orders the same way as AliPayMidatec, then hands the order to the WeChat app. WeChat answers in
 * wxapi.WXPayEntryActivity, which reports through paying.
 */
public class WXPayMidatec extends AliPayMidatec {
	/**
	 * The payment WeChat is working on; null while there is none.
	 */
	public static WXPayMidatec paying;

	public WXPayMidatec(Pujia8PayMainActivity activity) {
		super(activity);
	}

	@Override
	protected String paymethod() {
		return "wxpay";
	}

	@Override
	protected String appid() {
		return Pujia8MainData.data.wxid;
	}

	/**
	 * order is the decoded JSON of the PayReq fields. sendReq answers false when WeChat cannot be
	 * started, for one when it is not installed.
	 */
	@Override
	protected void pay(String order) {
		PayReq req = new Gson().fromJson(order, PayReq.class);
		IWXAPI api = WXAPIFactory.createWXAPI(activity, Pujia8MainData.data.wxid);
		api.registerApp(Pujia8MainData.data.wxid);
		paying = this;
		if (!api.sendReq(req)) {
			paying = null;
			callBack(Pujia8PayModelOutput.State.FAIL, "微信支付启动失败");
		}
	}
}
