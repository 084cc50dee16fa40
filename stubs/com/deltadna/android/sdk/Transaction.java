// Stand-in for a DeltaDNA transaction event.
package com.deltadna.android.sdk;

import org.json.JSONException;

public class Transaction<T> extends Event<T> {
    public Transaction(String name, String type, Product<?> received, Product<?> spent) throws JSONException {
        super("transaction");
        putParam("transactionName", name);
        putParam("transactionType", type);
        putParam("productsReceived", received);
        putParam("productsSpent", spent);
    }

    public void setReceipt(String receipt) throws JSONException {
        putParam("transactionReceipt", receipt);
    }

    public void setProductId(String productId) throws JSONException {
        putParam("productID", productId);
    }

    public void setServer(String server) throws JSONException {
        putParam("transactionServer", server);
    }
}
