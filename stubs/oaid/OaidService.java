// Stand-in for the device's OAID service (a device part): an id derived from the device.
package oaid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class OaidService {
    private OaidService() {
    }

    public static String getOaid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
