/*
 * Product record with the same five fields and constructor as OkProduct. Gold is readable only
 * inside the class, and describe returns the text summary.
 */
package com.obmetro.sdk.entity;

public class OkProductInfo {

    private String id;
    private String name;
    private String desc;
    private String charge;
    private String gold;

    public OkProductInfo(String id, String name, String desc,
                         String charge, String gold) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.charge = charge;
        this.gold = gold;
    }

    /**
     * Private, so gold leaves the class only through describe.
     */
    private String getGold() {
        return gold;
    }

    public String getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public String getDesc() {
        return desc;
    }
    public String getCharge() {
        return charge;
    }

    /**
     * Produces the same text as OkProduct.toString, including its "OkProduct [" prefix, so log
     * lines from the two types look alike. toString itself is not overridden here and falls back
     * to the Object default.
     */
    public String describe() {
        return "OkProduct [id=" + id + ", name=" + name + ", desc=" + desc + ", charge=" + charge + ", gold=" + gold + "]";
    }
}
