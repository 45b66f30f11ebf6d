/*
 * Builds and caches a per-device identifier from a hash of build properties, a fixed string and
 * the Android ID. setContext must be called before the first getDeviceId, since both helpers read
 * through the context's ContentResolver.
 */
package run.brief.security;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import run.brief.util.Base64;

public class DeviceIdProvider {
    private static final DeviceIdProvider INSTANCE = new DeviceIdProvider();
    private Context context;
    private boolean initialized = false;

    private String deviceId;

    /**
     * The ID is computed only when the checker places getDeviceId's caller in run.brief; until
     * then other callers get null, but once cached it is returned to any caller.
     */
    public static final String getDeviceId() {
        String value;
        if (INSTANCE.deviceId != null) {
            value = INSTANCE.deviceId;
        } else if (CallerChecker.isCalledFromBrief()) {
            // Order is hardware hash, then the fixed string, then the raw Android ID.
            INSTANCE.deviceId = new StringBuilder().append(buildHardwareHash(INSTANCE.context)).append("DEVICE_SALT_PLACEHOLDER").append(getAndroidId(INSTANCE.context)).toString();
            value = INSTANCE.deviceId;
        } else {
            value = null;
        }
        return value;
    }

    public static void setContext(Context context) {
        INSTANCE.context = context;
    }


    private static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    private static String buildHardwareHash(Context context) {
        // The seed is "35" followed by eleven digits, each a Build field's length mod 10; a
        // 12-character MODEL contributes 2.
        String seed = (new StringBuilder()).append("35").
                append(Build.BOARD.length() % 10).append(Build.BRAND.length() % 10).append(Build.DISPLAY.length() % 10).append(Build.HOST.length() % 10).append(Build.ID.length() % 10).append(Build.MANUFACTURER.length() % 10).append(Build.MODEL.length() % 10).append(Build.PRODUCT.length() % 10).append(Build.TAGS.length() % 10).append(Build.TYPE.length() % 10).append(Build.USER.length() % 10).toString();
        // A null Android ID appends the text "null".
        seed += Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String newId = "";

        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {}

        byte[] result;

        // Without MD5 the Base64 bytes of the seed are hex-encoded instead, so the ID length then
        // depends on the seed.
        if (null==digest) {
            result = Base64.encodeToBytes(seed.getBytes(), false);
        } else {
            digest.update(seed.getBytes(), 0, seed.length());
            result = digest.digest();
        }
        StringBuffer sb = new StringBuffer();
        for (int i=0 ; i<result.length; i++) {
            // Masking stops negative bytes from sign-extending, so -1 becomes 255 and prints "ff";
            // 0x0A prints "a" and is padded to "0a".
            int posint = result[i] & 0xFF;
            if (posint <= 0xF) {
                // pad single hex digits to two characters
                sb.append("0");
            }
            sb.append(Integer.toHexString(posint));
        }
        // An MD5 result gives 32 upper-case hex characters plus "GP", 34 in all.
        newId = sb.toString().toUpperCase() + "GP";
        return newId;
    }
}
