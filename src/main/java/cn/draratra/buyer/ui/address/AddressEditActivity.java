/*
 * Lets the user edit a delivery address received as the "address" extra and save it to the server.
 * fillViews copies the address into the form. Tapping the store field first asks the server for
 * the store's areas and offers them in a dialog, falling back to the CommunityActivity picker, and
 * either route writes the chosen area into editingAddress. save validates the text fields, merges
 * them in and sends a signed edit request only when something changed, and the activity's own
 * callbacks return RESULT_OK to the caller on success.
 */
package cn.draratra.buyer.ui.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.BQStore;
import cn.draratra.buyer.bean.Community;
import cn.draratra.buyer.bean.DestSuggestResult;
import cn.draratra.buyer.bean.UserAddress;
import cn.draratra.buyer.core.net.CommonHttpResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.util.UmengHelper;
import cn.draratra.buyer.util.log.ViewUtil;

import java.util.List;
import java.util.Map;

/**
 * 编辑地址，包括选择地址
 *
 */
public class AddressEditActivity extends BaseActivity implements CommonHttpResponseHandler.CommonRespnose {

	@InjectView(R.id.et_name)
	EditText et_name;
	@InjectView(R.id.et_phone)
	EditText et_phone;
	@InjectView(R.id.et_store)
	TextView tv_store;

	/** 详细地址 */
	@InjectView(R.id.et_detail)
	EditText et_detail;
	@InjectView(R.id.arrow)
	View arrow;

	/** 编辑的地址 */
	private UserAddress editingAddress;
	/** 原始地址 */
	private UserAddress originalAddress;

	/**
	 * Set by any area pick or by save finding a changed text, and never cleared, so a pick
	 * followed by reverting the texts still submits.
	 */
	boolean addressChanged = false;

	public String city;
	public String keyword;
	DestSuggestResult destSuggestResult;

	private static int REQUEST_SELECT_COMMUNITY = 9001;


	/**
	 * The caller gets RESULT_OK on requestCode only after the server accepts the edit; saving with
	 * nothing changed closes without setting a result.
	 */
	public static void start(Activity from, UserAddress address, int requestCode) {
		Intent intent = new Intent(from, AddressEditActivity.class);
		intent.putExtra("address", address);
		from.startActivityForResult(intent, requestCode);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.a_addaddr2;
	}

	@Override
	protected void initTitleBar() {
		initTitle("地址编辑", true);
		UmengHelper.onEvent(context, "addr_edit");
	}

	@Override
	protected void fillViews() {

		// Both fields are read from the same extra: editingAddress receives every edit, while
		// originalAddress only supplies the store id for the area lookup.
		this.originalAddress = (UserAddress) getIntent().getSerializableExtra("address");
		this.editingAddress = (UserAddress) getIntent().getSerializableExtra(
				"address");

		et_name.setText(editingAddress.consignee);
		// Puts the cursor after the existing name.
		et_name.setSelection(editingAddress.consignee.length());
		et_phone.setText(editingAddress.phone_mob);
		et_detail.setText(editingAddress.address);
		tv_store.setText(editingAddress.region_name);
	}

	@OnClick(R.id.et_store)
	public void selectCommunity() {
		fetchStoreAreas(originalAddress.getStore_id());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return is read, with the picked Community in the "dest" extra, and the
		// same fields as in applyCommunity are copied.
		if (RESULT_OK == resultCode) {
			// 从CommunityActivity返回选择的小区
			Community community = (Community) data
					.getSerializableExtra("dest");
			if (community != null) { // 未选择小区时community为null
				tv_store.setText(community.area_name);

				editingAddress.region_name = community.area_name;
				editingAddress.lat = community.getLat();
				editingAddress.lng = community.getLng();
				editingAddress.area_id = community.area_id;

				addressChanged = true;
			}
		}
	}


	/**
	 * Hands CommunityActivity a BQStore carrying only the store id; the pick comes back through
	 * onActivityResult.
	 */
	final void openCommunityPicker() {
		Intent intent = new Intent(context, CommunityActivity.class);
		intent.putExtra("backable", true);
		BQStore obj = new BQStore();
		obj.store_id = editingAddress.getStore_id();
		intent.putExtra("store", obj);
		this.startActivityForResult(intent, REQUEST_SELECT_COMMUNITY);
	}

