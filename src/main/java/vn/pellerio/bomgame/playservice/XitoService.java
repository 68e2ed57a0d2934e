/*
 * Copies fields of Xito and Lieng server responses into a MatchInfo and returns the same object.
 * Both card parsers decode a "#"-separated string of integers into the player's hand, skipping
 * pieces that fail to parse, and then set the pot and match number. parserMatchTurn applies a new
 * betting round's limits and next player and plays the poker sound. Each method ends with a
 * Utility.freeMem call tagged by its step.
 */
package vn.pellerio.bomgame.playservice;

import android.text.TextUtils;

import java.util.Vector;

import vn.pellerio.bomgame.model.MatchInfo;
import vn.pellerio.bomgame.response.lieng.LiengPokerResponse;
import vn.pellerio.bomgame.response.xito.XitoNewCardResponse;
import vn.pellerio.bomgame.response.xito.XitoPokerResponse;
import vn.pellerio.bomgame.util.SoundMan;
import vn.pellerio.bomgame.util.Utility;

public class XitoService {
    public static MatchInfo parserPoker(XitoPokerResponse xitoPokerRes, MatchInfo match) {
        try {
            match.setMyNumCard(xitoPokerRes.getNumberCard());
            // A null or empty card string keeps the previous hand. Otherwise "12#40#7" becomes
            // [12, 40, 7], and a non-numeric piece such as "x" is printed and skipped so the rest
            // still load.
            if (!TextUtils.isEmpty(xitoPokerRes.getCards())) {
                String[] card = xitoPokerRes.getCards().split("#");
                Vector<Integer> vCard = new Vector<Integer>();
                for (int j = 0; j < card.length; j++) {
                    try {
                        vCard.add(Integer.valueOf(card[j]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                match.setMyCard(vCard);
            }
            match.setMatchNum(xitoPokerRes.getMatchNum());
            match.setPotMoney(xitoPokerRes.getPotMoney());
            // Xito resets both beginUid and nextId to -1, while the Lieng variant takes beginUid
            // and its bet limits from the response.
            match.setBeginUid(-1);
            match.setNextId(-1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.freeMem(XitoService.class.getSimpleName() + ": getPoker-> ");
        return match;
    }

    public static MatchInfo parserLiengPoker(LiengPokerResponse liengPokerRes, MatchInfo match) {
        try {
            match.setMyNumCard(liengPokerRes.getNumberCard());
            if (!TextUtils.isEmpty(liengPokerRes.getCards())) {
                String[] card = liengPokerRes.getCards().split("#");
                Vector<Integer> vCard = new Vector<Integer>();
                for (int j = 0; j < card.length; j++) {
                    try {
                        vCard.add(Integer.valueOf(card[j]));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                match.setMyCard(vCard);
            }
            match.setMatchNum(liengPokerRes.getMatchNum());
            match.setPotMoney(liengPokerRes.getPotMoney());
            match.setBeginUid(liengPokerRes.getBeginUid());
            match.setMinBet(liengPokerRes.getMinBet());
            match.setMaxBet(liengPokerRes.getMaxBet());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Utility.freeMem(XitoService.class.getSimpleName() + ": getPoker-> ");
        return match;
    }

    public static MatchInfo parserMatchTurn(MatchInfo matchInfo, XitoNewCardResponse xitoNewCard) {
        try {
            matchInfo.setMatchId(xitoNewCard.getMatchId());
            // The response's minimum bet is written to minTo, minBet and minToSave alike.
            matchInfo.setMinTo(xitoNewCard.getMinBet());
            matchInfo.setMinBet(xitoNewCard.getMinBet());
            matchInfo.setMaxBet(xitoNewCard.getMaxBet());
            matchInfo.setPotMoney(xitoNewCard.getPotMoney());
            matchInfo.setNextId(xitoNewCard.getNextID());
            SoundMan.getInstance().playSoundPoker("");
            matchInfo.setMinToSave(xitoNewCard.getMinBet());
            Utility.freeMem(XitoService.class.getSimpleName() + ": turn-> ");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return matchInfo;
    }
}
