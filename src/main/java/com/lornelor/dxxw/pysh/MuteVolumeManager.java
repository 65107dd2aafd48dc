package com.lornelor.dxxw.pysh;

/**
 * Carries the listener that is told the player's output volume while a mute or unmute fades.
 */
public class MuteVolumeManager {

    private VolumeListenter volumeListenter;

    public void setVolumeListenter(VolumeListenter volumeListenter) {
        this.volumeListenter = volumeListenter;
    }

    public interface VolumeListenter {
        /** The volume (0..1) to apply now. */
        void onVolumeChange(float outputVolume);

        void onCompleteMute(float outputVolume);

        void onCompleteUnMute(float outputVolume);
    }
}
