/*
 * Checks the game's sounds and ads under Robolectric. The first test reads SoundManager's static
 * sound map and SoundPool by reflection and checks that every loaded id is a raw resource that
 * opens. It then plays a short round and checks the bid, play and win sounds through the shadow
 * pool. The second test plays four quick rounds and counts the log lines the ad code writes: one
 * load at start, the ad shown and dismissed after the second round, and one more load after that.
 */
package com.fennenix.doudizhu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;
import android.media.SoundPool;
import android.os.Looper;

import app.media.SoundManager;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class MediaTest {

    @After
    public void close() {
        Table.closeAll();
    }


    /**
     * Reads a static field, hence the null target; setAccessible lets the test read it whatever
     * its access.
     */
    private static Object soundManager(String field) throws Exception {
        Field f = SoundManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void theGameLoadsEverySoundAndPlaysBidsPlaysAndTheWin() throws Exception {
        Table t = new Table();
        Map<?, ?> loaded = (Map<?, ?>) soundManager("soundIds");
        // Each of the 67 map keys must name a raw resource that actually opens, so a missing or
        // mistyped sound fails here.
        assertEquals(67, loaded.size());
        Resources resources = t.activity.getResources();
        for (Object id : loaded.keySet()) {
            assertEquals("raw", resources.getResourceTypeName((Integer) id));
            resources.openRawResource((Integer) id).close();
        }
        ShadowSoundPool pool = shadowOf((SoundPool) soundManager("soundPool"));

        // Becoming landlord means bidding 3, which plays the 3-bid sound; playing the pair of
        // nines then plays the pair-9 sound.
        t.leadAsLandlord(9, 9);
        assertTrue(pool.wasResourcePlayed(R.raw.jz_qiang3));
        t.play(0, 1);
        assertTrue(pool.wasResourcePlayed(R.raw.pair_9));
        t.runUntil(t::roundOver);
        // The win sound is one of three, so any of them counts.
        assertTrue(pool.wasResourcePlayed(R.raw.win_1) || pool.wasResourcePlayed(R.raw.win_2)
                || pool.wasResourcePlayed(R.raw.win_3));
    }

    /** You bid first, bid 3 and go out at once with one card. */
    private static void winARound(Table t) {
        // From the second call on, the first bidder is reset to 0 before the next round, so you
        // bid first again.
        if (t.roundOver()) {
            Table.preferences().edit().putInt("shoujiao", 0).commit();
            t.button(R.id.newround).performClick();
        }
        t.leadAsLandlord(5);
        t.play(0);
        t.runUntil(t::roundOver);
        // Idles the main looper so the work posted at round end runs before the logs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everySecondFinishedRoundShowsTheLoadedAdAndTheNextRequestLoadsAnother() {
        Table t = new Table();
        // Opening the game logs one AdMob line. The first finished round writes nothing under TAG;
        // the second logs the ad being shown and then dismissed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("AdMob").size());
        winARound(t);
        assertEquals(0, ShadowLog.getLogsForTag("TAG").size());
        winARound(t);
        assertEquals("The ad was shown.", ShadowLog.getLogsForTag("TAG").get(0).msg);
        assertEquals("The ad was dismissed.", ShadowLog.getLogsForTag("TAG").get(1).msg);
        // Two more rounds add one AdMob line, two in all, and no further TAG lines.
        winARound(t);
        winARound(t);
        assertEquals(2, ShadowLog.getLogsForTag("AdMob").size());
        assertEquals(2, ShadowLog.getLogsForTag("TAG").size());
    }
}
