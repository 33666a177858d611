package cn.draratra.buyer.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
/**
 * Price text: two decimals ("12.50"), or a "￥12.50" span with a smaller currency sign.
 */
public class NumberUtil {

    public static final String CURRENCY = "￥";

    /**
     * Two decimals, e.g. 12.5f gives "12.50".
     */
    public static String formatPrice(float price) {
        if (Float.isNaN(price) || Float.isInfinite(price)) {
            return String.valueOf(price);
        }
        // Through the float's decimal text, so 0.1f stays 0.10 instead of 0.0999...
        return new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Same as formatPrice(float).
     */
    public static String format(float price) {
        return formatPrice(price);
    }

    public static Spanned formatPrice(Context context, float price) {
        return toPriceSpan(context, formatPrice(price));
    }

    /**
     * Text that is not a number is shown as it is after the sign; empty text counts as 0.
     */
    public static Spanned formatPrice(Context context, String price) {
        return toPriceSpan(context, price);
    }

    /**
     * "￥" plus the price with two decimals; the sign is drawn at 0.75 of the text size.
     */
    public static Spanned toPriceSpan(Context context, String price) {
        String amount;
        if (TextUtils.isEmpty(price)) {
            amount = formatPrice(0f);
        } else {
            try {
                amount = new BigDecimal(price.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
            } catch (NumberFormatException e) {
                amount = price;
            }
        }
        SpannableString span = new SpannableString(CURRENCY + amount);
        span.setSpan(new RelativeSizeSpan(0.75f), 0, CURRENCY.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
