// Stands in for Google's in-app billing helper class Purchase (the app keeps the helper in its own package; Google
// Play billing cannot be reached from here): one paid item.
package vn.pellerio.bomgame.billing;

public class Purchase {
    private final String sku;
    private final String developerPayload;

    /**
     * The real constructor parses the purchase JSON and signature.
     */
    public Purchase(String sku, String developerPayload) {
        this.sku = sku;
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        return "Purchase(sku:" + sku + " payload:" + developerPayload + ")";
    }
}
