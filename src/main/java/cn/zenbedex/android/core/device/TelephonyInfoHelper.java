/*
 * Gathers telephony details (subscriber and device identifiers, operator, country, phone and
 * network type, cell data) into a map keyed by the infoKeys strings, trying several sources in
 * turn. collectDeviceInfo first reflects on a class loaded by name, then on the TelephonyManager
 * itself for two-slot devices, then on a second class taken from a system service or a static
 * getter, and finally falls back to collectBasicInfo's single-SIM calls. collectViaReflection
 * calls a per-slot method for each key with an int slot argument, falls back to TelephonyManager
 * when the results match fixed constants, and joins both slots through joinSlotValues.
 * querySimSlot supplies per-slot records from a content provider, and the add* helpers feed cell
 * records into a CellInfoBuffer. Every string constant comes from decodeString.
 */
package cn.zenbedex.android.core.device;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.NeighboringCellInfo;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import cn.zenbedex.android.core.cell.CellInfoBuffer;
import cn.zenbedex.android.core.sysinfo.PermissionUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelephonyInfoHelper {

    static final String[] encodedKeys = new String[]{decodeString("", 12),
            decodeString("", 122),
            decodeString("", 109),
            decodeString("", 56),
            decodeString("", 109),
            decodeString("", 80),
            decodeString("", 36),
            decodeString("", 125),
            decodeString("", 21),
            decodeString("", 46),
            decodeString("", 72),
            decodeString("", 17),
            decodeString("", 30),
            decodeString("", 41),
            decodeString("", 74),
            decodeString("", 100),
            decodeString("", 65),
            decodeString("", 84),
            decodeString("", 43)
    };

    /**
     * Fifteen decoded entries whose index fixes their meaning: entries 1 to 12 are both the map
     * keys and, in collectViaReflection, the names of the reflected per-slot methods, while 13 and
     * 14 serve only as method names for extra cell sources stored under key 12.
     */
    public static final String[] infoKeys = new String[]{
            decodeString("", 79),
            decodeString("", 57),
            decodeString("", 74),
            decodeString("", 127),
            decodeString("", 13),
            decodeString("", 126),
            decodeString("", 36),
            decodeString("", 0),
            decodeString("", 56),
            decodeString("", 8),
            decodeString("", 36),
            decodeString("", 81),
            decodeString("", 97),
            decodeString("", 107),
            decodeString("", 80)
    };

    /**
     * Loaded in collectDeviceInfo's first attempt; collectViaReflection also compares class names
     * against it to redirect the permission-guarded identifier calls to TelephonyManager.
     */
    private static final String primaryPhoneClassName = decodeString("", 94);

    /**
     * Class used by collectDeviceInfo's third attempt, with its instance taken from a system
     * service or a static getter.
     */
    private static final String secondaryPhoneClassName = decodeString("", 10);

    /**
     * Looks up one SIM slot's row in a content provider and turns it into a SimSlotInfo, or
     * returns null when there is no row, any exception occurs, or the row's index is not positive.
     */
    public static SimSlotInfo querySimSlot(int slotIndex, Context context) {
        Uri uri = Uri.parse(decodeString("", 43));
        ContentResolver contentResolver = context.getContentResolver();
        String[] proj = new String[]{decodeString("", 75), decodeString("", 4), decodeString("", 101), decodeString("", 88), decodeString("", 88), decodeString("", 91)};
        Cursor cursor = null;
        try {
            // The slot number is passed as a text selection argument, so slot 0 is sent as "0";
            // only the first matching row is read.
            cursor = contentResolver.query(uri, proj, decodeString("", 47), new String[]{String.valueOf(slotIndex)}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getInt(cursor.getColumnIndex(decodeString("", 70)));
                String number = cursor.getString(cursor.getColumnIndex(decodeString("", 24)));
                String name = cursor.getString(cursor.getColumnIndex(decodeString("", 110)));
                int mcc = cursor.getInt(cursor.getColumnIndex(decodeString("", 64)));
                int mnc = cursor.getInt(cursor.getColumnIndex(decodeString("", 23)));
                // The operator code is the MCC's decimal text followed by the MNC rendered through
                // a decoded format pattern, e.g. mcc 460 contributes "460" and the formatted MNC
                // is appended.
                String operator = Integer.toString(mcc) + String.format(decodeString("", 100), mnc);
                // A row with index 0 or below is treated as not found, so callers keep their own
                // defaults; any record returned therefore has an index of at least 1.
                if (index > 0) {
                    return new SimSlotInfo(index, number, name, operator);
                }
            }
        } catch (Exception e) {
        } finally {
            // The finally block closes the cursor on every path, including the early return of a
            // found record.
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    //------------拉取设备信息-------------
    public static Map collectDeviceInfo(Context context, TelephonyManager telephonyManager) {
        // finished records whether a strategy produced entries; later strategies run only while it
        // is false, so the first one that succeeds wins.
        Map infoMap = new HashMap();
        boolean finished = false;
        try {
            // Any failure here (class absent, no Context constructor, or an exception inside
            // collectViaReflection) is caught and leads to the next strategy.
            Class primaryClass = Class.forName(primaryPhoneClassName);
            Constructor constructor = primaryClass.getConstructor(Context.class);
            Object primaryObj = constructor.newInstance(context);

            infoMap = collectViaReflection(context, telephonyManager, primaryObj, primaryClass);
            // collectViaReflection always puts keys 6 through 12 when it returns normally, so this
            // test passes whenever the call completes and the later strategies run only after an
            // exception.
            if (infoMap.size() > 0) {
                finished = true;
            }
        } catch (Exception ignore) {
        }

        // The version check must come first because TelephonyManager.getPhoneCount exists only
        // from API 23; single-slot devices skip this strategy.
        if (!finished && PermissionUtil.isSdkVersionAtLeast(23)) {
            if (telephonyManager.getPhoneCount() == 2) {
                Class managerClass = telephonyManager.getClass();
                // This call sits outside any try, so an exception from it propagates to the caller
                // instead of moving on to the next strategy.
                infoMap = collectViaReflection(context, telephonyManager, telephonyManager, managerClass);

                if (infoMap.size() > 0) {
                    finished = true;
                }
            }
        }

        if (!finished) {
            try {
                Class secondaryClass = Class.forName(secondaryPhoneClassName);
                // If the named service is unavailable, a no-argument static getter on the class is
                // tried; if that also yields null, every reflective call in collectViaReflection
                // fails and returns its failure value.
                Object serviceObj = context.getSystemService(decodeString("", 87));
                if (serviceObj == null) {
                    serviceObj = invokeGetter(null, secondaryClass, decodeString("", 127));
                }

                infoMap = collectViaReflection(context, telephonyManager, serviceObj, secondaryClass);
                if (infoMap.size() > 0) {
                    finished = true;
                }
            } catch (ClassNotFoundException ignore) {
            }
        }

        if (!finished) {
            // Last resort when no reflective strategy completed.
            infoMap = collectBasicInfo(context, telephonyManager);
        }
        return infoMap;
    }

    /**
     * Single-SIM counterpart of collectViaReflection: it fills the same keys with one value each
     * instead of a joined pair, preferring slot 0's provider record for the SIM serial and
     * operator fields.
     */
    public static Map collectBasicInfo(Context context, TelephonyManager telephonyManager) {
        Map infoMap = new HashMap();
        SimSlotInfo slotInfo = TelephonyInfoHelper.querySimSlot(0, context);

        // Identifier keys 1 to 5 are added only when this check passes; otherwise they are absent
        // from the map, while keys 6 to 12 are always present.
        if (PermissionUtil.hasPermission(context, "")) {
            String value = telephonyManager.getSubscriberId();
            infoMap.put(infoKeys[1], value);

            value = telephonyManager.getLine1Number();
            infoMap.put(infoKeys[2], value);

            value = telephonyManager.getDeviceId();
            infoMap.put(infoKeys[3], value);

            value = telephonyManager.getVoiceMailNumber();
            infoMap.put(infoKeys[4], value);

            if (slotInfo != null) {
                value = slotInfo.getSerialNumber();
            } else {
                value = telephonyManager.getSimSerialNumber();
            }
            infoMap.put(infoKeys[5], value);
        }
        //设备国家ISO-3166-1 代码
        String value = telephonyManager.getNetworkCountryIso();
        infoMap.put(infoKeys[6], value);

        //运营商名称
        String name = "";
        String code = "";
        if (slotInfo != null) {
            name = slotInfo.getOperatorName();
            code = slotInfo.getOperator();
        } else {
            name = telephonyManager.getNetworkOperatorName();
            code = telephonyManager.getNetworkOperator();
        }

        infoMap.put(infoKeys[7], name);
        infoMap.put(infoKeys[8], code);

        //SIM卡就绪时的SIM卡运营商名称
        value = "";
        // Outside the ready SIM state the operator name is stored as an empty string.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            value = telephonyManager.getSimOperatorName();
        }
        infoMap.put(infoKeys[9], value);

        //电话手机类型
        int type = telephonyManager.getPhoneType();
        // Phone and network types are stored as decimal text of the TelephonyManager constants,
        // e.g. phone type 1 becomes "1".
        infoMap.put(infoKeys[10], type + "");

        //电话网络类型
        value = String.valueOf(telephonyManager.getNetworkType());
        infoMap.put(infoKeys[11], value);

        value = "";
        // Without this permission check passing, key 12 holds an empty string.
        if (PermissionUtil.hasPermission(context, "", "")) {
            CellInfoBuffer cellBuffer = new CellInfoBuffer();
            try {
                // When isFeatureSupported(17) is true the older location and neighbour calls are
                // used, otherwise getAllCellInfo; the serving location is added before neighbours
                // so a failing neighbour call still leaves it in the buffer.
                if (PermissionUtil.isFeatureSupported(17)) {
                    CellLocation cell = telephonyManager.getCellLocation();
                    addCellLocation(cell, cellBuffer);

                    List<NeighboringCellInfo> cellList = telephonyManager.getNeighboringCellInfo();
                    addNeighboringCells(cellList, cellBuffer);
                } else {
                    List<CellInfo> cellList = telephonyManager.getAllCellInfo();
                    if (cellList != null) {
                        addAllCellInfo(cellList, cellBuffer);
                    }
                }
            } catch (Throwable ignore) {
            }

            value = cellBuffer.getCellInfo();
        }

        infoMap.put(infoKeys[12], value);
        return infoMap;
    }

    /**
     * Builds the map from per-slot methods on classObj, each called once for slot 0 and once for
     * slot 1, and stores every field as joinSlotValues(slot0, slot1).
     */
    static Map collectViaReflection(Context context, TelephonyManager telephonyManager, Object classObj, Class classType) {
        Map infoMap = new HashMap();

        // 仅用于下面需要权限的部分
        Object targetObj = classObj;
        Class targetType = classType;
        if (classType.getName().equals(primaryPhoneClassName) && PermissionUtil.isSdkVersionAtLeast(
                23)) {
            targetType = telephonyManager.getClass();
            targetObj = telephonyManager;
        }

        SimSlotInfo slot0Info = TelephonyInfoHelper.querySimSlot(0, context);
        SimSlotInfo slot1Info = TelephonyInfoHelper.querySimSlot(1, context);

        // Slot arguments default to 0 and 1; a provider record replaces them with its own index,
        // so if slot 0's row has index 3 the per-slot methods receive 3.
        int slot0Index = 0;
        int slot1Index = 1;

        if (slot0Info != null) {
            slot0Index = slot0Info.getSlotIndex();
        }

        if (slot1Info != null) {
            slot1Index = slot1Info.getSlotIndex();
        }

        if (PermissionUtil.hasPermission(context, "")) {

            //拉取用户识别码
            String slot0Value = invokeStringMethod(targetObj, targetType, infoKeys[1], new Class[]{int.class}, slot0Index);

            String slot1Value = invokeStringMethod(targetObj, targetType, infoKeys[1], new Class[]{int.class}, slot1Index);

            // When both slot results equal their decoded constants, slot 0 is taken from the
            // single-SIM TelephonyManager call instead; the same pattern repeats for each field
            // below.
            if (decodeString("", 18).equals(slot0Value) && decodeString("", 126).equals(slot1Value)) {
                slot0Value = telephonyManager.getSubscriberId();
            }
            slot0Value = joinSlotValues(slot0Value, slot1Value);
            infoMap.put(infoKeys[1], slot0Value);

            // Line 1 number
            slot0Value = invokeStringMethod(targetObj, targetType, infoKeys[2], new Class[]{int.class}, slot0Index);
            slot1Value = invokeStringMethod(targetObj, targetType, infoKeys[2], new Class[]{int.class}, slot1Index);
            if (decodeString("", 95).equals(slot0Value) && decodeString("", 31).equals(slot1Value)) {
                slot0Value = telephonyManager.getLine1Number();
            }
            slot0Value = joinSlotValues(slot0Value, slot1Value);
            infoMap.put(infoKeys[2], slot0Value);

            //拉取双卡设备ID
            slot0Value = invokeStringMethod(targetObj, targetType, infoKeys[3], new Class[]{int.class}, 0);
            slot1Value = invokeStringMethod(targetObj, targetType, infoKeys[3], new Class[]{int.class}, 1);

            if (decodeString("", 25).equals(slot0Value) && decodeString("", 117).equals(slot1Value)) {
                slot0Value = telephonyManager.getDeviceId();
            }
            slot0Value = joinSlotValues(slot0Value, slot1Value);
            infoMap.put(infoKeys[3], slot0Value);

            //拉取语音邮箱号码
            if (Build.VERSION.SDK_INT < 27) {
                slot0Value = invokeStringMethod(targetObj, targetType, infoKeys[4], new Class[]{int.class}, slot0Index);
                slot1Value = invokeStringMethod(targetObj, targetType, infoKeys[4], new Class[]{int.class}, slot1Index);
                if (decodeString("", 4).equals(slot0Value) && decodeString("", 91).equals(slot1Value)) {
                    slot0Value = telephonyManager.getVoiceMailNumber();
                }
                slot0Value = joinSlotValues(slot0Value, slot1Value);
                infoMap.put(infoKeys[4], slot0Value);
            } else {
                // API level 27，Android 8.1
                infoMap.put(infoKeys[4], decodeString("", 71));
            }

            // Sim card Serial Number
            decodeString("", 49);
            String defaltValue = decodeString("", 98);

            // Slot 0's serial comes from its provider record when present, else from the
            // reflective call; slot 1 is never queried reflectively and gets a decoded default
            // when it has no record.
            if (slot0Info != null){
                slot0Value = slot0Info.getSerialNumber();
            }else{
                slot0Value = invokeStringMethod(targetObj, targetType, infoKeys[5], new Class[]{int.class}, slot0Index);
            }

            if (slot1Info != null) {
                slot1Value = slot1Info.getSerialNumber();
            }else{
                slot1Value = defaltValue;
            }

            if (decodeString("", 55).equals(slot0Value) && decodeString("", 20).equals(slot1Value)) {
                slot0Value = telephonyManager.getSimSerialNumber();
            }
            slot0Value = joinSlotValues(slot0Value, slot1Value);
            infoMap.put(infoKeys[5], slot0Value);
        }

        //拉取国家编号
        String value0 = invokeStringMethod(classObj, classType, infoKeys[6], new Class[]{int.class}, slot0Index);
        if (decodeString("", 94).equals(value0)) {
            value0 = telephonyManager.getNetworkCountryIso();
        }

        String value1 = invokeStringMethod(classObj, classType, infoKeys[6], new Class[]{int.class}, slot1Index);
        value0 = joinSlotValues(value0, value1);
        infoMap.put(infoKeys[6], value0);

        //电话运营商名称
        decodeString("", 71);
        if (slot0Info != null){
            value0 = slot0Info.getOperatorName();
        }else{
            value0 = invokeStringMethod(classObj, classType, infoKeys[7], new Class[]{int.class}, slot0Index);
        }

        if (decodeString("", 99).equals(value0)) {
            value0 = telephonyManager.getNetworkOperatorName();
        }

        // Without a slot 1 record its operator name is empty, which joinSlotValues replaces with
        // its second placeholder.
        if (slot1Info != null) {
            value1 = slot1Info.getOperatorName();
        }else{
            value1 = "";
        }
        infoMap.put(infoKeys[7], joinSlotValues(value0, value1));

        //电话运营商MNC+MCC
        decodeString("", 71);
        if (slot0Info != null){
            value0 = slot0Info.getOperator();
        }else{
            value0 = invokeStringMethod(classObj, classType, infoKeys[8], new Class[]{int.class}, slot0Index);
        }

        if (decodeString("", 25).equals(value0)) {
            value0 = telephonyManager.getNetworkOperator();
        }

        if (slot1Info != null) {
            value1 = slot1Info.getOperator();
        }else{
            value1 = "";
        }

        infoMap.put(infoKeys[8], joinSlotValues(value0, value1));

        // SIM operator name
        value0 = invokeStringMethod(classObj, classType, infoKeys[9], new Class[]{int.class}, 0);
        if (decodeString("", 69).equals(value0)) {
            value0 = telephonyManager.getSimOperatorName();
        }
        value1 = invokeStringMethod(classObj, classType, infoKeys[9], new Class[]{int.class}, 1);
        infoMap.put(infoKeys[9], joinSlotValues(value0, value1));

        // Phone type
        value0 = invokeStringMethod(classObj, classType, infoKeys[10], new Class[]{int.class}, slot0Index);
        if (decodeString("", 103).equals(value0)) {
            value0 = telephonyManager.getPhoneType() + "";
        }
        value1 = invokeStringMethod(classObj, classType, infoKeys[10], new Class[]{int.class}, slot1Index);
        infoMap.put(infoKeys[10], joinSlotValues(value0, value1));

        // Network type
        value0 = invokeStringMethod(classObj, classType, infoKeys[11], new Class[]{int.class}, slot0Index);
        if (decodeString("", 5).equals(value0)) {
            value0 = telephonyManager.getNetworkType() + "";
        }
        value1 = invokeStringMethod(classObj, classType, infoKeys[11], new Class[]{int.class}, slot1Index);
        infoMap.put(infoKeys[11], joinSlotValues(value0, value1));

        // Cell information
        value0 = "";
        value1 = "";
        // Three reflective cell sources (location, neighbour list, full cell list) are tried in
        // that order for each slot, each in its own try so that one failing source, including a
        // failed cast of its result, does not stop the others; all feed the same per-slot buffer.
        if (PermissionUtil.hasPermission(context, "", "")) {
            CellInfoBuffer bufferLeft = new CellInfoBuffer();
            CellInfoBuffer bufferRight = new CellInfoBuffer();

            try {
                Object cellLeft = invokeMethod(classObj, classType, infoKeys[12], new Class[]{int.class}, slot0Index);
                Object cellRight = invokeMethod(classObj, classType, infoKeys[12], new Class[]{int.class}, slot1Index);
                addCellLocation((CellLocation) cellLeft, bufferLeft);
                addCellLocation((CellLocation) cellRight, bufferRight);
            } catch (Throwable ignore) {
            }

            try {
                Object listLeft = invokeMethod(classObj, classType, infoKeys[13], new Class[]{int.class}, slot0Index);
                Object listRight = invokeMethod(classObj, classType, infoKeys[13], new Class[]{int.class}, slot1Index);
                addNeighboringCells((List) listLeft, bufferLeft);
                addNeighboringCells((List) listRight, bufferRight);
            } catch (Throwable ignore) {
            }

            try {
                Object listLeft = invokeMethod(classObj, classType, infoKeys[14], new Class[]{int.class}, slot0Index);
                Object listRight = invokeMethod(classObj, classType, infoKeys[14], new Class[]{int.class}, slot1Index);
                addAllCellInfo((List) listLeft, bufferLeft);
                addAllCellInfo((List) listRight, bufferRight);
            } catch (Throwable ignore) {
            }

            value0 = bufferLeft.getCellInfo();
            value1 = bufferRight.getCellInfo();
            // When both buffers' text matches the decoded constants, TelephonyManager's full cell
            // list is appended to slot 0's buffer and re-read.
            if (decodeString("", 0).equals(value0)
                    && decodeString("", 45).equals(value1)) {
                List<CellInfo> list = telephonyManager.getAllCellInfo();
                if (list != null) {
                    addAllCellInfo(list, bufferLeft);
                    value0 = bufferLeft.getCellInfo();
                }
            }

            // A further fallback adds the single-SIM cell location to slot 0 when the text still
            // matches and isFeatureSupported(Build.VERSION_CODES.O) holds.
            if (decodeString("", 121).equals(value0)
                    && decodeString("", 90).equals(value1)
                    && PermissionUtil.isFeatureSupported(Build.VERSION_CODES.O)) {
                CellLocation cell = telephonyManager.getCellLocation();
                addCellLocation(cell, bufferLeft);
                value0 = bufferLeft.getCellInfo();
            }
        }
        infoMap.put(infoKeys[12], joinSlotValues(value0, value1));
        return infoMap;
    }

    //-------------利用反射拉取数据--------------
    private static Object invokeGetter(Object classObj, Class classType, String methodName) {
        try {
            Method method = classType.getDeclaredMethod(methodName);
            return method.invoke(classObj);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Returns one of three results: a decoded constant when the method returns null, the result's
     * toString (empty stays empty), or a second decoded constant on any Throwable, such as a
     * missing method, an access failure, an exception from the target, or a null receiver for an
     * instance method.
     */
    private static String invokeStringMethod(Object classObj, Class classType, String methodName, Class[] paramTypes, Object... params) {
        String value;

        try {
            Method method = classType.getDeclaredMethod(methodName, paramTypes);
            // The int slot argument arrives boxed through the varargs array and is unboxed by
            // reflection to match the int.class parameter.
            Object object = method.invoke(classObj, params);

            if (object == null) {
                value = decodeString("", 77);
            } else {
                if (object.toString().isEmpty()) {
                    value = "";
                } else {
                    value = object.toString();
                }
            }
        } catch (Throwable t) {
            value = decodeString("", 50);
        }
        return value;
    }

    /**
     * Same lookup as invokeStringMethod but returns the raw result; a failure and a genuine null
     * return both give null, so callers cannot tell them apart.
     */
    private static Object invokeMethod(Object classObj, Class classType, String methodName, Class[] paramTypes, Object... params) {
        try {
            Method method = classType.getDeclaredMethod(methodName, paramTypes);
            Object object = method.invoke(classObj, params);
            return object;
        } catch (Throwable t) {
        }
        return null;
    }

    //-------------拼接sim卡信息-----------------
    private static String joinSlotValues(String value0, String value1) {
        if (value0 == null || value0.equals("")) {
            value0 = decodeString("", 19);
        }
        if (value1 == null || value1.equals("")) {
            value1 = decodeString("", 109);
        }
        return value0 + decodeString("", 14) + value1;
    }

    //-------------基站信息拉取---------------
    private static void addCellLocation(CellLocation cell, CellInfoBuffer buffer) {
        if (cell == null) {
            return;
        }

        if (cell instanceof GsmCellLocation) {
            GsmCellLocation gsm = (GsmCellLocation) cell;
            buffer.addCell(0, gsm.getLac(), gsm.getCid());
        } else if (cell instanceof CdmaCellLocation) {
            CdmaCellLocation cdma = (CdmaCellLocation) cell;
            int networkId = cdma.getNetworkId();
            int systemId = cdma.getSystemId();
            int baseStationId = cdma.getBaseStationId();
            int latitude = cdma.getBaseStationLatitude();
            int longitude = cdma.getBaseStationLongitude();
            buffer.addCell(1, networkId, systemId, baseStationId, latitude, longitude);
        }
    }

    /**
     * The unchecked cast means an element of another type throws ClassCastException, which each
     * caller's try block catches; each neighbour is added as tag 0 with LAC, CID and RSSI.
     */
    private static void addNeighboringCells(List cellList, CellInfoBuffer buffer) {
        if (cellList == null) {
            return;
        }

        for (NeighboringCellInfo neighbor : (List<NeighboringCellInfo>) cellList) {
            buffer.addCell(0, neighbor.getLac(), neighbor.getCid(), neighbor.getRssi());
        }
    }

    /**
     * Tags match addCellLocation (0 GSM, 1 CDMA) and add 2 for LTE and 3 for WCDMA; the first
     * field after the tag is the MNC for GSM, LTE and WCDMA.
     */
    @TargetApi(17)
    private static void addAllCellInfo(List cellList, CellInfoBuffer buffer) {
        if (cellList == null) {
            return;
        }

        for (CellInfo info : (List<CellInfo>) cellList) {
            if (info instanceof CellInfoGsm) {
                CellInfoGsm gsm = (CellInfoGsm) info;
                CellIdentityGsm identityGsm = gsm.getCellIdentity();
                CellSignalStrengthGsm ssGsm = gsm.getCellSignalStrength();
                // The channel and code fields read only on API 24+ are written as zeros on older
                // versions, so the record keeps the same field count.
                if (Build.VERSION.SDK_INT >= 24) {
                    buffer.addCell(0, identityGsm.getMnc(), identityGsm.getLac(),
                            identityGsm.getCid(), identityGsm.getArfcn(), identityGsm.getBsic(),
                            ssGsm.getDbm());
                } else {
                    buffer.addCell(0, identityGsm.getMnc(), identityGsm.getLac(),
                            identityGsm.getCid(), 0, 0, ssGsm.getDbm());
                }
            } else if (info instanceof CellInfoCdma) {
                CellInfoCdma cdma = (CellInfoCdma) info;
                CellIdentityCdma identityCdma = cdma.getCellIdentity();
                CellSignalStrengthCdma ssCdma = cdma.getCellSignalStrength();
                buffer.addCell(1, identityCdma.getNetworkId(), identityCdma.getSystemId(),
                        identityCdma.getBasestationId(), identityCdma.getLatitude(),
                        identityCdma.getLongitude(), ssCdma.getCdmaDbm());
            } else if (info instanceof CellInfoLte) {
                CellInfoLte lte = (CellInfoLte) info;
                // Only registered LTE cells are added; unregistered LTE entries are skipped.
                if (lte.isRegistered()) {
                    CellIdentityLte identityLte = lte.getCellIdentity();
                    CellSignalStrengthLte ssLte = lte.getCellSignalStrength();
                    if (Build.VERSION.SDK_INT >= 24) {
                        buffer.addCell(2, identityLte.getMnc(), identityLte.getTac(),
                                identityLte.getCi(), identityLte.getEarfcn(),
                                identityLte.getPci(), ssLte.getDbm());
                    } else {
                        buffer.addCell(2, identityLte.getMnc(), identityLte.getTac(),
                                identityLte.getCi(), 0, 0, ssLte.getDbm());
                    }
                }
            } else {
                // Any entry that is not WCDMA, or any entry when isSdkVersionAtLeast(18) is false,
                // is skipped.
                if (!PermissionUtil.isSdkVersionAtLeast(18) || !(info instanceof CellInfoWcdma)) {
                    continue;
                }

                CellInfoWcdma wcdma = (CellInfoWcdma) info;
                CellIdentityWcdma identityWcdma = wcdma.getCellIdentity();
                CellSignalStrengthWcdma ssWcdma = wcdma.getCellSignalStrength();
                if (Build.VERSION.SDK_INT >= 24) {
                    buffer.addCell(3, identityWcdma.getMnc(), identityWcdma.getLac(),
                            identityWcdma.getCid(), identityWcdma.getUarfcn(),
                            identityWcdma.getPsc(), ssWcdma.getDbm());
                } else {
                    buffer.addCell(3, identityWcdma.getMnc(), identityWcdma.getLac(),
                            identityWcdma.getCid(), 0, 0, ssWcdma.getDbm());
                }
            }
        }
    }

    /**
     * Turns pairs of input characters into bytes through their positions in a lookup string (high
     * then low nibble), so an odd trailing character is ignored. The first byte is XORed with 113,
     * and each later byte with the byte before it as it was prior to decoding, combined with seed
     * ^ 8, e.g. seed 12 gives 4. The bytes are then turned into a String with a decoded charset
     * name.
     */
    static public String decodeString(final String str, final int seed) {
        try {
            final int length = str.length();
            final int r_length = length / 2;
            final char[] ch1 = str.toCharArray();
            // Input shorter than two characters leaves this array empty, so the b[0] access below
            // throws and the method returns null.
            final byte[] b = new byte[r_length];
            for (int i = 0; i < r_length; i++) {
                b[i] = (byte) ("".indexOf(ch1[i * 2]) << 4 | "".indexOf(ch1[i * 2 + 1]));
            }
            final byte cs = (byte) (seed ^ 8);
            // 解码部分
            final int r_x_length = b.length;
            b[0] ^= 113;
            byte l_s_char = b[0];
            for (int i = 1; i < r_x_length; i++) {
                final byte s_c = b[i];
                b[i] ^= l_s_char ^ cs;
                // The pre-XOR byte is kept so each byte is keyed by the previous encoded byte, not
                // the decoded one.
                l_s_char = s_c;
            }
            return new String(b, "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
