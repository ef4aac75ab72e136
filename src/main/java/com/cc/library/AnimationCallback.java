/*
 * Callback contract with one method, onAnimationEnd, taking no arguments and returning nothing.
 */
package com.cc.library;

public interface AnimationCallback {
    public void onAnimationEnd();
}
