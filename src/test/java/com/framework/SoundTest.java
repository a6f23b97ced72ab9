/*
 * Robolectric tests for the Sound instance that a started AppActivity exposes. Sound effects are
 * checked against the SoundPool shadow, using its recorded plays and the stop calls logged by a
 * custom shadow. Background music is checked through MediaPlayer shadow states, and vibration
 * through the Vibrator shadow.
 */
package com.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.cocos2dx.cpp.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundTest.StoppingSoundPool.class)
public class SoundTest {
    // Records SoundPool.stop, which Robolectric leaves a no-op; its play gives stream 1, its load sound 0.
    @Implements(SoundPool.class)
    public static class StoppingSoundPool extends ShadowSoundPool {
        /**
         * Static, so it outlives one test's SoundPool and must be emptied before each test.
         */
        static final List<Integer> stopped = new ArrayList<>();

        @Implementation
        protected void stop(int streamID) {
            stopped.add(streamID);
        }
    }

    private Sound sound;

    @Before
    public void launch() {
        // Running onCreate builds a fresh Sound, so each test reads a new instance from
        // AppActivity.mSound.
        Robolectric.buildActivity(AppActivity.class).setup();
        sound = AppActivity.mSound;
        StoppingSoundPool.stopped.clear();
        // Every media source reports a 1000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
    }

    private List<Playback> played() {
        // playedSounds is private in ShadowSoundPool, so it is read by reflection; each Playback
        // holds the arguments of one play call, including loop.
        return ReflectionHelpers.getField(shadowOf(sound.m_spool), "playedSounds");
    }

    private State state(MediaPlayer mp) {
        return shadowOf(mp).getState();
    }

    @Test
    public void soundEffectsLoadOncePlayAndClear() {
        assertEquals(-1, sound.loadSnd("hit.wav", false));
        sound.playSnd("hit.wav", 2);
        sound.playSnd("hit.wav", 0);
        // Two plays of one name leave a single list entry, so the effect is loaded once and
        // reused.
        assertEquals(1, sound.mSndList.size());
        assertEquals(2, played().size());
        assertEquals(2, played().get(0).loop);
        assertEquals(0, played().get(1).loop);

        sound.stopSnd("hit.wav");
        sound.stopSndAll();
        // The shadow's play returns stream 1, so stopSnd and stopSndAll each stop that stream
        // once.
        assertEquals(Arrays.asList(1, 1), StoppingSoundPool.stopped);

        sound.clearSnd("hit.wav");
        assertEquals(-1, sound.loadSnd("hit.wav", false));

        sound.playSnd("hit.wav", 0);
        sound.playSnd("bgm.wav", 0);
        // bgm.wav also entered mSndList through playSnd, so clearSndAll must drop both names.
        sound.clearSndAll();
        assertTrue(sound.mSndList.isEmpty());
    }

    @Test
    public void missingSoundEffectPlaysNothing() {
        assertEquals(-1, sound.loadSnd("none.wav", true));
        sound.playSnd("none.wav", 0);
        // For none.wav, nothing reaches SoundPool.play and no entry is kept.
        assertTrue(played().isEmpty());
        assertTrue(sound.mSndList.isEmpty());
    }

    @Test
    public void backgroundMusicPlaysOnePlayerAtATime() {
        sound.playBgm("bgm.wav", true, false);
        MediaPlayer first = sound.m_bgm;
        assertEquals(State.STARTED, state(first));
        assertTrue(first.isLooping());

        // stopBgm only pauses, and replaying the same name restarts that very player.
        sound.stopBgm("bgm.wav");
        assertEquals(State.PAUSED, state(first));
        sound.playBgm("bgm.wav", true, false);
        assertSame(first, sound.m_bgm);
        assertEquals(State.STARTED, state(first));

        // A different name releases the old player, leaving it in END, and starts a new one
        // without looping.
        sound.playBgm("hit.wav", false, false);
        MediaPlayer second = sound.m_bgm;
        assertNotSame(first, second);
        assertEquals(State.END, state(first));
        assertEquals(State.STARTED, state(second));
        assertFalse(second.isLooping());

        sound.clearBgmAll();
        assertEquals(State.END, state(second));
        assertNull(sound.m_bgm);
    }

    @Test
    public void missingBackgroundMusicPlaysNothing() {
        sound.playBgm("none.wav", true, false);
        // No player is kept for none.wav, and the stop and clear calls after it must not throw
        // with no current player.
        assertNull(sound.m_bgm);
        assertNull(sound.loadBgm("none.wav", true, false));
        sound.stopBgmAll();
        sound.clearBgmAll();
    }

    @Test
    public void vibratesForTheGivenMilliseconds() {
        sound.startVib(300);
        assertTrue(shadowOf(sound.m_vib).isVibrating());
        // The shadow records the duration handed to Vibrator, so 300 ms passes through unchanged.
        assertEquals(300, shadowOf(sound.m_vib).getMilliseconds());
    }
}
