// Stand-in for the app's missing billing helper Base64DecoderException (checked), declared
// by Base64Decoder.decode.
package de.mivivan.shutdown.android.billing.util;

public class Base64DecoderException extends Exception {
}
