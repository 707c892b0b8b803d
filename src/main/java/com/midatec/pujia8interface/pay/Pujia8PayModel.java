/*
 * Holds the JSON shapes exchanged with the pay server and Unity. Pujia8PayModel carries the
 * request fields, with packageNew serialized under the name "package". The price and restore
 * replies carry a Base64 value. getPrice turns that value from a JSON object of string pairs into
 * a list of Mapdata key/value entries, then re-serializes the whole reply. Pujia8PayModelOutput is
 * the purchase result sent to Unity.
 */
package com.midatec.pujia8interface.pay;

import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Pujia8PayModel {
	public String channeltag; //渠道Tag 同为pujia8
	public String channel;// 渠道
	public String consumable;//是否是消耗品
	public String subject;//商品名称
	public String paymethod;//支付方式
	public String debug_sandbox; //是否是debug模式
	public String bundle_id;//包名
	@SerializedName("package")
	public String packageNew;// 同上
	public String deviceid;// 手机设备唯一ID
	public String imei;//手机的IMEI
	public String appid;
	public String purchaseid;// 商品编号
	public String state;// 执行方法：
	//    1)dorequestprice  请求价格表
	//    2)dorequestnonconsumable  请求非消耗品清单
	//    3)dorequestpurchase  请求下单

	public String toLYLJson() {
		Gson gson = new Gson();
		String jsonString = gson.toJson(this);
        try {
            return new String(Base64.encode(jsonString.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
        } catch (UnsupportedEncodingException e) {

            return e.toString();
        }
	}

    /**
     * Filled by Gson from Unity's purchase message, so the field names must match its JSON keys.
     */
    public static class Pujia8Product {
        public String name;
        public boolean isConsumable;
        public String purchaseID;
    }

	//価格表取得
	public static class Pujia8PriceGet {
		public boolean success;
		public String pujiatype;
		public String errors;
		public String value;

		/**
		 * Decodes value from Base64 into a map and rewrites value as a JSON list, e.g.
		 * {"gem1":"6"} becomes [{"key":"gem1","value":"6"}]. It then returns the whole object as
		 * JSON. A null or malformed value sets success to false and puts the exception text in
		 * value.
		 */
		public String getPrice() {
            try {
                String json = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");

                java.lang.reflect.Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> myMap = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(json, type);
                List<Mapdata> dataList = new ArrayList<Mapdata>();

                for(String key : myMap.keySet()){
                    dataList.add(new Mapdata(key, myMap.get(key)));
                }

                value = new Gson().toJson(dataList);


            } catch(Exception e) {
                success = false;
                value = e.toString();
            }

			return new Gson().toJson(this);
		}

		/**
		 * Builds a reply with no value and with pujiatype set to match the failed request's state.
		 */
		public static String getError(String jsonString) {
			Pujia8PriceGet selfGet = new Pujia8PriceGet();
			selfGet.success = false;
			selfGet.errors = jsonString;
			selfGet.pujiatype = "dorequestprice";

			Gson gson = new Gson();
			return gson.toJson(selfGet);
		}
	}

	//買い切り情報取得
	public static class Pujia8ReStoreGet {
		public boolean success;
		public String pujiatype;
		public String errors;
		public String value;

		/**
		 * Same decoding as Pujia8PriceGet.getPrice, applied to the non-consumable list.
		 */
		public String getPrice() {
            try {
                String json = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");

                java.lang.reflect.Type type = new TypeToken<Map<String, String>>(){}.getType();
                Map<String, String> myMap = new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(json, type);
                List<Mapdata> dataList = new ArrayList<Mapdata>();

                for(String key : myMap.keySet()){
                    dataList.add(new Mapdata(key, myMap.get(key)));
                }

                value = new Gson().toJson(dataList);


            } catch(Exception e) {
                success = false;
                value = e.toString();
            }

            return new Gson().toJson(this);
		}

		/**
		 * Error reply tagged "dorequestnonconsumable", in the same shape as a decoded success.
		 */
		public static String getError(String jsonString) {
			Pujia8ReStoreGet selfGet = new Pujia8ReStoreGet();
			selfGet.success = false;
			selfGet.errors = jsonString;
			selfGet.pujiatype = "dorequestnonconsumable";

			Gson gson = new Gson();
			return gson.toJson(selfGet);
		}
	}

	/**
	 * One entry of a decoded list; Gson writes it as {"key":...,"value":...}.
	 */
	public static class Mapdata {
		public String key;
		public String value;

		public Mapdata(String key, String value) {
			this.key = key;
			this.value = value;
		}
	}

	/**
	 * A non-static inner class, so each instance needs an enclosing Pujia8PayModel.
	 */
	public class Pujia8PayModelBack {
		public boolean success;
		public String errors;//错误文的内容
		public String paymethod;//支付方式
		public String out_trade_no;
		public String produceid;
		public String price;
		public String value;


        /**
         * Replaces value in place with its Base64-decoded UTF-8 text. On failure, success becomes
         * false and value holds the exception text. Call it only once per reply.
         */
        public void doValue() {
            try {
                value = new String(Base64.decode(value.getBytes("UTF-8"), Base64.DEFAULT), "UTF-8");
            } catch(Exception e) {
                success = false;
                value = e.toString();
            }
        }
		public String haspurchased;
	}



	public static class Pujia8PayModelOutput{

		/**
		 * success is a State rather than a boolean, so the JSON carries one of the four state
		 * names.
		 */
		public Pujia8PayModelOutput(State success, String message, String produceid) {
			this.success = success;
			this.message = message;
			this.produceid = produceid;
		}
		public enum State {
			SUCCESS,FAIL,CANCEL,BOUGHT
		}
		public State success;
		public String message;
		public String produceid;

		/**
		 * Plain JSON without Base64, unlike the request model's toLYLJson.
		 */
		public String toLYLJson() {
			Gson gson = new Gson();
			return gson.toJson(this);
		}
	}
}
