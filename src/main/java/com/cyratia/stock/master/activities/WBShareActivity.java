/*
 * Shares a text-plus-image post through the Weibo share SDK and reports the outcome with a toast.
 * onCreate reads the title, description, link and image path from the launching Intent and
 * registers the SDK handle. On a fresh start it builds and sends the message; when restored from
 * saved state it only passes the Intent to the SDK so a pending result is handled. Results arrive
 * through onNewIntent or onResume into onResponse, which shows a toast according to the error code
 * and always finishes the activity.
 */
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
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Created in onCreate; the other methods dereference it without a check, so they rely on
	 * onCreate having run first.
	 */
	private IWeiboShareAPI shareHandler = null;
	private int shareType = 1;
	private String shareTitle = "";
	private String shareDesc = "";
	private String shareUrl = "";
	private String shareImageUrl;
	/**
	 * Stays false until the first onResume completes, so that the first resume, which comes right
	 * after the share was sent, does not check for a result.
	 */
	public boolean resumed = false;

	private TextObject buildTextObject( String title){
		TextObject textObject = new TextObject();
		textObject.text = title;

		return textObject;
	}

	private void shareToWeibo( String shareTitle,String shareDesc,String shareUrl,String shareImageUrl) {
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// The title and description are joined with no separator, and only the link is preceded by
		// a space: title "A", desc "B" and url "u" give "AB u".
		weiboMessage.textObject = buildTextObject(shareTitle + shareDesc + " " + shareUrl);
		weiboMessage.imageObject = buildImageObject(shareImageUrl);
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds is used as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "http://127.0.0.1:8080/WeiboDemo/login.jsp",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		// A previously saved token is reused if one exists; otherwise an empty token is passed,
		// and any new token is delivered to the listener below.
		Oauth2AccessToken accesstoken = AccessTokenKeeper.readAccessToken(getApplicationContext());
		String token = "";
		if (accesstoken != null) {
			token = accesstoken.getToken();
		}
		// This listener covers only authorization; the share outcome itself is delivered
		// separately to onResponse.
		shareHandler.sendRequest(this, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onCancel() {
				Toast.makeText(getApplicationContext(), "onCancel", Toast.LENGTH_LONG).show();
				Logcat.e("weuvi  onCancel");
			}

			@Override
			public void onComplete(Bundle values) {
				Logcat.e("weuvi  onComplete");
				// The token parsed from the callback bundle is persisted, so the next share finds
				// it when the saved token is read.
				Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(values);
				AccessTokenKeeper.writeAccessToken(getApplicationContext(), newToken);
				Toast.makeText(getApplicationContext(), "onAuthorizeComplete token = " + newToken.getToken(), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onWeiboException(WeiboException e) {
				Logcat.e("weuvi  onWeiboException");
			}

		});
	}

	private ImageObject buildImageObject(String shareImageUrl) {
		Bitmap shareBmp = null;
		ImageObject imageObject = new ImageObject();
		// With no image path (null or empty), the bundled share icon is decoded at full size,
		// because an inSampleSize of 1 means no subsampling.
		if (TextUtils.isEmpty(shareImageUrl)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			shareBmp = BitmapFactory
					.decodeResource(getResources(), R.mipmap.ic_launcher_share, options);
		} else {
			// A local file path is decoded with a sample size worked out beforehand, to limit the
			// size of the shared bitmap.
			shareBmp = BitmapFactory
					.decodeFile(shareImageUrl, buildImageOptions(shareImageUrl));
		}

		imageObject.setImageObject(shareBmp);

		return imageObject;
	}

	/**
	 * Decodes the file twice in effect: first a bounds-only pass to read its dimensions, then the
	 * returned options drive the real decode.
	 */
	private BitmapFactory.Options buildImageOptions(String shareImageUrl) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		int inSampleSize = 1;
		options.inJustDecodeBounds = true;//设置当前不需要为图片申请内存
		BitmapFactory.decodeFile(shareImageUrl, options);// Returns null, sizes are in the options variable
		int height = options.outHeight;
		int width = options.outWidth;//获取分享位图宽高
		// For 1200 high by 900 wide, the ratios are 4 and 3 and the smaller, 3, is kept, which
		// gives about 400 by 300. Small sides can round to 0, for example 350 by 100 gives 1 and
		// 0; BitmapFactory treats any value of 1 or less as no subsampling.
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
	public void onResponse(BaseResponse baseResponse) {
		// A null response, or an error code other than 0, 1 or 2, shows no toast, but the activity
		// still finishes below.
		if (baseResponse != null) {
			// 0: success, 1: cancelled, 2: failed
			switch (baseResponse.errCode) {
				case 0:
					ToastUtil.show(WBShareActivity.this, getString(R.string.share_success_we_bo));
					break;
				case 1:
					ToastUtil.show(WBShareActivity.this, getString(R.string.share_cancel_we_bo));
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

		shareHandler = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		shareHandler.registerApp();
		// A restored instance does not resend the post; it only lets the SDK handle a result
		// carried by the launching Intent.
		if (savedInstanceState != null) {
			shareHandler.handleWeiboResponse(getIntent(), this);
		} else {
			shareToWeibo(shareTitle,shareDesc,shareUrl,shareImageUrl);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// When the share flow returns to this running activity with a new Intent, the result is
		// taken from that Intent and not from the original one.
		shareHandler.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On every resume after the first, if the SDK reports that the current Intent carries no
		// response, the activity closes instead of staying on screen.
		if (resumed && !shareHandler.handleWeiboResponse(getIntent(), WBShareActivity.this)) {
			WBShareActivity.this.finish();
		}
		resumed = true;
	}
}
