/*
 * Drives the audio effects attached to the playback service's MediaPlayer. Five vertical bars set
 * equalizer bands, a spinner picks a preset, a switch turns the equalizer on or off, and two dials
 * set virtualizer and bass boost strength. onActivityCreated binds to the service and wires up the
 * spinner and dials. Only when serviceConnection fires does initEqualizer create the effects,
 * after which the stored preset, band ranges and switch state are applied. A bar's progress maps
 * to a band level as minBandLevel plus progress. Bar positions the user sets by hand live in the
 * EqualizerSettings singleton and are put back by restoreBandProgress; the preset, switch and dial
 * levels go to PrefUtils.
 */
package com.ixrovel.music.fragments2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.ixrovel.equilizer.effect.ControlPanelEffect;
import com.ixrovel.music.EqualizerSettings;
import com.ixrovel.music.MediaPlaybackService;
import com.ixrovel.music.MusicUtils;
import com.ixrovel.music.R;
import com.ixrovel.music.utils.ScreenTracker;
import com.ixrovel.utils.AudioUtils;
import com.ixrovel.utils.Constants;
import com.ixrovel.utils.PrefUtils;
import com.sdsmdg.harjot.crollerTest.Croller;
import com.sdsmdg.harjot.crollerTest.OnCrollerChangeListener;

import java.util.ArrayList;
import java.util.UUID;

/**
 * The fragment is also the listener for all five band bars, and onProgressChanged tells them apart
 * by view id.
 */
@SuppressLint("NewApi")
public class EqualizerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {

    /**
     * Session of the service's player, set in initEqualizer; the dial listeners pass it to
     * ControlPanelEffect, and it stays 0 until the service connects.
     */
    int audioSessionId;
    /**
     * Null until initEqualizer runs in the service callback; onProgressChanged, the switch
     * listener and onResume check for null before using it.
     */
    public Equalizer equalizer;

