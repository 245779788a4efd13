package com.fastble.c;

/**
 * Replacement for the outside BLE helper library's exception (com.fastble.c.a_2, obfuscated name; no
 * registry serves it): what went wrong, handed to the failure callbacks.
 */
public class a_2 {
    private final String description;

    public a_2(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { " + description + " }";
    }
}
