/*
 * Files an after-sales application for an order. AftersalesHolder wraps the layout. Its three
 * radios choose the kind, and its buttons add, clear or submit. Photos come from the system
 * content picker, are decoded in onActivityResult, and are kept in images, which is handed to the
 * holder after every change. commit() checks the description, encodes the photos and sends
 * everything signed. On success it opens the detail screen and returns RESULT_OK.
 */
package cn.draratra.buyer.ui.order.aftersale;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.RadioButton;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.bean.Order;
import cn.draratra.buyer.core.net.Apis;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.ui.order.AfterSalesDetailActivity;
import cn.draratra.buyer.viewholder.AftersalesHolder;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 售后申请 of an order: the kind (return, complaint, other), a description and up to three photos.
 * Reads AfterServiceActivity's "order" and "servicetype" (1 complaint, 3 return); once the
 * application is filed it opens its detail (AfterSalesDetailActivity) and returns RESULT_OK.
 */
public class AfterService2Activity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_IMAGE = 1;
	private static final int MAX_IMAGES = 3;

	private AftersalesHolder holder;
	private Order order;
	private int serviceType;
	/**
	 * Slot order follows list order, so iv_clearN removes index N and later photos shift down one
	 * slot.
	 */
	private final List<Bitmap> images = new ArrayList<Bitmap>();

	@Override
	protected int getLayoutId() {
		return R.layout.a_afterservice_apply;
	}

	@Override
	protected void initViews() {
		holder = new AftersalesHolder(rootView);
		holder.setClickListeners(this);
		for (RadioButton radio : holder.getRadioButtons()) {
			radio.setOnClickListener(this);
		}
		holder.setImages(images);
	}

	@Override
	protected void initData() {
		order = (Order) getIntent().getSerializableExtra(AfterServiceActivity.EXTRA_ORDER);
		serviceType = getIntent().getIntExtra(AfterServiceActivity.EXTRA_SERVICE_TYPE, 0);
		// A missing service type reads as 0 and fails this check. The return then skips setting
		// the title for a closing screen.
		if (order == null || (AfterServiceActivity.TYPE_COMPLAINT != serviceType && AfterServiceActivity.TYPE_RETURN != serviceType)) {
			showToast("参数错误");
			finish();
			return;
		}
		initTitle(AfterServiceActivity.TYPE_RETURN == serviceType ? "退货申请" : "投诉", true);
		// Radio index 0 is return and 1 is complaint. Index 2, other, is reached only by a user
		// click.
		holder.checkRadio(AfterServiceActivity.TYPE_RETURN == serviceType ? 0 : 1);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rv_return) {
			holder.checkRadio(0);
		} else if (id == R.id.rb_complain) {
			holder.checkRadio(1);
		} else if (id == R.id.rv_other) {
			holder.checkRadio(2);
		} else if (id == R.id.bt_add) {
			// The cap of three is checked here before opening the picker and again when a picture
			// arrives.
			if (images.size() >= MAX_IMAGES) {
				showToast("最多上传" + MAX_IMAGES + "张图片");
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_IMAGE);
			}
		} else if (id == R.id.iv_clear0) {
			removeImage(0);
		} else if (id == R.id.iv_clear1) {
			removeImage(1);
		} else if (id == R.id.iv_clear2) {
			removeImage(2);
		} else if (id == R.id.bt_commit) {
			commit();
		}
	}

	private void removeImage(int index) {
		// Clearing an empty slot does nothing: with two photos, iv_clear2 asks for index 2, which
		// is not below the size 2.
		if (index < images.size()) {
			images.remove(index);
			holder.setImages(images);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (REQUEST_IMAGE == requestCode && RESULT_OK == resultCode && data != null && data.getData() != null) {
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 4 decodes a quarter of the width and height, about one
				// sixteenth of the pixels.
				options.inSampleSize = 4;
				Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
				in.close();
				// A null bitmap, such as a file that is not an image, is dropped without a
				// message.
				if (bitmap != null && images.size() < MAX_IMAGES) {
					images.add(bitmap);
					holder.setImages(images);
				}
			} catch (Exception e) {
				showToast("图片读取失败");
			}
		}
	}

	/**
	 * Returns the label of the first checked radio, or "" when none is checked.
	 */
	private String checkedKind() {
		for (RadioButton radio : holder.getRadioButtons()) {
			if (radio.isChecked()) {
				return radio.getText().toString();
			}
		}
		return "";
	}

	/**
	 * Files the application (service/apply.json): order_id, type, the kind as tag_name, the
	 * description as service_detail and the photos as a JSON array of base64 JPEGs in images.
	 */
	private void commit() {
		String content = holder.getContentEdit().getText().toString().trim();
		// Only the description is required. With no photos, encoded stays empty and images is sent
		// as "[]".
		if (TextUtils.isEmpty(content)) {
			showToast("请填写问题描述");
			return;
		}
		List<String> encoded = new ArrayList<String>();
		for (Bitmap bitmap : images) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Each photo is JPEG at quality 70. NO_WRAP keeps the base64 text free of line breaks.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
			encoded.add(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
		}
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", getUid());
		params.put("order_id", order.order_id);
		// The type is the number the screen was opened with, such as "3" for return, whatever
		// radio is checked. The chosen radio travels as its label in tag_name.
		params.put("type", serviceType + "");
		params.put("tag_name", checkedKind());
		params.put("service_detail", content);
		params.put("images", new Gson().toJson(encoded));
		HttpHelper.sendSigned(context, Apis.Urls.SERVICE_APPLY, params,
				new CommonResponseHandler(context, new CommonResponseHandler.SimpleRespnose() {
			@Override
			public void onStart(int requestCode) {
				getLoadingDialog().show();
			}

			@Override
			public void onFinish(int requestCode) {
				getLoadingDialog().dismiss();
			}

			@Override
			public void onSuccess(int requestCode, String json) {
				showToast("提交成功");
				// The detail screen receives the same order, and this screen then closes with
				// RESULT_OK.
				startActivity(new Intent(context, AfterSalesDetailActivity.class).putExtra("order", order));
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(int requestCode, HttpResp2.ErrorObj error) {
				showToast(error.message);
			}
		}));
	}
}
