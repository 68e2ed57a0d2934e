/*
 * Read-only fields of the sell, buy and cover replies: the acting uid, the amounts, the side type,
 * the dealer's money and a message. None of the fields has an annotation, and each reads 0 or null
 * until it is filled.
 */
package vn.pellerio.bomgame.response.xocdia;

/**
 * Replies 1141 (sell/buy a side) and 1142 (cover a side): action 1 = offered, 2 = done.
 */
public class ChanLeThuaResponse {

    private long action;
    private String msg;
    private long uid;
    private long money;
    private long cash;
    private long type;
    private long dealerMoney;

    public long getAction() {
        return action;
    }

    public String getMsg() {
        return msg;
    }

    public long getUid() {
        return uid;
    }

    public long getMoney() {
        return money;
    }

    public long getCash() {
        return cash;
    }

    public long getType() {
        return type;
    }

    public long getDealerMoney() {
        return dealerMoney;
    }
}
