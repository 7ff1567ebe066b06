// Stand-in for the store's billing service, which cannot be had here; it always answers unpaid.
package store.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Offers every product it is asked about and answers unpaid: no purchase exists and a purchase
 * flow ends as if the user cancelled it, with no purchase. Only a test may mark a product bought
 * (setBought); nothing else does. Answers are posted to the main looper, as a store's would come.
 */
public class BillingService {

    private static final Set<String> bought = new HashSet<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ProductsListener {
        /** The ids among those asked about that the store offers. */
        void onProducts(List<String> offeredIds);
    }

    public interface PurchasesListener {
        /** The ids of the products bought. */
        void onPurchases(List<String> boughtIds);
    }

    /** For tests only: marks a product bought, or not bought again. */
    public static synchronized void setBought(String productId, boolean isBought) {
        if (isBought) {
            bought.add(productId);
        } else {
            bought.remove(productId);
        }
    }

    private static synchronized List<String> boughtIds() {
        return new ArrayList<>(bought);
    }

    public void queryProducts(final List<String> productIds, final ProductsListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProducts(new ArrayList<>(productIds));
            }
        });
    }

    public void queryPurchases(final PurchasesListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchases(boughtIds());
            }
        });
    }

    /** The user is never charged: the flow ends with the product only if it was already bought. */
    public void launchPurchaseFlow(final String productId, final PurchasesListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<String> ids = boughtIds();
                ids.retainAll(Collections.singletonList(productId));
                listener.onPurchases(ids);
            }
        });
    }
}
