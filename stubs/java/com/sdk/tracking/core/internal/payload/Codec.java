// Small working replacement of the tracking SDK's Codec: the transport encoding of payloads
// (Base64 of the UTF-8 text).
package com.sdk.tracking.core.internal.payload;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class Codec {

    private Codec() {
    }

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
