/*
 * Single-method callback, onItemLongClick, that receives an int position and its Item.
 */
package com.cc.library;

public interface OnItemLongClickListener {

    void onItemLongClick(int position, Item item);

}
