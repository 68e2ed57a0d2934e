/*
 * Static helpers for login: one opens the home screen, the other copies server account fields into
 * the session's current user.
 */
package vn.pellerio.bomgame.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.core.androidlibraly.util.preferences.SettingsManager;

import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.tracking.TrackingManager;
import vn.pellerio.bomgame.ui.activity.home.GameHome;
import vn.pellerio.ivip.R;

public class UserManager {

	public static void loginSuccess(Activity context,int log_day) {
		Log.v("", "start home intent");
		TrackingManager.getInstance().onEvent("Login", "Login Success");
		Intent mainIntent = new Intent(context, GameHome.class);
		mainIntent.putExtra("log_day", log_day);
		context.startActivity(mainIntent);
		context.overridePendingTransition(R.anim.diagslide_enter,
				R.anim.diagslide_leave);
		// Finishing removes the login screen from the back stack.
		context.finish();
	}
	
	public static UserInfo parserInfoAccount(JSONObject value){
		UserInfo userInfo = GameSession.getInstance().getCurrentUser();
		// Fields are set in order, so a missing key stops the copy partway. For example, with no
		// level key the id, name and password are already set, but level, cash and avatar are not,
		// and the session is not told; the same user object is returned either way.
		try{
			String userLogin = value.getString("username");
			String passLogin = SettingsManager.getAppsettingString(GameApplication.getAppContext(), "pass_word","");
			userInfo.setId(value.getLong("uid"));
			userInfo.setName(userLogin);
			userInfo.setPass(passLogin);

			userInfo.setLevel(value.getInt("level"));
			userInfo.setCash(value.getLong("8"));
			userInfo.setAvatar(value.getString("avatar"));
			userInfo.setAvatarPath("http://avatars.example/media/newAvatars/f/avatar_");
			GameSession.getInstance().handleUserInfo(userInfo);
		}catch(Exception e){
			e.printStackTrace();
		}
		return userInfo;
	}
}
