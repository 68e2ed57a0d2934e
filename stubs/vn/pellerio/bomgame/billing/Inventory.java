// Stands in for Google's in-app billing helper class Inventory (the app keeps the helper in its own package; Google
// Play billing cannot be reached from here): the items the user owns.
package vn.pellerio.bomgame.billing;

import java.util.ArrayList;
import java.util.List;

public class Inventory {
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }
}
