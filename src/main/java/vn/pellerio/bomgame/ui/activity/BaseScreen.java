/*
 * Serves as the shared base for the game's full-screen activities: it sets up the window,
 * optionally turns on AppsFlyer tracking, listens for network quality and sends every server
 * request to IVipService as an Intent. Tracking and NetworkManager follow the activity lifecycle:
 * each start, pause, stop and resume is passed on to them, but only when isAppsFlyer is set in
 * onCreate. Server replies come back through the abstract processXxx callbacks, one for each
 * message kind, which subclasses must implement. Helper methods manage a single reused progress
 * dialog, alert and config dialogs, toasts, screen navigation and a per-player circular action
 * menu whose buttons send add-friend, kick and profile requests.
 */
package vn.pellerio.bomgame.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.network.connectionclass.ConnectionQuality;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.PartnerConfig;
import vn.pellerio.bomgame.manager.NetworkManager;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.bomgame.model.UserInfo;
import vn.pellerio.bomgame.service.IVipService;
import vn.pellerio.bomgame.service.ServiceUtil;
import vn.pellerio.bomgame.tracking.TrackingManager;
import vn.pellerio.bomgame.ui.dialog.ConfigAlertDialog;
import vn.pellerio.bomgame.ui.dialog.SuccesDialogFragment;
import vn.pellerio.bomgame.ui.view.PlayerView;
import vn.pellerio.bomgame.user.User;
import vn.pellerio.bomgame.util.Utility;
import vn.pellerio.ivip.R;

public abstract class BaseScreen extends FragmentActivity implements NetworkManager.NetworkSpeedListener {
	/**
	 * Log tag; it is also passed to Utility.freeMem when the activity pauses.
	 */
	String TAG = "BaseActivity";
	protected ProgressDialog mProgressDialog;
	private SuccesDialogFragment mAlertDialog;
	protected UserInfo mUserInfo;
	protected MatchInfo mMatchInfo;
	/**
	 * Set by onBackPressed: true when no fragment was open to close, so a subclass can tell that a
	 * back press reached the activity itself.
	 */
	protected boolean isBack;
	/**
	 * Decided once in onCreate and then checked by every lifecycle method before it calls
	 * TrackingManager.
	 */
	protected boolean isAppsFlyer = false;

