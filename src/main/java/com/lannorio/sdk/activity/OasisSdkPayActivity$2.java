/*
 * Pauses Glide image loading for the activity while the pay list scrolls and resumes it once the
 * list is idle, tracking the state in the activity's payListScrolling flag.
 */
package com.lannorio.sdk.activity;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Glide;

class OasisSdkPayActivity$2 extends RecyclerView.OnScrollListener {
    final OasisSdkPayActivity activity;

    OasisSdkPayActivity$2(OasisSdkPayActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // image loading is paused while the list is dragged or settling
        if(newState == 1 || newState == 2) {
            this.activity.payListScrolling = true;
            Glide.with(this.activity).pauseRequests();
        }
        else if(newState == 0) {
            // Resuming runs only after this list set payListScrolling, so idle reports with no
            // preceding drag or fling do not resume requests; state 0 is RecyclerView's idle
            // state.
            if(this.activity.payListScrolling) {
                Glide.with(this.activity).resumeRequests();
            }

            this.activity.payListScrolling = false;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
