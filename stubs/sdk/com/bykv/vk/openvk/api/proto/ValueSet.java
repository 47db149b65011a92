// Stand-in of the ad SDK whose proxies com/lorradex/go/*.java are built on: its value table (com.bykv.vk.openvk.api.proto.ValueSet), values by int key.
package com.bykv.vk.openvk.api.proto;

public interface ValueSet {
    <T> T objectValue(int key, Class<T> type);

    int intValue(int key);

    String stringValue(int key);

    double doubleValue(int key);
}
