/*
 * Shares an image that the server supplies for a page url. start first fetches the image address
 * for that url and then opens this screen with it as an extra. initialized reads the address,
 * downloads the file into the app's files directory and, once the download succeeds, displays it
 * and opens the share sheet. The share button repeats the download and share. A completed share
 * closes the screen with a fade, and a share reporting code 200 also opens the coupon screen.
 */
package cn.draratra.buyer.ui.activity.product;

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
import cn.draratra.buyer.api.http.ApiErrorListener;
import cn.draratra.buyer.api.http.ApiJsonCallback;
import cn.draratra.buyer.api.http.DownloadListener;
import cn.draratra.buyer.api.http.HttpClient;
import cn.draratra.buyer.api.http.ImageDownloader;
import cn.draratra.buyer.base.BaseActivity;
import cn.draratra.buyer.bean.HttpResp2;
import cn.draratra.buyer.utils.DialogUtils;
import cn.draratra.buyer.utils.DisplayUtils;
import cn.draratra.buyer.utils.FileNameUtils;
import cn.draratra.buyer.utils.ImageLoader;
import cn.draratra.buyer.utils.ShareUtils;
import cn.draratra.buyer.ui.activity.MainActivity;
import cn.draratra.buyer.ui.activity.account.GetCouponActivity;
import cn.draratra.buyer.widgets.ShareMenuDialog;
import cn.draratra.buyer.widgets.ShareMenuItem;
import cn.draratra.buyer.widgets.ShareMenuListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享图片界面
 */

public class ShareImageActivity extends BaseActivity{


    /**
     * start passes the image address under this key, and initialized reads it back.
     */
    public static final String INTENT_KEY_URL = "imageurl";
    private static final String PATH_SHAREIMAGE = "/shopapp/";


    ImageView imageView;


    /**
     * Image address from the intent, also used to build the cache file name and passed on to the
     * coupon screen.
     */
    String mImageUrl;

    /**
     * Shows nothing unless BQApplication.checkLogin accepts the context. Otherwise it shows a
     * two-item menu (share image, share link), and the caller's listener handles the choice.
     */
    public static void showShareMenu(final Context context, ShareMenuListener shareMenuListener){
        if(BQApplication.checkLogin(context)){

            final ShareMenuDialog shareMenuDialog = new ShareMenuDialog(context);
            shareMenuDialog.show();
            shareMenuDialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareMenuDialog.dismiss();
                }
            });
            List<ShareMenuItem> shareMenuItems = new ArrayList<ShareMenuItem>();
            shareMenuItems.add(new ShareMenuItem("分享图片", R.drawable.ic_left_shareimage));
            shareMenuItems.add(new ShareMenuItem("分享连接", R.drawable.ic_left_shareurl));

            shareMenuDialog.setItems(shareMenuItems,-1,shareMenuListener);
            shareMenuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });

        }
    }

    /**
     * 先获取分享图片地址,再启动界面
     * @param context
     * @param url 分享url
     */



    public static void start(final Context context,final String url){
        // The screen opens only inside handleSuccResp, so a failed request shows nothing once the
        // loading dialog closes.
        final Intent intent = new Intent(context,ShareImageActivity.class);
        // NO_ANIMATION removes the opening transition, and finish supplies the fade on closing.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
         final Dialog dialog = DialogUtils.create(context);
        Map<String,String> params = new HashMap<>();
        params.put("url",url);
        HttpClient.requestJson(context, "https://api.shop.example/wechat/get_share_data.json", params, new ApiJsonCallback(context, new ApiErrorListener() {


            @Override
            public void onStart(int reqCode) {
                dialog.show();
            }

            @Override
            public void onFinish(int reqCode) {
                dialog.dismiss();
            }

            @Override
            public void handleSuccResp(int reqCode, String content) {
                // The body is parsed as a flat string map and only img4share is used. If that
                // entry is missing, the extra is null, so initialized shows an error toast and
                // finishes.
                String img4share  = new Gson().<Map<String,String>>fromJson(content,new TypeToken<Map<String,String>>(){}.getType()).get("img4share");
                intent.putExtra(INTENT_KEY_URL,img4share);
                context.startActivity(intent);
            }

            @Override
            public void handleFail(int reqCode,HttpResp2.ErrorObj error) {

            }
        }));
    }
    @Override
    protected int getLayoutId() {
        return R.layout.a_shareimage;
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.changeTab(mContext, 0);
            }
        });
        setMiddleTitle("分享图片", true);
        imageView = (ImageView)findViewById(R.id.image);
        int screenWidth = DisplayUtils.getScreenWidth(this);
        // Full screen width at a 4:5 ratio, e.g. width 1080 gives 1080 x 1350. The cast drops
        // fractions, so 1081 gives 1351.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth,(int)(screenWidth*1.25)));

    }

    @OnClick(R.id.v_share)
    public void directShare(){
        // Downloads the file again on every tap, then shares it on success.
        loadShareImage();
    }

    @Override
    protected void initialized() {
        mImageUrl = getIntent().getStringExtra(INTENT_KEY_URL);
        // A missing extra and an empty string both count as invalid.
        if(TextUtils.isEmpty(mImageUrl)){
            showShortToast(mImageUrl+"参数错误");
            finish();
        }else{
            loadShareImage();
        }
    }

    protected void loadShareImage() {


        // The name is derived from the url, so the same url always maps to the same .png file in
        // the app's private files directory.
        String cacheName = FileNameUtils.getFileName(mImageUrl);
        final String absolutePath = new File(getFilesDir().getAbsolutePath(), cacheName + ".png") .getAbsolutePath();
        new ImageDownloader(mContext).download(mImageUrl, absolutePath, new DownloadListener() {
            @Override
            public void onDownloadResult(int resultCode, String resultMessage) {
                // Only result code 0 shows and shares the image. Any other code is just logged,
                // and the view stays empty.
                if(resultCode==0){
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    // The share sheet is requested before the image is displayed in the view.
                    showShareImage(absolutePath);
                    ImageLoader.display(absolutePath,imageView);

                }
                Log.e("file",resultCode+resultMessage);
            }
        });

    }


    /**
     * 分享图片
     * @param path 路径
     */
    final void showShareImage(String path){

        // Empty share text, so only the downloaded image is attached.
        ShareUtils.share(mContext,"",new UMImage(mContext,new File(path)),
                null,null ,new SocializeListeners.SnsPostListener() {
                    @Override
                    public void onStart() {
                    }
                    @Override
                    public void onComplete(SHARE_MEDIA platform, int eCode,
                                           SocializeEntity entity) {
                        // Only code 200 starts the coupon screen, with 200 and the image url. The
                        // activity finishes after every completed share, whatever the code.
                        if(eCode==200){
                            GetCouponActivity.start(getApplicationContext(), 200,mImageUrl);
                        }
                        ShareImageActivity.this.finish();
                    }
                });


    }



    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade pair replaces the default closing transition.
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }
}
