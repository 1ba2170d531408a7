package com.cyratia.stock.master.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.utils.Logcat;
import com.cyratia.stock.master.utils.ToastUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.c_2;
import com.sina.weibo.sdk.api.a.d_2;
import com.sina.weibo.sdk.api.a.e_2;
import com.sina.weibo.sdk.api.a.h;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.b_2;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.a_2;

public class WBShareActivity extends Activity implements d_2.a_2 {
	private e_2 shareHandler = null;
	private int shareType = 1;
	private String shareTitle = "";
	private String shareDesc = "";
	private String shareUrl = "";
	private String shareImageUrl;
	public boolean resumed = false;

	private TextObject buildTextObject( String title){
		TextObject tjb = new TextObject();
		tjb.g = title;

		return tjb;
	}

	private void shareToWeibo( String shareTitle,String shareDesc,String shareUrl,String shareImageUrl) {
		b_2 weiboMessage = new b_2();
		weiboMessage.a = buildTextObject(shareTitle + shareDesc + " " + shareUrl);
		weiboMessage.b = buildImageObject(shareImageUrl);
		h sdk = new h();
		sdk.a = String.valueOf(System.currentTimeMillis());
		sdk.c = weiboMessage;
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://127.0.0.1:8080/WeiboDemo/login.jsp",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		a_2 accesstoken = com.sina.weibo.sdk.auth.a.a_2.a(getApplicationContext());
		String token = "";
		if (accesstoken != null) {
			token = accesstoken.b();
		}
		shareHandler.a(this, sdk, authInfo, token, new com.sina.weibo.sdk.auth.b_2() {

			@Override
			public void a() {
				Toast.makeText(getApplicationContext(), "onCancel", Toast.LENGTH_LONG).show();
				Logcat.e("weuvi  onCancel");
			}

			@Override
			public void a(Bundle values) {
				Logcat.e("weuvi  onComplete");
				a_2 addweibo = a_2.a(values);
				com.sina.weibo.sdk.auth.a.a_2.a(getApplicationContext(), addweibo);
				Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + addweibo.b(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void a(com.sina.weibo.sdk.b.b_2 e) {
				Logcat.e("weuvi  onWeiboException");
			}

		});
	}

	private ImageObject buildImageObject(String shareImageUrl) {
		Bitmap shareBmp = null;
		ImageObject imageObject = new ImageObject();
		if (TextUtils.isEmpty(shareImageUrl)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			shareBmp = BitmapFactory
					.decodeResource(getResources(), R.mipmap.ic_launcher_share, options);
		} else {
			shareBmp = BitmapFactory
					.decodeFile(shareImageUrl, buildImageOptions(shareImageUrl));
		}

		imageObject.a(shareBmp);

		return imageObject;
	}

	private BitmapFactory.Options buildImageOptions(String shareImageUrl) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int inSampleSize = 1;
		options.inJustDecodeBounds = true;//设置当前不需要为图片申请内存
		BitmapFactory.decodeFile(shareImageUrl, options);// Returns null, sizes are in the options variable
		int height = options.outHeight;
		int width = options.outWidth;//获取分享位图宽高
		if (height > 300 || width > 300) {
			final int heightRatio = Math.round((float) height / (float) 300);
			final int widthRatio = Math.round((float) width / (float) 300);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;//设置当前需要为图片申请内存
		return options;


	}

	@Override
	public void a(c_2 baseResponse) {
		if (baseResponse != null) {
			// 0: success, 1: cancelled, 2: failed
			switch (baseResponse.b) {
				case 0:
					ToastUtil.show(WBShareActivity.this, getString(R.string.share_success_we_bo));
					break;
				case 1:
					ToastUtil.show(WBShareActivity.this, getString(R.string.we_bo_token_out_data));
					break;
				case 2:
					ToastUtil.show(WBShareActivity.this, getString(R.string.we_bo_token_out_data));
					break;
			}
		}
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		shareType = getIntent().getIntExtra("key_share_type", 1);
		shareTitle = getIntent().getStringExtra("extra_key_share_title");
		shareDesc = getIntent().getStringExtra("extra_key_share_des");
		shareUrl = getIntent().getStringExtra("url");
		shareImageUrl = getIntent().getStringExtra("extra_key_share_imge");

		shareHandler = k.a(this, "YOUR_WEIBO_APP_KEY");
		shareHandler.a();
		if (savedInstanceState != null) {
			shareHandler.a(getIntent(), this);
		}

		shareToWeibo(shareTitle,shareDesc,shareUrl,shareImageUrl);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		shareHandler.a(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumed && !Boolean.valueOf(shareHandler.a(getIntent(), WBShareActivity.this))) {
			WBShareActivity.this.finish();
		}
		resumed = true;
	}
}
