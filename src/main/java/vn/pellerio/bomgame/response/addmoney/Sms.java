package vn.pellerio.bomgame.response.addmoney;

/**
 * Where an SMS rate is sent: the number and the two message texts.
 */
public class Sms {

    /**
     * There are no setters, so these fields are set only by reflection-based parsing, or they stay
     * null.
     */
    private String number;
    private String syntax1;
    private String syntax2;

    public String getNumber() {
        return number;
    }

    public String getSyntax1() {
        return syntax1;
    }

    public String getSyntax2() {
        return syntax2;
    }
}
