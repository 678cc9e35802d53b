/*
 * Listens for the system user-present broadcast and an app-private equivalent. Each time, it
 * notifies the single static UnlockListener and, when shouldShowUnlock allows it, asks that
 * listener to show the unlock view. register must be called to set the listener and install the
 * receiver; each call registers a new receiver and replaces the listener.
 */
package co.ralrelio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Calendar;

public class UnlockReceiver extends BroadcastReceiver {

    /**
     * Action name prefixed with the package name. It reads appContext while the class initializes,
     * so AppInitializer must have set it first.
     */
    public static final String userPresentAction = AppInitializer.appContext.getPackageName() + ".PRIVATE_ACTION_USER_PRESENT";
    private PrefsStore prefs = new PrefsStore( "unlock" );
    private static UnlockListener listener;

    public static void register(UnlockListener unlockListener) {
        listener = unlockListener;
        UnlockReceiver receiver = new UnlockReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(userPresentAction);
        AppInitializer.appContext.registerReceiver( receiver, filter );
    }

    /**
     * Modes 0 and 2 disable the view, mode 1 limits it to a configured hour window, and other
     * values skip the window. After that, both time gaps must pass.
     */
    private boolean shouldShowUnlock() {
        int ulk = UnlockConfig.getUnlock();
        if (ulk == 0) {
            return false;
        }
        if (ulk == 1) {
            int ulks = UnlockConfig.getUnlockStartHour();
            int ulke = UnlockConfig.getUnlockEndHour();
            // An empty or inverted window, such as start 22 and end 6, disables showing.
            if (ulks >= ulke) {
                return false;
            }
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis( System.currentTimeMillis() );
            int hour = calendar.get( Calendar.HOUR_OF_DAY );
            // Both bounds are inclusive: with start 9 and end 17, any time from 9:00 to 17:59
            // passes.
            if ( hour >= ulks && hour <= ulke ) {
            } else {
                return false;
            }
        } else if ( ulk == 2 ) {
            return false;
        }
        // at least 10 seconds and the configured interval since the view was last shown
        long showTime = prefs.getLong( "display_unlock_view_time", 0 );
        if ( System.currentTimeMillis() - showTime < 10000) {
            return false;
        }
        
        if (System.currentTimeMillis() - showTime < UnlockConfig.getUnlockInterval()) {
            return false;
        }
        
        // The time is recorded only when showing is allowed, so rejected checks do not restart the
        // wait.
        prefs.setLong( "display_unlock_view_time", System.currentTimeMillis() );
        return true;
    }

    @Override 
    public void onReceive(Context context, Intent intent) {
        // Nothing happens until register has set a listener.
        if (listener != null) {
            listener.onUserPresent();
            if (shouldShowUnlock()) {
                listener.onShowUnlockView();
            }
        }
    }


    public interface UnlockListener {

        public void onUserPresent();
        
        public void onShowUnlockView();

    }
}
