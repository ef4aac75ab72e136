// Stand-in for the Alibaba verification SDK's verification kinds.
package com.alibaba.verificationsdk.ui;

public enum VerifyType {
    NOCAPTCHA
}
