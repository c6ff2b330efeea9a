/*
 * Builds an SDK log event of type 3, stamps it with the current time, and writes it straight into
 * the mdata_events table through the shared DbHelper instance. Creating an instance with arguments
 * therefore writes to the database, while the empty constructor sets no fields and inserts
 * nothing.
 */
package com.lannorio.sdk.base.entity;

import android.content.ContentValues;

import com.lannorio.sdk.base.util.DbHelper;
import com.lannorio.sdk.base.util.BaseUtils;

/**
 * sdk log 上报使用
 */
public class ReportSdkLogInfo extends ReportMdataInfo {
	/**
	 * TAG
	 */
	private final String TAG = ReportSdkLogInfo.class.getSimpleName();
	
	/**
	 * 空构造函数
	 */
	public ReportSdkLogInfo(){
		
	}
	
	/**
	 * 构造函数
	 * @param aEventName
	 * @param aEventContent
	 */
	public ReportSdkLogInfo(String aEventName, String aEventContent){
		//sdk log类型
		type = 3;
		
		//事件名
		eventName = aEventName;
		
		//event生成时间
		createTime = System.currentTimeMillis();
		
		//content内容
		content = aEventContent;
		
		//log事件插到表内
		insertEventLog();
		
		BaseUtils.logDebug(TAG, this.eventName + "插入完成 内容 = " + content);
	}
	
	/**
	 * 插入事件内容
	 */
	private void insertEventLog() {
		// The column names must match the mdata_events table, and eventtype is the literal 3, so
		// it must be kept in step with the type value the constructor assigns.
		ContentValues contentValues = new ContentValues();
		//插入event名
		contentValues.put("eventname", eventName);
		//插入事件的type
		contentValues.put("eventtype", 3);
		//插入event内容
		contentValues.put("eventcontent", content);
		//插入event的生成时间
		contentValues.put("createtime", createTime);
		
		//返回生成的id
		long generatedId = DbHelper.getInstance().insert("mdata_events", contentValues);
		
		// The returned id is only logged and is never stored on this object or checked.
		BaseUtils.logDebug(TAG, eventName + "插入完成 id = " + generatedId);
	}
}
