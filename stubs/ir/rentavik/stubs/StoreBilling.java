package ir.rentavik.stubs;

/**
 * Stand-in for the in-app billing of the store app (com.farsitel.bazaar), which can't be had here.
 * It answers "not paid" to every purchase; only a test's own call to answerPaid may change that.
 */
public class StoreBilling {
    private static boolean paid;

    public interface Listener {
        void onResult(boolean paid);
    }

    /** For tests only: makes the next purchases answer as paid (true) or not paid (false). */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void buy(String sku, Listener listener) {
        listener.onResult(paid);
    }
}
