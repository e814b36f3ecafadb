// Stand-in for Google Play services' Wearable Node: a connected device, known by its id.
package com.google.android.gms.wearable;

public class Node {
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
