/*
 * Removes a fixed list of installed files from /system through a root shell, then reboots the
 * device. The constructor runs on the calling thread and binds a Handler there, either to a
 * progress dialog or to a fresh looper. run starts su, forwards every stderr line of the shell to
 * that handler from a reader thread, remounts /system writable, queues the rm commands through
 * deleteAll, then queues reboot and exit and flushes. deleteFromOutside lets another holder of a
 * root shell queue the same rm commands on its own stream instead. Each removal posts a running
 * count to the handler.
 */
package com.renvelor.beats.installation;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.stericson.RootTools.RootTools;
import com.stericson.RootTools.RootToolsException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.TimeoutException;

/**
 * 
 * This thread removes the beats sound files from /system and reboots the
 * device.
 * 
 */
public class UninstallationHelper extends Thread {
	/**
	 * The shell stream shared by delete and deleteAll. run sets it to its own su process, and
	 * deleteFromOutside swaps in the caller's stream.
	 */
	private DataOutputStream os;
	/**
	 * Null when the helper was built without a dialog, which is why run checks it before
	 * dismissing it or making it cancelable.
	 */
	private ProgressDialog dialog;
	/**
	 * Bound to the looper of the thread that built the helper, so messages sent from run and from
	 * the stderr reader thread are handled there.
	 */
	private Handler handler;
	/**
	 * dele counts delete calls and is never reset, so a second deleteAll on the same helper
	 * continues from the previous count.
	 */
	int up = 0, dele = 0;

	/**
	 * Must run on a thread that has a looper, or that can be given one with Looper.prepare, since
	 * Handler binds to the current thread.
	 */
	public UninstallationHelper(final ProgressDialog dialog) {
		if (dialog == null) {
			// With no dialog, the handler is bound to a new looper on the calling thread, and its
			// messages are shown nowhere. Looper.prepare fails if the calling thread already has a
			// looper, so that thread must have none.
			Looper.prepare();
			handler = new Handler();
		} else {
			this.dialog = dialog;
			// The dialog is shown and made non-cancelable here, before run starts, so it stays up
			// until run dismisses it or an error makes it closable.
			dialog.setMax(157);
			dialog.setCancelable(false);
			dialog.show();
			handler = new Handler() {
				public void handleMessage(Message msg) {
					// Each message replaces the dialog text, so the dialog shows either the latest
					// delete count or the latest stderr line, whichever came last.
					dialog.setMessage(String.valueOf(msg.obj));
				}
			};
		}
	}

