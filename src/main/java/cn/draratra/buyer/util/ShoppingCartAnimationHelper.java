/*
 * Animates a product image dropping into the cart. playWithDrawable shows the drawable in the held
 * image view and runs one 500 ms set that moves, shrinks and fades it together. The view is hidden
 * when the set ends, and a repeated call restarts from the top.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Drops a product image into the cart icon: the image view shows the drawable, falls a little
 * while it shrinks and fades, then hides again.
 */
public class ShoppingCartAnimationHelper {

    private final ImageView imageView;

    public ShoppingCartAnimationHelper(Context context, ImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * A null drawable or a missing image view does nothing.
     */
    public void playWithDrawable(Drawable drawable) {
        if (imageView == null || drawable == null) {
            return;
        }
        // Clearing first makes a new drop during a running one start over instead of running on.
        imageView.clearAnimation();
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(View.VISIBLE);

        AnimationSet set = new AnimationSet(true);
        // Starts one view height above its place and falls to it, with no sideways move.
        set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f));
        // Shrinks to a fifth around the bottom centre, so the image narrows onto the spot it falls
        // to.
        set.addAnimation(new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1f));
        set.addAnimation(new AlphaAnimation(1f, 0.2f));
        set.setDuration(500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the view's layout space, so the views around it do not move
                // between drops.
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        imageView.startAnimation(set);
    }
}
