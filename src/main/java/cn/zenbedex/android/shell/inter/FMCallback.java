// The SDK's callback interface: receives the blackbox when profiling ends.
package cn.zenbedex.android.shell.inter;

public interface FMCallback {
    void onEvent(String blackbox);
}
