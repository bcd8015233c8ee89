/*
 * Payment screen. It shows the name, description and price passed in the intent. The pay button
 * calls PayService.pay with the order id and price and reports success or failure in a toast; back
 * closes the screen.
 */
package com.ck.util.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ck.R;
import com.ck.act.BaseCtl;
import com.ck.util.Constant;

import payment.PayService;

/**
 * 订单支付
 */
public class ToPayActivity extends BaseCtl {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ck_topay);
		// Missing extras default to 0, so without them the screen still shows, and a tap passes
		// order 0 and price 0 to PayService.
		final double price = getIntent().getDoubleExtra("price", 0);
		final int orderId = getIntent().getIntExtra("orderId", 0);
		((TextView) findViewById(R.id.hdname)).setText(getIntent().getStringExtra("hdname"));
		((TextView) findViewById(R.id.ms)).setText(getIntent().getStringExtra("ms"));
		((TextView) findViewById(R.id.price)).setText(Constant.getPrice(price));
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DisplayToast(PayService.pay(orderId, price) ? "支付成功！" : "支付失败！");
			}
		});
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
