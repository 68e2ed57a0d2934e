/*
 * Adapts the Xito table screen to Liêng by overriding card dealing and end-of-match display,
 * reusing the Xito end-of-match response types. processMatchGetPoker merges the deal into the
 * shared mMatchInfo, shows the cards and starts the match. processMatchEnd updates each listed
 * player's view and stored info, then resets the table.
 */
package vn.pellerio.bomgame.ui.activity.game;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

import vn.pellerio.bomgame.playservice.XitoService;
import vn.pellerio.bomgame.response.lieng.LiengPokerResponse;
import vn.pellerio.bomgame.response.xito.XitoEndMatchResponse;
import vn.pellerio.bomgame.response.xito.XitoEndPlayer;
import vn.pellerio.bomgame.session.GameSession;
import vn.pellerio.bomgame.ui.activity.LiengCallListener;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.ivip.R;

public class LiengActivity extends XitoActivity implements View.OnClickListener, LiengCallListener {

    @Override
    public void processMatchGetPoker(JSONObject obj) {
        try {
            SoundMan.getInstance().playSound(SoundMan.SOUND_PASSCARD);
            // Any failure here, including a parse error, is logged and skips the rest of the deal.
            LiengPokerResponse response = this.getObject(obj.toString(), LiengPokerResponse.class);
            mMatchInfo = XitoService.parserLiengPoker(response, mMatchInfo);
            // Only the number of cards given by mMatchInfo.getMyNumCard() is shown to this player.
            processGetPoker(mMatchInfo, mMatchInfo.getMyNumCard());
            startMatch();
            // The begin uid is cleared to -1 once the match has started.
            mMatchInfo.setBeginUid(-1L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void processMatchEnd(JSONObject obj) {
        XitoEndMatchResponse response = this.getObject(obj.toString(), XitoEndMatchResponse.class);
        // A null response skips the player updates, but reset and endMatch still run.
        if (response != null) {
            List<XitoEndPlayer> endPlayers = response.getPlayerList();
            for (int i = 0; i < endPlayers.size(); i++) {
                XitoEndPlayer player = endPlayers.get(i);
                String money = "";
                boolean isWin = false;
                int res = -1;
                // A folded player gets the fold icon and isWin false whatever the amount.
                // Otherwise 300 shows "+300" with the win icon, while 0 or -200 shows "0" or
                // "-200" with the lose icon.
                if (player.isFold()) {
                    money += player.getMoney();
                    res = R.drawable.icon_upbo;
                } else {
                    if (player.getMoney() > 0) {
                        isWin = true;
                        money = "+" + player.getMoney();
                        res = R.drawable.icon_win;
                    } else {
                        money += player.getMoney();
                        res = R.drawable.icon_lose;
                    }
                }
                // mapPlayer turns a uid into the index of that player's seat view.
                playerViews.get(mapPlayer.get(player.getUid())).updateCoins(isWin, money);
                // The end cash replaces the stored money before updateMoney reads it.
                mMatchInfo.getPlayerFromID(player.getUid()).setMoney(player.getCash());
                mMatchInfo.getPlayerFromID(player.getUid()).setIsOut(player.isOutGame());
                playerViews.get(mapPlayer.get(player.getUid())).updateMoney(mMatchInfo.getPlayerFromID(player.getUid()));
                playerViews.get(mapPlayer.get(player.getUid())).updateIcoWin(res, true);
                // Other players' final cards are revealed. This player's own cards are left as
                // they are.
                if (player.getUid() != mUserInfo.getId()) {
                    playerViews.get(mapPlayer.get(player.getUid())).updateLastCard(player.getCards());
                }
                if (player.getUid() == mUserInfo.getId()) {
                    // This player's new cash is pushed into GameSession.
                    mUserInfo.setCash(player.getCash());
                    GameSession.getInstance().handleUserInfo(mUserInfo);
                }
                mMatchInfo.getPlayerFromID(player.getUid()).setIsOut(player.isOutGame());
                playerViews.get(mapPlayer.get(player.getUid())).endMatch();
            }
        }
        // The table is reset only after every listed player has been updated.
        reset();
        endMatch();
    }

    @Override
    public String getTitleGame() {
        return "Liêng";
    }
}
