package vn.pellerio.bomgame.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import java.util.List;
import java.util.Locale;

import vn.pellerio.bomgame.config.Config;

public class Utility {

	/**
	 * Makes a service intent explicit, as startService needs it. An intent that already names its
	 * service is returned as it is; an implicit one gets the single service of this app that
	 * answers it, or, when there is not exactly one, is limited to this app's package.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		if (implicitIntent.getComponent() != null) {
			return implicitIntent;
		}
		Intent explicitIntent = new Intent(implicitIntent);
		// The intent is limited to this package first, so neither the lookup nor the fallback can
		// pick another app's service.
		explicitIntent.setPackage(context.getPackageName());
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(explicitIntent, 0);
		// With zero or several matches the component stays unset, and only the package limits the
		// intent.
		if (resolveInfo != null && resolveInfo.size() == 1) {
			ResolveInfo serviceInfo = resolveInfo.get(0);
			explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
		}
		return explicitIntent;
	}

	/**
	 * Short money text for the screens: below 10 000 the full amount grouped by dots, above that
	 * K, M or B with up to two decimals, e.g. 9500 -> "9.500", 250000 -> "250K",
	 * 1250000 -> "1.25M", -3000000000 -> "-3B".
	 */
	public static String convertMoney(long money) {
		// Long.MIN_VALUE has no positive abs and stays negative, so it takes the standardMoney
		// branch.
		long abs = Math.abs(money);
		if (abs < 10000) {
			return standardMoney(money);
		}
		String[] units = {"K", "M", "B"};
		long[] sizes = {1000L, 1000000L, 1000000000L};
		// B is the largest unit, so 3000000000000 gives "3000B", and 10000..999999 use K, e.g.
		// 10000 -> "10K".
		int unit = abs >= sizes[2] ? 2 : abs >= sizes[1] ? 1 : 0;
		// This truncates to hundredths of the unit and never rounds: 1259999 -> 125 hundredths ->
		// "1.25M".
		long hundredths = abs / (sizes[unit] / 100);
		String text = String.valueOf(hundredths / 100);
		if (hundredths % 100 != 0) {
			// The result has two digits with one trailing zero dropped: 1500000 -> 150 -> "1.5M",
			// and 1050000 -> 105 -> "1.05M".
			text += "." + String.format(Locale.US, "%02d", hundredths % 100).replaceAll("0$", "");
		}
		return (money < 0 ? "-" : "") + text + units[unit];
	}

	/**
	 * The full amount with its thousands grouped by dots, e.g. 1234567 -> "1.234.567".
	 */
	public static String standardMoney(long money) {
		// Locale.US makes the grouping mark a comma, which then becomes a dot, whatever the device
		// locale; e.g. -1234 -> "-1.234".
		return String.format(Locale.US, "%,d", money).replace(',', '.');
	}

	/**
	 * When Config.freeMem is on, asks for a garbage collection and logs the free heap under the
	 * tag.
	 */
	public static void freeMem(String tag) {
		if (Config.freeMem) {
			// System.gc is only a request. The logged figure is the free part of the current heap.
			System.gc();
			Log.v(tag, "free memory: " + Runtime.getRuntime().freeMemory());
		}
	}

	/**
	 * Draws the drawable into a new bitmap of its own size times scale (at least 1x1 pixel).
	 */
	public static Bitmap drawableToBitmap(Drawable drawable, float scale) {
		// The cast truncates. A drawable with no intrinsic size (-1) or a tiny scale still gets a
		// 1x1 bitmap.
		int width = Math.max(1, (int) (drawable.getIntrinsicWidth() * scale));
		int height = Math.max(1, (int) (drawable.getIntrinsicHeight() * scale));
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// This changes the bounds of the drawable object itself, which anyone else drawing it will
		// see.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * The size the view wants for its current content, as {width, height}, measured without
	 * limits; the view does not need to be laid out yet.
	 */
	public static int[] getSizeView(View view) {
		// UNSPECIFIED lets the view take its full wanted size. It overwrites the view's measured
		// size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
	}
}
