/*
 * Robolectric tests that build MainActivity, check that it registers three plugins keyed by simple
 * class name, and run the AadhaarNewQRCodeReader plugin's methods by reflection. Each reader test
 * builds a payload with qr and passes it as the qrText option through call. It then checks the
 * returned JSON fields, which hashes the leading indicator selects, the error for bad input, and
 * that logs never hold the raw values.
 */
package com.draberex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds 255, the byte qr writes after each text field, so the image assertions check that the
     * photo still comes back whole.
     */
    private static final byte[] PHOTO = {1, 2, (byte) 255, 3};
    /**
     * qr appends these 32-byte hashes and the 256-byte signature after the photo, and the tests
     * expect each back unchanged.
     */
    private static final byte[] EMAIL = filled(32, 0xee);
    private static final byte[] MOBILE = filled(32, 0xdd);
    private static final byte[] SIGN = filled(256, 0x5a);
    /**
     * The 32 NUL chars each become "ee", giving the 64-char lowercase hex of EMAIL.
     */
    private static final String EMAIL_HEX = new String(new char[32]).replace("\0", "ee");
    private static final String MOBILE_HEX = new String(new char[32]).replace("\0", "dd");

    /**
     * Built fresh per test instance; setup() runs the lifecycle, so the plugins are registered
     * before any test reads them.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private static byte[] filled(int length, int value) {
        byte[] bytes = new byte[length];
        Arrays.fill(bytes, (byte) value);
        return bytes;
    }

    /**
     * Writes 16 fields (indicator, uid, name, dob, gender, then a to k), each ending in 255, then
     * photo, hashes and signature. It gzips the result and renders it as an unsigned decimal.
     */
    private static String qr(char indicator, byte[]... hashes) throws Exception {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        // ISO-8859-1 turns each char into exactly one byte.
        for (String field : (indicator + ",123,Asha,01-01-1990,F,a,b,c,d,e,f,g,h,i,j,k").split(",")) {
            data.write(field.getBytes("ISO-8859-1"));
            data.write(255);
        }
        data.write(PHOTO);
        for (byte[] hash : hashes) {
            data.write(hash);
        }
        data.write(SIGN);
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        // Closing the stream here writes the gzip trailer before the bytes are read below.
        try (GZIPOutputStream gzip = new GZIPOutputStream(gzipped)) {
            gzip.write(data.toByteArray());
        }
        return new BigInteger(1, gzipped.toByteArray()).toString();
    }

    /**
     * Wraps one option in a PluginCall and runs the named reader method. The result stays null
     * unless that method calls success.
     */
    private JSONObject call(String method, String key, String value) throws Exception {
        PluginCall call = new PluginCall(new JSObject().put(key, value));
        activity.callPluginMethod("AadhaarNewQRCodeReader", method, call);
        return call.getResult();
    }

    @Test
    public void startRegistersThePlugins() {
        assertEquals(3, activity.plugins.size());
        assertEquals("AadhaarCalls", activity.plugins.get("AadhaarCalls").getClass().getSimpleName());
        assertEquals("AadhaarNewQRCodeReader", activity.plugins.get("AadhaarNewQRCodeReader").getClass().getSimpleName());
        assertEquals("CustomRootDetectionPlugin", activity.plugins.get("CustomRootDetectionPlugin").getClass().getSimpleName());
    }

    @Test
    public void echoHandsBackTheValue() throws Exception {
        assertEquals("hello", call("echo", "value", "hello").getString("value"));
    }

    @Test
    public void readQRDataDecodesEveryField() throws Exception {
        // Indicator '3' is paired with both hashes, email first.
        String qrText = qr('3', EMAIL, MOBILE);
        JSONObject result = call("readQRData", "qrText", qrText);
        assertEquals("123", result.getString("uid"));
        assertEquals("Asha", result.getString("name"));
        assertEquals("01-01-1990", result.getString("dob"));
        assertEquals("F", result.getString("gender"));
        // Letters a to k are written in field order, so this string fixes the order and separators
        // the reader uses to join them.
        assertEquals("a d i e c k g j b h-f ", result.getString("address"));
        assertEquals(EMAIL_HEX, result.getString("email"));
        assertEquals(MOBILE_HEX, result.getString("mobile"));
        assertArrayEquals(PHOTO, Base64.decode(result.getString("image"), Base64.DEFAULT));
        assertArrayEquals(SIGN, Base64.decode(result.getString("digSign"), Base64.DEFAULT));
        // No log message may contain the QR text or either hex hash.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg.contains(qrText) || item.msg.contains(EMAIL_HEX) || item.msg.contains(MOBILE_HEX));
        }
    }

    @Test
    public void readQRDataReadsOnlyTheHashesTheIndicatorNames() throws Exception {
        // Each payload carries only the hashes its indicator names, so the photo would be cut
        // wrongly if the reader expected more.
        JSONObject email = call("readQRData", "qrText", qr('1', EMAIL));
        JSONObject mobile = call("readQRData", "qrText", qr('2', MOBILE));
        JSONObject neither = call("readQRData", "qrText", qr('0'));
        assertEquals(EMAIL_HEX, email.getString("email"));
        assertFalse(email.has("mobile"));
        assertEquals(MOBILE_HEX, mobile.getString("mobile"));
        assertFalse(mobile.has("email"));
        assertFalse(neither.has("email") || neither.has("mobile"));
        for (JSONObject result : new JSONObject[] {email, mobile, neither}) {
            assertArrayEquals(PHOTO, Base64.decode(result.getString("image"), Base64.DEFAULT));
        }
    }

    @Test
    public void readQRDataRejectsBadInput() throws Exception {
        assertEquals("Aadhaar QR is Invalid", call("readQRData", "qrText", "not a number").getString("error"));
        // A valid number whose bytes are not gzip data fails the same way as non-numeric text.
        assertEquals("Aadhaar QR is Invalid", call("readQRData", "qrText", "123456789").getString("error"));
    }
}