	public void run() {
		try {

			// su operations
			final Process proc = Runtime.getRuntime().exec("su");

			// Reads the shell's stderr on its own thread so that error lines, such as an rm on a
			// path that is absent, reach the dialog while run goes on writing commands.
			new Thread() {
				public void run() {
					BufferedReader br = new BufferedReader(
							new InputStreamReader(proc.getErrorStream()));
					try {
						while (true) {
							String n = br.readLine();
							// readLine returns null once the su process closes stderr, which ends
							// this reader thread.
							if (n == null) {
								br.close();
								return;
							}
							Log.e("PROCE", n);
							Message msg = new Message();
							msg.obj = n;
							handler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();

			// /system is remounted through RootTools and then again with two shell mount commands,
			// one through busybox and one plain, so the remount can succeed on devices that have
			// either tool.
			RootTools.remount("/system", "rw");

			os = new DataOutputStream(proc.getOutputStream());

			os.writeBytes("busybox mount -o rw,remount /system\n");
			os.writeBytes("mount -o rw,remount /system\n");

			// Only queues the rm commands. None of them run until the flush below sends the
			// buffered text to the shell.
			deleteAll();

			// reboot is queued after every rm command, so the shell reaches it only after all
			// removals have been tried.
			os.writeBytes("reboot\n");
			os.writeBytes("exit\n");
			os.flush();

			// The dialog is closed once the commands are flushed. run does not wait for the su
			// process to end.
			if (dialog != null) dialog.dismiss();

		} catch (Exception e) {
			// A failure is shown in the dialog, which can then be closed.
			Message msg = new Message();
			msg.obj = e.toString();
			handler.sendMessage(msg);
			if (dialog != null) dialog.setCancelable(true);
		}
	}

	/**
	 * Each path gets two commands, because plain rm removes a file and rm -r removes a folder. The
	 * one that does not fit prints an error to stderr, which the reader thread then shows.
	 */
	private void delete(String string) throws IOException, RootToolsException,
			TimeoutException {
		os.writeBytes("rm " + string + " \n");
		os.writeBytes("rm -r " + string + " \n");

		// The count grows when the commands are queued, not when the shell has run them. After the
		// third call, for example, the dialog reads "3".
		dele++;
		Message msg = new Message();
		msg.obj = String.valueOf(dele);
		handler.sendMessage(msg);
	}

	/**
	 * The caller supplies its own shell stream, which replaces os. The caller keeps flushing and
	 * exiting that shell.
	 */
	public void deleteFromOutside(DataOutputStream os)
			throws IOException, RootToolsException, TimeoutException {
		// Later delete calls write to the caller's stream, and this helper keeps that stream after
		// the call returns.
		this.os = os;
		deleteAll();
	}

	private void deleteAll() throws IOException, RootToolsException,
			TimeoutException {
		// There are 177 delete calls in this method, so a fresh helper queues 354 rm commands and
		// its count ends at 177. Paths are grouped by their folder, starting with the binaries in
		// /system/bin.
		delete("/system/bin/beatsbass");
		delete("/system/bin/beatsnormal");
		delete("/system/bin/snd");
		delete("/system/bin/snd8k");
		delete("/system/bin/sound");
		delete("/system/bin/sound8x60");
		delete("/system/bin/spkamp");
		// Files directly in /system/etc. The subfolders of /system/etc follow after these, each as
		// its own group.
		delete("/system/etc/AIC3254_REG.csv");
		delete("/system/etc/AIC3254_REG_DualMic.csv");
		delete("/system/etc/AIC3254_REG_XD.csv");
		delete("/system/etc/AdieHWCodec.csv");
		delete("/system/etc/AdieHWCodec_BEATS_HW.csv");
		delete("/system/etc/Beats.db");
		delete("/system/etc/CodecDSPID.txt");
		delete("/system/etc/DSP_number.txt");
		delete("/system/etc/TPA2051_CFG.csv");
		delete("/system/etc/TPA2051_CFG_BEATS_HW.csv");
		delete("/system/etc/asound.conf");
		delete("/system/etc/audio_effects.conf");
		delete("/system/etc/default-capability.xml");
		delete("/system/etc/enctune.conf");
		delete("/system/etc/image_beatbox_bt.bin");
		delete("/system/etc/image_beats_wireless_bt.bin");
		delete("/system/etc/image_gec.bin");
		delete("/system/etc/image_gec_bt.bin");
		delete("/system/etc/image_htc_earbud.bin");
		delete("/system/etc/image_htc_midtier.bin");
		delete("/system/etc/image_ibeats.bin");
		delete("/system/etc/image_ibeats_solo.bin");
		delete("/system/etc/image_ibeats_solo_v2.bin");
		delete("/system/etc/image_ibeats_v2.bin");
		// Files in /system/etc/audio, which the installer fills from its own cache folder.
		delete("/system/etc/audio/aeqcoe.txt");
		delete("/system/etc/audio/eqfilter.txt");
		delete("/system/etc/audio/lmfilter.txt");
		delete("/system/etc/audio/situation.txt");
		delete("/system/etc/audio/soundbooster.txt");
		delete("/system/etc/audio/stream_earpiece.txt");
		delete("/system/etc/audio/stream_headset.txt");
		delete("/system/etc/audio/stream_speaker.txt");
		// Permission files in /system/etc/permissions. These are removed one file at a time, which
		// leaves the folder itself in place.
		delete("/system/etc/permissions/com.google.android.media.effects.xml");
		delete("/system/etc/permissions/com.google.widevine.software.drm.xml");
		delete("/system/etc/permissions/com.htc.fusion.fx.xml");
		// The longest group, the files in /system/etc/soundimage, which are also removed one file
		// at a time.
		delete("/system/etc/soundimage/CodecDSPID.txt");
		delete("/system/etc/soundimage/CodecDSPID_XA.txt");
		delete("/system/etc/soundimage/Sound_BT_CarMode.txt");
		delete("/system/etc/soundimage/Sound_Bass_Booster.txt");
		delete("/system/etc/soundimage/Sound_Blues.txt");
		delete("/system/etc/soundimage/Sound_Classical.txt");
		delete("/system/etc/soundimage/Sound_Country.txt");
		delete("/system/etc/soundimage/Sound_Dolby_A_HP.txt");
		delete("/system/etc/soundimage/Sound_Dolby_A_SPK.txt");
		delete("/system/etc/soundimage/Sound_Dolby_V_HP.txt");
		delete("/system/etc/soundimage/Sound_Dolby_V_SPK.txt");
		delete("/system/etc/soundimage/Sound_Dualmic.txt");
		delete("/system/etc/soundimage/Sound_Dualmic_EP.txt");
		delete("/system/etc/soundimage/Sound_Dualmic_SPK.txt");
		delete("/system/etc/soundimage/Sound_FM_HP.txt");
		delete("/system/etc/soundimage/Sound_FM_HP_XA.txt");
		delete("/system/etc/soundimage/Sound_FM_SPK.txt");
		delete("/system/etc/soundimage/Sound_FM_SPK_XA.txt");
		delete("/system/etc/soundimage/Sound_Jazz.txt");
		delete("/system/etc/soundimage/Sound_Latin.txt");
		delete("/system/etc/soundimage/Sound_New_Age.txt");
		delete("/system/etc/soundimage/Sound_Note_Recording.txt");
		delete("/system/etc/soundimage/Sound_Original.txt");
		delete("/system/etc/soundimage/Sound_Original_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Original_DOCK.txt");
		delete("/system/etc/soundimage/Sound_Original_HP.txt");
		delete("/system/etc/soundimage/Sound_Original_HP_XA.txt");
		delete("/system/etc/soundimage/Sound_Original_Rec_MFG.txt");
		delete("/system/etc/soundimage/Sound_Original_Recording.txt");
		delete("/system/etc/soundimage/Sound_Original_Recording_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK_MFG.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK_RING.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK_RING_XA.txt");
		delete("/system/etc/soundimage/Sound_Original_SPK_XA.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_BT.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_DOCK.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_HAC.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_HP.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_HP_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_HP_WB.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_REC.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_REC_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_REC_NEL.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_REC_WB.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_SPK.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_SPK_BCLK.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_SPK_WB.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_SPK_XA.txt");
		delete("/system/etc/soundimage/Sound_Phone_Original_TTY.txt");
		delete("/system/etc/soundimage/Sound_Piano.txt");
		delete("/system/etc/soundimage/Sound_Pop.txt");
		delete("/system/etc/soundimage/Sound_R_B.txt");
		delete("/system/etc/soundimage/Sound_Rec_Landscape.txt");
		delete("/system/etc/soundimage/Sound_Rec_Portrait.txt");
		delete("/system/etc/soundimage/Sound_Recording_Mono.txt");
		delete("/system/etc/soundimage/Sound_Rock.txt");
		delete("/system/etc/soundimage/Sound_SRS_A_HP.txt");
		delete("/system/etc/soundimage/Sound_SRS_A_SPK.txt");
		delete("/system/etc/soundimage/Sound_SRS_V_HP.txt");
		delete("/system/etc/soundimage/Sound_SRS_V_SPK.txt");
		delete("/system/etc/soundimage/Sound_SpeakerVR_Recording.txt");
		delete("/system/etc/soundimage/Sound_Treble_Booster.txt");
		delete("/system/etc/soundimage/Sound_Vocal_Booster.txt");
		delete("/system/etc/soundimage/Sound_Voice_Recording_AMR.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_BT.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_BT_AEC.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_HP.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_HP_AEC.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_REC.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_REC_AEC.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_SPK.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_SPK_AEC.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_SPK_AEC_XA.txt");
		delete("/system/etc/soundimage/Sound_Voip_Original_SPK_XA.txt");
		delete("/system/etc/soundimage/board_version.txt");
		delete("/system/etc/soundimage/srs_bypass.cfg");
		delete("/system/etc/soundimage/srs_geq10.cfg");
		delete("/system/etc/soundimage/srs_global.cfg");
		delete("/system/etc/soundimage/srsfx_trumedia_51.cfg");
		delete("/system/etc/soundimage/srsfx_trumedia_movie.cfg");
		delete("/system/etc/soundimage/srsfx_trumedia_music.cfg");
		delete("/system/etc/soundimage/srsfx_trumedia_music_wide.cfg");
		delete("/system/etc/soundimage/srsfx_trumedia_voice.cfg");
		// Files in /system/etc/tfa. If a path is absent on the device, both rm commands fail, only
		// stderr lines appear, and the shell goes on to the next command.
		delete("/system/etc/tfa/ReleaseNote.txt");
		delete("/system/etc/tfa/fm.config");
		delete("/system/etc/tfa/fm.eq");
		delete("/system/etc/tfa/fm.preset");
		delete("/system/etc/tfa/fm.speaker");
		delete("/system/etc/tfa/playback.config");
		delete("/system/etc/tfa/playback.eq");
		delete("/system/etc/tfa/playback.preset");
		delete("/system/etc/tfa/playback.speaker");
		delete("/system/etc/tfa/recorder.config");
		delete("/system/etc/tfa/recorder.eq");
		delete("/system/etc/tfa/recorder.preset");
		delete("/system/etc/tfa/recorder.speaker");
		delete("/system/etc/tfa/ring.config");
		delete("/system/etc/tfa/ring.eq");
		delete("/system/etc/tfa/ring.preset");
		delete("/system/etc/tfa/ring.speaker");
		delete("/system/etc/tfa/tcoef.speaker");
		delete("/system/etc/tfa/tfa9887.config");
		delete("/system/etc/tfa/tfa9887.patch");
		delete("/system/etc/tfa/tfa9887.speaker");
		delete("/system/etc/tfa/video.config");
		delete("/system/etc/tfa/video.eq");
		delete("/system/etc/tfa/video.preset");
		delete("/system/etc/tfa/video.speaker");
		delete("/system/etc/tfa/voice.config");
		delete("/system/etc/tfa/voice.eq");
		delete("/system/etc/tfa/voice.preset");
		delete("/system/etc/tfa/voice.speaker");
		// Framework jars in /system/framework.
		delete("/system/framework/com.google.android.media.effects.jar");
		delete("/system/framework/com.htc.fusion.fx.jar");
		// Libraries directly in /system/lib. The lib/hw and lib/soundfx folders follow as separate
		// groups below.
		delete("/system/lib/audio.a2dp.default.so");
		delete("/system/lib/audio.so");
		delete("/system/lib/libaudio_init.so");
		delete("/system/lib/libaudioeffect_jni.so");
		delete("/system/lib/libaudioeq.so");
		delete("/system/lib/libbeatsbass.so");
		delete("/system/lib/libbeatscorehtc.so");
		delete("/system/lib/libsrsfx.so");
		// Files in /system/lib/hw.
		delete("/system/lib/hw/audio.a2dp.default.so");
		delete("/system/lib/hw/audio.primary.default.so");
		// Effect libraries in /system/lib/soundfx. Once the shell has removed libbeatsbass.so
		// here, InstallationHelper.isInstalled reports false.
		delete("/system/lib/soundfx/libaudiopreprocessing.so");
		delete("/system/lib/soundfx/libbeatsbass.so");
		delete("/system/lib/soundfx/libbundlewrapper.so");
		delete("/system/lib/soundfx/libcyanogen-dsp.so");
		delete("/system/lib/soundfx/libdownmix.so");
		delete("/system/lib/soundfx/libreverbwrapper.so");
		delete("/system/lib/soundfx/libsrsfx.so");
		delete("/system/lib/soundfx/libvisualizer.so");
		delete("/system/lib/soundfx/libxloudwrapper.so");
	}
}
