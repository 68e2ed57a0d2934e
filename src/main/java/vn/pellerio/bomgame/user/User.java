/*
 * Builds the JSON request messages sent to the game server, each tagged with a numeric "mid"
 * field, and fills account widgets from the current session user. The login, quick-play, social
 * login and registration messages share client, version, partner, device and push-token fields,
 * and the push token comes from GameConfigSession. Every builder catches its failure and returns
 * null instead of throwing, so callers must check for null before sending.
 */
package vn.pellerio.bomgame.user;

import android.graphics.Bitmap;
import android.os.Build;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.PartnerConfig;
import vn.pellerio.bomgame.customview.CircleImageNetworkView;
import vn.pellerio.bomgame.model.Constant;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameConfigSession;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public class User {

	/**
	 * Default decode scaling for avatar images; setupAccountInfo replaces it on devices below Ice
	 * Cream Sandwich.
	 */
	private static ImageScaleType defaultScaleType = ImageScaleType.IN_SAMPLE_POWER_OF_2;

	/**
	 * The message carries channel 1 with an empty openid and displayName, and the username and
	 * password exactly as given.
	 */
	public static JSONObject buildLoginMessage(String user, String pass,
			String appVer, boolean facebook, int loginType, String fullName, String deviceId) {
		JSONObject login = new JSONObject();
		try {
			login.put("mid", 1000);
			login.put("username", user);
			login.put("password", pass);
			login.put("version", appVer);
			login.put("client", "1");
			login.put("key", "123456789999");
			login.put("partner", PartnerConfig.partner);
			login.put("ref", "VMO12345678");
			login.put("openid", "");
			login.put("displayName", "");
			login.put("deviceId", deviceId);
			login.put("push", GameConfigSession.getInstance().getTokenGCM());
			login.put("channel", 1);
			login.put("accessKey", "1111111111111111111111111111");
		} catch (JSONException e) {
			login = null;
		}
		return login;

	}

	/**
	 * Quick play sends no password and uses the phone name as both username and display name. The
	 * openid is the push token plus the suffix quickPlay, so the same token always gives the same
	 * openid. Channel 3 and the quickPlay flag mark this path.
	 */
	public static JSONObject buildLoginQuickMessage(String phoneName,
			String appVer, String deviceId) {
		JSONObject login = new JSONObject();
		try {
			login.put("mid", 1000);
			login.put("username", phoneName);
			login.put("password", "");
			login.put("version", appVer);
			login.put("client", "1");
			login.put("key", "123456789999");
			login.put("partner", PartnerConfig.partner);
			login.put("ref", "VMO12345678");
			login.put("openid", GameConfigSession.getInstance().getTokenGCM()
					+ "quickPlay");
			login.put("displayName", phoneName);
			login.put("deviceId", deviceId);
			login.put("push", GameConfigSession.getInstance().getTokenGCM());
			login.put("channel", 3);
			login.put("quickPlay", 1);
			login.put("accessKey", "1111111111111111111111111111");
		} catch (JSONException e) {
			login = null;
		}
		return login;
	}

	/**
	 * Unlike the plain login, the channel comes from typeSS, and openid and displayName come from
	 * the caller.
	 */
	public static JSONObject buildLoginSSMessage(String user, String pass,
			String appVer, String fullname, String openId, String deviceId,
			int typeSS) {
		JSONObject login = new JSONObject();
		try {
			login.put("mid", 1000);
			login.put("username", user);
			login.put("password", pass);
			login.put("version", appVer);
			login.put("client", "1");
			login.put("key", "123456789999");
			login.put("partner", PartnerConfig.partner);
			login.put("ref", "VMO12345678");
			login.put("openid", openId);
			login.put("displayName", fullname);
			login.put("deviceId", deviceId);
			login.put("push", GameConfigSession.getInstance().getTokenGCM());
			login.put("channel", typeSS);
			login.put("accessKey", "1111111111111111111111111111");
		} catch (JSONException e) {
			login = null;
		}
		return login;

	}

	/**
	 * This message uses a different mid and carries both the caller's appVer and the version read
	 * from the app context. Any exception, not just a JSON one, yields null.
	 */
	public static JSONObject buildRegisterMessage(String username,
			String password, String appVer, String deviceId) {
		JSONObject regist = new JSONObject();
		try {

			regist.put("mid", 1115);
			regist.put("username", username);
			regist.put("password", password);
			regist.put("accessKey", "1111111111111111111111111111");
			regist.put("partner", PartnerConfig.partner);
			regist.put("client", "1");
			regist.put("version", appVer);
			regist.put("clientVersion",
					Constant.getAppVer(GameApplication.getAppContext()));
			regist.put("key", "123456789999");
			regist.put("ref", "VMO12345678");
			regist.put("deviceId", deviceId);
			regist.put("push", GameConfigSession.getInstance().getTokenGCM());

		} catch (Exception e) {
			regist = null;
		}
		return regist;

	}

	/**
	 * The tuocVi label is optional and is skipped when null. Any failure, such as no current user
	 * in the session, is printed and swallowed, which can leave the earlier labels filled and the
	 * avatar not loaded.
	 */
	public static void setupAccountInfo(TextView account, TextView money,
			TextView tuocVi, CircleImageNetworkView avatar) {
		try {
			UserInfo userInfo = GameSession.getInstance().getCurrentUser();
			account.setText(userInfo.getName());
			money.setText(Utility.convertMoney(userInfo.getCash()));
			if (tuocVi != null) {
				tuocVi.setText(userInfo.getLevel());
			}

			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
			// The same placeholder avatar shows while loading, for an empty address and on
			// failure. RGB_565 uses half the memory per pixel of ARGB_8888, and images are cached
			// both in memory and on disk.
			optionsBuilder
					.showImageOnLoading(R.drawable.avarta1)
					.showImageForEmptyUri(R.drawable.avarta1)
					.showImageOnFail(R.drawable.avarta1)
					.imageScaleType(defaultScaleType).cacheInMemory(true)
					.cacheOnDisc(true).considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565);
			// Older devices switch to integer subsampling, which overrides the power-of-two
			// default set just above.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				optionsBuilder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);
			}
			avatar.loadImage(GameApplication.getAppContext(),
					userInfo.getAvatar(), null, optionsBuilder.build());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This and the builders below carry only a mid plus their arguments; a failure prints the
	 * stack trace and returns null.
	 */
	public static JSONObject logout() {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1505);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public static JSONObject getProfile(long uid) {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1210);
			msg.put("uid", uid);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public static JSONObject getEvent(int type) {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1611);
			msg.put("type", type);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public static JSONObject getEventDetail(long uid, int id) {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1612);
			msg.put("uid", uid);
			msg.put("id", id);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}

	public static JSONObject getTypeMoney() {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1001);
			msg.put("partner", PartnerConfig.partner);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}
	
	public static JSONObject addMoney(String serial, String pin, int type) {
		JSONObject msg = null;
		try {
			msg = new JSONObject();
			msg.put("mid", 1002);
			msg.put("type", type);
			msg.put("serial", serial);
			msg.put("pin", pin);

		} catch (Exception t) {
			t.printStackTrace();
			msg = null;
		}
		return msg;
	}
}
