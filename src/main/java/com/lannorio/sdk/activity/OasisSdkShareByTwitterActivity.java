package com.lannorio.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Twitter share of share_text and share_link, with the picture at share_img_url when one is given,
 * handed to the Twitter app (or any app taking it when Twitter is not installed).
 */
public class OasisSdkShareByTwitterActivity extends OasisSdkBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("share_text");
        String link = getIntent().getStringExtra("share_link");
        if (!TextUtils.isEmpty(link)) {
            text = TextUtils.isEmpty(text) ? link : text + " " + link;
        }
        boolean started = OasisSdkShareActivity.sendShare(this, "com.twitter.android", text,
                getIntent().getStringExtra("share_img_url"));
        OasisSdkShareActivity.shareResult("twitter", started ? -1 : 0, "", started ? "" : "share failed");
        finish();
    }
}
