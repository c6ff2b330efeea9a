/* Stand-in for the Adjust SDK's com.adjust.sdk.AdjustAttribution: where an install came from. */
package com.adjust.sdk;

public class AdjustAttribution {
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
}
