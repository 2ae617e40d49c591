/*
 * Holds one snapshot of a device's music playback: the track name, the play status and the play
 * mode objects from the jl_rcsp device model, plus an int device mode. All four fields are public,
 * so the getters and setters are optional ways in, and playModeInfo has a setter but no getter.
 * toString prints every field through each object's own toString.
 */
package unnamed;

import com.jieli.jl_rcsp.model.device.MusicNameInfo;
import com.jieli.jl_rcsp.model.device.MusicStatusInfo;
import com.jieli.jl_rcsp.model.device.PlayModeInfo;

public class MusicPlayInfo {
    public MusicNameInfo musicNameInfo;
    public MusicStatusInfo musicStatusInfo;
    public PlayModeInfo playModeInfo;
    /**
     * No range is enforced; it stays 0 until setDeviceMode or a direct write sets it.
     */
    public int deviceMode;

    public int getDeviceMode() {
        return deviceMode;
    }

    public MusicNameInfo getMusicNameInfo() {
        return musicNameInfo;
    }

    public MusicStatusInfo getMusicStatusInfo() {
        return musicStatusInfo;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public void setMusicNameInfo(MusicNameInfo musicNameInfo) {
        this.musicNameInfo = musicNameInfo;
    }

    public void setMusicStatusInfo(MusicStatusInfo musicStatusInfo) {
        this.musicStatusInfo = musicStatusInfo;
    }

    public void setPlayModeInfo(PlayModeInfo playModeInfo) {
        this.playModeInfo = playModeInfo;
    }

    @Override
    public String toString() {
        return "MusicPlayInfo{" +
                "musicNameInfo=" + musicNameInfo +
                ", musicStatusInfo=" + musicStatusInfo +
                ", playModeInfo=" + playModeInfo +
                ", deviceMode=" + deviceMode +
                '}';
    }
}
