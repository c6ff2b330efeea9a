package com.lannorio.sdk;

/**
 * Device id and the install attribution Adjust reported for it.
 */
public class ChannelInfo {
    public String device_id = "";
    public String adjust_network = "";
    public String adjust_adgroup = "";
    public String adjust_campaign = "";
    public String adjust_creative = "";
}
