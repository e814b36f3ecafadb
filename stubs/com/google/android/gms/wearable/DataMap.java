// Stand-in for Google Play services' Wearable DataMap: a map of named values (strings, ints,
// booleans and lists of DataMaps) that the data layer carries as bytes (toByteArray/fromByteArray).
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataMap {
    private static final byte NULL = 0;
    private static final byte STRING = 1;
    private static final byte INT = 2;
    private static final byte BOOLEAN = 3;
    private static final byte DATA_MAP_LIST = 4;

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        values.put(key, value);
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public String getString(String key, String defaultValue) {
        String value = getString(key);
        return value == null ? defaultValue : value;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : false;
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? (ArrayList<DataMap>) value : null;
    }

    /**
     * Writes a byte layout of its own, which Play services' DataMap does not use, so bytes from
     * one can't be read by the other. The layout is an entry count, then for each entry a
     * length-prefixed UTF-8 key, a type tag and the value, with lists nesting whole maps. For
     * example, a map holding only putInt("n", 5) gives 14 bytes: 4 for the count, 4 for the key
     * length, 1 for "n", 1 for the tag and 4 for the int.
     */
    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            write(out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            return read(in);
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap", e);
        }
    }

    @SuppressWarnings("unchecked")
    private void write(DataOutputStream out) throws IOException {
        out.writeInt(values.size());
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            writeString(out, entry.getKey());
            Object value = entry.getValue();
            if (value == null) {
                out.writeByte(NULL);
            } else if (value instanceof String) {
                out.writeByte(STRING);
                writeString(out, (String) value);
            } else if (value instanceof Integer) {
                out.writeByte(INT);
                out.writeInt((Integer) value);
            } else if (value instanceof Boolean) {
                out.writeByte(BOOLEAN);
                out.writeBoolean((Boolean) value);
            } else {
                ArrayList<DataMap> list = (ArrayList<DataMap>) value;
                out.writeByte(DATA_MAP_LIST);
                out.writeInt(list.size());
                for (DataMap item : list) {
                    item.write(out);
                }
            }
        }
    }

    private static DataMap read(DataInputStream in) throws IOException {
        DataMap map = new DataMap();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = readString(in);
            byte type = in.readByte();
            switch (type) {
                case NULL:
                    map.values.put(key, null);
                    break;
                case STRING:
                    map.values.put(key, readString(in));
                    break;
                case INT:
                    map.values.put(key, in.readInt());
                    break;
                case BOOLEAN:
                    map.values.put(key, in.readBoolean());
                    break;
                case DATA_MAP_LIST:
                    int count = in.readInt();
                    ArrayList<DataMap> list = new ArrayList<>(count);
                    for (int j = 0; j < count; j++) {
                        list.add(read(in));
                    }
                    map.values.put(key, list);
                    break;
                default:
                    throw new IOException("Unknown value type " + type);
            }
        }
        return map;
    }

    private static void writeString(DataOutputStream out, String value) throws IOException {
        byte[] utf8 = value.getBytes(StandardCharsets.UTF_8);
        out.writeInt(utf8.length);
        out.write(utf8);
    }

    private static String readString(DataInputStream in) throws IOException {
        byte[] utf8 = new byte[in.readInt()];
        in.readFully(utf8);
        return new String(utf8, StandardCharsets.UTF_8);
    }
}
