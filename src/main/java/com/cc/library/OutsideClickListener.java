/*
 * Callback that receives the boolean isContentOutside flag and the BaseSmartDialog it concerns.
 */
package com.cc.library;

public interface OutsideClickListener {
    public void outsideClick(boolean isContentOutside, BaseSmartDialog smartDialog);
}
