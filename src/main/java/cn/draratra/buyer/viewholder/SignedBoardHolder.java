/*
 * Finds the sign-in board's views once and keeps them in final fields behind getters. The days row
 * is wrapped in a SignDaysView, which rebuilds its cells on each setSignDays call. The holder
 * itself sets no text; callers get the views through the getters and fill them.
 */
package cn.draratra.buyer.viewholder;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draratra.buyer.R;

/**
 * Views of the sign-in board (layout a_signedboard).
 */
public class SignedBoardHolder extends BaseViewHolder {
    private final View labelView;
    private final TextView creditView;
    private final View signInView;
    private final TextView signStateView;
    private final TextView nextCreditView;
    private final TextView ruleView;
    private final View signDaysLayout;
    private final SignDaysView signDaysView;

    public SignedBoardHolder(View view) {
        super(view);
        labelView = findView(R.id.label);
        creditView = (TextView) findView(R.id.tv_num);
        signInView = findView(R.id.signin);
        signStateView = (TextView) findView(R.id.tv_signstate);
        nextCreditView = (TextView) findView(R.id.tv_nextcredit);
        ruleView = (TextView) findView(R.id.tv_rule);
        signDaysLayout = findView(R.id.llyt_signdays);
        // The v_signdays view must be a LinearLayout for this cast; SignDaysView adds its cells
        // straight into it.
        signDaysView = new SignDaysView((LinearLayout) findView(R.id.v_signdays));
    }

    public View getLabelView() {
        return labelView;
    }

    public TextView getCreditView() {
        return creditView;
    }

    public View getSignInView() {
        return signInView;
    }

    public TextView getSignStateView() {
        return signStateView;
    }

    public TextView getNextCreditView() {
        return nextCreditView;
    }

    public TextView getRuleView() {
        return ruleView;
    }

    public View getSignDaysLayout() {
        return signDaysLayout;
    }

    public SignDaysView getSignDaysView() {
        return signDaysView;
    }

    /**
     * The day cells of one sign-in cycle in a row.
     */
    public static class SignDaysView {
        /**
         * Fully opaque ARGB colours: one for signed cells, one for unsigned cells.
         */
        private static final int COLOR_SIGNED = 0xff43a139;
        private static final int COLOR_UNSIGNED = 0xffbdbdbd;

        private final LinearLayout container;

        public SignDaysView(LinearLayout container) {
            this.container = container;
        }

        /**
         * One cell per day of the cycle (region days), each cellWidth px wide; the first days
         * cells are marked signed.
         */
        public void setSignDays(int region, int days, int cellWidth) {
            // Old cells are cleared first, so repeated calls replace the row; a region of 0 or
            // less leaves it empty.
            container.removeAllViews();
            for (int i = 0; i < region; i++) {
                TextView cell = new TextView(container.getContext());
                cell.setGravity(Gravity.CENTER);
                // This padding is in raw pixels, not dp.
                cell.setPadding(0, 16, 0, 16);
                cell.setTextColor(Color.WHITE);
                // Labels count from one: the cell at index 0 reads 第1天.
                cell.setText("第" + (i + 1) + "天");
                // With days = 3, cells 0 to 2 are marked signed; a days value above region marks
                // every cell.
                cell.setBackgroundColor(i < days ? COLOR_SIGNED : COLOR_UNSIGNED);
                // Each cell is cellWidth - 2 px wide with a 1 px margin on both sides, so its full
                // slot is exactly cellWidth: seven 100 px cells fill 700 px.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(cellWidth - 2, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(1, 0, 1, 0);
                container.addView(cell, lp);
            }
        }
    }
}
