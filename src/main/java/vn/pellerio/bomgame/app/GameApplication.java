/*
 * Application subclass that runs before any activity. It installs MultiDex when the base context
 * attaches. In onCreate it keeps the base context in a static field, starts ACRA crash reporting
 * and configures the global Universal Image Loader singleton. The annotation tells ACRA which
 * report fields to send and to show a toast with the crash string resource. getAppContext returns
 * null until onCreate has run.
 */
package vn.pellerio.bomgame.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

import vn.pellerio.ivip.R;

@ReportsCrashes(formUri = "http://203.0.113.10:8080/CrashReport", customReportContent = {
		ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
		ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL,
		ReportField.STACK_TRACE, ReportField.LOGCAT }, mode = ReportingInteractionMode.TOAST, resToastText = R.string.crash)
public class GameApplication extends Application {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getBaseContext();
		// The following line triggers the initialization of ACRA
		ACRA.init(this);
		// The memory cache is an LRU limited to 2 * 1024 * 1024 = 2,097,152 bytes, and the disc
		// cache is 50 MiB. LIFO ordering loads the most recently requested images first. Decode
		// threads run two steps below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024).build();
		// This must run before any ImageLoader display call, since the singleton has no
		// configuration until then.
		ImageLoader.getInstance().init(config);
	}

	public static final DisplayImageOptions.Builder getDefaultDisplayImageOptionsBuilder() {
		DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves bitmap memory but drops the
		// alpha channel.
		optionsBuilder.cacheInMemory(true).cacheOnDisc(true)
				.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565);
		// On versions older than Ice Cream Sandwich, images are scaled down only by an integer
		// sample factor.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
		}
		return optionsBuilder;
	}

	private static Context appContext = null;

	public static final Context getAppContext() {
		return appContext;
	}
}
