/*
 * Turns text into a QR code bitmap: zxing encodes the text as UTF-8 into a module matrix of the
 * requested size, and each matrix cell is copied into an ARGB pixel array that fills a new bitmap.
 * Empty text or an encoding failure gives null.
 */
package cn.draratra.buyer.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes as bitmaps (zxing).
 */
public class QrCodeUtils {

    /** The text as a black-on-white QR code of width x height pixels; null for empty text. */
    public static Bitmap createQrCode(String text, int width, int height) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            // UTF-8 lets the code carry text outside Latin-1, such as Chinese.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Row-major index: with a width of 200, the cell at x 3, y 2 lands at 2 * 200
                    // + 3 = 403; a set cell is opaque black, a clear one opaque white.
                    pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
