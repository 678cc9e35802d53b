/*
 * Reports whether the keyguard is locking the device. It uses isKeyguardLocked from JELLY_BEAN on,
 * and inKeyguardRestrictedInputMode on older releases.
 */
package co.ralrelio;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;

public class ActivityStateChecker {
    private static final String TAG = ActivityStateChecker.class.getSimpleName();

    public static boolean isScreenLocked(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? myKM.isKeyguardLocked() : myKM.inKeyguardRestrictedInputMode();
    }
}
