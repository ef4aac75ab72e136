/*
 * Builds the device report sent by the SDK: it reads each field of a DeviceInfoHolder marked with
 * ReportField by reflection and puts their values into one JSON object, with their error texts in
 * a second object. Static collector state is then merged in; the class-name state is cleared so
 * that each value is reported only once. The envMode argument picks the output form. When it
 * equals MODE_KEY, a token and a profile are added and the JSON is cut down to a size budget.
 * Otherwise the JSON text gets a timestamp flag and its length appended. The decodeString helper
 * produces every key name used here.
 */
package cn.zenbedex.android.core.sysinfo;

import android.text.TextUtils;

import cn.zenbedex.android.core.AppState;
import cn.zenbedex.android.core.SdkCollector;
import cn.zenbedex.android.core.annotation.ReportField;
import cn.zenbedex.android.core.model.ClassNameCollector;
import cn.zenbedex.android.core.model.DeviceInfoHolder;
import cn.zenbedex.android.core.model.FieldValue;
import cn.zenbedex.android.core.model.ValueProvider;
import cn.zenbedex.android.core.profile.ProfileConfig;
import cn.zenbedex.android.core.seed.SeedProvider;
import cn.zenbedex.android.shell.common.CollectorError;
import cn.zenbedex.android.shell.common.HelperJNI;
import cn.zenbedex.android.shell.utils.BoxUtil;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportPayload {

    /**
     * Keys whose values are reduced in place by trimToLimit when dropping alone does not bring the
     * JSON under budget.
     */
    private static final String[] SHORTENABLE_KEYS = new String[]{decodeString("", 50), decodeString("", 63), decodeString("", '~'), decodeString("", '='), decodeString("", 17), decodeString("", 5), decodeString("", 'R'), decodeString("", '>')};

    /**
     * Keys removed one by one, in this order, by trimToLimit before any value is shortened.
     */
    private static final String[] DROPPABLE_KEYS = new String[]{decodeString("", 6), decodeString("", 'g'), decodeString("", '~'), decodeString("", 50), decodeString("", 'm'), decodeString("", '#'), decodeString("", 'R'), decodeString("", '\u001a'), decodeString("", 'w'), decodeString("", '<'), decodeString("", 'R'), decodeString("", 31), decodeString("", '^'), decodeString("", '\u001c')};

    public static final String VALUE_KEY = decodeString("", 107);

    public static final String MODE_KEY = decodeString("", 94);


    public static byte[] buildPayload(DeviceInfoHolder deviceInfoHolder, String envMode, int maxSize) throws IllegalAccessException, JSONException, UnsupportedEncodingException {
        JSONObject reportJson = new JSONObject();
        JSONObject reportErrJson = new JSONObject();
        for (Field field : deviceInfoHolder.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(ReportField.class)) {
                field.setAccessible(true);
                ReportField info = field.getAnnotation(ReportField.class);
                // Reading through field.get needs the setAccessible call above because the
                // holder's fields may be private.
                FieldValue fieldV = (FieldValue) field.get(deviceInfoHolder);
                // A null FieldValue still reserves its key with an empty string, so the key is
                // always present in the report.
                if (fieldV == null) {
                    reportJson.put(info.name(), "");
                } else if (fieldV.dynamic) {

                    if (fieldV.value instanceof ValueProvider) {
                        String tempValue = ((ValueProvider) fieldV.value).provide();
                        if (tempValue != null) {
                            reportJson.put(info.name(), tempValue);
                        }
                    } else if (fieldV.value instanceof String) {
                        reportJson.put(info.name(), fieldV.value);
                    } else if (fieldV.value instanceof Map) {
                        // Map values carry both forms of the value, so the short-mode output and
                        // the full output can come from the same holder. If the chosen entry is
                        // missing, org.json's put with null removes the key instead of writing a
                        // value.
                        String shortValue = (String) ((Map) fieldV.value).get(MODE_KEY);
                        String originValue = (String) ((Map) fieldV.value).get(VALUE_KEY);
                        reportJson.put(info.name(), envMode.equals(MODE_KEY) ? shortValue : originValue);
                    } else if (fieldV.value != null) {
                        reportJson.put(info.name(), fieldV.value);
                    }

                } else {
                    // Non-dynamic fields contribute no value; only a non-empty error text is
                    // recorded, and it goes to the separate error object.
                    if (!StringUtil.isEmpty(fieldV.error)) {
                        reportErrJson.put(info.name(), fieldV.error);
                    }
                }

            }
        }

        reportJson.put(decodeString("", 76), ClassNameCollector.state);
        // Reset right after reading, so the next payload does not repeat this state.
        ClassNameCollector.state = "";
        reportErrJson.put(decodeString("", 81), CollectorError.getErrorMsg());
        // The error object is nested as a string, not as a JSON object, so it counts as one value
        // when the size is trimmed.
        reportJson.put(decodeString("", 57), reportErrJson.toString());

        // This snapshot is taken before the token and profile are added, so only the non-short
        // branch uses it, and that text never contains them.
        String result = reportJson.toString();
        if (envMode.equals(MODE_KEY)) {
            reportJson.put(decodeString("", 54), SdkCollector.token);
            reportJson.put(decodeString("", 69), ProfileConfig.DEFAULT_PROFILE);
            return ReportPayload.trimToLimit(reportJson, maxSize).getBytes(decodeString("", 20));
        } else {
            // A fresh 36-character seed is stored before the native call and the timestamp,
            // keeping the order the shared static state is updated in.
            AppState.seed = SeedProvider.randomToken(36);
            HelperJNI.exprot(2, 0);
            BoxUtil.stamp = System.currentTimeMillis();
            String flag = BoxUtil.stamp + AppState.suffix;
            // For example, a 13-digit timestamp with a 3-character suffix gives a 16-character
            // flag and av = 17.
            int av = flag.length() + 1;
            result = result + flag + decodeString("", 110) + av;
            return result.getBytes(decodeString("", 72));
        }
    }

    // Drops and then shortens known fields until the JSON text fits the budget derived from maxSize.
    private static String trimToLimit(JSONObject reportJson, int maxSize) throws JSONException {
        // Turns the byte limit into a character budget. For maxSize = 8192: 8192*3/4 = 6144, minus
        // 1024 = 5120, times 3/4 = 3840, minus 16 = 3824, divided by 0.7 = 5462. Any result below
        // 1024 is raised to 1024.
        int maxChar = (((maxSize * 3 / 4) - 1024) * 3 / 4) - 16;
        maxChar = (int) (((double) maxChar) / 0.7D);
        if (maxChar < 1024) {
            maxChar = 1024;
        }
        if (reportJson.toString().length() < maxChar) {
            return reportJson.toString();
        }
        // The key list is taken once, before anything is removed, and both phases below check
        // membership against it.
        Iterator<String> iterator = reportJson.keys();
        List<String> eles = new ArrayList<String>();
        while (iterator.hasNext()) {
            eles.add(iterator.next());
        }
        for (int i = 0; i < DROPPABLE_KEYS.length; i++) {
            if (eles.contains(DROPPABLE_KEYS[i])) {
                reportJson.remove(DROPPABLE_KEYS[i]);
            }
            // The size is checked after each key, so the loop stops at the first key whose removal
            // brings the text under budget.
            if (reportJson.toString().length() < maxChar) {
                return reportJson.toString();
            }
        }
        for (int i = 0; i < SHORTENABLE_KEYS.length; i++) {
            String key = SHORTENABLE_KEYS[i];
            if (reportJson.toString().length() < maxChar) {
                break;
            }
            if (eles.contains(key)) {
                if (decodeString("", 10).equals(key)) {
                    JSONArray array = new JSONArray(reportJson.getString(key));
                    array = takeFirstItems(array, 3);
                    reportJson.put(key, array.toString());
                } else if (decodeString("", 88).equals(key)) {
                    String jsonString = reportJson.getString(key);
                    if (jsonString.contains(decodeString("", 92))) {
                        String[] array = jsonString.trim().split(decodeString("", 106));
                        // Each half of the split value is completed with a constant so it parses
                        // as a JSON array. Only the first item of each half is kept, and the
                        // halves are joined again.
                        JSONArray arr1 = takeFirstItems(new JSONArray(array[0] + decodeString("", 45)), 1);
                        JSONArray arr2 = takeFirstItems(
                                new JSONArray(decodeString("", 23) + array[1]), 1);
                        reportJson.put(key, arr1.toString() + decodeString("", 6) + arr2.toString());
                    } else {
                        reportJson.put(key, takeFirstItems(new JSONArray(reportJson.getString(key)), 1).toString());
                    }
                } else if (decodeString("", 120).equals(key)) {
                    compactField(reportJson, key);
                } else {
                    // Keys with no special rule are blanked, not removed, so the key stays in the
                    // report.
                    reportJson.put(key, "");
                }
            }
        }

        // This may still be over budget if every rule has run; no more cuts are made.
        return reportJson.toString();
    }

    /**
     * Keeps only the prefix of the value that ends at its third non-empty piece. An empty value,
     * or one with no non-empty piece, removes the key. With a one-character separator, the pieces
     * "a", "", "b", "c", "d" give lastIndex values 1, 4 and 6, so the kept text is the first 6
     * characters, the value up to and including "c".
     */
    private static void compactField(JSONObject reportJson, String key) throws JSONException {
        String ssid = reportJson.getString(key);
        if (TextUtils.isEmpty(ssid)) {
            reportJson.remove(key);
            return;
        }
        String[] array = ssid.split(decodeString("", 23));
        int count = 0, lastIndex = 0, length = 0;
        for (int i = 0; i < array.length; i++) {
            length += array[i].length();
            if (!"".equals(array[i])) {
                count++;
                // Adding i counts one character for each separator before piece i.
                lastIndex = length + i;
                if (count == 3) {
                    break;
                }
            }
        }
        if (count == 0) {
            reportJson.remove(key);
        } else {
            reportJson.put(key, ssid.substring(0, lastIndex));
        }
    }

    /**
     * Copies the first num elements into a new array. If num is at least the length, every element
     * is copied; the input array is not changed.
     */
    private static JSONArray takeFirstItems(JSONArray jsonArray, int num) throws JSONException {
        JSONArray newJsonArray = new JSONArray();
        int length = jsonArray.length();
        for (int i = 0; i < length; i++) {
            if (i < num) {
                newJsonArray.put(jsonArray.get(i));
            }
        }
        return newJsonArray;
    }

    // Decodes an obfuscated string constant; returns null when decoding fails.
    public static String decodeString(String parameter, int key) {
        try {
            String parameterEncrypt = parameter;
            String screenInfoStr = null;
            // Each pair of characters becomes one byte: the position of the first character in the
            // alphabet gives the high four bits and the second gives the low four.
            int inLen = parameterEncrypt.length() / 2;
            char[] inMyCode = parameterEncrypt.toCharArray();
            byte[] inCode = new byte[inLen];
            for (int startIndex = 0; startIndex < inLen; startIndex++) {
                int oneByte = "".indexOf(inMyCode[startIndex * 2]) << 4;
                oneByte |= "".indexOf(inMyCode[startIndex * 2 + 1]);
                inCode[startIndex] = (byte) oneByte;
            }
            byte min = (byte) (key ^ '\004');

            byte[] data = inCode;

            int length = data.length;
            key = 1;
            // Each byte after the first is XORed with the byte before it, taken before that byte
            // was changed, and with a mask built from the key.
            data[0] = (byte) (data[0] ^ 0x6B);
            byte tempByte, b1 = data[0];
            for (; key < length; key++) {
                tempByte = data[key];
                data[key] = (byte) (b1 ^ data[key] ^ min);
                b1 = tempByte;
            }
            screenInfoStr = new String(inCode, "");

            return screenInfoStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
