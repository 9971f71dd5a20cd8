/*
 * Decodes a QR payload given as a decimal digit string into a JSON object for the web layer of a
 * Capacitor app. readQRData turns the digits into bytes through BigInteger, gunzips them with
 * decompress, and hands the result to loadDataToObject. That method reads text fields from the
 * front with getData, where each field ends at a byte of 255, and reads the fixed-size signature
 * and optional hashes from the back with getDataReverse. The bytes left in between become the
 * photo. Every outcome, including failure, goes back through call.success, and a failure carries
 * only an "error" key.
 */
package com.custom.plugin;

import android.util.Base64;
import android.util.Log;

import androidx.core.util.Pair;

import com.getcapacitor.JSObject;
import com.getcapacitor.NativePlugin;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

@NativePlugin
public class AadhaarNewQRCodeReader extends Plugin {

    /**
     * Returns the "value" string it was given, unchanged and under the same key.
     */
    @PluginMethod
    public void echo(PluginCall call) {
        String value = call.getString("value");

        JSObject ret = new JSObject();
        ret.put("value", value);
        call.success(ret);
    }


    /**
     * ISO-8859-1 maps each byte from 0 to 255 to exactly one char, so field bytes decode one to
     * one with no multibyte sequences.
     */
    private final Charset CHARSET = Charset.forName("ISO-8859-1");

    @PluginMethod
    public void readQRData(PluginCall call) {
        String qrText = call.getString("qrText");
        saveCall(call);

        try {
            // toByteArray gives the big-endian bytes of the number, which are treated as a gzip
            // stream; a qrText that is null or not a decimal integer throws and falls into the
            // catch below.
            byte[] array = new BigInteger(qrText).toByteArray();
            String numString = new BigInteger(qrText).toString();
            Log.d("DATA",""+numString.length());
            Log.d("Size",array.length+" "+qrText.length());
            byte[] data = decompress(array);
            // decompress returns null when the bytes cannot be read as gzip.
            if (data != null) {
                JSObject result = loadDataToObject(data);
                call.success(result);
            }else{
                JSObject result = new JSObject();
                result.put("error","Aadhaar QR is Invalid");
                call.success(result);
            }
        } catch (Exception e) {
            JSObject result = new JSObject();
            result.put("error","Aadhaar QR is Invalid");
            call.success(result);
        }
    }

