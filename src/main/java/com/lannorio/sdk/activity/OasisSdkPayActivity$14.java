/*
 * Pauses Glide image loading for the activity while its tab list scrolls and resumes it when the
 * list comes to rest, recording the state in the activity's tabListScrolling flag.
 */
package com.lannorio.sdk.activity;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

class OasisSdkPayActivity$14 extends RecyclerView.OnScrollListener {
    final OasisSdkPayActivity activity;

    OasisSdkPayActivity$14(OasisSdkPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // image loading is paused while the list is dragged or settling
        if(newState == 1 || newState == 2) {
            this.activity.tabListScrolling = true;
            Glide.with(this.activity).pauseRequests();
        }
        else if(newState == 0) {
            // States 1, 2 and 0 are RecyclerView's dragging, settling and idle states. Requests
            // resume only if this list recorded a pause, so an idle report with no prior drag
            // leaves Glide as it is.
            if(this.activity.tabListScrolling) {
                Glide.with(this.activity).resumeRequests();
            }

            this.activity.tabListScrolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
