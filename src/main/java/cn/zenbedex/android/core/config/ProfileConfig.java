// The SDK's run settings (set by SdkCollector.start, read by ProfileTask).
package cn.zenbedex.android.core.config;

public class ProfileConfig {
    public static String orgCode;
    public static boolean enableCache;
    public static String version;
    public static String appVersion;
    public static String buildNumber;
    public static String appKey;
    public static boolean debug;
    public static boolean printLog;
    public static Integer environment;
    public static String componentName;
    public static String sign;
    public static boolean privacyCompliance;
    public static String sourceTag = "android";
    public static String profileValue = "1";
    public static boolean alwaysDemotion;
    public static String hostPrefix;
    public static String primaryEndpoint;
    public static boolean useCompressed;
    public static String secondaryEndpoint;
    public static String tertiaryEndpoint;
}
