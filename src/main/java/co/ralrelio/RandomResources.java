/*
 * Picks random resources: one of ten background drawables, a line from the wifi_text string array,
 * and an entry from the avatar and sms typed arrays. Each call creates a new Random.
 */
package co.ralrelio;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.prilatra.whita.cleand.R;

import java.util.Random;

public class RandomResources {

    public static int getRandomBackgroundRes() {
        Random r = new Random();
        // nextInt(10) yields 0 to 9, one value for each case; for example, a draw of 3 gives bg_3.
        int random = r.nextInt(10);
        int resId = R.drawable.bg_0;
        switch (random) {
            case 0:
                resId = R.drawable.bg_0;
                break;
            case 1:
                resId = R.drawable.bg_1;
                break;
            case 2:
                resId = R.drawable.bg_2;
                break;
            case 3:
                resId = R.drawable.bg_3;
                break;
            case 4:
                resId = R.drawable.bg_4;
                break;
            case 5:
                resId = R.drawable.bg_5;
                break;
            case 6:
                resId = R.drawable.bg_6;
                break;
            case 7:
                resId = R.drawable.bg_7;
                break;
            case 8:
                resId = R.drawable.bg_8;
                break;
            case 9:
                resId = R.drawable.bg_9;
                break;
            default:
                break;
        }
        return resId;
    }

    public static String getRandomWifiText(Context context) {
        Resources resources = context.getResources();
        String[] wifi_text = resources.getStringArray(R.array.wifi_text);
        // An empty array returns an empty string instead of calling nextInt(0), which would throw.
        if (wifi_text.length == 0)
            return "";
        else {
            // nextInt(n) is already below n, so the modulo leaves the index unchanged; with 5
            // entries, a draw of 3 stays 3.
            int position = new Random().nextInt(wifi_text.length) % wifi_text.length;
            return wifi_text[position];
        }
    }

    public static int getRandomAvatarRes(Context context) {
        int ret = 0;
        TypedArray ids = context.getResources().obtainTypedArray(R.array.avater_png);
        // getResourceId returns 0 for an entry that is not a resource. The value is read before
        // recycle releases the TypedArray.
        ret = ids.getResourceId(new Random().nextInt(ids.length()) % ids.length(), 0);
        ids.recycle();
        return ret;
    }

    public static int getRandomSmsRes(Context context) {
        int ret = 0;
        TypedArray ids = context.getResources().obtainTypedArray(R.array.sms_png);
        // Same selection as the avatar case, over sms_png.
        ret = ids.getResourceId(new Random().nextInt(ids.length()) % ids.length(), 0);
        ids.recycle();
        return ret;
    }
}
