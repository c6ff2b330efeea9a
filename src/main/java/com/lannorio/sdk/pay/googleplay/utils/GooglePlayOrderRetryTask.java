/*
 * Periodic timer job that re-sends Google Play orders still stored locally with status "0" to the
 * server through OrderManager. Each order is reported on its own, and its callback deletes that
 * order from GooglePlayOrderDb only when the server answers with one of the listed codes.
 * Failures, exceptions and other codes leave the row in place, so the next run tries it again.
 */
package com.lannorio.sdk.pay.googleplay.utils;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;

import java.util.List;
import java.util.TimerTask;

public class GooglePlayOrderRetryTask extends TimerTask {

	private static final String TAG = GooglePlayOrderRetryTask.class.getName();
	private int interval = 1;

	@Override
	public void run() {
		List<GooglePlayOrder> orders;
		try {
			orders = GooglePlayOrderDb
					.getOrdersByStatus("0");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		if (orders != null && orders.size() > 0) {
			int orderCount = orders.size();
			for (int i = 0; i < orderCount; i++) {

				final GooglePlayOrder order = orders.get(i);
					OrderManager
							.getInstance()
							.reportGooglePlayOrder(order,
									"oasis", 1,
									new RequestCallback() {

										@Override
										public void exception(Exception cause) {
											
										}

										@Override
										public void fail(String statusCode,
												String reason) {
											
										}

										@Override
										public void success(Object statusCode,
												String reason, String payLoad) {
											// statusCode has to be a String of digits. Anything
											// else throws inside the callback and the order is
											// kept.
											switch (Integer
													.valueOf((String) statusCode)) {
											case 1000000:
											case 1000002:
											case 1000006:
												GooglePlayOrderDb
														.deleteOrder(order);
												break;
											}
										}
									});
			}
		} else {
			BaseUtils.logDebug(TAG, "There are currently no outstanding orders.");
		}
	}
}