	/**
	 * Posts user_id and store_id to the store-area endpoint: a non-empty parsed list is offered in
	 * a dialog, while a null or empty list or an error falls back to the full picker.
	 */
	private void fetchStoreAreas(int store_id) {
		final String className = "https://api.shop.example/user/getStoreArea.json";
		Map<String, String> params = HttpHelper.getBaseParams();
		params.put("user_id", getUid());
		params.put("store_id", store_id + "");
		HttpHelper.sendSigned(context, className, params, new CommonHttpResponseHandler(
				context, new CommonHttpResponseHandler.CommonRespnose() {
					@Override
					public void onSuccess(int method, String response) {
						List<Community> communities = Community.parseList2(response);
						if (communities != null && communities.size() > 0) {
							showCommunityDialog(communities);

						} else {
							openCommunityPicker();
						}
					}

					@Override
					public void onError(int method, String errString,
										int errCode) {
						openCommunityPicker();
					}

					@Override
					public void onComplete(int method) {
						openCommunityPicker();
					}

					@Override
					public void onStart(int method) {
					}

					@Override
					public void onFinish(int method) {
					}
				}));
	}


	/**
	 * One row per area name in list order, so the clicked index maps straight back to the same
	 * Community; cancelling the dialog changes nothing.
	 */
	private void showCommunityDialog(final List<Community> listArea) {
		if (listArea == null || listArea.isEmpty()) {
			return;
		}
		String[] choiceArr = new String[listArea.size()];
		for (int i = 0; i < listArea.size(); i++) {
			choiceArr[i] = listArea.get(i).area_name;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("选择小区")
				.setItems(choiceArr, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Community area = listArea.get(which);
						applyCommunity(area);
					}
				});
		builder.setCancelable(true);
		builder.show();
	}


	/**
	 * Copies the area's name, coordinates and id into editingAddress and the store field, and
	 * ignores null.
	 */
	private void applyCommunity(Community area) {
		if (area != null) {
			tv_store.setText(area.area_name);
			editingAddress.region_name = area.area_name;
			editingAddress.lat = area.getLat();
			editingAddress.lng = area.getLng();
			editingAddress.area_id = area.area_id;

			addressChanged = true;
		}
	}

	/**
	 * Checks name, phone and detail in that order, and the first empty one shows its toast and
	 * returns. Each value that differs from editingAddress marks a change; for example, the same
	 * name and phone with a new detail text sets addressChanged and leads to submitEdit.
	 */
	@OnClick(R.id.bt_save)
	public void save() {
		String n = et_name.getText().toString();
		if (TextUtils.isEmpty(n)) {
			showToast("联系人不能为空");
			return;
		} else if (!editingAddress.consignee.equals(n)) {
			addressChanged = true;
		}

		String p = ViewUtil.getText(et_phone);
		if (TextUtils.isEmpty(p)) {
			showToast("联系电话不能为空");
			return;
		} else if (!editingAddress.phone_mob.equals(p)) {
			addressChanged = true;
		}

		String d = ViewUtil.getText(et_detail);
		if (TextUtils.isEmpty(d)) {
			showToast("详细地址不能为空");
			return;
		} else if (!editingAddress.address.equals(d)) {
			addressChanged = true;
		}

		// Written only after all three checks pass, so a rejected save leaves editingAddress as it
		// was.
		editingAddress.consignee = n;
		editingAddress.phone_mob = p;
		editingAddress.address = d;

		if (!addressChanged) {
			showToast("修改成功");
			finishDelayed(100L);
			return;
		}

		submitEdit(editingAddress);

	}

	private void submitEdit(UserAddress address) {
		final String className = "https://api.shop.example/address/edit";
		Map<String, String> params = HttpHelper.getBaseParams();
		// Numbers go out as strings via concatenation; the area fields come from the last pick or
		// from the address as passed in.
		params.put("addr_id", address.addr_id + "");
		params.put("user_id", getUid());
		params.put("consignee", address.consignee);
		params.put("phone_mob", address.phone_mob);
		params.put("address", address.address);
		params.put("lat", address.lat + "");
		params.put("lng", address.lng + "");
		params.put("area_id", address.area_id + "");
		params.put("region_name", address.region_name);

		// Passing this routes the response to the activity's callbacks below.
		CommonHttpResponseHandler handler = new CommonHttpResponseHandler(context,
				this);
		HttpHelper.sendSigned(context, className, params, handler);
	}

	@Override
	public void onSuccess(int method, String response) {
		// Tells the caller the edit was saved, then closes after 100 ms.
		setResult(RESULT_OK);
		finishDelayed(100L);
	}

	@Override
	public void onError(int method, String errString, int errCode) {
		showToast(errString);
	}

	@Override
	public void onComplete(int method) {
		showToast("保存失败");
	}

	/**
	 * The progress dialog spans the request: it is shown here and dismissed in onFinish.
	 */
	@Override
	public void onStart(int method) {
		getProgressDialog().show();
	}

	@Override
	public void onFinish(int method) {
		getProgressDialog().dismiss();
	}

}
