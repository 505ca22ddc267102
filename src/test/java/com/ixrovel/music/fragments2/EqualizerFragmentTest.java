/*
 * Robolectric tests for the equalizer screen, opened from the player host's menu while a track
 * plays. The two shadows stand in for the device's audio effects: an effect can be made only if
 * its type was registered with ShadowAudioEffect.addEffect, and the equalizer answers band, range
 * and preset queries. Each test registers effects, starts playback through PlayerFragmentTest,
 * opens the screen and drives the preset spinner, band seek bars, on/off switch and Croller knobs
 * with real clicks and touch events. The effects' state and the saved preferences are then
 * checked, and the first test reopens the screen to see the same values restored.
 * DeviceEqualizer.bands is static state shared by all tests, so a test that changes it puts it
 * back.
 */
package com.ixrovel.music.fragments2;

import android.content.Context;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.R;
import com.ixrovel.music.TestTracks;
import com.ixrovel.utils.Constants;
import com.ixrovel.utils.PrefUtils;
import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioEffect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Both shadows apply to every test here, so every AudioEffect and Equalizer made during a test
 * goes through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EqualizerFragmentTest.DeviceEffect.class, EqualizerFragmentTest.DeviceEqualizer.class})
public class EqualizerFragmentTest {
    // Holds the track files that TestTracks.scan adds to the library.
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    /** The device's sound effects, made on the session they are given; a type that it doesn't list can't be made. */
    @Implements(AudioEffect.class)
    public static class DeviceEffect extends ShadowAudioEffect {
        /**
         * Compares the requested type string with the type of each descriptor registered so far.
         * On a match it hands off to the shorter native_setup of ShadowAudioEffect, so the effect
         * is made on the given session. Otherwise it returns ERROR_BAD_VALUE, which the
         * AudioEffect constructor reports as an unsupported type; this is how the second test
         * makes bass boost and virtualizer unavailable.
         */
        @Implementation
        protected int native_setup(Object effect, String type, String uuid, int priority, int session, int deviceType,
                                   String deviceAddress, int[] id, Object[] descriptor, Parcel source, boolean probe) {
            for (AudioEffect.Descriptor listed : AudioEffect.queryEffects()) {
                if (listed.type.toString().equals(type)) {
                    return native_setup(effect, type, uuid, priority, session, id, descriptor, null);
                }
            }
            return AudioEffect.ERROR_BAD_VALUE;
        }
    }

    /** The device's equalizer: five bands (or as set) at 0 mB until set, levels from -1500 to 1500 mB, two presets. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends DeviceEffect {
        /**
         * Static, so a change survives into later tests unless reset; the second test restores 5
         * in a finally block.
         */
        static int bands = 5;

