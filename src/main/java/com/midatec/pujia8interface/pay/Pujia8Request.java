/*
 * Wraps one pay-server call as a Volley request. The body is the model's toLYLJson() text in
 * UTF-8. When no headers are given, Volley's own are used. The answer is decoded and turned into
 * an instance of clazz by Gson. Any failure while parsing, a Gson error included, becomes a
 * ParseError, which Volley hands to the error listener rather than to listener.
 */
package com.midatec.pujia8interface.pay;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Posts a Pujia8PayModel as its toLYLJson() (Base64 of its JSON) and reads the JSON answer into
 * clazz with Gson.
 */
public class Pujia8Request<T> extends Request<T> {
	private final Class<T> clazz;
	private final Map<String, String> headers;
	private final Pujia8PayModel pujia8PayModel;
	private final Response.Listener<T> listener;

	public Pujia8Request(int method, String url, Class<T> clazz, Map<String, String> headers,
			Pujia8PayModel pujia8PayModel, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.pujia8PayModel = pujia8PayModel;
		this.listener = listener;
		// Every answer is a new order or list, never one to serve from the cache.
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// null means no extra headers, which is what AliPayMidatec passes.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	public byte[] getBody() {
		return pujia8PayModel.toLYLJson().getBytes(StandardCharsets.UTF_8);
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The charset comes from the answer's Content-Type; without one, UTF-8 is used.
			String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new Gson().fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
