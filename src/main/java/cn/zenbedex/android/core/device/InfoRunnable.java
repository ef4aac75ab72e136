package cn.zenbedex.android.core.device;

import android.content.Context;
import android.text.TextUtils;

class InfoRunnable implements Runnable {
    final DeviceIdStore owner;
    final Context context;

    InfoRunnable(DeviceIdStore owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            if (!TextUtils.isEmpty(DeviceIdStore.getCachedValue(this.owner, this.owner.cachedId))) {
                String cachedId = DeviceIdStore.getCachedValue(this.owner, this.owner.cachedId);
                DeviceIdStore.writePrefId(this.context, cachedId);
                DeviceIdStore.writeFileId(this.context, cachedId);
                DeviceIdStore.writeSdCardId(this.context, cachedId);
            }
        } catch (Exception e) {
        }
    }
}
