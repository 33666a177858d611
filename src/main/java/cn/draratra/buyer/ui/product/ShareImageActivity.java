/*
 * Shares a remote picture. Another screen offers the choice with showShareMenu; launch then asks
 * the server for the share image of a page URL and starts this activity with the returned image
 * address. initData reads that address and calls downloadAndShare. That method saves the picture
 * into the app files folder, hands the file to ShareUtil and shows it as a local preview. When the
 * share call completes, the activity closes, and a result code of 200 first requests a reward for
 * the image URL.
 */
package cn.draratra.buyer.ui.product;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.OnClick;

import cn.draratra.buyer.BQApplication;
import cn.draratra.buyer.R;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.core.net.CommonResponseHandler;
import cn.draratra.buyer.core.net.HttpHelper;
import cn.draratra.buyer.core.net.MD5Util;
import cn.draratra.buyer.core.net.MyImageDownLoader;
import cn.draratra.buyer.ui.MainActivity;
import cn.draratra.buyer.ui.account.GetCouponActivity;
import cn.draratra.buyer.util.BQImageLoader;
import cn.draratra.buyer.util.DensityUtil;
import cn.draratra.buyer.util.DialogUtil;
import cn.draratra.buyer.util.ShareUtil;
import cn.draratra.buyer.view.CustomMenuDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通过URL分享一个图片
 */
public class ShareImageActivity extends BaseActivity {
	/**
	 * Sized in initViews and filled with the downloaded file once the download succeeds.
	 */
	ImageView imageView;
	/**
	 * Read from the intent in initData. It is both the download source and the reward key sent
	 * after a successful share.
	 */
	String imageUrl;
	public final static String EXTRA_IMAGE_URL = "imageurl";
	private final static String ROOT_DIR = "/store/";

	/**
	 * Shows the menu only when checkLogin passes. The listener gets position 0 for the image item
	 * and 1 for the link item, the order they are added below.
	 */
	public static void showShareMenu(final Context context, CustomMenuDialog.OnMenuItemSelectedListener l) {
		if (BQApplication.checkLogin(context)) {
			final CustomMenuDialog dialog = new CustomMenuDialog(context);
			dialog.show();
			dialog.setRightButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			List<CustomMenuDialog.MenuListItem> mItems = new ArrayList<CustomMenuDialog.MenuListItem>();
			mItems.add(new CustomMenuDialog.MenuListItem("分享图片", R.drawable.ic_left_shareimage));
			mItems.add(new CustomMenuDialog.MenuListItem("分享连接", R.drawable.ic_left_shareurl));
			dialog.setMenuItems(mItems, -1, l);
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialogInterface) {
				}
			});
		}
	}

	/**
	 * 获取分享图片地址后启动Activity
	 */
	public static void launch(final Context c, String shareUrl) {
		// Built before the request so the success callback can add the image extra and start it.
		// If the request fails, nothing is started.
		final Intent intent = new Intent(c, ShareImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		// Shown in onStart and dismissed in onFinish, so it covers the whole request.
		final Dialog dialog = DialogUtil.createLoadingDialog(c);
		Map<String, String> params = new HashMap<String, String>();
		params.put("url", shareUrl);
		HttpHelper.sendPlain(c, "https://api.store.example/wechat/get_share_data.json", params, new CommonResponseHandler(c,
				new CommonResponseHandler.CommonJsonRespnose() {

					@Override
					public void onStart(int resultCode) {
						dialog.show();
					}

					@Override
					public void onFinish(int resultCode) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(int resultCode, String result) {
						Gson gson = new Gson();
						// Expects a JSON object with string values. If the img4share key is
						// missing, the extra is null and initData closes the new activity with an
						// error toast.
						Map<String, String> data = gson.fromJson(result, new TypeToken<Map<String, String>>() {
						}.getType());
						String imgurl = data.get("img4share");
						intent.putExtra(EXTRA_IMAGE_URL, imgurl);
						c.startActivity(intent);
					}

					@Override
					public void onError(int resultCode, HttpResp2.ErrorObj error) {
					}
				}));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.a_shareimage;
	}

	@Override
	protected void initViews() {
		this.findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainActivity.start(context, 0);
			}
		});
		setHeaderTitle("分享图片", true);
		imageView = (ImageView) this.findViewById(R.id.image);
		int screenWidth = DensityUtil.getScreenWidth(this);
		// Height is 1.25 times the screen width, for example 1080 wide gives 1350 high, a 4:5
		// frame.
		int height = (int) (screenWidth * 1.25);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, height));
	}

	@OnClick(R.id.v_share)
	public void onShareClick() {
		downloadAndShare();
	}

	@Override
	protected void initData() {

		imageUrl = getIntent().getStringExtra(EXTRA_IMAGE_URL);
		// An empty or missing address ends the activity before any download. The toast shows the
		// raw value, so a missing extra prints as null.
		if (TextUtils.isEmpty(imageUrl)) {
			showToast(imageUrl + "参数错误");
			this.finish();
			return;
		}
		// Sharing starts automatically once on open. The v_share button repeats the whole download
		// and share.
		downloadAndShare();
	}

	protected void downloadAndShare() {
		// The file name is the MD5 of the URL, so the same image URL always maps to the same path
		// inside getFilesDir.
		final String imageFileName = MD5Util.md5(imageUrl);
		String folderPath = this.getFilesDir().getAbsolutePath();
		final String absolutePath = new File(folderPath, imageFileName + ".png").getAbsolutePath();
		MyImageDownLoader loader = new MyImageDownLoader(context);
		loader.download(imageUrl, absolutePath, new MyImageDownLoader.DownLoaderListener() {

			@Override
			public void onDownloadFinish(int resultCode, String error) {
				// Result code 0 means the file is on disk. Other codes skip sharing and are only
				// logged.
				if (resultCode == 0) {
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// The share is started before the preview is loaded, and both read the same
					// saved file.
					shareFile(absolutePath);
					BQImageLoader.loadLocalImage(absolutePath, imageView);
				}
				// Logs every result, including success, as the code followed by the error text.
				Log.e("file", resultCode + error);
			}
		});
	}

	final void shareFile(String filePath) {
		ShareUtil.shareImage(context, filePath, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Code 200 is treated as a completed share and triggers the reward request. finish
				// runs for any completion code.
				if (eCode == 200) {
					GetCouponActivity.requestReward(getApplicationContext(), 200, imageUrl);
				}
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
		// Replaces the default exit transition with a fade after every finish.
		this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
