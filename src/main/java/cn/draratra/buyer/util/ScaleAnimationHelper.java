/*
 * Plays a quick scale pulse on a text view. The animation is built once in the constructor and
 * replayed by start, which clears any running animation first, so repeated calls restart the
 * pulse.
 */
package cn.draratra.buyer.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A short "pop" of a badge (the cart count): grows to 1.5 times and back.
 */
public class ScaleAnimationHelper {

    private final TextView target;
    private final ScaleAnimation animation;

    public ScaleAnimationHelper(Context context, TextView target) {
        this.target = target;
        animation = new ScaleAnimation(1f, 1.5f, 1f, 1.5f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(150);
        // One repeat in reverse mode grows the badge for 150 ms, then shrinks it back for 150 ms.
        animation.setRepeatCount(1);
        animation.setRepeatMode(Animation.REVERSE);
    }

    public void start() {
        if (target != null) {
            target.clearAnimation();
            target.startAnimation(animation);
        }
    }
}
