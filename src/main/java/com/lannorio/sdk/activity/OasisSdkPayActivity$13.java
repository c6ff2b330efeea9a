/*
 * Restores list scroll positions when the user switches tabs in OasisSdkPayActivity, reading the
 * activity's list views and saved positions through its reference. Reselecting or leaving a tab
 * only logs.
 */
package com.lannorio.sdk.activity;

import android.support.design.widget.TabLayout;

import com.lannorio.sdk.base.utils.Logger;

class OasisSdkPayActivity$13 implements TabLayout.OnTabSelectedListener {
    final OasisSdkPayActivity activity;

    OasisSdkPayActivity$13(OasisSdkPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        Logger.logDebug(OasisSdkPayActivity.TAG, "tabLayout - onTabReselected");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 returns firstTabListView to firstTabListPosition, or payListView to
        // payListPosition when firstTabListView is null. Every other tab returns payListView to
        // payListPosition, and a null list is skipped.
        if(tab.getPosition() == 0) {
            if(this.activity.firstTabListView != null) {
                this.activity.firstTabListView.scrollToPosition(this.activity.firstTabListPosition);
            }
            else if(this.activity.payListView != null) {
                this.activity.payListView.scrollToPosition(this.activity.payListPosition);
            }
        }
        else if(this.activity.payListView != null) {
            this.activity.payListView.scrollToPosition(this.activity.payListPosition);
        }

        Logger.logDebug(OasisSdkPayActivity.TAG, "tabLayout - onTabSelected ");
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Logger.logDebug(OasisSdkPayActivity.TAG, "tabLayout - onTabUnSelected");
    }
}
