package cn.draratra.buyer.util;

import android.graphics.drawable.Drawable;

/**
 * Told the image of a product that was just put into the cart, to animate it into the cart.
 */
public interface ShoppingCartImgAnimListener {
    void onImageReady(Drawable drawable);
}
