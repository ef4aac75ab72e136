// Stand-in for the Alibaba verification SDK's result callback.
package com.alibaba.verificationsdk.ui;

import java.util.Map;

public interface IActivityCallback {
    void onNotifyBackPressed();

    void onResult(int retInt, Map<String, String> code);
}
