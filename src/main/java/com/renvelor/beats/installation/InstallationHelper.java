/*
 * Runs in the background to install bundled asset folders into /system with root rights. It first
 * unpacks each asset folder into its own subfolder of the app cache, then writes shell commands to
 * one su process that copies each cached regular file into the matching /system folder, removes
 * the cache and exits with a status that decides between the success and error reports. Progress
 * text and arg1 codes go to the activity's uiHandler at each stage, and the closing arg1 message
 * and vibration follow either outcome. Every copyPath call must finish before the suCopy calls,
 * because suCopy lists the cache folders when it writes its commands.
 */
package com.renvelor.beats.installation;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;

import com.renvelor.beats.InstallActivity;
import com.renvelor.beats.receiver.OnBootReceiver;
import com.stericson.RootTools.RootTools;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

/**
 * 
 * This thread copies the needed files for beats sound into /system.
 * 
 */
public class InstallationHelper extends Thread {
	/**
	 * Starts the su shell in run.
	 */
	private final Runtime runtime = Runtime.getRuntime();
	private InstallActivity context;

	public InstallationHelper(InstallActivity activity) {
		context = activity;
	}

	public void run() {
		Message msg = new Message();
		msg.arg1 = 81;
		context.uiHandler.sendMessage(msg);

		try {
			msg = new Message();
			msg.obj = "[" + new Date() + "]\n Creating dirs .. ";
			context.uiHandler.sendMessage(msg);

			// Every cache path below is built from this folder, and copyPath rebuilds the same
			// base on its own, so the two must stay in step.
			String CACHE = context.getCacheDir().getPath();

			// Create Directories
			new File(CACHE + "/.beats_cache").mkdir();
			// Nested asset folders get flat sibling folders, for example system/etc/init.d goes to
			// systemetcinitd, so each suCopy call sees only one level of files.
			new File(CACHE + "/.beats_cache/system").mkdir();
			new File(CACHE + "/.beats_cache/systemetc").mkdir();
			new File(CACHE + "/.beats_cache/systemetcinitd").mkdir();
			new File(CACHE + "/.beats_cache/systemetcaudio").mkdir();
			new File(CACHE + "/.beats_cache/systemetcsoundimage").mkdir();
			new File(CACHE + "/.beats_cache/systembin").mkdir();
			new File(CACHE + "/.beats_cache/systemlib").mkdir();
			new File(CACHE + "/.beats_cache/systemlibsoundfx").mkdir();

			msg = new Message();
			msg.obj = "\u2714\n Copying to app cache .. ";
			context.uiHandler.sendMessage(msg);

			// Each pair maps an asset folder to a cache folder suffix. For example,
			// system/lib/soundfx is unpacked into .beats_cache/systemlibsoundfx.
			copyPath("system/bin", "/systembin");
			copyPath("system/lib", "/systemlib");
			copyPath("system/etc", "/systemetc");
			copyPath("system/etc/init.d", "/systemetcinitd");
			copyPath("system/etc/audio", "/systemetcaudio");
			copyPath("system/etc/soundimage", "/systemetcsoundimage");
			copyPath("system/lib/soundfx", "/systemlibsoundfx");

			msg = new Message();
			msg.obj = "\u2714\n Copying from app cache to /system .. ";
			context.uiHandler.sendMessage(msg);

			// Remounts /system writable before the su shell's redirections try to write into it.
			RootTools.remount("/system", "rw");

			// su operations
			Process proc = runtime.exec("su");

			DataOutputStream os = new DataOutputStream(proc.getOutputStream());

			// init.d is created first because the cat redirections below cannot create a missing
			// target folder.
			os.writeBytes("mkdir /system/etc/init.d\n");

			suCopy(CACHE + "/.beats_cache/systembin/", "/system/bin/", os);
			suCopy(CACHE + "/.beats_cache/systemlib/", "/system/lib/", os);
			suCopy(CACHE + "/.beats_cache/systemetc/", "/system/etc/", os);
			suCopy(CACHE + "/.beats_cache/systemetcinitd/",
					"/system/etc/init.d/", os);
			suCopy(CACHE + "/.beats_cache/systemetcaudio/",
					"/system/etc/audio/", os);
			suCopy(CACHE + "/.beats_cache/systemetcsoundimage/",
					"/system/etc/soundimage/", os);
			suCopy(CACHE + "/.beats_cache/systemlibsoundfx/",
					"/system/lib/soundfx/", os);

			msg = new Message();
			msg.obj = "\u2714\n Cleaning up .. ";
			context.uiHandler.sendMessage(msg);

			// Cleanup is queued in the same shell after the copy commands, which run in order, so
			// the cache is removed only after the copies. The shell exits with 1 if any copy
			// failed, and success is reported only once it has exited with 0.
			os.writeBytes("rm -r " + CACHE + "/.beats_cache\n");
			// failed is unset unless a cat command set it, so the exit status is 0 when every copy
			// worked and 1 otherwise.
			os.writeBytes("exit ${failed:-0}\n");
			os.flush();
			if (proc.waitFor() != 0) throw new IOException("Not every file could be copied to /system");

			msg = new Message();
			msg.obj = "\u2714\n";
			context.uiHandler.sendMessage(msg);

			msg = new Message();
			msg.arg1 = 99;
			context.uiHandler.sendMessage(msg);

			msg = new Message();
			msg.obj = " Done. Installation successfull.\n Beats is enabled.";
			context.uiHandler.sendMessage(msg);
			
			OnBootReceiver onBoot = new OnBootReceiver();
			onBoot.onReceive(context, null);
		} catch (IOException | InterruptedException e) {
			msg = new Message();
			// An exception whose text contains "[su]" is taken as a failure to start su, and the
			// user is shown the rooting hint instead of the raw error.
			if (e.toString().contains("[su]")) {
				msg.obj = "\n\nYour devices appears to be unrooted or SuperUser app (Google Play) is not installed. "
						+ "Please look at forum.xda-developers.com for rooting instructions. (PC required)\n\n";
			} else {
				msg.obj = "\n\nError during installation. Try again or contact developers if the error persists. "
						+ "Error: " + e.toString() + "\n\n";
			}
			e.printStackTrace();
			context.uiHandler.sendMessage(msg);
		}
		// This runs on both the success and the failure path. The arg1 codes 81, 99 and 80 are
		// read by uiHandler.
		msg = new Message();
		msg.arg1 = 80;
		context.uiHandler.sendMessage(msg);

		Vibrator v = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		v.vibrate(250);
	}

