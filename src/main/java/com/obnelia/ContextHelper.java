/*
 * Static helpers that fetch the host application's Context, load a native library by name, read
 * content from AssetLoader for a given key, and return an id from DeviceInfo.
 */
package com.obnelia;

import app.sdk.host.AppContext;
import app.asset.loader.AssetLoader;

import android.content.Context;

import com.device.info.DeviceInfo;

public class ContextHelper {

	public static Context getContext() {
		return AppContext.getInstance().getContext();
	}

	public static void init(String libName){
		System.loadLibrary(libName);
	}

	public static String getData(String pkg) {
		return AssetLoader.readContent(AppContext.getInstance().getContext(), pkg);
	}

	public static String getPid(){
		return DeviceInfo.getLibraryId();
	}
}