    private BassBoost bassBoost;
    private Virtualizer virtualizer;
    private VerticalSeekBar band50Hz;
    private VerticalSeekBar band130Hz;
    private VerticalSeekBar band320Hz;
    private VerticalSeekBar band800Hz;
    private VerticalSeekBar band2kHz;
    private MediaPlayer mediaPlayer;
    private int savedBand50Level = 16;
    private int savedBand130Level = 16;
    private int savedBand320Level = 16;
    private int savedBand800Level = 16;
    private int savedBand2kLevel = 16;
    ArrayAdapter<String> presetAdapter;
    private Spinner presetSpinner;
    /**
     * These flags are set only by checkEffectSupport and are never cleared; setupEffectPanels and
     * initEqualizer read them to decide which effects to build and which dial levels to restore.
     */
    private boolean hasVirtualizer;
    private boolean hasVirtualizerUuid;
    private boolean hasBassBoost;
    private boolean hasEqualizer;
    private boolean hasPresetReverb;
    private SwitchCompat customizeSwitch;
    public ScrollView scrollView;
    /**
     * Set when the service connects and cleared when it disconnects; the player and effects taken
     * from it are left in place.
     */
    protected MediaPlaybackService playbackService;
    View rootView;
    /**
     * The order of these ids is the band order: index i drives equalizer band i in the loops
     * below, which read bandResIds[i] for each band the equalizer reports up to the fifth; bands
     * past the fifth have no bar.
     */
    int[] bandResIds = new int[]{R.id.equalizer50Hz, R.id.equalizer130Hz, R.id.equalizer320Hz, R.id.equalizer800Hz, R.id.equalizer2kHz};
    /**
     * Filled by initEqualizer in preset order, and it backs the spinner adapter, so a spinner
     * position is also a preset index.
     */
    ArrayList<String> presetNames = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        rootView = inflater.inflate(R.layout.fragment_equalizer, container, false);
        new EqualizerSettings();

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {

            scrollView = (ScrollView) rootView.findViewById(R.id.equalizerScrollView);
            MusicUtils.bindToService(getActivity(), serviceConnection);
            presetSpinner = (Spinner) rootView.findViewById(R.id.reverb_spinner);
            // Picking a preset applies it and moves each bar to the preset's level for its band.
            presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The preset in force is not applied again: the spinner reports the stored
                        // one when it first shows it, and applying it then would replace the saved
                        // band levels.
                        if (position == selectedPreset) {
                            return;
                        }
                        selectedPreset = position;
                        // usePreset changes the band levels inside the effect, so the bars below
                        // are read back from the effect rather than kept as they were.
                        equalizer.usePreset((short) position);
                        short number = equalizer.getNumberOfBands();
                        final short bandLevelRange[] = equalizer.getBandLevelRange();
                        final short minEqualizer = bandLevelRange[0];
                        // Keeps the range floor that onProgressChanged adds to each bar's
                        // progress.
                        minBandLevel = minEqualizer;
                        // Both the name and the index are stored; the index is what
                        // onServiceConnected reads back on the next connection.
                        PrefUtils.putString(getActivity(), "equilizer", presetNames.get(position));
                        PrefUtils.putInt(getActivity(), "equilizer_INDEX", position);
                        for (int i = 0; i < number && i < bandResIds.length; i++) {
                            final short band = (short) i;
                            VerticalSeekBar seekBar = (VerticalSeekBar) rootView.findViewById(bandResIds[i]);
                            seekBar.setMax(bandLevelRange[1] - bandLevelRange[0]);
                            // Progress is the level above the floor: for a range of -1500 to 1500
                            // the bar's max is 3000, and a band at 300 shows progress 1800.
                            seekBar.setProgress(equalizer.getBandLevel(band) - minEqualizer);
                            seekBar.setOnSeekBarChangeListener(EqualizerFragment.this);
                            // Storing the preset's positions keeps restoreBandProgress from later
                            // putting older hand-set positions back over the new preset.
                            saveBandLevel(bandResIds[i], equalizer.getBandLevel(band) - minEqualizer);
                        }
                    } catch (Exception e) {
                        // If applying the preset throws anywhere, the equalizer is switched off
                        // instead of being left half set.
                        if (equalizer != null) {
                            equalizer.setEnabled(false);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            setupEffectPanels();

            final ImageView savePreset = (ImageView) rootView.findViewById(R.id.savePreset);
            savePreset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } catch (Exception e) {
            // The activity can be gone by now, so the toast is shown only while the fragment is
            // attached.
            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Equalizer not supported ...", Toast.LENGTH_SHORT).show();
            }
        }
        // This runs even when setup failed; while no equalizer exists the bars only move, since
        // onProgressChanged ignores them until one does.
        restoreBandProgress();
        ScreenTracker.trackScreen(getActivity(), "MUSIC");
    }

    /**
     * Maps a bar id to its field in the shared EqualizerSettings; an id outside the five bars is
     * ignored.
     */
    private void saveBandLevel(int seekBar, int progress) {
        if (seekBar == R.id.equalizer50Hz) {
            EqualizerSettings.getInstance().band50Level = progress;
        } else if (seekBar == R.id.equalizer130Hz) {
            EqualizerSettings.getInstance().band130Level = progress;
        } else if (seekBar == R.id.equalizer320Hz) {
            EqualizerSettings.getInstance().band320Level = progress;
        } else if (seekBar == R.id.equalizer800Hz) {
            EqualizerSettings.getInstance().band800Level = progress;
        } else if (seekBar == R.id.equalizer2kHz) {
            EqualizerSettings.getInstance().band2kLevel = progress;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && scrollView != null) {
            scrollView.post(new Runnable() {
                public void run() {
                }
            });
        }
    }

    /**
     * Passed with the session id to ControlPanelEffect when a dial is dragged from zero or left at
     * zero.
     */
    private String packageName = "com.ixrovel.music";
    private final SeekBar[] bandBars = new SeekBar[32];
    private int effectPriority = 1;
    private boolean customized = false;

    private void setupEffectPanels() {
        try {
            // These listeners make the bars live before the service connects, but
            // onProgressChanged does nothing until the equalizer exists.
            band50Hz = (VerticalSeekBar) rootView.findViewById(R.id.equalizer50Hz);
            band50Hz.setOnSeekBarChangeListener(this);
            band130Hz = (VerticalSeekBar) rootView.findViewById(R.id.equalizer130Hz);
            band130Hz.setOnSeekBarChangeListener(this);
            band320Hz = (VerticalSeekBar) rootView.findViewById(R.id.equalizer320Hz);
            band320Hz.setOnSeekBarChangeListener(this);
            band800Hz = (VerticalSeekBar) rootView.findViewById(R.id.equalizer800Hz);
            band800Hz.setOnSeekBarChangeListener(this);
            band2kHz = (VerticalSeekBar) rootView.findViewById(R.id.equalizer2kHz);
            band2kHz.setOnSeekBarChangeListener(this);

            // Must run before the flag checks further down, which decide whether stored dial
            // levels are restored.
            checkEffectSupport();

            final Croller virtualizerCroller = (Croller) rootView.findViewById(R.id.vertualize);
            virtualizerCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
                @Override
                public void onProgressChanged(Croller croller, int progress) {
                    try {
                        // Each dial step is 20 strength units, so progress 25 gives strength 500;
                        // progress 0 also switches the effect off.
                        int level = progress * 20;
                        // The effect is null until the service connects, and stays null when the
                        // device lacks it, so in those cases the dial only moves.
                        if (virtualizer != null) {
                            virtualizer.setEnabled(level > 0);
                            virtualizer.setStrength((short) level);
                        }
                    } catch (Exception e) {
                        Log.e("Error in V", e.toString());
                    }
                }

                @Override
                public void onStartTrackingTouch(Croller croller) {
                    if (croller.getProgress() == 0) {
                        // A drag that starts from zero marks the virtualizer on for this session
                        // in ControlPanelEffect; onStopTrackingTouch marks it off again if the
                        // drag ends at zero.
                        ControlPanelEffect.setBoolean(getActivity(), packageName, audioSessionId, ControlPanelEffect.Key.virt_enabled, true);
                    }
                }

                @Override
                public void onStopTrackingTouch(Croller croller) {
                    int level = croller.getProgress() * 20;
                    // The stored value is the strength, not the dial step; restoring divides by
                    // 20, so a stored 500 puts the dial at 25.
                    PrefUtils.putInt(getActivity(), Constants.VIRTUALIZER_LEVEL, level);
                    if (croller.getProgress() == 0) {
                        ControlPanelEffect.setBoolean(getActivity(), packageName, audioSessionId, ControlPanelEffect.Key.virt_enabled, false);
                    }
                }
            });

            // The stored level is put back only when the device reports a virtualizer.
            if (hasVirtualizer || hasVirtualizerUuid) {
                int virtualizerLevel = PrefUtils.getInt(getActivity(), Constants.VIRTUALIZER_LEVEL);
                virtualizerCroller.setProgress(virtualizerLevel / 20);
            }

            Croller bassBoostCroller = (Croller) rootView.findViewById(R.id.bassboost);
            if (hasBassBoost) {
                int bassBoostLevel = PrefUtils.getInt(getActivity(), Constants.BASS_BOOST_LEVEL);
                // The bass dial is restored before its listener is attached, so this restore does
                // not pass through that listener.
                bassBoostCroller.setProgress(bassBoostLevel / 20);
            }
            bassBoostCroller.setOnCrollerChangeListener(new OnCrollerChangeListener() {
                @Override
                public void onProgressChanged(Croller croller, int progress) {
                    try {
                        int level = progress * 20;
                        if (bassBoost != null) {
                            bassBoost.setEnabled(level > 0);
                            bassBoost.setStrength((short) level);

                        }
                    } catch (Exception e) {
                        Log.e("Error in E", e.toString());
                    }
                }

                @Override
                public void onStartTrackingTouch(Croller croller) {
                    if (croller.getProgress() == 0) {
                        ControlPanelEffect.setBoolean(getActivity(), packageName, audioSessionId, ControlPanelEffect.Key.bb_enabled, true);
                    }
                }

                @Override
                public void onStopTrackingTouch(Croller croller) {
                    if (croller.getProgress() == 0) {
                        ControlPanelEffect.setBoolean(getActivity(), packageName, audioSessionId, ControlPanelEffect.Key.bb_enabled, false);
                    }
                    // Saved after the zero check, using the same 20-per-step scale that the
                    // restore above divides by.
                    PrefUtils.putInt(getActivity(), Constants.BASS_BOOST_LEVEL, croller.getProgress() * 20);
                }
            });
        } catch (Exception e) {
            // Any failure skips the rest of the panel setup, so later dials may be left without
            // listeners or restored levels.
            Log.e("ERROR BASS", e.toString());
        }
    }

    /**
     * Needs mediaPlayer from the service callback. It builds the equalizer on the player's session
     * and turns it on, adds bass boost and virtualizer only where checkEffectSupport found them,
     * and then refills the preset names.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    private void initEqualizer() {
        audioSessionId = mediaPlayer.getAudioSessionId();
        equalizer = AudioUtils.createEqualizer(mediaPlayer);
        // Turned on here; onServiceConnected then switches it on or off according to the stored
        // EQ_SETTINGS value.
        equalizer.setEnabled(true);
        // A device that lacks bass boost or virtualizer (see checkEffectSupport) gets neither knob's
        // effect; their listeners skip a null effect.
        if (hasBassBoost) {
            createBassBoost(mediaPlayer.getAudioSessionId());
        }
        if (hasVirtualizer) {
            createVirtualizer(mediaPlayer.getAudioSessionId());
        }
        // Cleared first so that a second connection does not append the names twice.
        presetNames.clear();
        short number = equalizer.getNumberOfPresets();
        for (short i = 0; i < number; i++) {
            String presetName = equalizer.getPresetName(i);
            presetNames.add(presetName);
        }
    }

    /**
     * Floor of the equalizer's band level range; a bar at progress 0 sets its band to this level.
     */
    short minBandLevel;
    /**
     * -1 matches no spinner position until onServiceConnected sets it to the stored index.
     */
    private int selectedPreset = -1;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            // The binder must be the service's own ServiceBinder, since the cast throws for any
            // other binder.
            MediaPlaybackService.ServiceBinder service = (MediaPlaybackService.ServiceBinder) iBinder;
            playbackService = service.getService();
            // All effects attach to this player's session, so they act on whatever the service
            // plays.
            mediaPlayer = playbackService.getMediaPlayer();

            try {

                initEqualizer();
                // The adapter uses presetNames, so initEqualizer must have filled the list first.
                presetAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, presetNames);
                presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                presetSpinner.setAdapter(presetAdapter);
                int index = PrefUtils.getInt(getActivity(), "equilizer_INDEX");
                // The stored index defaults to whatever PrefUtils returns when the key is missing;
                // the spinner only shows it, and the preset is applied here.
                selectedPreset = index;
                presetSpinner.setSelection(index);
                equalizer.usePreset((short) index);
                final short bandLevelRange[] = equalizer.getBandLevelRange();
                final short minEqualizer = bandLevelRange[0];
                minBandLevel = minEqualizer;
                short number = equalizer.getNumberOfBands();
                // Sets each bar's range and its position for the preset; unlike the spinner path,
                // nothing is written to EqualizerSettings here.
                for (int i = 0; i < number && i < bandResIds.length; i++) {
                    final short band = (short) i;
                    VerticalSeekBar seekBar = (VerticalSeekBar) rootView.findViewById(bandResIds[i]);
                    // setMax hands the bar's old progress to the listener, which sets the band, so
                    // the preset's level is read first.
                    short level = equalizer.getBandLevel(band);
                    seekBar.setMax(bandLevelRange[1] - bandLevelRange[0]);
                    seekBar.setProgress(level - minEqualizer);
                    seekBar.setOnSeekBarChangeListener(EqualizerFragment.this);
                }

                // 1 means the equalizer is off, and any other stored value means on.
                int equalizerStatus = PrefUtils.getInt(getActivity().getApplicationContext(), "EQ_SETTINGS");

                customizeSwitch = (SwitchCompat) rootView.findViewById(R.id.checkBoxCustomized);
                if (equalizer != null) {
                    if (equalizerStatus == 1) {
                        equalizer.setEnabled(false);
                        customizeSwitch.setChecked(false);
                    } else {
                        equalizer.setEnabled(true);
                        customizeSwitch.setChecked(true);
                    }
                } else {
                    customizeSwitch.setChecked(false);
                }
                // The listener is attached after the switch is first set from preferences, so that
                // first setChecked writes nothing back.
                customizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            if (equalizer != null) {
                                equalizer.setEnabled(true);
                                // 0 means on and 1 means off, the same values read back above and
                                // in onResume; nothing is stored while the equalizer is null.
                                PrefUtils.putInt(getActivity().getApplicationContext(), "EQ_SETTINGS", 0);
                            }
                        } else {
                            if (equalizer != null) {
                                equalizer.setEnabled(false);
                                PrefUtils.putInt(getActivity().getApplicationContext(), "EQ_SETTINGS", 1);
                            }
                        }
                    }
                });
                // Runs after the preset so that positions the user set by hand win over the
                // preset's; the bar listener then applies them to the bands.
                restoreBandProgress();
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playbackService = null;
        }
    };

    public static EqualizerFragment newInstance() {
        return new EqualizerFragment();
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
        if (equalizer != null) {
            Log.e("From User ", String.valueOf(fromUser));
            if (seekBar.getId() == R.id.equalizer50Hz) {
                try {
                    equalizer.setBandLevel((short) 0, (short) (minBandLevel + progress));
                } catch (Exception e) {
                }
            }
            if (seekBar.getId() == R.id.equalizer130Hz) {
                try {
                    equalizer.setBandLevel((short) 1, (short) (minBandLevel + progress));
                } catch (Exception e) {

                }
            }
            if (seekBar.getId() == R.id.equalizer320Hz) {
                try {
                    equalizer.setBandLevel((short) 2, (short) (minBandLevel + progress));
                } catch (Exception e) {

                }
            }
            if (seekBar.getId() == R.id.equalizer800Hz) {
                try {
                    equalizer.setBandLevel((short) 3, (short) (minBandLevel + progress));
                } catch (Exception e) {
                }
            }
            if (seekBar.getId() == R.id.equalizer2kHz) {
                try {
                    equalizer.setBandLevel((short) 4, (short) (minBandLevel + progress));
                } catch (Exception e) {
                }
            }
            // Only drags by the user are saved here; bars moved in code, as in a preset load or
            // restoreBandProgress, are not, and the spinner path saves its own positions.
            if (fromUser == true) {
                saveBandLevel(seekBar.getId(), progress);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Puts the saved positions back on the bars, which also sets the bands through
     * onProgressChanged. A stored 0 counts as nothing saved, so a bar held at its very bottom
     * keeps its current position. The last two bars also need their fields set by
     * setupEffectPanels.
     */
    private void restoreBandProgress() {
        if (EqualizerSettings.getInstance().band50Level != 0) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.equalizer50Hz);
            seekBar.setProgress(EqualizerSettings.getInstance().band50Level);
        }
        if (EqualizerSettings.getInstance().band130Level != 0) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.equalizer130Hz);
            seekBar.setProgress(EqualizerSettings.getInstance().band130Level);
        }
        if (EqualizerSettings.getInstance().band320Level != 0) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.equalizer320Hz);
            seekBar.setProgress(EqualizerSettings.getInstance().band320Level);
        }
        if (EqualizerSettings.getInstance().band800Level != 0 && band800Hz != null) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.equalizer800Hz);
            seekBar.setProgress(EqualizerSettings.getInstance().band800Level);
        }
        if (EqualizerSettings.getInstance().band2kLevel != 0 && band2kHz != null) {
            SeekBar seekBar = (SeekBar) rootView.findViewById(R.id.equalizer2kHz);
            seekBar.setProgress(EqualizerSettings.getInstance().band2kLevel);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        restoreBandProgress();
        // Brings the switch and the equalizer back in line with the stored value on each return;
        // before the service connects, customizeSwitch is null and this part is skipped.
        int equalizerStatus = PrefUtils.getInt(getActivity().getApplicationContext(), "EQ_SETTINGS");
        if (customizeSwitch != null) {
            if (equalizer != null) {
                if (equalizerStatus == 1) {
                    equalizer.setEnabled(false);
                    customizeSwitch.setChecked(false);
                } else {
                    equalizer.setEnabled(true);
                    customizeSwitch.setChecked(true);
                }
            } else {
                customizeSwitch.setChecked(false);
            }
        }
    }

    private void createBassBoost(int sessionId) {
        // Priority 10000 for this session; the effect starts on at strength 500 until a dial
        // changes it.
        bassBoost = new BassBoost(10000, sessionId);
        bassBoost.setStrength((short) 500);
        bassBoost.setEnabled(true);
    }

    private void createVirtualizer(int sessionId) {
        // Same set-up as the bass boost: priority 10000, strength 500, and switched on.
        virtualizer = new Virtualizer(10000, sessionId);
        virtualizer.setStrength((short) 500);
        virtualizer.setEnabled(true);
    }


    /**
     * Lists the device's effects through AudioEffect.queryEffects and raises a flag for each type
     * found. A virtualizer whose implementation UUID equals the fixed one below also sets
     * hasVirtualizerUuid. If the query throws, the flags keep their values.
     */
    private void checkEffectSupport() {
        try {
            AudioEffect.Descriptor[] descriptors;
            descriptors = AudioEffect.queryEffects();

            // Only sets flags; the setup code checks them to decide whether to make the bass boost
            // and virtualizer and to restore the stored dial levels.
            for (AudioEffect.Descriptor descriptor : descriptors) {
                if (descriptor.type.equals(AudioEffect.EFFECT_TYPE_VIRTUALIZER)) {
                    hasVirtualizer = true;
                    if (descriptor.uuid.equals(UUID.fromString("1d4033c0-8557-11df-9f2d-0002a5d5c51b"))) {
                        hasVirtualizerUuid = true;
                    }
                } else if (descriptor.type.equals(AudioEffect.EFFECT_TYPE_BASS_BOOST)) {
                    hasBassBoost = true;
                } else if (descriptor.type.equals(AudioEffect.EFFECT_TYPE_EQUALIZER)) {
                    hasEqualizer = true;
                } else if (descriptor.type.equals(AudioEffect.EFFECT_TYPE_PRESET_REVERB)) {
                    hasPresetReverb = true;
                }
            }
        } catch (Exception e) {
        }
    }
}
