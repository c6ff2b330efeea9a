/*
 * Local SQLite store, through DbHelper, for Samsung in-app purchases whose server report has not
 * yet been confirmed. saveOrder writes a purchase as a row in the "samsungorder" table. The read
 * methods rebuild PurchaseVo objects from the stored dump and the pass-through value. isOrderExist
 * and deleteOrder work on the orderid column, which holds the purchase id. SamsungOrderRetryTask
 * reads the rows with status "0" and removes each one once the server accepts it.
 */
package com.lannorio.sdk.pay.samsung.order;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.lannorio.sdk.base.util.DbHelper;
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONException;

public class OrderDb {

	/**
	 * Column list shared by both list queries. The readers only use samsung_product_info and ext1
	 * from it.
	 */
	private static final String[] orderColumns = { "orderid",
			"samsung_product_info", "status", "createtime",
			"ext1", "ext2" };
	public static Timer timer = new Timer();

	/**
	 * New rows always get status "0", the status the retry task polls for. createtime comes from
	 * System.nanoTime, a relative clock value rather than wall-clock time.
	 */
	public static long saveOrder(PurchaseVo purchaseVo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("orderid", purchaseVo.getPurchaseId());
		contentValues.put("samsung_product_info", purchaseVo.dump());
		contentValues.put("createtime", System.nanoTime());
		contentValues.put("status", "0");
		contentValues.put("ext1",
				purchaseVo.getPassThroughParam());
		contentValues.put("ext2", "");
		return DbHelper.getInstance().insert("samsungorder", contentValues);
	}

	/**
	 * Each row is rebuilt by parsing the dumped purchase and then restoring the pass-through
	 * parameter from ext1. If any row fails, the loop stops and only the purchases read before it
	 * are returned.
	 */
	public static List<PurchaseVo> getOrdersByStatus(final String status)
			throws JSONException {
		List<PurchaseVo> purchaseVoList = new ArrayList<PurchaseVo>();
		Cursor cursor = DbHelper
				.getInstance()
				.query("samsungorder", orderColumns, "status=?",
						new String[] { status });
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String productInfo = cursor.getString(cursor
							.getColumnIndex("samsung_product_info"));
					String passThroughParam = cursor.getString(cursor
							.getColumnIndex("ext1"));
					PurchaseVo purchaseVo = new PurchaseVo(productInfo);
					purchaseVo.setPassThroughParam(passThroughParam);
					purchaseVoList.add(purchaseVo);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				// The cursor is closed here so that a failed parse does not leave it open. The
				// error goes to Crashlytics and does not reach the caller.
				if ((cursor != null) && (!cursor.isClosed()))
					cursor.close();
				Crashlytics
						.logException(new Exception(
								"SamsungBillingUtils.getPurchasedListByStatus()",
								e));
			}
		}
		return purchaseVoList;
	}

	/**
	 * Returns true only when the first matching row holds this exact non-empty id. A null cursor,
	 * no rows, a missing column, an empty value or an exception all give false.
	 */
	public static boolean isOrderExist(String orderId) {
		boolean isExist = false;
		Cursor cursor = DbHelper.getInstance().query("samsungorder",
				new String[] { "orderid" }, "orderid=?",
				new String[] { orderId });
		try {
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					if (!cursor.moveToFirst()) {
						return isExist;
					}
					int columnIndex = cursor.getColumnIndex("orderid");
					if (columnIndex < 0) {
						return isExist;
					}
					String orderID = cursor.getString(columnIndex);
					if (TextUtils.isEmpty(orderID)) {
						return isExist;
					}
					if (orderID.equals(orderId)) {
						isExist = true;
					}
				}

			}
		} catch (Exception e) {
			// 记录错误;
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
				// Setting the cursor to null makes the finally block skip it, so it is not closed
				// twice.
				cursor = null;
			}
			Crashlytics
					.getInstance()
					.logException(
							new Exception(
									"SDK上报：SamsungBillingActivity.checkPurchaseIsExist(); 4.14.9",
									e));
		} finally {
			if (cursor != null && (!cursor.isClosed())) {
				cursor.close();
			}
		}
		return isExist;
	}

	/**
	 * Removes every row whose orderid equals the given purchase id.
	 */
	public static int deleteOrder(final String orderId) {
		return DbHelper.getInstance().delete("samsungorder",
				"orderid=?", new String[] { orderId });

	}

	public static List<PurchaseVo> getAllOrders() throws JSONException {
		List<PurchaseVo> purchaseVoList = new ArrayList<PurchaseVo>();
		// The empty selection string means no filter, so rows of every status are returned.
		Cursor cursor = DbHelper.getInstance().query("samsungorder",
				orderColumns, "", (String[]) null);
		if (cursor != null) {
			try {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String productInfo = cursor.getString(cursor
							.getColumnIndex("samsung_product_info"));
					String passThroughParam = cursor.getString(cursor
							.getColumnIndex("ext1"));
					PurchaseVo purchaseVo = new PurchaseVo(productInfo);
					purchaseVo.setPassThroughParam(passThroughParam);
					purchaseVoList.add(purchaseVo);
					cursor.moveToNext();
				}
				cursor.close();
			} catch (Exception e) {
				// No null check is needed here because this block is only reached when the cursor
				// is not null.
				if (!cursor.isClosed())
					cursor.close();
				Crashlytics.getInstance().logException(
						new Exception(
								"SamsungBillingUtils.getPurchaseVoList()", e));
			} finally {
				
				if (!cursor.isClosed())
					cursor.close();
			}
		}
		return purchaseVoList;
	}
}
