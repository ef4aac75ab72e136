/*
 * Single-method callback that receives an int position along with the Item itself.
 */
package com.cc.library;

public interface OnItemClickListener {

    void onItemClick(int position, Item item);

}
