package cn.draratra.buyer.bean;

/**
 * The reply to booking a service order.
 */
public class ReservationResp extends BaseModel {
	private static final long serialVersionUID = 1L;
}
