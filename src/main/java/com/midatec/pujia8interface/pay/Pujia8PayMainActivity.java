/*
 * Runs the pay flow between Unity and the pay server. doPurchase parses a JSON product and shows a
 * PaySelectedDialog. selectWay takes the chosen way, shows a blocking wait dialog and hands the
 * product to a channel class. callBackPurchase reports a result by clearing the wait dialog,
 * showing a toast and sending JSON to Unity. getPriceTable and getStoneTable post a Pujia8PayModel
 * to PUJIA8HTTPSURL on the shared Volley queue and forward the decoded reply, or an error JSON, to
 * Unity. The queue exists only between onCreate and onDestroy.
 */
package com.midatec.pujia8interface.pay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PayModelOutput;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8PriceGet;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8Product;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8ReStoreGet;
import com.midatec.pujia8interface.pay.channel.AliPayMidatec;
import com.midatec.pujia8interface.pay.channel.WXPayMidatec;
import com.midatec.pujia8interface.statistics.TAPDBActivity;
import com.midatec.pujia8interface.tools.TaskUtils;

public class Pujia8PayMainActivity extends TAPDBActivity {
	/**
	 * Kept so selectWay can clear its tellCancel flag and dismiss it; replaced on each doPurchase.
	 */
	PaySelectedDialog paySelectedDialog;
	/**
	 * Copied into each request's deviceid. Nothing in this class assigns it, so it stays null
	 * until set from outside; imei below works the same way.
	 */
	public static String deviceId;
	public static String imei;

	/**
	 * One queue per activity instance, shared by the price, restore and channel purchase requests.
	 */
	RequestQueue mRequestQueue;

	// The system property pujia8.payurl, when set, points the app at another pay server.
	public static final String PUJIA8HTTPSURL = System.getProperty("pujia8.payurl",
			"https://www.payhost.example/payment/unifiedpay/");

