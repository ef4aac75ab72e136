/*
 * Resolves a persistent device identifier from three stored copies: a shared-preferences entry, a
 * file in the app's files directory and a value read through the native helper from external
 * storage. resolveDeviceId reads all three and runs each through encryptValue. It tallies matching
 * results in counts, picks the key that CountComparator orders first and hands it to a CacheSaver
 * thread. When no source yields a value, it takes a fresh id from AppState instead. Problems are
 * recorded as bits in errorFlags, and the cipher key and device id live in static AppState fields
 * that native calls fill.
 */
package cn.zenbedex.android.core.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import cn.zenbedex.android.core.AppState;
import cn.zenbedex.android.core.crypto.CipherUtil;
import cn.zenbedex.android.core.sysinfo.PermissionUtil;
import cn.zenbedex.android.core.sysinfo.PrefsHelper;
import cn.zenbedex.android.core.sysinfo.StringUtil;
import cn.zenbedex.android.shell.common.HelperJNI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class FileStore {
    /**
     * Preference key that both readPrefValue and savePrefValue use.
     */
    private static final String cacheKey;
    /**
     * File name of the copy kept in the app's files directory.
     */
    private static final String token;
    /**
     * Maps each stored value to the number of sources that hold it; rebuilt on each
     * resolveDeviceId call and shared statically.
     */
    static Map counts;
    /**
     * Bits 1 to 3 mark an empty source, bits 5 to 7 mark an encryption failure for positions 1 to
     * 3, and bits 9 and 10 mark a preference or file value that differs from the chosen one.
     */
    private static int errorFlags;

    static int getErrorFlags() {
        return errorFlags;
    }

    static {
        cacheKey = decodeString("", 115);
        token = decodeString("", 21);
        errorFlags = 0;
    }

    /**
     * Stores a random UUID in AppState.rawUuid and then returns whatever AppState.deviceId holds
     * after the native call, not the UUID string itself.
     */
    private static String generateUuid() {
        AppState.rawUuid = UUID.randomUUID().toString();
        HelperJNI.exprot(2, 0);
        return AppState.deviceId;
    }

    /**
     * The native call is tried twice to obtain AppState.cipherKey. A missing key, a null value or
     * a decryption error all yield null.
     */
    static String decryptValue(int position, String value) {
        HelperJNI.exprot(3, position);
        if (AppState.cipherKey == null) {
            HelperJNI.exprot(3, position);
            if (AppState.cipherKey == null) {
                return null;
            }
        }
        if (value == null) {
            return null;
        }
        try {
            byte[] de = CipherUtil.decrypt(value.getBytes(decodeString("", 83)),
                    AppState.cipherKey.getBytes(decodeString("", 121)));
            return new String(de, decodeString("", 69));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same key handling as decryptValue, but an empty value also gives null, and a failure sets
     * bit position + 4 in errorFlags, so position 2 sets bit 6 (value 64).
     */
    private static String encryptValue(int position, String value) {
        HelperJNI.exprot(3, position);
        if (AppState.cipherKey == null) {
            HelperJNI.exprot(3, position);
            if (AppState.cipherKey == null) {
                return null;
            }
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            byte[] encrypted = CipherUtil.encrypt(
                    value.getBytes(decodeString("", 98)),
                    AppState.cipherKey.getBytes(decodeString("", 24)));
            return new String(encrypted, decodeString("", 24));
        } catch (Exception e) {
            errorFlags = errorFlags |
                    (1 << (position + 4));
            return null;
        }
    }

    private static String readPrefValue(Context context) {
        String value = (String) PrefsHelper.get(
                context, cacheKey, "");
        // The empty default is mapped to null so that an absent entry and an empty entry look the
        // same to resolveDeviceId.
        if (value.equals("")) {
            return null;
        }
        return value;
    }

    static void savePrefValue(Context context, String value) {
        PrefsHelper.put(context, cacheKey, value);
    }

    private static String readStoredFile(Context context) {
        String absPath = context.getFilesDir().getAbsolutePath();
        File file = new File(absPath, token);
        return readFile(file);
    }

    static void writeStoredFile(Context context, String sessionId) {
        String path = context.getFilesDir().getAbsolutePath();
        File f = new File(path, token);
        writeFile(f, sessionId);
    }

    /**
     * The default path is replaced by the external storage directory only when the storage state
     * matches; the read itself is done natively.
     */
    private static String readExternalValue() {
        new HashMap();
        String dir = Environment.getExternalStorageState();
        String path = decodeString("", 118);
        if ("".equals(dir)) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return HelperJNI.tdread(path, 10, 1);
    }

    static void writeExternalValue(Context context, String sessionId) {
        String dir = Environment.getExternalStorageState();
        String path = decodeString("", 15);
        if ("".equals(dir)) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }
        // The native write happens only when the permission check passes; otherwise nothing is
        // written and nothing is reported.
        if (PermissionUtil.hasPermission(context,
                "")) {
            HelperJNI.tdwrite(path, 10, 1, sessionId);
        }
    }

    private static String readFile(File file) {
        // A single read of at most 1024 bytes, so longer content is cut off. A missing, unreadable
        // or empty file returns null.
        byte[] arrayBytes = new byte[1024];
        try {
            if (!file.exists()) {
                return null;
            }
            if (!file.canRead()) {
                return null;
            }
            FileInputStream inputStream = new FileInputStream(file);
            int len = inputStream.read(arrayBytes);
            inputStream.close();
            if (len == -1) {
                return null;
            }
            return new String(arrayBytes, 0, len, decodeString("", 11));
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean writeFile(File file, String sessionId) {
        try {
            File f = new File(file.toString());
            if (!f.exists()) {
                f.createNewFile();
            }
            if (file.canWrite()) {
                FileOutputStream outputStream = new FileOutputStream(file);
                // Opening the stream has already truncated the file, so a null id leaves it empty
                // and returns false.
                if (sessionId == null) {
                    outputStream.close();
                    return false;
                }
                outputStream.write(sessionId.getBytes(decodeString("", 116)));
                outputStream.close();
                // Makes the file readable by all users: on SDK 9 and above through
                // setReadable(true, false) with a command as fallback, below that through
                // reflection.
                if (PermissionUtil.isSdkAtLeast(9)) {
                    if (!file.setReadable(true, false)) {
                        Runtime.getRuntime().exec(decodeString("", 12) + file.getAbsolutePath());
                    }
                } else {
                    Class clazz = file.getClass();
                    Method method = clazz.getMethod(decodeString("", 91), new Class[]{Boolean.TYPE, Boolean.TYPE});
                    Object r = file;
                    method.invoke(r, new Object[]{Boolean.valueOf(true), Boolean.valueOf(false)});
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static String resolveDeviceId(Context context) {
        errorFlags = 0;
        int i;
        String[] encodedValues = new String[4];
        String[] sources = new String[4];
        sources[0] = "";
        sources[1] = readPrefValue(context);
        sources[2] = readStoredFile(context);
        sources[3] = readExternalValue();
        // Index 0 is skipped. A missing value sets bit i, so a missing file sets bit 2 (value 4).
        for (i = 1; i < sources.length; i++) {
            String value = sources[i];
            if (value == null || value.length() == 0) {
                errorFlags = errorFlags | (1 << i);
            }
        }
        encodedValues[1] = encryptValue(1, sources[1]);
        encodedValues[2] = encryptValue(2, sources[2]);
        encodedValues[3] = encryptValue(3, sources[3]);
        // When no source produced an encrypted value, a new id is created and saved in the
        // background.
        if (StringUtil.isAllEmpty(encodedValues)) {
            String id = generateUuid();
            new Thread(new CacheSaver(context, id)).start();
            return id;
        }
        counts = new HashMap();
        Integer count;
        // count how many stores hold each value
        for (String encodedValue : encodedValues) {
            // Empty results and one decoded sentinel value are not counted.
            if (!TextUtils.isEmpty(encodedValue) && !decodeString("", 92).equals(encodedValue)) {
                if (counts.containsKey(encodedValue)) {
                    count = (Integer) counts.get(encodedValue);
                    counts.put(encodedValue, Integer.valueOf(count.intValue() + 1));
                } else {
                    counts.put(encodedValue, Integer.valueOf(1));
                }
            }
        }
        // The CountComparator order decides the winner. For example, if the preference and the
        // file give A and external storage gives B, counts is {A:2, B:1}, and firstKey returns
        // whichever of A and B that comparator places first.
        TreeMap sortedMap = new TreeMap(new CountComparator());
        sortedMap.putAll(counts);
        String commonId = (String) sortedMap.firstKey();
        new Thread(new CacheSaver(context, commonId)).start();
        // Only the preference and file copies are compared with the chosen value; a mismatch in
        // the external copy sets no bit.
        if (!(encodedValues[1] == null || commonId.equals(encodedValues[1]))) {
            errorFlags |= 1 << 9;
        }
        if (!(encodedValues[2] == null || commonId.equals(encodedValues[2]))) {
            errorFlags |= 1 << 10;
        }
        return commonId;
    }

    // hex-decodes the input and undoes the chained XOR mask
    public static String decodeString(String str, int offset) {
        // Same scheme as in SdkCollector, but with key = offset ^ 0x3A and a first-byte mask of 44
        // (0x2C). For example, offset 115 gives key 0x49.
        try {
            int i;
            byte key = (byte) (offset ^ 0x3a);
            final int length = str.length() / 2;
            final char[] hexChars = str.toCharArray();
            final byte[] bytes = new byte[length];
            for (i = 0; i < length; i++) {
                final int pos = i * 2;
                bytes[i] = (byte) (("".indexOf(hexChars[pos]) << 4) | "".indexOf(hexChars[pos + 1]));
            }
            final int len = bytes.length;
            int firstMask = 44;
            bytes[0] = (byte) (firstMask ^ bytes[0]);
            byte prev = bytes[0];
            i = 1;
            while (i < len) {
                final byte v = bytes[i];
                bytes[i] = (byte) (prev ^ v ^ key);
                ++i;
                prev = v;
            }
            return new String(bytes, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
