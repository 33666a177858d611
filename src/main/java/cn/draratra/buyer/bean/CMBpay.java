package cn.draratra.buyer.bean;

/**
 * Payment request data of the CMB (招行) payment.
 */
public class CMBpay extends BaseModel {
	private static final long serialVersionUID = 1L;
}