	private static final String KEY_USER_INFO = "key_user_info";
	private static final String KEY_MATCH_INFO = "key_match_info";
	private static final String KEY_BACK = "key_back_info";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any content view is set, which requestWindowFeature needs in order to take
		// effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {
			// Tracking is on only when the partner code parses to 6; if the code is not a number,
			// parseInt throws, the exception is ignored and the flag stays false.
			isAppsFlyer=Integer.parseInt(PartnerConfig.partner)==6?true:false;
		} catch (Exception e) {
		}
		
		if (isAppsFlyer) {
			// The AppsFlyer key must be set before the TrackingManager singleton is first built
			// here and before onStart forwards to it.
			AppsFlyerLib.setAppsFlyerKey(getString(R.string.app_fyler_key));
			TrackingManager.getInstance();
		}
		
		// Registers this activity so that onNetworkSpeed receives connection-quality updates.
		NetworkManager.getInstance().setNetworkSpeedListener(this);
	}

	@Override
	protected void onStart() {

		super.onStart();
		if (isAppsFlyer) TrackingManager.getInstance().onStart(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		Utility.freeMem(TAG);
		if (isAppsFlyer) TrackingManager.getInstance().onPause(this);
		// Paired with NetworkManager.onResume in onResume, so monitoring stops while the screen is
		// in the background.
		NetworkManager.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isAppsFlyer) TrackingManager.getInstance().onStop(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isAppsFlyer) TrackingManager.getInstance().onResume(this);
		NetworkManager.getInstance().onResume();
	}

	@Override
	public void onBackPressed() {
		// Looks for a fragment placed directly in the content root, such as an overlay panel.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment != null && fragment.isAdded()) {
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			// The first back press closes the open fragment; the activity stays open because the
			// inherited onBackPressed is never called.
			transaction.remove(fragment).commit();
			isBack = false;
		} else {
			isBack = true;

		}
	}

	@Override
	public void onNetworkSpeed(ConnectionQuality bandwidthState) {
		Log.e("mConnectionClass", bandwidthState.toString());
		// Only POOR quality shows a warning; every other quality level is just logged.
		if (bandwidthState == ConnectionQuality.POOR) {
			// Uses the application context, so the toast still works if this activity is
			// finishing.
			Toast toast = Toast.makeText(GameApplication.getAppContext(),
					"Tốc độ mạng của bạn quá chậm.\n Vui lòng kiểm tra lại để chơi game tốt hơn.",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
		}
	}

	protected void showFloatingMenu(final PlayerView playerView) {
		// The first call for a PlayerView builds its menu and stores it in the view; each later
		// call only toggles that stored menu open or closed.
		if(playerView.getmFloatingView()==null){
			Resources resources = this.getResources();
			int redActionMenuRadius = resources.getDimensionPixelSize(R.dimen.red_action_menu_radius);
			int blueSubActionButtonSize = resources.getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
			int blueSubActionButtonContentMargin = resources.getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

			SubActionButton.Builder subButtonBuilder = new SubActionButton.Builder(this);
			subButtonBuilder.setBackgroundDrawable(null);
			FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			blueContentParams.setMargins(blueSubActionButtonContentMargin, blueSubActionButtonContentMargin,
					blueSubActionButtonContentMargin, blueSubActionButtonContentMargin);
			subButtonBuilder.setLayoutParams(blueContentParams);
			FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(blueSubActionButtonSize, blueSubActionButtonSize);
			// This second setLayoutParams replaces blueContentParams, so each sub-button is a
			// square of blueSubActionButtonSize; blueContentParams is used again below to set the
			// icon margins inside each button.
			subButtonBuilder.setLayoutParams(blueParams);

			ImageView addFriendIcon = new ImageView(this);
			ImageView kickIcon = new ImageView(this);
			ImageView profileIcon = new ImageView(this);
			addFriendIcon.setImageResource(R.drawable.icon_menu_add_friend);
			kickIcon.setImageResource(R.drawable.icon_menu_kick);
			profileIcon.setImageResource(R.drawable.icon_menu_profile);

			int startAngle = 0;
			int endAngle = 0;
			// The arc points away from the screen edge where the seat is; for example TYPE_BOTTOM
			// spreads the three buttons from -90 to 90 degrees, while an unknown type keeps 0 to
			// 0.
			switch (playerView.getType()) {
			case PlayerView.TYPE_BOTTOM:
				startAngle = -90;
				endAngle = 90;
				break;
			case PlayerView.TYPE_RIGHT:
				startAngle = 180;
				endAngle = 270;
				break;
			case PlayerView.TYPE_TOP:
				startAngle = 0;
				endAngle = 180;
				break;
			case PlayerView.TYPE_LEFT:
				startAngle = -70;
				endAngle = 0;
				break;

			default:
				break;
			}
			// Sub-actions are added in order add-friend, kick, profile, and the menu is attached
			// to the player's action area.
			final FloatingActionMenu playerMenu = new FloatingActionMenu.Builder(this)
					.addSubActionView(subButtonBuilder.setContentView(addFriendIcon, blueContentParams).build())
					.addSubActionView(subButtonBuilder.setContentView(kickIcon, blueContentParams).build())
					.addSubActionView(subButtonBuilder.setContentView(profileIcon, blueContentParams).build()).setRadius(redActionMenuRadius)
					.setStartAngle(startAngle).setEndAngle(endAngle)
					.attachTo(playerView.getRlAction())
					.build();

			addFriendIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					playerMenu.close(true);
					// Reads the player when the button is clicked, not when the menu was built, so
					// the request targets whoever sits in the seat now.
					sendRequest(BusinessMessage.addFriend(playerView.getmPlayer().getId()).toString());
				}
			});

			kickIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Player player = playerView.getmPlayer();
					playerMenu.close(true);

					// a seated player can only be kicked before the match starts
					if (player.isObserve() || (!player.isObserve() && !mMatchInfo.isStartedMatch())) {
						sendRequest(BusinessMessage.kickPlayer((int) mMatchInfo.getMatchId(), player.getId()).toString());
					} else {
						// Otherwise a long toast naming the player explains that the player is in
						// play.
						Toast.makeText(
								GameApplication.getAppContext(),
								String.format("%s đang chơi.Bạn không thể đuổi %s", player.getUserName(),
										player.getUserName()), Toast.LENGTH_LONG).show();
					}
				}
			});
			profileIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					playerMenu.close(true);
					// The seat may be empty by the time of the click, so no profile request is
					// sent when there is no player.
					if (playerView.getmPlayer() != null)
						sendRequest(User.getProfile(playerView.getmPlayer().getId()).toString());
				}

			});

			playerView.setmFloatingView(playerMenu);
		}else{
			if(playerView.getmFloatingView().isOpen()){
				playerView.getmFloatingView().close(true);
			}else{
				playerView.getmFloatingView().open(true);
			}
		}
	}

	public abstract void processLogin(JSONObject value);

	public abstract void processGetWaitingList(JSONObject value);

	public abstract void processMatchJoined(JSONObject value);

	public abstract void processMatchReady(JSONObject value);

	public abstract void processMatchGetPoker(JSONObject value);

	public abstract void processMatchTurn(JSONObject value);

	public abstract void processMatchKickOut(JSONObject value);

	public abstract void processMatchOut(JSONObject value);

	public abstract void processMatchEnd(JSONObject value);

	public abstract void processMatchCancel(JSONObject value);

	public abstract void processMatchChat(JSONObject value);
	
	public abstract void processMatchChatPrivate(JSONObject value);
	public abstract void processMatchJoin(final JSONObject value);
	public abstract void processMatchStart(JSONObject value);

	public abstract void processMatchGetFriend(JSONObject value);

	public abstract void processMatchGetFreeFriend(JSONObject value);

	public abstract void processMatchNew(JSONObject value);

	protected void pingServer(boolean bPing) {
		// Sends a ping action to IVipService; response_ping tells the service whether a response
		// is expected.
		Intent intent = new Intent(this, IVipService.class);
		intent.setAction("vn.tdc.ivip.PING");
		Bundle bundle = new Bundle();
		bundle.putBoolean("response_ping", bPing);
		intent.putExtras(bundle);
		// The Intent is passed through Utility.createExplicitFromImplicitIntent before
		// startService is called.
		startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
	}

	/**
	 * Every outgoing server message goes through here as a serialized string under the "response"
	 * extra, and the service sends it; replies come back through the processXxx callbacks.
	 */
	protected void sendRequest(String requestString) {
		Intent intent = new Intent(this, IVipService.class);
		intent.setAction("vn.tdc.ivip.ACTION_SEND_REQUEST");
		Bundle bundle = new Bundle();
		bundle.putString("response", requestString);
		intent.putExtras(bundle);
		startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
		// Logs at error level whether IVipService is running right after the request.
		Log.e("SERVICE", "SERVICE " + ServiceUtil.isRunning(GameApplication.getAppContext(), IVipService.class));
	}

	protected void navigateToActivity(Class<?> next) {
		Intent mainIntent = new Intent(this, next);
		// After starting the next screen, applies the diagonal slide animation; the current
		// activity stays open.
		if (null != mainIntent) {
			startActivity(mainIntent);
			this.overridePendingTransition(R.anim.diagslide_enter, R.anim.diagslide_leave);
		}
	}

	protected void showProgressDialog(int messageID, boolean bIndeter) {
		showProgressDialog(getString(messageID), bIndeter);
	}

	/**
	 * Reuses one ProgressDialog per activity: later calls only change its message and show it
	 * again, so bIndeter takes effect only on the first call, and the dialog can never be
	 * cancelled by the user.
	 */
	protected void showProgressDialog(String message, boolean bIndeter) {
		if (mProgressDialog != null) {
			mProgressDialog.setTitle("");
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		} else {
			mProgressDialog = ProgressDialog.show(BaseScreen.this, "", message, bIndeter, false);
		}
	}

	protected void showToast(int msgResource) {
		showToast(getString(msgResource));
	}

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	protected void showAlertDialog(int title, int msg) {
		showAlertDialog(getString(title), getString(msg));
	}

	protected void showAlertDialog(String title, String msg) {
		// Each call replaces mAlertDialog, so dismissAlertDialog closes only the most recent
		// alert.
		mAlertDialog = SuccesDialogFragment.newInstance(title, msg, null, "Đóng");
		mAlertDialog.show(getSupportFragmentManager(), "succesDialog");
	}

	protected void showAlertDialog(String title, String msg, String btnText) {
		mAlertDialog = SuccesDialogFragment.newInstance(title, msg, null, btnText);
		mAlertDialog.show(getSupportFragmentManager(), "succesDialog");
	}
	protected void showConfigDialog(String title, String msg, String btnText,String btnText2,int code) {
		// The code value is passed to ConfigAlertDialog along with two button labels.
		DialogFragment dialog = ConfigAlertDialog.newInstance(title, msg, btnText,btnText2,code); 

		dialog.show(getSupportFragmentManager(), "config_succesDialog");
	}

	protected void dismissProgress() {
		// Safe to call before any progress dialog was shown; nothing happens then.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	protected void dismissAlertDialog() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
		}
	}

	protected void disconnectSocket() {

		// This Intent names only an action, with no target class, and is turned into an explicit
		// one by the same utility before startService is called.
		Intent intent = new Intent("vn.tdc.ivip.ACTION_DISCONNECT_SESSION");
		startService(Utility.createExplicitFromImplicitIntent(GameApplication.getAppContext(), intent));
	}

}
