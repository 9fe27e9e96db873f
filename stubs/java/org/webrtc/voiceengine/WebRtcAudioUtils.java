// Stand-in for WebRTC's org.webrtc.voiceengine.WebRtcAudioUtils: asks the platform whether the device has an
// acoustic echo canceler; no WebRTC audio engine is loaded.
package org.webrtc.voiceengine;

import android.media.audiofx.AcousticEchoCanceler;

public final class WebRtcAudioUtils {
    public static boolean isAcousticEchoCancelerSupported() {
        return AcousticEchoCanceler.isAvailable();
    }
}
