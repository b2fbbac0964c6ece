package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * All state is static. load must run before play, which reads soundPool and soundIds without a
 * null check.
 */
public abstract class SoundManager {
    private static SoundPool soundPool;
    // Raw resource id -> SoundPool sample id
    private static Map soundIds;
    private static boolean soundEnabled = true;

    public static void load(Context context) {
        // At most 10 streams play at once; past that, SoundPool stops a lower-priority stream.
        final int maxStreams = 10;
        // The last argument is sample-rate quality, which SoundPool ignores.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<>();
        // Each key is the raw resource id callers pass to play, and each value is the sample id
        // from SoundPool. Loading is asynchronous, so a sample played before it finishes decoding
        // may stay silent. An id missing here is ignored by play.
        soundIds.put(2131361809, soundPool.load(context, 2131361809, 1));
        soundIds.put(2131361832, soundPool.load(context, 2131361832, 1));
        soundIds.put(2131361792, soundPool.load(context, 2131361792, 1));
        soundIds.put(2131361824, soundPool.load(context, 2131361824, 1));
        soundIds.put(2131361825, soundPool.load(context, 2131361825, 1));
        soundIds.put(2131361826, soundPool.load(context, 2131361826, 1));
        soundIds.put(2131361800, soundPool.load(context, 2131361800, 1));
        soundIds.put(2131361801, soundPool.load(context, 2131361801, 1));
        soundIds.put(2131361802, soundPool.load(context, 2131361802, 1));
        soundIds.put(2131361803, soundPool.load(context, 2131361803, 1));
        soundIds.put(2131361804, soundPool.load(context, 2131361804, 1));
        soundIds.put(2131361805, soundPool.load(context, 2131361805, 1));
        soundIds.put(2131361806, soundPool.load(context, 2131361806, 1));
        soundIds.put(2131361794, soundPool.load(context, 2131361794, 1));
        soundIds.put(2131361795, soundPool.load(context, 2131361795, 1));
        soundIds.put(2131361796, soundPool.load(context, 2131361796, 1));
        soundIds.put(2131361797, soundPool.load(context, 2131361797, 1));
        soundIds.put(2131361798, soundPool.load(context, 2131361798, 1));
        soundIds.put(2131361799, soundPool.load(context, 2131361799, 1));
        soundIds.put(2131361855, soundPool.load(context, 2131361855, 1));
        soundIds.put(2131361808, soundPool.load(context, 2131361808, 1));
        soundIds.put(2131361816, soundPool.load(context, 2131361816, 1));
        soundIds.put(2131361817, soundPool.load(context, 2131361817, 1));
        soundIds.put(2131361818, soundPool.load(context, 2131361818, 1));
        soundIds.put(2131361819, soundPool.load(context, 2131361819, 1));
        soundIds.put(2131361820, soundPool.load(context, 2131361820, 1));
        soundIds.put(2131361821, soundPool.load(context, 2131361821, 1));
        soundIds.put(2131361822, soundPool.load(context, 2131361822, 1));
        soundIds.put(2131361810, soundPool.load(context, 2131361810, 1));
        soundIds.put(2131361811, soundPool.load(context, 2131361811, 1));
        soundIds.put(2131361812, soundPool.load(context, 2131361812, 1));
        soundIds.put(2131361813, soundPool.load(context, 2131361813, 1));
        soundIds.put(2131361814, soundPool.load(context, 2131361814, 1));
        soundIds.put(2131361815, soundPool.load(context, 2131361815, 1));
        soundIds.put(2131361841, soundPool.load(context, 2131361841, 1));
        soundIds.put(2131361842, soundPool.load(context, 2131361842, 1));
        soundIds.put(2131361843, soundPool.load(context, 2131361843, 1));
        soundIds.put(2131361844, soundPool.load(context, 2131361844, 1));
        soundIds.put(2131361845, soundPool.load(context, 2131361845, 1));
        soundIds.put(2131361846, soundPool.load(context, 2131361846, 1));
        soundIds.put(2131361847, soundPool.load(context, 2131361847, 1));
        soundIds.put(2131361835, soundPool.load(context, 2131361835, 1));
        soundIds.put(2131361836, soundPool.load(context, 2131361836, 1));
        soundIds.put(2131361837, soundPool.load(context, 2131361837, 1));
        soundIds.put(2131361838, soundPool.load(context, 2131361838, 1));
        soundIds.put(2131361839, soundPool.load(context, 2131361839, 1));
        soundIds.put(2131361840, soundPool.load(context, 2131361840, 1));
        soundIds.put(2131361823, soundPool.load(context, 2131361823, 1));
        soundIds.put(2131361859, soundPool.load(context, 2131361859, 1));
        soundIds.put(2131361829, soundPool.load(context, 2131361829, 1));
        soundIds.put(2131361831, soundPool.load(context, 2131361831, 1));
        soundIds.put(2131361850, soundPool.load(context, 2131361850, 1));
        soundIds.put(2131361833, soundPool.load(context, 2131361833, 1));
        soundIds.put(2131361834, soundPool.load(context, 2131361834, 1));
        soundIds.put(2131361851, soundPool.load(context, 2131361851, 1));
        soundIds.put(2131361852, soundPool.load(context, 2131361852, 1));
        soundIds.put(2131361827, soundPool.load(context, 2131361827, 1));
        soundIds.put(2131361857, soundPool.load(context, 2131361857, 1));
        soundIds.put(2131361793, soundPool.load(context, 2131361793, 1));
        soundIds.put(2131361856, soundPool.load(context, 2131361856, 1));
        soundIds.put(2131361828, soundPool.load(context, 2131361828, 1));
        soundIds.put(2131361830, soundPool.load(context, 2131361830, 1));
        soundIds.put(2131361848, soundPool.load(context, 2131361848, 1));
        soundIds.put(2131361853, soundPool.load(context, 2131361853, 1));
        soundIds.put(2131361854, soundPool.load(context, 2131361854, 1));
        soundIds.put(2131361849, soundPool.load(context, 2131361849, 1));
        soundIds.put(2131361858, soundPool.load(context, 2131361858, 1));
    }

