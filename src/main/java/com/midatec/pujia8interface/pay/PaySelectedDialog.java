package com.midatec.pujia8interface.pay;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midatec.pujia8interface.R;
import com.midatec.pujia8interface.pay.Pujia8PayModel.Pujia8Product;

/**
 * Lists the pay channels. Choosing one hands it to the activity's selectWay; tellCancel stays true
 * until then, so a dismiss without a choice is a cancel.
 */
public class PaySelectedDialog extends Dialog {
	public boolean tellCancel = true;

	private static final String[] WAYS = {"alipay", "wxpay"};
	private static final String[] NAMES = {"支付宝", "微信支付"};

	public PaySelectedDialog(Pujia8PayMainActivity activity) {
		super(activity);
		setTitle("选择支付方式");
		setContentView(R.layout.dialog_midatec_payselected);
	}

	public void setPurchase(final Pujia8PayMainActivity activity, final Pujia8Product product) {
		ListView listView = (ListView) findViewById(R.id.midatec_payselected_listview);
		listView.setAdapter(new ArrayAdapter<String>(activity, R.layout.adapter_midatec_payselected,
				R.id.midatec_payselected_text, NAMES));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				activity.selectWay(WAYS[position], product);
			}
		});
	}
}
