/*
 * Binds an after-sales request form made of three reason radio buttons, a content text field, an
 * add button, a commit button, and three photo slots with clear buttons. The constructor looks up
 * each view and also collects the radios, images and clear buttons into index-aligned arrays,
 * which checkRadio and setImages iterate. Screen code reads input through the getters. It routes
 * the add, commit and clear clicks to one shared listener, which must dispatch on the clicked
 * view.
 */
package cn.draratra.buyer.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import cn.draratra.buyer.R;

import java.util.List;

public class AftersalesHolder {
    /**
     * The constructor fixes the index order as 0 for return, 1 for complain and 2 for other, and
     * checkRadio indexes follow that order.
     */
    private RadioButton[] radioButtons = new RadioButton[3];
    private ImageView[] clearViews = new ImageView[3];
    private ImageView[] imageViews = new ImageView[3];

    private RadioButton returnRadio;
    private RadioButton complainRadio;
    private RadioButton otherRadio;
    EditText contentEditText;
    private EditText contentEdit;
    private View addView;
    private ImageView image0View;
    private ImageView clear0View;
    private ImageView image1View;
    private ImageView clear1View;
    private ImageView image2View;
    private ImageView clear2View;
    private View commitView;

    public AftersalesHolder(View view) {
        returnRadio = (RadioButton)view.findViewById(R.id.rv_return);
        complainRadio = (RadioButton)view.findViewById(R.id.rb_complain);
        otherRadio = (RadioButton)view.findViewById(R.id.rv_other);
        contentEdit = (EditText)view.findViewById(R.id.et_content);
        addView = view.findViewById(R.id.bt_add);
        image0View = (ImageView)view.findViewById(R.id.iv_image0);
        clear0View = (ImageView)view.findViewById(R.id.iv_clear0);
        image1View = (ImageView)view.findViewById(R.id.iv_image1);
        clear1View = (ImageView)view.findViewById(R.id.iv_clear1);
        image2View = (ImageView)view.findViewById(R.id.iv_image2);
        clear2View = (ImageView)view.findViewById(R.id.iv_clear2);
        commitView = view.findViewById(R.id.bt_commit);
        radioButtons[0] = returnRadio;
        radioButtons[1] = complainRadio;
        radioButtons[2] = otherRadio;
        clearViews[0] = clear0View;
        clearViews[1] = clear1View;
        clearViews[2] = clear2View;
        imageViews[0] = image0View;
        imageViews[1] = image1View;
        imageViews[2] = image2View;
    }

    /**
     * Uses the same reset-then-fill scheme: all three slots first show the no-picture drawable
     * with their clear buttons gone. Then the first bitmaps.size() slots get their bitmaps and
     * visible clear buttons, so one bitmap fills only slot 0. The list must be non-null and no
     * longer than three.
     */
    public void setImages(List<Bitmap> bitmaps) {
        for (int i = 0; i < imageViews.length; ++i) {
            imageViews[i].setImageResource(R.drawable.return_nonepic);
            clearViews[i].setVisibility(View.GONE);
        }
        for (int i = 0; i < bitmaps.size(); ++i) {
            imageViews[i].setImageBitmap(bitmaps.get(i));
            clearViews[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every radio explicitly, so exactly the button at index is checked and the others are
     * cleared. For example, index 1 checks only complainRadio, while an index outside 0 to 2, such
     * as -1, leaves all three unchecked.
     */
    public void checkRadio(int index) {
        for (int i = 0; i < radioButtons.length; ++i) {
            radioButtons[i].setChecked(index == i);
        }
    }

    public RadioButton getReturnRadio() {
        return returnRadio;
    }

    public RadioButton getComplainRadio() {
        return complainRadio;
    }

    public RadioButton getOtherRadio() {
        return otherRadio;
    }

    public EditText getContentEdit() {
        return contentEdit;
    }

    public View getAddView() {
        return addView;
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

    public View getCommitView() {
        return commitView;
    }

    /**
     * Returns the internal array itself, so replacing its elements changes which buttons
     * checkRadio toggles.
     */
    public RadioButton[] getRadioButtons() {
        return radioButtons;
    }

    /**
     * Only the add button, the commit button and the three clear buttons get the listener here;
     * the image views are not wired.
     */
    public void setClickListeners(View.OnClickListener listener) {
        addView.setOnClickListener(listener);
        commitView.setOnClickListener(listener);
        clear0View.setOnClickListener(listener);
        clear1View.setOnClickListener(listener);
        clear2View.setOnClickListener(listener);
    }


    
}
