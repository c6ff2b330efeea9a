/*
 * Base of the locally stored report records.
 */
package com.lannorio.sdk.base.entity;

public class ReportInfo {
    protected long createTime;
}