	/**
	 * Wait dialog shown while a channel request runs; callBackPurchase dismisses it.
	 */
	ProgressDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any request method, since they all add to this queue.
		mRequestQueue = Volley.newRequestQueue(this);
	}

	@Override
	protected void onDestroy() {
		// Ends the queue's threads; the next onCreate starts a new queue.
		mRequestQueue.stop();
		super.onDestroy();
	}

	/**
	 * message is JSON for a Pujia8Product, e.g.
	 * {"name":"x","isConsumable":true,"purchaseID":"p1"}. The dismiss listener reports CANCEL only
	 * while tellCancel is still true. selectWay clears that flag before dismissing, so choosing a
	 * way reports nothing here.
	 */
	public void doPurchase(String message) {
		Gson gson = new Gson();
		Pujia8Product purchaseIn = gson.fromJson(message, Pujia8Product.class);

		paySelectedDialog = new PaySelectedDialog(this);
		paySelectedDialog.show();
		paySelectedDialog.setPurchase(this, purchaseIn);
		paySelectedDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (paySelectedDialog.tellCancel) {
					callBackPurchase(new Pujia8PayModelOutput(Pujia8PayModelOutput.State.CANCEL,
							"在选择界面取消", ""));
				}

			}
		});
	}

	public void selectWay(String way, Pujia8Product purchase) {
		// Cleared before dismiss so the dismiss listener does not report a cancel once a way has
		// been chosen.
		paySelectedDialog.tellCancel = false;

		if (paySelectedDialog != null) {
			paySelectedDialog.dismiss();
		}
		// Not cancelable, so it stays until callBackPurchase or the unknown-way branch below
		// dismisses it.
		waitingDialog = new ProgressDialog(this);
		waitingDialog.setTitle("请稍候");
		waitingDialog.setMessage("等待中...");
		waitingDialog.setIndeterminate(true);
		waitingDialog.setCancelable(false);
		waitingDialog.show();

		// Matching ignores case, so "AliPay" also picks the first channel. Any other way only
		// closes the wait dialog and sends nothing to Unity.
		if (way.equalsIgnoreCase("alipay")) {
			new AliPayMidatec(this).getPujia8Purchase(mRequestQueue, purchase);
		} else if (way.equalsIgnoreCase("wxpay")) {
			new WXPayMidatec(this).getPujia8Purchase(mRequestQueue, purchase);
		} else {
			waitingDialog.dismiss();
		}

	}

	/**
	 * waitingDialog may be null when the cancel comes from the selection dialog before any way was
	 * ever chosen, hence the check. Unity gets plain JSON, e.g.
	 * {"success":"CANCEL","message":"在选择界面取消","produceid":""}.
	 */
	public void callBackPurchase(Pujia8PayModelOutput output) {

		if (waitingDialog != null) {
			waitingDialog.dismiss();
		}

		Toast.makeText(this, output.message, Toast.LENGTH_LONG).show();
		PayMessageUnity.sendToAndroidBuyMessage(output.toLYLJson());
	}

	/**
	 * message is the app package name, sent as both bundle_id and package, and purchaseid is the
	 * literal text "null". The reply is parsed as Pujia8PriceGet and its getPrice result goes to
	 * Unity; a Volley error sends getError JSON instead.
	 */
	public void getPriceTable(String message) {
		Pujia8PayModel pujiaPayModel = new Pujia8PayModel();

		pujiaPayModel.channeltag = "midatec";
		pujiaPayModel.imei = imei;
		pujiaPayModel.packageNew = message;
		pujiaPayModel.bundle_id = message;//app的包名
		pujiaPayModel.deviceid = Pujia8PayMainActivity.deviceId;
		pujiaPayModel.state = "dorequestprice";
		pujiaPayModel.purchaseid = "null";//商品ID 这里获取不需要填写

		// 获取价格表
		Pujia8Request<Pujia8PriceGet> volleyRequest = new Pujia8Request<Pujia8PriceGet>(
				Request.Method.POST,
				PUJIA8HTTPSURL,
				Pujia8PriceGet.class, null, pujiaPayModel,
				pujia8GetPriceListener(), pujia8GetPriceErrorListener());

		mRequestQueue.add(volleyRequest);
	}

	private Response.Listener<Pujia8PriceGet> pujia8GetPriceListener() {
		return new Response.Listener<Pujia8PriceGet>() {
			@Override
			public void onResponse(final Pujia8PriceGet response) {

				// Decoding and the Unity send run in a background task, off the main thread where
				// Volley delivers responses.
				AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {

						PayMessageUnity.sendToAndroidPriceMessage(response.getPrice());
						return null;
					}
				};
				TaskUtils.executeAsyncTask(task);

			}
		};
	}

	private Response.ErrorListener pujia8GetPriceErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				// The Volley error text goes into errors with success false, so Unity gets a reply
				// in the same shape as a success.
				PayMessageUnity.sendToAndroidPriceMessage(Pujia8PriceGet
						.getError(error.toString()));
			}
		};
	}

	/**
	 * Same request as getPriceTable, but with state "dorequestnonconsumable"; replies go to
	 * Unity's restore handler.
	 */
	public void getStoneTable(String message) {
		Pujia8PayModel pujiaPayModel = new Pujia8PayModel();

		pujiaPayModel.channeltag = "midatec";
		pujiaPayModel.imei = imei;
		pujiaPayModel.packageNew = message;
		pujiaPayModel.bundle_id = message;//app的包名
		pujiaPayModel.deviceid = Pujia8PayMainActivity.deviceId;
		pujiaPayModel.state = "dorequestnonconsumable";
		pujiaPayModel.purchaseid = "null";//商品ID 这里获取不需要填写

		// 获取非消耗品清单
		Pujia8Request<Pujia8ReStoreGet> volleyRequest = new Pujia8Request<Pujia8ReStoreGet>(
				Request.Method.POST,
				PUJIA8HTTPSURL,
				Pujia8ReStoreGet.class, null, pujiaPayModel,
				pujia8GetReStoreListener(), pujia8GetReStoreErrorListener());

		mRequestQueue.add(volleyRequest);
	}

	private Response.Listener<Pujia8ReStoreGet> pujia8GetReStoreListener() {
		return new Response.Listener<Pujia8ReStoreGet>() {
			@Override
			public void onResponse(final Pujia8ReStoreGet response) {

				AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

					@Override
					protected Object doInBackground(Object... params) {


						// getPrice decodes the non-consumable list the same way it decodes the
						// price table.
						PayMessageUnity.sendToAndroidReStoreMessage(response
								.getPrice());
						return null;
					}
				};
				TaskUtils.executeAsyncTask(task);
			}
		};
	}

	private Response.ErrorListener pujia8GetReStoreErrorListener() {
		return new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				PayMessageUnity.sendToAndroidReStoreMessage(Pujia8ReStoreGet
						.getError(error.toString()));
			}
		};
	}

}
