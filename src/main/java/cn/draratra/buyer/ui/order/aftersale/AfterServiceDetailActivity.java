/*
 * Shows an after-sale record, either a complaint or a return, for an order and lets the user call
 * customer service. initData reads the order and the type code from the intent and sets the title
 * by type. It then posts order_id and type to the apply-list endpoint. An unknown type shows an
 * error and finishes before any request is sent. The reply is parsed into an AfterSale, and
 * showDetail fills the holder, relabelling fields by type.
 */
package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.AfterSale;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.viewholder.BaseViewHolder;

import java.util.HashMap;
import java.util.Map;

public class AfterServiceDetailActivity extends BaseActivity {

	/**
	 * Created in initViews, which runs before initData, so it exists before any reply arrives.
	 */
	ActivityViewHolder holder;

	private int serviceType;

	private Order order;

	@Override
	protected int getLayoutId() {
		return R.layout.a_afterservice_detail;
	}

	@Override
	protected void initViews() {
		holder = new ActivityViewHolder(rootView);
	}

	@Override
	protected void initData() {
		order = (Order) getIntent().getSerializableExtra(
				AfterServiceActivity.EXTRA_ORDER);
		// A missing extra gives 0, which matches neither type and takes the error branch.
		serviceType = getIntent().getIntExtra(
				AfterServiceActivity.EXTRA_SERVICE_TYPE, 0);
		if (AfterServiceActivity.TYPE_COMPLAINT == serviceType) {
			initTitle("投诉", true);
		} else if (AfterServiceActivity.TYPE_RETURN == serviceType) {
			initTitle("退货", true);
		} else {
			showToast("参数错误");
			finish();
			// finish does not stop this method, so the return keeps the request from being sent.
			return;
		}
		loadApplyList();
	}

	private void loadApplyList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", order.order_id);
		// The type is sent as decimal text, e.g. "3" for a return.
		params.put("type", serviceType + "");

		HttpHelper.post(context, "https://api.shop.example/service/applyList", params,
				new CommonResponseHandler(context, new ApplyListResponse(this)));
	}

	void showDetail(AfterSale sale) {
		// A complaint shows tag_name as its type. A return blanks the type and reveals the status
		// row with service_status.
		if (AfterServiceActivity.TYPE_COMPLAINT == serviceType) {
			holder.tv_type_label.setText("投诉类型");
			holder.tv_type.setText(sale.tag_name);
			holder.tv_reason_label.setText("投诉内容");
		} else if (AfterServiceActivity.TYPE_RETURN == serviceType) {
			holder.tv_type_label.setText("退货原因");
			holder.tv_type.setText("");
			holder.tv_reason_label.setText("退货具体原因");
			holder.v_status.setVisibility(View.VISIBLE);
			holder.tv_status.setText(sale.service_status);
		}
		// The reason and time are set for both types.
		holder.tv_reason.setText(sale.service_detail);
		holder.tv_time.setText(sale.add_time);
		
		// A new listener is attached every time a detail is shown, replacing the previous one.
		holder.tv_phone.setOnClickListener(new PhoneClick(this));
	}

	/**
	 * Its fields are filled by ButterKnife.inject in the constructor, through the matching
	 * injector.
	 */
	public static class ActivityViewHolder extends BaseViewHolder {

		@InjectView(R.id.tv_type_label)
		public TextView tv_type_label;

		@InjectView(R.id.tv_type)
		public TextView tv_type;

		@InjectView(R.id.tv_reason_label)
		public TextView tv_reason_label;

		@InjectView(R.id.tv_reason)
		public TextView tv_reason;

		@InjectView(R.id.v_status)
		public View v_status;
		
		@InjectView(R.id.tv_status_label)
		public TextView tv_status_label;

		@InjectView(R.id.tv_status)
		public TextView tv_status;

		@InjectView(R.id.tv_time)
		public TextView tv_time;

		@InjectView(R.id.tv_phone)
		public TextView tv_phone;

		public ActivityViewHolder(View view) {
			super(view);
			ButterKnife.inject(this, view);
		}
	}

	/**
	 * Passes request callbacks on to the activity. It shows the loading dialog during the request,
	 * renders the parsed record on success and toasts the message on error, ignoring the type.
	 */
	static class ApplyListResponse implements CommonResponseHandler.CommonJsonRespnose {
		final AfterServiceDetailActivity activity;

		ApplyListResponse(AfterServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart(int type) {
			this.activity.getLoadingDialog().show();
		}

		@Override
		public void onFinish(int type) {
			this.activity.getLoadingDialog().dismiss();
		}

		@Override
		public void onSuccess(int type, String result) {
			this.activity.showDetail(AfterSale.parse(result));
		}

		@Override
		public void onError(int type, HttpResp2.ErrorObj errorObj) {
			this.activity.showToast(errorObj.message);
		}
	}

	static class PhoneClick implements View.OnClickListener {
		final AfterServiceDetailActivity activity;
		PhoneClick(AfterServiceDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View view) {
			// The number comes from the servicephone string resource. ACTION_CALL dials directly
			// and needs the CALL_PHONE permission.
			String phone = this.activity.getString(R.string.servicephone);
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			this.activity.startActivity(intent);
			// Records the "u_customerservice" event after the call has been started.
			UmengHelper.onEvent(this.activity.context, "u_customerservice");
		}
	}
}
