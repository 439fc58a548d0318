package com.obmetro.sdk.entity.response;

import com.obmetro.sdk.entity.OkProductInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Builds the product list from a response whose "product" field holds a JSON object keyed by
 * product id. Each entry becomes one OkProductInfo with its name, price, summary and gold amount.
 */
public class ResponseProductList extends ResponseData {

    private List<OkProductInfo> products;

    public ResponseProductList(String response) {
        super(response);
    }

    public List<OkProductInfo> getProducts() {
        return products;
    }

    @Override
    protected void parseData(JSONObject objData) {
        this.products = new ArrayList<>();
        // The field is read as a string and parsed a second time below, so a nested object and an
        // object sent as text both work.
        String strPro = objData.optString("product");

        try {
            // If the text is not valid JSON, the exception is printed and swallowed. products is
            // then empty rather than null, and entries added before the failure stay in it.
            JSONObject jsonObj = new JSONObject(strPro);
            Iterator<String> it = jsonObj.keys();

            while (it.hasNext()) {
                String key = it.next(); // 当前产品id
                JSONObject obj = jsonObj.optJSONObject(key);
                String productName = obj.optString("product_name", "");
                String money = obj.optString("price", "");
                String summary = obj.optString("summary", "");
                // The arguments go in the order id, name, summary, price, gold. For example
                // {"p1":{"product_name":"A","price":"6"}} yields id p1, name A, price 6, and empty
                // summary and gold.
                String gold = obj.optString("gold", "");
                products.add(new OkProductInfo(key, productName, summary, money, gold));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
