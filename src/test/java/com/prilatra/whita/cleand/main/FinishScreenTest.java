/*
 * Checks the two result screens. ComeFinishActivity shows the size it is given, hides its
 * completed layout after a delay, and returns home. BoostFinishActivity, when told a clean just
 * happened, hides its boost entry and size and offers a junk-clean shortcut instead.
 */
package com.prilatra.whita.cleand.main;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilatra.whita.cleand.R;
import com.prilatra.whita.cleand.common.ComeFinishActivity;
import com.prilatra.whita.cleand.inside.junk.CoJunkCleActivity;
import com.prilatra.whita.cleand.inside.pb.BoostFinishActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FinishScreenTest {

    /**
     * Every result intent carries isFromStart=true; each test adds its own extras on top.
     */
    private Intent result(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("isFromStart", true);
    }

    @Test
    public void showsGivenSizeThenReturnsHome() {
        ComeFinishActivity finish = Robolectric.buildActivity(ComeFinishActivity.class,
                result(ComeFinishActivity.class).putExtra("size", "256 MB")).setup().get();
        // The size extra is shown verbatim, so the caller formats it.
        assertEquals("256 MB", ((TextView) finish.findViewById(R.id.scan_junk_size)).getText().toString());
        // After 3 seconds of looper time the completed layout has been hidden.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, finish.findViewById(R.id.completed_layout).getVisibility());

        finish.findViewById(R.id.return_home_page).performClick();
        // The home button opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(finish).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void boostResultHidesBoostEntryAndOffersJunkClean() {
        // isJustCleaned=true replaces the freed-size line with the justcleaned_tip text.
        BoostFinishActivity finish = Robolectric.buildActivity(BoostFinishActivity.class,
                result(BoostFinishActivity.class).putExtra("isJustCleaned", true)).setup().get();
        // The boost entry is hidden, presumably because the user has just come from boosting.
        assertEquals(View.GONE, finish.findViewById(R.id.phone_boost_layout).getVisibility());
        assertEquals(View.GONE, finish.findViewById(R.id.scan_junk_size).getVisibility());
        assertEquals(finish.getString(R.string.justcleaned_tip),
                ((TextView) finish.findViewById(R.id.scan_junk_size_description)).getText().toString());

        // The junk-clean entry opens CoJunkCleActivity tagged with from="main".
        finish.findViewById(R.id.junk_clean_finish_layout).performClick();
        Intent next = shadowOf(finish).getNextStartedActivity();
        assertEquals(CoJunkCleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("main", next.getStringExtra("from"));
    }
}
