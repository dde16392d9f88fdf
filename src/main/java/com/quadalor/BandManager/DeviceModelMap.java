/*
 * Maps short device model codes to model name strings, filled in the constructor; several codes
 * share one value, so the mapping cannot be reversed uniquely.
 */
package com.quadalor.BandManager;

import java.util.HashMap;

class DeviceModelMap extends HashMap<String, String> {
    /**
     * Being a HashMap, it returns null for an unlisted code and still accepts later put or remove
     * calls.
     */
    DeviceModelMap() {
        this.put("m67", "miband8pro");
        this.put("n66", "miband9");
        this.put("n66nfc", "miband9");
        this.put("n67", "miband9pro");
        this.put("o65", "redmiwatch5");
        this.put("n62", "miwatchs3");
        this.put("n62s", "miwatchs4");
        this.put("o62m", "miwatchs4");
        this.put("o62", "miwatchs4");
        this.put("o63", "miwatchs4");
        this.put("o66", "miband10");
        this.put("o66nfc", "miband10");
        this.put("p67", "miband10pro");
        this.put("p65", "redmiwatch6");
        this.put("p65gl", "redmiwatch6");
        this.put("p62", "miwatchs5");
        this.put("p62lte", "miwatchs5");
    }
}
