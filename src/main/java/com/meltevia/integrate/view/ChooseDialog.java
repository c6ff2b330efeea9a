/*
 * Builds a list dialog whose rows are entirely defined by a ChooseItemListener. The listener must
 * be set before the dialog is shown, because onCreate asks it for the count, each row's layout
 * name, per-row changes and clicks. Layouts are found by name through ResourceUtil.
 */
package com.meltevia.integrate.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.meltevia.integrate.util.ResourceUtil;

/**
 * A dialog listing the items its listener creates, one under the other.
 */
public class ChooseDialog extends Dialog {

    private ChooseItemListener itemListener;

    private ChooseDialog(Activity activity) {
        super(activity);
    }

    public static ChooseDialog newInstance(Activity activity) {
        return new ChooseDialog(activity);
    }

    public void setItemListener(ChooseItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * One flag controls both the back key and taps outside the dialog.
     */
    public void setDismissible(boolean dismissible) {
        setCancelable(dismissible);
        setCanceledOnTouchOutside(dismissible);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android throws if a window feature is requested
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceUtil.getLayoutId(getContext(), "dialog_choose_login_way"));
        LinearLayout list = (LinearLayout) findViewById(ResourceUtil.getId(getContext(), "login_way_list"));
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The count is read again on each pass. A count of 3 builds rows 0, 1 and 2, top to
        // bottom.
        for (int i = 0; i < itemListener.onItemCount(); i++) {
            // A final copy lets each click listener keep its own row index.
            final int position = i;
            // Inflating with the list as parent but not attaching gives the row the list's layout
            // params; addView below attaches it.
            View item = inflater.inflate(ResourceUtil.getLayoutId(getContext(), itemListener.onCreateItem(getContext())), list, false);
            itemListener.onModifyItem(getContext(), item, position);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onItemClick(getContext(), position);
                }
            });
            list.addView(item);
        }
    }
}
