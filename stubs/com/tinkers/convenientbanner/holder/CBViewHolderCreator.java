// Stand-in for the banner widget's com.tinkers.convenientbanner.holder.CBViewHolderCreator: makes
// one page holder (a Holder) each time the banner needs a page.
package com.tinkers.convenientbanner.holder;

public interface CBViewHolderCreator<T> {
    T createHolder();
}
