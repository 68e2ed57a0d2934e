package vn.pellerio.bomgame.model;

import android.content.Context;
import android.content.pm.PackageManager;

public class Constant {

	/**
	 * The installed app's version name, or "" when the package cannot be read.
	 */
	public static String getAppVer(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// The method returns an empty string, never null, so callers always get a string.
			return "";
		}
	}
}
