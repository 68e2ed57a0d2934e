/*
 * Adds the Sâm call phase on top of the Tiến Lên table logic. After the deal, the player gets a
 * 20-second window, shown as a draining progress bar, to call or decline Sâm with the play and
 * pass buttons relabelled. While isWaiting is set, each turn message first goes through
 * processSamCall. A message it does not consume ends the window through startSamMatch and then
 * goes to the parent turn handling. The match end clears the caller label, the timer and every
 * player's call marker.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.core.androidlibraly.customviews.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import vn.pellerio.bomgame.app.GameApplication;
import vn.pellerio.bomgame.config.Config;
import vn.pellerio.bomgame.model.BusinessMessage;
import vn.pellerio.bomgame.model.Player;
import vn.pellerio.ivip.R;

public class SamActivity extends TienLenMienNamActivity {

    /**
     * Length of the call window in milliseconds; it is also the progress bar's maximum, so the bar
     * drains from full in step with the timer.
     */
    private final int TIME_CALL_SAM = 20000;
    /**
     * Tick period of the countdown; a 20000 ms window gives about 200 progress updates.
     */
    private final int countDownInterval = 100;

    private TextView tvBaoSam;
    private RoundCornerProgressBar progressBar;
    private CountDownTimer countDownTimer;
    /**
     * Set after the deal and cleared when startSamMatch finds a next player. While it is set, the
     * play and pass buttons send call or decline requests, and turn messages are checked by
     * processSamCall first.
     */
    private boolean isWaiting = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvBaoSam = (TextView) findViewById(R.id.tvBaoSam);
        // A positive call id means someone already called Sâm in this match, so the caller label
        // is restored when the screen is created.
        if (mMatchInfo.getSamCallId() > 0) {
            showSamCaller(mMatchInfo.getPlayerFromID(mMatchInfo.getSamCallId()).getUserName());
            isWaiting = false;
        }
    }

    @Override
    public String getTitleGame() {
        return "Sâm";
    }

    @Override
    public void processMatchGetPoker(JSONObject jData) {
        // Set before the parent handles the deal, so the hand size is 10.
        setNumberHand(10);
        super.processMatchGetPoker(jData);
        isWaiting = true;
        // Posted on flMain so the prompt appears on the UI thread one second after the deal.
        flMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                showWaitingCallSam();
            }
        }, 1000);
    }

    @Override
    public void processMatchTurn(JSONObject jTurn) {
        if (isWaiting) {
            // A false result means the message was not consumed as a pure call or cancel, so the
            // window is closed and the message is handled as an ordinary turn.
            if (!processSamCall(jTurn)) {
                try {
                    startSamMatch(jTurn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.processMatchTurn(jTurn);
            }
        } else {
            super.processMatchTurn(jTurn);
        }
    }

    @Override
    public void processMatchEnd(JSONObject jEnd) {
        super.processMatchEnd(jEnd);
        showSamCaller("");
        // The timer is cancelled and dropped so that a pending tick cannot write to the bar after
        // its view is removed.
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
        flMain.removeAllViews();
        // Passes false as the third argument, where startSamMatch passes true.
        for (Player player : mMatchInfo.getPlayer()) {
            playerViews.get(mapPlayer.get(player.getId())).updateSamCall(false, "", false);
        }

    }

    /**
     * Hiding the buttons also restores their normal play and pass labels, so later turns show the
     * usual text.
     */
    private void setupButtonCallSam(boolean show) {
        if (show) {
            danh.setVisibility(View.VISIBLE);
            boLuot.setVisibility(View.VISIBLE);
            danh.setText(getString(R.string.call_sam));
            boLuot.setText(getString(R.string.uncall_sam));
        } else {
            danh.setText(getString(R.string.attack_card));
            boLuot.setText(getString(R.string.next_turn));
            danh.setVisibility(View.GONE);
            boLuot.setVisibility(View.GONE);
        }
    }

    private void startSamMatch(JSONObject jTurn) throws JSONException {
        if (countDownTimer != null) countDownTimer.cancel();
        countDownTimer = null;
        setupButtonCallSam(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                flMain.removeAllViews();
                for (Player player : mMatchInfo.getPlayer()) {
                    // Clears every player's call marker and passes true as the third argument.
                    playerViews.get(mapPlayer.get(player.getId())).updateSamCall(false, "", true);
                }
            }
        });
        // Field 12 holds the next player's id. When it is present, the window ends and play starts
        // with beginUid cleared; otherwise nextId becomes -1 and isWaiting stays set.
        if (jTurn.has("12")) {
            mMatchInfo.setNextId(jTurn.getLong("12"));
            mMatchInfo.setBeginUid(-1L);
            isWaiting = false;
            startMatch();
        } else mMatchInfo.setNextId(-1L);
    }

    private void showWaitingCallSam() {
        setupButtonCallSam(true);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        flMain.addView(progressView(), layoutParams);
        if (countDownTimer != null) countDownTimer.cancel();
        // Each tick sets the bar to the time left; after 5 s, for example, it reads 15000 of
        // 20000.
        countDownTimer = new CountDownTimer(TIME_CALL_SAM, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This branch only clears the prompt if a tick arrives with no time left; onFinish
                // clears the views and the buttons when the window ends.
                if (millisUntilFinished <= 0) {
                    setupButtonCallSam(false);
                    isWaiting = false;
                    flMain.removeAllViews();
                } else progressBar.setProgress(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                flMain.removeAllViews();
                // isWaiting stays until the server's start message, which goes through startSamMatch
                setupButtonCallSam(false);
            }
        };
        countDownTimer.start();
    }

    /**
     * @param jTurn message JSON
     * @return true lúc báo sâm, hủy sâm luôn luôn là không có đến ai đến lượt
     */
    private boolean processSamCall(JSONObject jTurn) {
        try {
            // Field 35 true means the player in field 3 called Sâm: that player's marker and the
            // caller label are shown, then play starts, and true keeps the message from the parent
            // handler. A false value falls through to return false.
            if (jTurn.has("35")) {
                boolean issam = jTurn.getBoolean("35");
                if (issam) {
                    long IDPlayer = jTurn.getLong("3");
                    playerViews.get(mapPlayer.get(IDPlayer)).updateSamCall(true, "Báo Sâm", true);
                    showSamCaller(mMatchInfo.getPlayerFromID(IDPlayer).getUserName());
                    startSamMatch(jTurn);
                    return true;
                }
            } else if (jTurn.has("38")) {
                showSamCaller("");
                if (jTurn.getBoolean("38")) {
                    for (Player player : mMatchInfo.getPlayer()) {
                        playerViews.get(mapPlayer.get(player.getId())).updateSamCall(true, "Hủy Sâm", true);
                    }
                    return jTurn.getBoolean("38") && jTurn.getLong("12") == -1;
                } else if (jTurn.has("37")) {
                    if (jTurn.getBoolean("37")) {
                        long IDPlayer = jTurn.getLong("3");
                        playerViews.get(mapPlayer.get(IDPlayer)).updateSamCall(true, "Hủy Sâm", false);
                        if (IDPlayer == mUserInfo.getId()) {
                            // Reached only when the local player cancels; countDownTimer is
                            // assumed non-null here, which holds while the call window opened by
                            // showWaitingCallSam is running.
                            countDownTimer.cancel();
                            countDownTimer = null;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    flMain.removeAllViews();
                                }
                            });
                        }
                        // Any next id other than -1 returns false, so processMatchTurn starts the
                        // match with this message. A missing field 12 throws, is caught below and
                        // also yields false.
                        return jTurn.getLong("12") == -1;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private View progressView() {
        // Stores the bar in progressBar for the timer's onTick, so this must run before the timer
        // starts, as it does in showWaitingCallSam.
        View progressLayout = ((LayoutInflater) GameApplication.getAppContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.sam_progress_bar, null);
        progressBar = (RoundCornerProgressBar) progressLayout.findViewById(R.id.progress_1);
        progressBar.setProgressColor(getResources().getColor(R.color.green));
        progressBar.setBackgroundColor(0);
        progressBar.setMax(TIME_CALL_SAM);
        progressBar.setProgress(0);
        return progressLayout;
    }

    @Override
    public void danh() {
        // During the window this sends a call (true) and hides both buttons so only one answer is
        // sent; afterwards it plays cards through the parent.
        if (isWaiting) {
            sendRequest(BusinessMessage.baoSam(mUserInfo.getId(), mMatchInfo.getMatchId(), true, Config.reqTime).toString());
            setupButtonCallSam(false);
        } else super.danh();
    }

    @Override
    public void boLuot() {
        // During the window this sends a decline (false) and hides the buttons; afterwards it
        // passes the turn through the parent.
        if (isWaiting) {
            sendRequest(BusinessMessage.baoSam(mUserInfo.getId(), mMatchInfo.getMatchId(), false, Config.reqTime).toString());
            setupButtonCallSam(false);
        } else super.boLuot();
    }

    public synchronized void showSamCaller(String name) {
        Log.e("đã báo sâm.", "  đã báo sâm. " + name);
        // An empty name hides the label. The text is set either way, so a hidden label still holds
        // the format with an empty name.
        tvBaoSam.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
        tvBaoSam.setText(String.format("%s đã báo sâm.", name));
    }
}
