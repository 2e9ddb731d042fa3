// Stand-in for the app's missing billing helper Base64Decoder. It does NOT decode: the
// licence key PurchaseManager would build from it is hidden on purpose, so every call
// answers an empty array.
package de.mivivan.shutdown.android.billing.util;

public final class Base64Decoder {

    private Base64Decoder() {
    }

    public static byte[] decode(byte[] source) throws Base64DecoderException {
        return new byte[0];
    }
}