        /**
         * Gives the value for a parameter that has not been set yet. The first int of the request
         * is the parameter id; calling order() here also sets native order on the buffer, so the
         * later getInt(4) reads the same way. For a preset name, the int at offset 4 is the preset
         * index: 0 gives "Normal" and anything else gives "Rock", as NUL-ended ISO-8859-1 bytes.
         * Any other id gives an empty result.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            switch (parameter.order(ByteOrder.nativeOrder()).getInt(0)) {
                case Equalizer.PARAM_NUM_BANDS:
                    return shorts(bands);
                case Equalizer.PARAM_LEVEL_RANGE:
                    return shorts(-1500, 1500);
                case Equalizer.PARAM_BAND_LEVEL:
                    return shorts(0);
                case Equalizer.PARAM_GET_NUM_OF_PRESETS:
                    return shorts(2);
                case Equalizer.PARAM_GET_PRESET_NAME:
                    String name = parameter.getInt(4) == 0 ? "Normal\0" : "Rock\0";
                    return Optional.of(ByteBuffer.wrap(name.getBytes(StandardCharsets.ISO_8859_1)));
                default:
                    return Optional.empty();
            }
        }

        /**
         * Packs each value as a 16-bit short in native order, two bytes each, so shorts(-1500,
         * 1500) is 4 bytes. Rewinding lets the reader start at byte 0.
         */
        private static Optional<ByteBuffer> shorts(int... values) {
            ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.nativeOrder());
            for (int value : values) {
                buffer.putShort((short) value);
            }
            buffer.rewind();
            return Optional.of(buffer);
        }
    }

    // Registered by both tests. native_setup matches descriptors only by their type string.
    private static final AudioEffect.Descriptor EQUALIZER = new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_EQUALIZER.toString(),
            "ce772f20-847d-11df-bb17-0002a5d5c51b", "Insert", "Equalizer", "Device");

    // Idling runs the fragment transaction the menu click started, so shown() returns the
    // equalizer.
    private static EqualizerFragment openEqualizer(PlayerFragmentTest.PlayerHost host) {
        shadowOf(host).clickMenuItem(R.id.action_equalizer);
        shadowOf(getMainLooper()).idle();
        return (EqualizerFragment) host.shown();
    }

    // Keeps overwriting found, so it returns the last effect of that class made so far, or null if
    // there is none.
    private static <T extends AudioEffect> T effect(Class<T> type) {
        AudioEffect found = null;
        for (AudioEffect effect : ShadowAudioEffect.getAudioEffects()) {
            found = type.isInstance(effect) ? effect : found;
        }
        return type.cast(found);
    }

    // The audio session the effect was made on, as recorded by the shadow.
    private static int session(AudioEffect effect) {
        return ((ShadowAudioEffect) Shadow.extract(effect)).getAudioSession();
    }

    /** A finger put down at one point of the view, moved to another and lifted there. */
    private static void drag(View view, float fromX, float toX, float y) {
        // All three events share one down time and move forward 50 ms each; idling afterwards runs
        // whatever the views posted in response.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void itsControlsActOnThePlayersSessionAndAreShownAgainNextTime() throws Exception {
        // A playing track gives the service a media player whose audio session the effects must
        // use.
        TestTracks.scan(folder.getRoot());
        MediaPlaybackService service = PlayerFragmentTest.playing("Alpha");
        // All three effect types are registered, so the equalizer, virtualizer and bass boost can
        // all be made.
        ShadowAudioEffect.addEffect(EQUALIZER);
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_VIRTUALIZER.toString(),
                "1d4033c0-8557-11df-9f2d-0002a5d5c51b", "Insert", "Virtualizer", "Device"));
        ShadowAudioEffect.addEffect(new AudioEffect.Descriptor(AudioEffect.EFFECT_TYPE_BASS_BOOST.toString(),
                "0634f220-ddd4-11db-a0fc-0002a5d5c51b", "Insert", "Bass boost", "Device"));
        PlayerFragmentTest.PlayerHost host = PlayerFragmentTest.playerHost();
        EqualizerFragment equalizer = openEqualizer(host);
        View view = equalizer.getView();
        int session = service.getMediaPlayer().getAudioSessionId();
        assertEquals(session, session(equalizer.equalizer));
        assertEquals(session, session(effect(BassBoost.class)));
        assertEquals(session, session(effect(Virtualizer.class)));

        // Picking preset 1 applies it to the equalizer and saves its index under
        // "equilizer_INDEX".
        Spinner presets = (Spinner) view.findViewById(R.id.reverb_spinner);
        assertEquals(2, presets.getCount());
        assertEquals("Rock", presets.getItemAtPosition(1));
        presets.setSelection(1);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, equalizer.equalizer.getCurrentPreset());
        assertEquals(1, PrefUtils.getInt(context, "equilizer_INDEX"));

        // Each seek bar spans 3000, the width of the -1500 to 1500 mB range, and starts at 1500,
        // which is 0 mB. The band level is progress minus 1500, so a progress of 2000 would mean
        // 500 mB.
        SeekBar[] bands = new SeekBar[5];
        int[] ids = {R.id.equalizer50Hz, R.id.equalizer130Hz, R.id.equalizer320Hz, R.id.equalizer800Hz, R.id.equalizer2kHz};
        for (int band = 0; band < 5; band++) {
            bands[band] = (SeekBar) view.findViewById(ids[band]);
            assertEquals(3000, bands[band].getMax());
            assertEquals(1500, bands[band].getProgress());
            // Each drag starts at the middle and ends at (band + 1)/7 of the width. That is 1/7 to
            // 5/7, never exactly the middle at 3.5/7, so every band moves away from 1500.
            drag(bands[band], bands[band].getWidth() / 2f, bands[band].getWidth() * (band + 1) / 7f, bands[band].getHeight() / 2f);
            assertTrue(bands[band].getProgress() != 1500);
            assertEquals(bands[band].getProgress() - 1500, equalizer.equalizer.getBandLevel((short) band));
        }

        // The switch starts on with the equalizer enabled. Turning it off disables the equalizer
        // and stores 1 under "EQ_SETTINGS".
        SwitchCompat onOff = (SwitchCompat) view.findViewById(R.id.checkBoxCustomized);
        assertTrue(onOff.isChecked() && equalizer.equalizer.getEnabled());
        onOff.performClick();
        assertFalse(equalizer.equalizer.getEnabled());
        assertEquals(1, PrefUtils.getInt(context, "EQ_SETTINGS"));

        Croller virtualizer = (Croller) view.findViewById(R.id.vertualize);
        Croller bassBoost = (Croller) view.findViewById(R.id.bassboost);
        // The virtualizer knob is touched at its left edge and the bass boost knob at its right
        // edge. The strengths that result, 760 and 260, are saved in preferences, and
        // "virt_enabled" is set in the "com.ixrovel.music" preferences.
        drag(virtualizer, 0, 0, virtualizer.getHeight() / 2f);
        drag(bassBoost, bassBoost.getWidth(), bassBoost.getWidth(), bassBoost.getHeight() / 2f);
        assertEquals(760, effect(Virtualizer.class).getRoundedStrength());
        assertEquals(260, effect(BassBoost.class).getRoundedStrength());
        assertEquals(760, PrefUtils.getInt(context, Constants.VIRTUALIZER_LEVEL));
        assertEquals(260, PrefUtils.getInt(context, Constants.BASS_BOOST_LEVEL));
        assertTrue(context.getSharedPreferences("com.ixrovel.music", Context.MODE_PRIVATE).getBoolean("virt_enabled", false));

        // Going back shows the player again, and reopening makes a new equalizer screen, so
        // everything checked below is restored from what was saved.
        host.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertTrue(host.shown() instanceof PlayerFragment);
        equalizer = openEqualizer(host);
        view = equalizer.getView();
        assertEquals(1, ((Spinner) view.findViewById(R.id.reverb_spinner)).getSelectedItemPosition());
        for (int band = 0; band < 5; band++) {
            assertEquals(bands[band].getProgress(), ((SeekBar) view.findViewById(ids[band])).getProgress());
            assertEquals(bands[band].getProgress() - 1500, equalizer.equalizer.getBandLevel((short) band));
        }
        assertFalse(((SwitchCompat) view.findViewById(R.id.checkBoxCustomized)).isChecked());
        assertFalse(equalizer.equalizer.getEnabled());
        // The knobs come back at 38 and 13, which are the saved strengths 760 and 260 divided by
        // 20.
        assertEquals(38, ((Croller) view.findViewById(R.id.vertualize)).getProgress());
        assertEquals(13, ((Croller) view.findViewById(R.id.bassboost)).getProgress());
    }

    @Test
    public void onADeviceWithSixBandsAndNoBassBoostOrVirtualizerThePresetsAndTheSwitchStillWork() throws Exception {
        // Only the equalizer is registered here, so making the bass boost or virtualizer fails in
        // native_setup.
        TestTracks.scan(folder.getRoot());
        PlayerFragmentTest.playing("Alpha");
        ShadowAudioEffect.addEffect(EQUALIZER);
        // Set before the screen opens so the equalizer reports six bands; the finally block puts
        // back the default for other tests.
        DeviceEqualizer.bands = 6;
        try {
            EqualizerFragment equalizer = openEqualizer(PlayerFragmentTest.playerHost());
            View view = equalizer.getView();
            Spinner presets = (Spinner) view.findViewById(R.id.reverb_spinner);
            assertEquals(2, presets.getCount());
            SwitchCompat onOff = (SwitchCompat) view.findViewById(R.id.checkBoxCustomized);
            assertTrue(onOff.isChecked());
            // Off and then on again, so the preset chosen next is applied while the equalizer is
            // enabled.
            onOff.performClick();
            assertFalse(equalizer.equalizer.getEnabled());
            onOff.performClick();
            presets.setSelection(1);
            shadowOf(getMainLooper()).idle();
            assertEquals(1, equalizer.equalizer.getCurrentPreset());
            assertTrue(equalizer.equalizer.getEnabled());
        } finally {
            DeviceEqualizer.bands = 5;
        }
    }
}