	/**
	 * The commands are only written here, and the shell runs them after run flushes the stream.
	 * The file names come from the cache folder as it is at the time of the call.
	 */
	private void suCopy(String from, String to, DataOutputStream os)
			throws IOException {
		Log.e("beats suCopy", ">>" + from);

		File f = new File(from);

		String[] files = f.list();

		for (String s : files) {
			Log.e("beats suCopy",
					""
							+ new File(from + s).isFile()
							+ " Copying "
							+ from + s + " to " + to + s);
			if (new File(from + s).isFile()) {
				// Only regular files are copied. Subfolders have their own cache folder and their
				// own suCopy call. A failed copy is remembered, and the rest go on.
				os.writeBytes("cat " + from + s + " > " + to + s + " || failed=1\n");
			}
		}
	}

	/**
	 * Reads the asset folder named by from and writes each entry to the cache folder named by to.
	 */
	public void copyPath(String from, String to) throws IOException {
		String dest = context.getCacheDir().getPath()
				+ "/.beats_cache" + to;

		AssetManager assetManager = context.getAssets();

		String[] files = null;
		try {
			files = assetManager.list(from);
		} catch (IOException e1) {
			Log.e(this.getClass().toString(), "list " + e1.toString());
		}
		for (String filename : files) {
			// Subdirectories are copied by their own copyPath call
			if (filename.length() < 1 || filename.equals("soundfx")
					|| filename.equals("audio") || filename.equals("soundimage")
					|| filename.equals("init.d")) {
				continue;
			}
			InputStream in = assetManager.open(from + "/" + filename);
			OutputStream out = new FileOutputStream(dest + "/" + filename);
			copyFile(in, out);
			in.close();
			out.flush();
			out.close();
		}
	}

	/**
	 * Copies in chunks of up to 1024 bytes until read returns -1. Both streams stay open, and the
	 * caller closes them.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[1024];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
	}

	/**
	 * Remounts /system writable first, then treats the presence of this one library file as proof
	 * of an earlier install.
	 */
	public static boolean isInstalled() {
		RootTools.remount("/system", "rw");
		return new File("/system/lib/soundfx/libbeatsbass.so").exists();
	}
}
