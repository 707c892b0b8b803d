/*
 * Places an order with the pay server and pays it through Alipay, reporting each outcome to the
 * activity. getPujia8Purchase stores the product and posts a Pujia8PayModel through Pujia8Request.
 * On the answer it either reports FAIL or BOUGHT at once, or decodes the order with doValue and
 * passes it to pay. A subclass may override pay, paymethod and appid. The stored product is
 * shared: callBack reads its purchaseID, so an order must be requested before any report.
 */
package com.midatec.pujia8interface.pay.channel;

import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midatec.pujia8interface.Pujia8MainData;
import com.midatec.pujia8interface.pay.Pujia8PayMainActivity;
import com.midatec.pujia8interface.pay.Pujia8PayModel;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelBack;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8Product;
import com.midatec.pujia8interface.pay.Pujia8Request;
import com.midatec.pujia8interface.tools.TaskUtils;

import java.util.Map;

/**
 * Asks the pay server for an order and pays it with Alipay. Every outcome, a network failure
 * included, goes to the activity's callBackPurchase.
 */
public class AliPayMidatec {
	protected final Pujia8PayMainActivity activity;
	/**
	 * Set by getPujia8Purchase and read by every callBack, so each report names the product of the
	 * latest order.
	 */
	private Pujia8Product product;

	public AliPayMidatec(Pujia8PayMainActivity activity) {
		this.activity = activity;
	}

	public void getPujia8Purchase(RequestQueue requestQueue, Pujia8Product purchase) {
		product = purchase;
		Pujia8PayModel pujiaPayModel = new Pujia8PayModel();

		pujiaPayModel.channeltag = "midatec";
		pujiaPayModel.imei = Pujia8PayMainActivity.imei;
		pujiaPayModel.packageNew = activity.getPackageName();
		pujiaPayModel.bundle_id = activity.getPackageName();//app的包名
		pujiaPayModel.deviceid = Pujia8PayMainActivity.deviceId;
		pujiaPayModel.state = "dorequestpurchase";
		pujiaPayModel.purchaseid = purchase.purchaseID;
		pujiaPayModel.subject = purchase.name;
		pujiaPayModel.consumable = String.valueOf(purchase.isConsumable);
		pujiaPayModel.paymethod = paymethod();
		pujiaPayModel.appid = appid();

		// 下单
		Pujia8Request<Pujia8PayModelBack> volleyRequest = new Pujia8Request<Pujia8PayModelBack>(
				Request.Method.POST,
				Pujia8PayMainActivity.PUJIA8HTTPSURL,
				Pujia8PayModelBack.class, null, pujiaPayModel,
				new Response.Listener<Pujia8PayModelBack>() {
					@Override
					public void onResponse(Pujia8PayModelBack response) {
						// A refused order is reported with the server's errors text. A
						// haspurchased of "true" means the device already owns the product, so no
						// payment starts.
						if (!response.success) {
							callBack(Pujia8PayModelOutput.State.FAIL, response.errors);
						} else if ("true".equals(response.haspurchased)) {
							callBack(Pujia8PayModelOutput.State.BOUGHT, "已购买");
						} else {
							// success is read again after doValue, which can change it; on the
							// failing path value holds the text to report.
							response.doValue();
							if (response.success) {
								pay(response.value);
							} else {
								callBack(Pujia8PayModelOutput.State.FAIL, response.value);
							}
						}
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Connection and HTTP errors land here, reported as FAIL with the error's
						// toString, such as a NoConnectionError text.
						callBack(Pujia8PayModelOutput.State.FAIL, error.toString());
					}
				});

		requestQueue.add(volleyRequest);
	}

	protected String paymethod() {
		return "alipay";
	}

	protected String appid() {
		return Pujia8MainData.data.aliid;
	}

	/**
	 * order is the decoded order string. payV2 waits for Alipay's answer, so it runs off the main
	 * thread and the answer is reported back on it.
	 */
	protected void pay(final String order) {
		AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return new PayTask(activity).payV2(order, true);
			}

			@Override
			protected void onPostExecute(Object result) {
				// payV2 answers a map; resultStatus "9000" is taken as paid, "6001" as cancelled,
				// and anything else as a failure whose memo becomes the message.
				Map<?, ?> payResult = (Map<?, ?>) result;
				Object status = payResult.get("resultStatus");
				if ("9000".equals(status)) {
					callBack(Pujia8PayModelOutput.State.SUCCESS, "支付成功");
				} else if ("6001".equals(status)) {
					callBack(Pujia8PayModelOutput.State.CANCEL, "支付取消");
				} else {
					callBack(Pujia8PayModelOutput.State.FAIL, String.valueOf(payResult.get("memo")));
				}
			}
		};
		TaskUtils.executeAsyncTask(task);
	}

	public void callBack(Pujia8PayModelOutput.State state, String message) {
		// The purchaseID goes back with every state so the receiver can match the report to its
		// product.
		activity.callBackPurchase(new Pujia8PayModelOutput(state, message, product.purchaseID));
	}
}