    private byte[] decompress(byte[] data) {
        ByteArrayOutputStream byteOutputStream;
        byteOutputStream = new ByteArrayOutputStream();
        try {
            ByteArrayInputStream bytein = new ByteArrayInputStream(data);
            GZIPInputStream gzin = new GZIPInputStream(bytein);
            final byte[] buffer = new byte[1024];
            int len = 0;
            // read returns -1 at the end of the stream, and each pass copies only the len bytes
            // actually filled.
            while (-1 != (len = gzin.read(buffer))) {
                byteOutputStream.write(buffer, 0, len);
            }
            byteOutputStream.close();
            gzin.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return byteOutputStream.toByteArray();
    }


    private JSObject loadDataToObject(byte[] data) throws JSONException {

        JSObject jsObject = new JSObject();
        // byteIndex marks the last unread byte counting from the end; for 1000 bytes it starts at
        // 999 and drops to 743 after the signature.
        int byteIndex = data.length - 1;
        byte[] digSign = getDataReverse(data, byteIndex, 256);
        jsObject.put("digSign",Base64.encodeToString(digSign,Base64.DEFAULT));
        byteIndex -= 256;
        // Parsing starts at index 2, and index 0 is read later as the type. Each call returns the
        // index after its 255 byte, which the next call uses, so these reads must stay in this
        // order.
        Pair<Integer, String> idData = getData(data, 2);
        jsObject.put("uid",idData.second);
        Pair<Integer, String> name = getData(data, idData.first);
        jsObject.put("name",name.second);
        Pair<Integer, String> dob = getData(data, name.first);
        jsObject.put("dob",dob.second);
        Pair<Integer, String> gender = getData(data, dob.first);
        jsObject.put("gender", gender.second);
        Pair<Integer, String> house = getData(data, gender.first);
        Pair<Integer, String> dist = getData(data, house.first);
        Pair<Integer, String> po = getData(data, dist.first);
        Pair<Integer, String> state = getData(data, po.first);
        Pair<Integer, String> lm = getData(data, state.first);
        Pair<Integer, String> loc = getData(data, lm.first);
        Pair<Integer, String> vtc = getData(data, loc.first);
        Pair<Integer, String> subDist = getData(data, vtc.first);
        Pair<Integer, String> country = getData(data, subDist.first);
        Pair<Integer, String> pinCode = getData(data, country.first);
        Pair<Integer, String> po3 = getData(data, pinCode.first);
        jsObject.put("address",house.second +" "+ state.second +" "+ country.second +" "+ lm.second +" "+ po.second + " "+ po3.second+" "+vtc.second+" "+pinCode.second+" "+dist.second+" "+subDist.second+"-"+loc.second+" ");
        // The first byte tells whether email and/or mobile hashes precede the signature
        String type = new String(new byte[]{data[0]}, CHARSET);
        // '1' and '2' put one 32-byte hash before the signature, and '3' puts two, with mobile
        // nearest the signature. Any other value means there are no hashes, so the photo runs up
        // to the signature.
        switch (type.charAt(0)) {
            case '1':
                jsObject.put("email",getHexStringFromBytes(getDataReverse(data,byteIndex,32)));
                byteIndex -=32;
                break;
            case '2':
                jsObject.put("mobile",getHexStringFromBytes(getDataReverse(data,byteIndex,32)));
                byteIndex -=32;
                break;
            case '3':
                jsObject.put("mobile",getHexStringFromBytes(getDataReverse(data,byteIndex,32)));
                Log.d("MOB_HASH","read");
                byteIndex -=32;
                jsObject.put("email",getHexStringFromBytes(getDataReverse(data,byteIndex,32)));
                Log.d("EMAIL_HASH","read");
                byteIndex -=32;
                break;
            default:
                break;
        }
        // The photo spans from po3.first, the index after the last text field, through byteIndex;
        // with fields ending at 120 and byteIndex at 743, it reads 624 bytes.
        String photo = Base64.encodeToString(getDataReverse(data,byteIndex, byteIndex - po3.first +1),Base64.DEFAULT);
        jsObject.put("image",photo);
        return jsObject;
    }

    /**
     * Copies lenToRead bytes ending at index to, inclusive; for to 999 and 256 bytes it copies 744
     * through 999. A negative start makes write throw IndexOutOfBoundsException.
     */
    private byte[] getDataReverse(byte[] data, int to, int lenToRead) {
        int start = to - lenToRead + 1;
        ByteArrayOutputStream byteOutputStream;
        byteOutputStream = new ByteArrayOutputStream();
        try {
            byteOutputStream.write(data, start, lenToRead);
            byteOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return byteOutputStream.toByteArray();
    }

    // Reads bytes up to the 255 delimiter; returns the index after it and the text read
    private Pair<Integer, String> getData(byte[] data, int from) {

        ByteArrayOutputStream byteOutputStream;
        byteOutputStream = new ByteArrayOutputStream();
        // If no 255 byte follows, data[++from] runs past the array and throws, and readQRData's
        // catch turns this into the error result.
        byte dataByte = data[from];
        while (dataByte != (byte) 255) {
            byteOutputStream.write(dataByte);
            dataByte = data[++from];
        }
        try {
            byteOutputStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return new Pair<>(++from, new String(byteOutputStream.toByteArray(), CHARSET));
    }

    /**
     * Each byte becomes two lowercase hex digits, high nibble first; masking with 0xFF keeps
     * negative bytes from going out of range, so byte -1 becomes 255 and then "ff".
     */
    public static String getHexStringFromBytes(byte[] bytes) {
        final char[] hexArray = "0123456789abcdef".toCharArray();
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
