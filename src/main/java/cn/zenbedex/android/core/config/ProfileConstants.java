// The SDK's constants: version and profile endpoints.
package cn.zenbedex.android.core.config;

public class ProfileConstants {
    public static final String sdkVersion = "3.0.0";
    public static final String sdkBuild = "1";
    public static final String platformTag = "android";
    public static final String cacheKey = "cache";
    public static final String pathSuffix = "/android/profile";
    public static final String defaultEndpoint = "https://fp.zenbedex.example/android/profile";
    public static final String sandboxEndpoint = "https://fp-sandbox.zenbedex.example/android/profile";
}
