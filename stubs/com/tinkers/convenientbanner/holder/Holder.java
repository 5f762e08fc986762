// Stand-in for the banner widget's com.tinkers.convenientbanner.holder.Holder: builds a page's
// view and fills it with the item at a position.
package com.tinkers.convenientbanner.holder;

import android.content.Context;
import android.view.View;

public interface Holder<T> {
    View createView(Context context);

    void UpdateUI(Context context, int position, T data);
}
