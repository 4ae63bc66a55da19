/*
 * Checks the permissions one by one and returns true at the first one not granted; with no
 * permissions passed it returns false.
 */
package net.fenrelix.wifi;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    /**
     * True when any of the permissions is not granted yet.
     */
    public static boolean needPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }
}