    /**
     * Volume is 0.15 on both channels. Priority is 1, loop 0 plays once, and rate 1.0 is normal
     * speed.
     */
    public static void play(int soundId) {
        if (!soundEnabled)
            return;

        // Unknown ids leave the lookup null and play nothing.
        Integer id = (Integer) soundIds.get(soundId);
        if (id != null) {
            soundPool.play(id, 0.15f, 0.15f, 1, 0, 1.0f);
        }
    }

    /**
     * nextInt(3) returns 0 to 2, one per case, each equally likely. Adding a sample means raising
     * the bound too.
     */
    public static void playRandomOne() {
        Random random = new Random();
        int num = random.nextInt(3);
        switch (num) {
            case 0:
                play(2131361793);
                break;
            case 1:
                play(2131361828);
                break;
            case 2:
                play(2131361856);
                break;
        }
    }

    public static void playRandomTwo() {
        Random random = new Random();
        // Bound 2 matches the two cases.
        int num = random.nextInt(2);
        switch (num) {
            case 0:
                play(2131361849);
                break;
            case 1:
                play(2131361858);
                break;
        }
    }

    public static void playRandomThree() {
        Random random = new Random();
        // Bound 3 matches the three cases.
        int num = random.nextInt(3);
        switch (num) {
            case 0:
                play(2131361848);
                break;
            case 1:
                play(2131361853);
                break;
            case 2:
                play(2131361854);
                break;
        }
    }

    public static void playRandomFour() {
        Random random = new Random();
        // Bound 2 matches the two cases.
        int num = random.nextInt(2);
        switch (num) {
            case 0:
                play(2131361857);
                break;
            case 1:
                play(2131361827);
                break;
        }
    }

}
