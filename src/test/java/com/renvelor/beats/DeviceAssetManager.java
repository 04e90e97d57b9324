package com.renvelor.beats;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * The host's part: Robolectric lists an asset folder with the files of its subfolders; a device
 * lists only the folder's own entries, each subfolder by its name, as InstallationHelper expects.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class DeviceAssetManager extends ShadowArscAssetManager14 {

	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		LinkedHashSet<String> entries = new LinkedHashSet<String>();
		for (String name : ShadowArscAssetManager14.nativeList(ptr, path)) {
			entries.add(name.split("/")[0]);
		}
		return entries.toArray(new String[0]);
	}
}
