package cn.draratra.buyer.ui.pay;

/**
 * Pays the order handed in extra "data" (OrderCommitResp): the same screen as PayMethodActivity,
 * with the same result ("resultcode" 0 = paid).
 */
public class PayActivity extends PayMethodActivity {
}
