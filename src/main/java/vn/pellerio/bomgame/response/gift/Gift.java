/*
 * One reward offer; id, name and price have only getters, so they read 0 or null until filled
 * reflectively.
 */
package vn.pellerio.bomgame.response.gift;

public class Gift {

    private long id;
    private String name;
    private long price;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getPrice() {
        return price;
    }
}
