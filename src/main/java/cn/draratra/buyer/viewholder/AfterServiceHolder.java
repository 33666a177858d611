/*
 * Manages a row of three photo slots and redraws them from a list of bitmaps; each slot pairs an
 * image with a clear button. The constructor finds the six views and also stores them in two
 * parallel arrays, so setImages can walk the slots by index. The getters and setClickListeners
 * expose those same view objects, so one shared listener can tell the slots apart by the clicked
 * view.
 */
package cn.draratra.buyer.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import cn.draratra.buyer.R;

import java.util.List;

public class AfterServiceHolder {

    /**
     * The arrays are parallel: index i in clearViews and in imageViews refers to the same slot,
     * and setImages depends on that pairing.
     */
    private ImageView[] clearViews = new ImageView[3];
    private ImageView[] imageViews = new ImageView[3];

    private ImageView image0View;
    private ImageView clear0View;
    private ImageView image1View;
    private ImageView clear1View;
    private ImageView image2View;
    private ImageView clear2View;
    public View emptyView;

    public AfterServiceHolder(View view) {
        image0View = (ImageView) view.findViewById(R.id.iv_image0);
        clear0View = (ImageView) view.findViewById(R.id.iv_clear0);
        image1View = (ImageView) view.findViewById(R.id.iv_image1);
        clear1View = (ImageView) view.findViewById(R.id.iv_clear1);
        image2View = (ImageView) view.findViewById(R.id.iv_image2);
        clear2View = (ImageView) view.findViewById(R.id.iv_clear2);
        clearViews[0] = clear0View;
        clearViews[1] = clear1View;
        clearViews[2] = clear2View;
        imageViews[0] = image0View;
        imageViews[1] = image1View;
        imageViews[2] = image2View;
        emptyView = view.findViewById(R.id.empty);
    }

    /**
     * First resets all three slots to the add-photo placeholder with their clear buttons gone,
     * then fills slots 0 to n-1 from the list. For example, two bitmaps fill slots 0 and 1 and
     * leave slot 2 as a placeholder. The list must be non-null and hold at most three bitmaps,
     * since its indexes go straight into the three-slot arrays.
     */
    public void setImages(List<Bitmap> bitmaps) {
        for (int j = 0; j < imageViews.length; ++j) {
            imageViews[j]
                    .setImageResource(R.drawable.ic_photo_add);
            clearViews[j]
                    .setVisibility(View.GONE);
        }
        // The reset above matters when a photo is removed: without it, a slot beyond the new list
        // size would keep showing its old bitmap.
        for (int i = 0; i < bitmaps.size(); ++i) {
            imageViews[i].setImageBitmap(bitmaps.get(i));
            clearViews[i].setVisibility(View.VISIBLE);
        }
    }

    public ImageView getImage0View() {
        return image0View;
    }

    public ImageView getClear0View() {
        return clear0View;
    }

    public ImageView getImage1View() {
        return image1View;
    }

    public ImageView getClear1View() {
        return clear1View;
    }

    public ImageView getImage2View() {
        return image2View;
    }

    public ImageView getClear2View() {
        return clear2View;
    }

    public void setClickListeners(View.OnClickListener listener) {
        clear0View.setOnClickListener(listener);
        clear1View.setOnClickListener(listener);
        clear2View.setOnClickListener(listener);
        image0View.setOnClickListener(listener);
        image1View.setOnClickListener(listener);
        image2View.setOnClickListener(listener);
    }

}
