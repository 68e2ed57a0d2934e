/*
 * Ties a game Activity's lifecycle to GameManagerService by sending it a command intent at each
 * stage: start on create, then resume, pause and stop. Only the start command carries the match
 * info from the launching intent's extras, the user from GameSession and the game id. While the
 * Activity is started, a local broadcast receiver listens on action_response for updated match
 * info, stores it and calls updateResume, which subclasses override to refresh themselves.
 */
package vn.pellerio.bomgame.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.service.GameManagerService;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.game.AbsGameActivity;

public abstract class BaseGame extends AbsGameActivity {

    @Override
    protected void onStart() {
        super.onStart();
        Log.e("dadadad", mMatchInfo.getRoomName()+"  sssss");
        IntentFilter intentFilter = new IntentFilter("action_response");
        // Registered in onStart and unregistered in onStop, so match updates arrive only while the
        // Activity is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "  onCreate");
        Bundle bundle = getIntent().getExtras();
        // Without extras, mMatchInfo and mGameId keep their earlier values. With extras but no
        // game_id, the id becomes -1.
        if (bundle != null) {
            mMatchInfo = (MatchInfo) bundle.getParcelable("match_info");
            defaultMinBet=mMatchInfo.getMinBet();
            mGameId = bundle.getInt("game_id", -1);
        }
        mUserInfo = GameSession.getInstance().getCurrentUser();
        // The later lifecycle commands send only the status, so they rely on the service having
        // received the match, user and game id here.
        Intent mServiceIntent = new Intent(this, GameManagerService.class);
        mServiceIntent.putExtra("arg_action_game", true);
        mServiceIntent.putExtra("arg_game_status", GameManagerService.ACTION_START);
        mServiceIntent.putExtra("arg_game_info",mMatchInfo);
        mServiceIntent.putExtra("arg_user_info",mUserInfo);
        mServiceIntent.putExtra("arg_game_id",mGameId);
        startService(mServiceIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "  onResume");
        Intent mServiceIntent = new Intent(this, GameManagerService.class);
        mServiceIntent.putExtra("arg_action_game", true);
        mServiceIntent.putExtra("arg_game_status", GameManagerService.ACTION_RESUME);
        startService(mServiceIntent);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent mServiceIntent = new Intent(this, GameManagerService.class);
        mServiceIntent.putExtra("arg_action_game", true);
        mServiceIntent.putExtra("arg_game_status", GameManagerService.ACTION_PAUSE);
        startService(mServiceIntent);
        Log.e("onPause", "  onPause");
    }

    @Override
    protected void onStop() {
        // Unregistering before super.onStop keeps broadcasts from reaching the Activity once it
        // begins stopping, and it mirrors the registration in onStart.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onStop();
        Log.e("onStop", "  onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent mServiceIntent = new Intent(this, GameManagerService.class);
        mServiceIntent.putExtra("arg_action_game", true);
        mServiceIntent.putExtra("arg_game_status", GameManagerService.ACTION_STOP);
        // startService also starts the service if it is not running, so the STOP command is
        // delivered even after the Activity is gone.
        startService(mServiceIntent);
        Log.e("onDestroy", "  onDestroy");
    }

    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without arg_game_info are ignored, and the current match info is kept.
            if (intent.hasExtra("arg_game_info")) {
                mMatchInfo = (MatchInfo) intent.getParcelableExtra("arg_game_info");
                updateResume();
            }
        }
    };


    /**
     * Empty hook called after each match-info broadcast has replaced mMatchInfo. Subclasses
     * override it to react to the new data.
     */
    protected void updateResume() {

    }

}
