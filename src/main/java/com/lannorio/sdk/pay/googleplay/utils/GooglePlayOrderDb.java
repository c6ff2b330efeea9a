/*
 * Local store of Google Play purchases in table "googleplayorder", one row per purchase token,
 * kept until a report succeeds and deleteOrder removes it.
 */
package com.lannorio.sdk.pay.googleplay.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannorio.sdk.base.util.DbHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class GooglePlayOrderDb {

    private static final String TABLE = "googleplayorder";
    public static Timer timer = new Timer();

    /**
     * Each saved purchase starts at status "0", the value getOrdersByStatus matches on, with
     * createtime set to the save moment in epoch milliseconds.
     */
    public static long saveOrder(GooglePlayOrder order) {
        ContentValues values = new ContentValues();
        values.put("orderid", order.orderId);
        values.put("oas_order_id", order.oasOrderId);
        values.put("sku", order.sku);
        values.put("purchase_json", order.purchaseJson);
        values.put("signature", order.signature);
        values.put("token", order.token);
        values.put("status", "0");
        values.put("createtime", System.currentTimeMillis());
        return DbHelper.getInstance().insert(TABLE, values);
    }

    /**
     * Rebuilds each matching row into a GooglePlayOrder without status or createtime; no match
     * gives an empty list, not null, and the cursor is closed in finally even when a read throws.
     */
    public static List<GooglePlayOrder> getOrdersByStatus(String status) {
        List<GooglePlayOrder> orders = new ArrayList<GooglePlayOrder>();
        Cursor cursor = DbHelper.getInstance().query(TABLE, null, "status=?", new String[]{status});
        try {
            while (cursor.moveToNext()) {
                GooglePlayOrder order = new GooglePlayOrder();
                order.orderId = cursor.getString(cursor.getColumnIndex("orderid"));
                order.oasOrderId = cursor.getString(cursor.getColumnIndex("oas_order_id"));
                order.sku = cursor.getString(cursor.getColumnIndex("sku"));
                order.purchaseJson = cursor.getString(cursor.getColumnIndex("purchase_json"));
                order.signature = cursor.getString(cursor.getColumnIndex("signature"));
                order.token = cursor.getString(cursor.getColumnIndex("token"));
                orders.add(order);
            }
        } finally {
            cursor.close();
        }
        return orders;
    }

    /**
     * Matches on the purchase token alone and answers true for one or more rows; the cursor is
     * closed before the answer is returned.
     */
    public static boolean isOrderExist(String token) {
        Cursor cursor = DbHelper.getInstance().query(TABLE, new String[]{"token"}, "token=?", new String[]{token});
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Deletes by token rather than order id, so every row sharing that token goes; the result is
     * what DbHelper.delete reports.
     */
    public static int deleteOrder(GooglePlayOrder order) {
        return DbHelper.getInstance().delete(TABLE, "token=?", new String[]{order.token});
    }
}
