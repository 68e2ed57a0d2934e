package vn.pellerio.bomgame.response.addmoney;

/**
 * One rate: the price (money) and the chips it buys (virtualAmt); SMS rates carry sms.
 */
public class Tygia {

    private long id;
    private String name;
    private long virtualAmt;
    private long money;
    private Sms sms;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getVirtualAmt() {
        return virtualAmt;
    }

    public long getMoney() {
        return money;
    }

    /**
     * Only SMS rates carry sms, so check it for null before reading it on other rates.
     */
    public Sms getSms() {
        return sms;
    }
}
