/*
 * Wraps a product query reply whose data holds, under product, a JSON object text keyed by product
 * code. parseData re-parses that text and builds one OkProduct per key. A parse failure is caught
 * locally, so the base code is kept and the list holds whatever was added before the failure.
 */
package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.OkProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ResponseQueryItemData extends ResponseData {

    private List<OkProduct> products;

    public ResponseQueryItemData(String rawResponse) {
        super(rawResponse);
    }

    @Override
    protected void parseData(JSONObject dataJSON) {
        products = new ArrayList<OkProduct>();

        // "product": "{\"600000001a\":{\"product_name\":\"XXXX\",\"price\":\"10\",\"summary\":\"索引测试…\",\"gold\":\"10\"},\"600000002a\":{\"product_name\":\"XXXX\",\"price\":\"20\",\"summary\":\"索引测试…\",\"gold\":\"10\"}}"
        String productListStr = dataJSON.optString("product");
        try {
            // optString also returns an embedded object as its JSON text, so both a quoted string
            // and a nested object parse here.
            JSONObject productListJSON = new JSONObject(productListStr);

            String productCode;
            String productName;
            String productPrice;
            String productSummary;
            String productGold;
            JSONObject productJSON;
            Iterator<String> keys = productListJSON.keys();
            while (keys.hasNext()) {
                productCode = keys.next();
                productJSON = productListJSON.optJSONObject(productCode);

                productName = productJSON.optString("product_name", "");
                productPrice = productJSON.optString("price", "");
                productSummary = productJSON.optString("summary", "");
                productGold = productJSON.optString("gold", "");
                // Example: key 600000001a with price 10 and gold 10 becomes
                // OkProduct("600000001a", "XXXX", summary, "10", "10"); summary comes before price
                // in the argument order.
                products.add(new OkProduct(productCode, productName, productSummary, productPrice, productGold));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public List<OkProduct> getR2ProductList() {
        return products;
    }

}
