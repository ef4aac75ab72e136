// Stand-in for PLDroidPlayer's completion callback.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
