/*
 * Produces request signatures: toSignString puts the params in a fixed order by sorted key, and
 * sign hashes that string with MD5.
 */
package com.velritec.fgsdk.utils;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SignUtils {

    /**
     * 参数按键名升序排列，拼成 k1=v1&k2=v2
     */
    public static String toSignString(JSONObject params) {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = params.keys();
        while (it.hasNext()) {
            keys.add(it.next());
        }
        // Natural String order compares UTF-16 code units, so uppercase keys come before lowercase
        // ones. For example, {b:2,B:1,a:3} gives "B=1&a=3&b=2".
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are not URL-encoded here, unlike in the HttpRequest body, and a nested object
            // appears as its JSON text.
            sb.append(key).append('=').append(params.opt(key));
        }
        return sb.toString();
    }

    /**
     * MD5，小写十六进制
     */
    public static String sign(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatter maps a negative byte into 0–255, so -1 prints as "ff" and every digest
                // yields 32 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to be reached.
            throw new IllegalStateException(e);
        }
    }
}
