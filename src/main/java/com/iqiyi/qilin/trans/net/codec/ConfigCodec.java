package com.iqiyi.qilin.trans.net.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The server's config encoding: Base64 of the UTF-8 JSON text whose bytes are XOR-ed with the
 * app key's bytes, the key repeated over the text.
 */
public class ConfigCodec {

    public static String decode(String enc, String key) {
        // Rejected up front, as k.length is the divisor in the loop below.
        if (key == null || key.length() == 0) {
            throw new IllegalArgumentException("no app key");
        }
        Charset utf8 = Charset.forName("UTF-8");
        byte[] data = Base64.decode(enc, Base64.DEFAULT);
        byte[] k = key.getBytes(utf8);
        for (int i = 0; i < data.length; i++) {
            // With a 3-byte key, data byte 3 takes key byte 0 (3 % 3 = 0). XOR is its own inverse,
            // so the same loop also encodes.
            data[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return new String(data, utf8);
    }
}
