/*
 * Plays short game sound effects through one shared SoundPool. load must run before play is used:
 * it builds the pool and records the sample id the pool returns for each raw audio resource. play
 * turns a resource id into its sample id and starts it at a fixed low volume. The playRandom
 * methods pick one sample from a small fixed group and route it through play, so they obey the
 * same enable flag and the same lookup.
 */
package app.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.fennenix.doudizhu.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public abstract class SoundManager {
    /**
     * Null until load runs, and shared by every static method here.
     */
    private static SoundPool soundPool;
    // Raw resource id -> SoundPool sample id
    private static Map<Integer, Integer> soundIds;
    /**
     * When false, play returns before any lookup, which silences play and all four playRandom
     * methods.
     */
    private static boolean soundEnabled = true;

    /**
     * A second call builds a new pool and a new map and overwrites both static fields, so later
     * plays use only the newest pool.
     */
    public static void load(Context context) {
        final int maxStreams = 10;
        // At most ten samples can sound at the same time. The music stream type ties playback to
        // the device's media volume.
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 100);
        soundIds = new HashMap<>();
        // SoundPool.load decodes in the background and returns the sample id at once. A play
        // issued right after load may therefore find its sample not yet ready and stay silent.
        soundIds.put(R.raw.sound_11, soundPool.load(context, R.raw.sound_11, 1));
        // Each entry maps the resource id that callers pass to its sample id. A sound with no line
        // here is skipped silently by play, even if the resource exists.
        soundIds.put(R.raw.sound_28, soundPool.load(context, R.raw.sound_28, 1));
        soundIds.put(R.raw.jz_bujiao, soundPool.load(context, R.raw.jz_bujiao, 1));
        soundIds.put(R.raw.jz_qiang1, soundPool.load(context, R.raw.jz_qiang1, 1));
        soundIds.put(R.raw.jz_qiang2, soundPool.load(context, R.raw.jz_qiang2, 1));
        soundIds.put(R.raw.jz_qiang3, soundPool.load(context, R.raw.jz_qiang3, 1));
        soundIds.put(R.raw.single_3, soundPool.load(context, R.raw.single_3, 1));
        soundIds.put(R.raw.single_4, soundPool.load(context, R.raw.single_4, 1));
        soundIds.put(R.raw.single_5, soundPool.load(context, R.raw.single_5, 1));
        soundIds.put(R.raw.single_6, soundPool.load(context, R.raw.single_6, 1));
        soundIds.put(R.raw.single_7, soundPool.load(context, R.raw.single_7, 1));
        soundIds.put(R.raw.single_8, soundPool.load(context, R.raw.single_8, 1));
        soundIds.put(R.raw.single_9, soundPool.load(context, R.raw.single_9, 1));
        soundIds.put(R.raw.single_10, soundPool.load(context, R.raw.single_10, 1));
        soundIds.put(R.raw.single_j, soundPool.load(context, R.raw.single_j, 1));
        soundIds.put(R.raw.single_q, soundPool.load(context, R.raw.single_q, 1));
        soundIds.put(R.raw.single_k, soundPool.load(context, R.raw.single_k, 1));
        soundIds.put(R.raw.single_a, soundPool.load(context, R.raw.single_a, 1));
        soundIds.put(R.raw.single_2, soundPool.load(context, R.raw.single_2, 1));
        soundIds.put(R.raw.single_joker_small, soundPool.load(context, R.raw.single_joker_small, 1));
        soundIds.put(R.raw.single_joker_big, soundPool.load(context, R.raw.single_joker_big, 1));
        soundIds.put(R.raw.pair_3, soundPool.load(context, R.raw.pair_3, 1));
        soundIds.put(R.raw.pair_4, soundPool.load(context, R.raw.pair_4, 1));
        soundIds.put(R.raw.pair_5, soundPool.load(context, R.raw.pair_5, 1));
        soundIds.put(R.raw.pair_6, soundPool.load(context, R.raw.pair_6, 1));
        soundIds.put(R.raw.pair_7, soundPool.load(context, R.raw.pair_7, 1));
        soundIds.put(R.raw.pair_8, soundPool.load(context, R.raw.pair_8, 1));
        soundIds.put(R.raw.pair_9, soundPool.load(context, R.raw.pair_9, 1));
        soundIds.put(R.raw.pair_10, soundPool.load(context, R.raw.pair_10, 1));
        soundIds.put(R.raw.pair_j, soundPool.load(context, R.raw.pair_j, 1));
        soundIds.put(R.raw.pair_q, soundPool.load(context, R.raw.pair_q, 1));
        soundIds.put(R.raw.pair_k, soundPool.load(context, R.raw.pair_k, 1));
        soundIds.put(R.raw.pair_a, soundPool.load(context, R.raw.pair_a, 1));
        soundIds.put(R.raw.pair_2, soundPool.load(context, R.raw.pair_2, 1));
        soundIds.put(R.raw.triple_3, soundPool.load(context, R.raw.triple_3, 1));
        soundIds.put(R.raw.triple_4, soundPool.load(context, R.raw.triple_4, 1));
        soundIds.put(R.raw.triple_5, soundPool.load(context, R.raw.triple_5, 1));
        soundIds.put(R.raw.triple_6, soundPool.load(context, R.raw.triple_6, 1));
        soundIds.put(R.raw.triple_7, soundPool.load(context, R.raw.triple_7, 1));
        soundIds.put(R.raw.triple_8, soundPool.load(context, R.raw.triple_8, 1));
        soundIds.put(R.raw.triple_9, soundPool.load(context, R.raw.triple_9, 1));
        soundIds.put(R.raw.triple_10, soundPool.load(context, R.raw.triple_10, 1));
        soundIds.put(R.raw.triple_j, soundPool.load(context, R.raw.triple_j, 1));
        soundIds.put(R.raw.triple_q, soundPool.load(context, R.raw.triple_q, 1));
        soundIds.put(R.raw.triple_k, soundPool.load(context, R.raw.triple_k, 1));
        soundIds.put(R.raw.triple_a, soundPool.load(context, R.raw.triple_a, 1));
        soundIds.put(R.raw.triple_2, soundPool.load(context, R.raw.triple_2, 1));
        soundIds.put(R.raw.type_plane, soundPool.load(context, R.raw.type_plane, 1));
        soundIds.put(R.raw.type_bomb, soundPool.load(context, R.raw.type_bomb, 1));
        soundIds.put(R.raw.type_rocket, soundPool.load(context, R.raw.type_rocket, 1));
        soundIds.put(R.raw.type_pair_run, soundPool.load(context, R.raw.type_pair_run, 1));
        soundIds.put(R.raw.type_straight, soundPool.load(context, R.raw.type_straight, 1));
        soundIds.put(R.raw.type_triple_single, soundPool.load(context, R.raw.type_triple_single, 1));
        soundIds.put(R.raw.type_triple_pair, soundPool.load(context, R.raw.type_triple_pair, 1));
        soundIds.put(R.raw.type_four_two, soundPool.load(context, R.raw.type_four_two, 1));
        soundIds.put(R.raw.type_four_two_pairs, soundPool.load(context, R.raw.type_four_two_pairs, 1));
        // Entries are keyed by their own resource id, so listing pass_2 before pass_1 has no
        // effect on lookup.
        soundIds.put(R.raw.pass_2, soundPool.load(context, R.raw.pass_2, 1));
        soundIds.put(R.raw.pass_1, soundPool.load(context, R.raw.pass_1, 1));
        soundIds.put(R.raw.play_other_1, soundPool.load(context, R.raw.play_other_1, 1));
        soundIds.put(R.raw.play_other_3, soundPool.load(context, R.raw.play_other_3, 1));
        soundIds.put(R.raw.play_other_2, soundPool.load(context, R.raw.play_other_2, 1));
        soundIds.put(R.raw.sound_26, soundPool.load(context, R.raw.sound_26, 1));
        soundIds.put(R.raw.win_1, soundPool.load(context, R.raw.win_1, 1));
        soundIds.put(R.raw.win_2, soundPool.load(context, R.raw.win_2, 1));
        soundIds.put(R.raw.win_3, soundPool.load(context, R.raw.win_3, 1));
        soundIds.put(R.raw.lose_1, soundPool.load(context, R.raw.lose_1, 1));
        soundIds.put(R.raw.lose_2, soundPool.load(context, R.raw.lose_2, 1));
    }

    /**
     * Takes a raw resource id, not a sample id. While sound is enabled, calling this before load
     * throws, because the map is still null.
     */
    public static void play(int soundId) {
        if (!soundEnabled)
            return;

        Integer id = soundIds.get(soundId);
        // An id that load never registered gives null here and plays nothing.
        if (id != null) {
            // Plays both channels at 0.15 volume with priority 1. Loop 0 means it plays once, and
            // rate 1.0 means normal speed.
            soundPool.play(id, 0.15f, 0.15f, 1, 0, 1.0f);
        }
    }

    public static void playRandomOne() {
        // A new Random is made on each call. nextInt(3) gives 0, 1 or 2 with equal odds, so each
        // sample has a one in three chance; for example, 2 plays play_other_3.
        Random random = new Random();
        int num = random.nextInt(3);
        // The cases cover every value nextInt(3) can return, so no default branch is needed.
        switch (num) {
            case 0:
                play(R.raw.play_other_1);
                break;
            case 1:
                play(R.raw.play_other_2);
                break;
            case 2:
                play(R.raw.play_other_3);
                break;
        }
    }

    /**
     * Chooses lose_1 or lose_2 with one half chance each, because nextInt(2) yields only 0 or 1.
     */
    public static void playRandomTwo() {
        Random random = new Random();
        int num = random.nextInt(2);
        switch (num) {
            case 0:
                play(R.raw.lose_1);
                break;
            case 1:
                play(R.raw.lose_2);
                break;
        }
    }

    /**
     * Same pattern over the three win samples: 0 plays win_1, 1 plays win_2 and 2 plays win_3.
     */
    public static void playRandomThree() {
        Random random = new Random();
        int num = random.nextInt(3);
        switch (num) {
            case 0:
                play(R.raw.win_1);
                break;
            case 1:
                play(R.raw.win_2);
                break;
            case 2:
                play(R.raw.win_3);
                break;
        }
    }

    /**
     * Picks pass_1 or pass_2 with equal odds. Like the other pickers, it stays silent when sound
     * is disabled.
     */
    public static void playRandomFour() {
        Random random = new Random();
        int num = random.nextInt(2);
        switch (num) {
            case 0:
                play(R.raw.pass_1);
                break;
            case 1:
                play(R.raw.pass_2);
                break;
        }
    }

}
