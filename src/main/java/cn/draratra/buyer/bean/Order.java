package cn.draratra.buyer.bean;

import java.util.Date;
import java.util.List;

import cn.draratra.buyer.util.TimeUtils;

/**
 * An order of one store.
 */
public class Order extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * status values: 0 cancelled, 10 submitted (pay on delivery), 11 waiting for payment, 20 paid,
	 * 30 shipped, 40 finished.
	 */
	private static final int STATUS_SUBMITTED = 10;
	private static final int STATUS_PENDING = 11;
	private static final int STATUS_SHIPPED = 30;
	private static final int STATUS_FINISHED = 40;

	public String order_id;
	public String order_sn;
	/** The fold order this order belongs to; empty for a plain order. */
	public String order_fd;
	/** Status text. */
	public String title;
	public int status;
	public String seller_name;
	public String consignee;
	public String phone_mob;
	public String region_name;
	public String address;
	public float goods_amount;
	public float shipping_fee;
	public float discount;
	public float credit_discount;
	public float order_amount;
	public int payment_code;
	public String payment_name;
	public String shipping_name;
	public String pickup_code;
	public String return_order_sn;
	/** Creation time, seconds since 1970. */
	public long add_time;
	/** Chosen delivery time; "0" = at once. */
	public String delivery_time;
	public int apply_refund;
	public int return_applied;
	public int complaint_applied;
	public List<Product> orders_goods;

	public int getPaymentCode() {
		return payment_code;
	}

	public String getCreateTime() {
		return TimeUtils.formatDate(new Date(add_time * 1000L), TimeUtils.DATETIME_DASH_FORMAT);
	}

	public String getDeliverTime() {
		return delivery_time;
	}

	public boolean notpay() {
		return status == STATUS_PENDING;
	}

	public boolean canCancel() {
		return status == STATUS_PENDING || status == STATUS_SUBMITTED;
	}

	/** Can be confirmed as received. */
	public boolean canSure() {
		return status == STATUS_SHIPPED;
	}

	public boolean canReturned() {
		return status == STATUS_FINISHED && return_applied == 0;
	}

	public boolean canAfterSales() {
		return status == STATUS_SHIPPED || status == STATUS_FINISHED;
	}
}
