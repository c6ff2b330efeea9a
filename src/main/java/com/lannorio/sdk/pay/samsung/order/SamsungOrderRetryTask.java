/*
 * Periodic timer job that reports each Samsung purchase still stored with status "0" to the server
 * through OrderManager. It deletes the row from OrderDb only when the server replies with the
 * single listed code. Failures, exceptions and other codes keep the row, so the next run retries
 * it.
 */
package com.lannorio.sdk.pay.samsung.order;

import com.android.sdk.callback.RequestCallback;
import com.lannorio.sdk.base.request.OrderManager;
import com.lannorio.sdk.base.util.BaseUtils;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;

public class SamsungOrderRetryTask extends TimerTask {

	private static final String TAG = SamsungOrderRetryTask.class.getName();

	@Override
	public void run() {
		List<PurchaseVo> orders = new ArrayList<PurchaseVo>();
		try {
			if (orders != null) {
				orders.clear();
			}
			// getOrdersByStatus handles its own parse errors and returns a partial list instead of
			// throwing.
			orders.addAll(OrderDb.getOrdersByStatus("0"));
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		if (orders != null && orders.size() > 0) {
			int orderCount = orders.size();
			for (int i = 0; i < orderCount; i++) {
				final PurchaseVo purchaseVo = orders.get(i);
				// The token sent to the server is the item id, then "oasis", then the purchase id.
				String token = purchaseVo.getItemId()
						+ "oasis"
						+ purchaseVo.getPurchaseId();
				OrderManager
						.getInstance()
						.reportSamsungOrder(purchaseVo.getPassThroughParam(),
								token,
								"oasis",
								new RequestCallback() {

									@Override
									public void success(Object statusCode,
											String reason, String payLoad) {
										// statusCode must be a numeric String, or this conversion
										// throws and the order is kept.
										switch (Integer
												.valueOf((String) statusCode)) {
										case 1000000:
											OrderDb.deleteOrder(purchaseVo
													.getPurchaseId());
											break;
										}
									}

									@Override
									public void fail(String statusCode,
											String reason) {

									}

									@Override
									public void exception(Exception cause) {

									}

								});
			}
		} else {
			BaseUtils.logDebug(TAG, "There are currently no outstanding orders.");
		}
	}
}
