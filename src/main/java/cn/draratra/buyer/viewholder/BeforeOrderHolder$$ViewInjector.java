/*
 * Binds the nineteen widget fields of BeforeOrderHolder from a source object, and can clear them
 * again. inject looks up each id in the source through the Butter Knife finder and casts the
 * result to the field's type. reset sets every one of those fields to null, so the holder no
 * longer references the views. The ids and field names mirror the @InjectView annotations on
 * BeforeOrderHolder, and the two must change together.
 */
package cn.draratra.buyer.viewholder;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.draratra.buyer.R;

// Generated code from Butter Knife. Do not modify!
public class BeforeOrderHolder$$ViewInjector
{
    /**
     * findRequiredView throws an exception that includes the description string when an id is
     * missing from source. A layout lacking any of these ids therefore stops injection at that
     * field rather than leaving it null.
     */
    public static void inject(ButterKnife.Finder finder, final BeforeOrderHolder target, Object source)
    {
        target.tv_paytype = (TextView) finder.findRequiredView(source,R.id.tv_paytype,"field \'tv_paytype\'");
        target.root = finder.findRequiredView(source,R.id.root,"field \'root\'");
        target.v_addrerror = finder.findRequiredView(source,R.id.v_addrerror,"field \'v_addrerror\'");
        target.v_selectaddr = finder.findRequiredView(source,R.id.v_selectaddr,"field \'v_selectaddr\'");
        // Field names and ids differ here: tv_addr_name, tv_addr_phone and tv_addr_detail are
        // filled from tv_name, tv_phone and tv_detail.
        target.tv_addr_name = (TextView) finder.findRequiredView(source,R.id.tv_name,"field \'tv_addr_name\'");
        target.tv_addr_phone = (TextView) finder.findRequiredView(source,R.id.tv_phone,"field \'tv_addr_phone\'");
        target.tv_addr_detail = (TextView) finder.findRequiredView(source,R.id.tv_detail,"field \'tv_addr_detail\'");
        target.v_products = (LinearLayout) finder.findRequiredView(source,R.id.v_products,"field \'v_products\'");
        target.tv_available_shell = (TextView) finder.findRequiredView(source,R.id.tv_available_shell,"field \'tv_available_shell\'");
        target.tv_shell_des = (TextView) finder.findRequiredView(source,R.id.tv_shell_des,"field \'tv_shell_des\'");
        target.bt_switch_shell = (ImageView) finder.findRequiredView(source,R.id.bt_switch_shell,"field \'bt_switch_shell\'");
        target.tv_price_amount = (TextView) finder.findRequiredView(source,R.id.tv_price_amount,"field \'tv_price_amount\'");
        target.tv_price_credits = (TextView) finder.findRequiredView(source,R.id.tv_price_credits,"field \'tv_price_credits\'");
        target.tv_payprice = (TextView) finder.findRequiredView(source,R.id.tv_payprice,"field \'tv_payprice\'");
        target.tv_shippings = (TextView) finder.findRequiredView(source,R.id.tv_shippings,"field \'tv_shippings\'");
        target.tv_coupon = (TextView) finder.findRequiredView(source,R.id.tv_coupon,"field \'tv_coupon\'");
        target.tv_price_shipping = (TextView) finder.findRequiredView(source,R.id.tv_price_shipping,"field \'tv_price_shipping\'");
        target.tv_price_coupon = (TextView) finder.findRequiredView(source,R.id.tv_price_coupon,"field \'tv_price_coupon\'");
        target.et_note = (EditText) finder.findRequiredView(source,R.id.et_note,"field \'et_note\'");
    }

    /**
     * Nulls every field that inject assigns, in the same order, so the holder drops its view
     * references; calling inject again restores them.
     */
    public static void reset(BeforeOrderHolder target) {
        target.tv_paytype = null;
        target.root = null;
        target.v_addrerror = null;
        target.v_selectaddr = null;
        target.tv_addr_name = null;
        target.tv_addr_phone = null;
        target.tv_addr_detail = null;
        target.v_products = null;
        target.tv_available_shell = null;
        target.tv_shell_des = null;
        target.bt_switch_shell = null;
        target.tv_price_amount = null;
        target.tv_price_credits = null;
        target.tv_payprice = null;
        target.tv_shippings = null;
        target.tv_coupon = null;
        target.tv_price_shipping = null;
        target.tv_price_coupon = null;
        target.et_note = null;
    }
}
