/*
 * Static one-line wrappers around platform calls for notification channels, audio focus requests,
 * vibration waveforms and canvas clipping, each forwarding its arguments to the matching framework
 * method. The builder helpers return the builder they receive, so calls chain, e.g.
 * pauseWhenDucked(acceptDelayedFocusGain(createFocusRequestBuilder())).
 */
package app.compat;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.VibrationEffect;

public abstract class NotificationAudioCompat {

	public static AudioFocusRequest.Builder acceptDelayedFocusGain(AudioFocusRequest.Builder builder) {
		return builder.setAcceptsDelayedFocusGain(true);
	}

	public static void noOpStub() {
		/** NOOP */
	}

	public static void hideBadge(NotificationChannel channel) {
		channel.setShowBadge(false);
	}

	public static NotificationChannel createDownloadChannel() {
		return new NotificationChannel("111111", "channel_appdownloader", NotificationManager.IMPORTANCE_DEFAULT);
	}

	public static NotificationChannelGroup createChannelGroup(String groupID, String groupName) {
		return new NotificationChannelGroup(groupID, groupName);
	}

	public static AudioFocusRequest.Builder createFocusRequestBuilder() {
		// This requests transient focus, meaning the gain is held only briefly. The request built
		// from this builder is the one to hand back to abandonFocusRequest.
		return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
	}

	public static AudioFocusRequest.Builder pauseWhenDucked(AudioFocusRequest.Builder builder) {
		return builder.setWillPauseWhenDucked(true);
	}

	public static VibrationEffect createWaveformEffect(long[] pattern, int[] amplitudes) {
		// A repeat index of -1 plays the waveform once instead of looping it.
		return VibrationEffect.createWaveform(pattern, amplitudes, -1);
	}

	public static void noOpPlaceholder() {
		/** NOOP */
	}

	public static void silenceChannel(NotificationChannel channel) {
		// Passing null for both the sound URI and the audio attributes leaves the channel with no
		// sound.
		channel.setSound(null, null);
	}

	public static void clipOutRect(Canvas canvas, RectF bounds) {
		canvas.clipOutRect(bounds);
	}

	public static void abandonFocusRequest(AudioManager manager, AudioFocusRequest focusRequest) {
		manager.abandonAudioFocusRequest(focusRequest);
	}

}
