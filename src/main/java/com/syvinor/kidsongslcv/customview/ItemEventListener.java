/*
 * Callbacks for an item's value change, tap and on/off state change, each identified by item
 * index.
 */
package com.syvinor.kidsongslcv.customview;

public interface ItemEventListener {
    void onItemChanged(int inMode, int inItemIndex, String inValue);

    void onTapped(int inItemIndex);

    void onStateChange(int inItemIndex, boolean inState);
}
