package com.meltevia.integrate.view;

import android.content.Context;
import android.view.View;

public interface ChooseItemListener {

    int onItemCount();

    /**
     * Returns the name of the layout of one item.
     */
    String onCreateItem(Context context);

    void onItemClick(Context context, int position);

    void onModifyItem(Context context, View view, int position);
}
