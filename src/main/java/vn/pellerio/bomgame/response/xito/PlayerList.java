package vn.pellerio.bomgame.response.xito;

import java.util.Vector;

/**
 * A player's new card; focusCards are the cards that make the hand.
 */
public class PlayerList {

    private long uid;
    private int card;
    /**
     * Has no initializer, so it is null unless the reply sets it.
     */
    private Vector<Integer> focusCards;

    public long getUid() {
        return uid;
    }

    public int getCard() {
        return card;
    }

    public Vector<Integer> getFocusCards() {
        return focusCards;
    }
}
