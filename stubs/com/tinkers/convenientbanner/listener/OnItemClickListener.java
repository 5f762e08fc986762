// Stand-in for the banner widget's com.tinkers.convenientbanner.listener.OnItemClickListener: told
// the position of the page clicked.
package com.tinkers.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
