/*
 * Builds WeChat share requests for web pages and opens a Weibo share screen. Each sharedToCircle
 * variant fills a WXWebpageObject and a WXMediaMessage with a link, title, description and
 * sometimes a thumbnail. It then tags the request through buildTransaction and sends it with the
 * IWXAPI made in the constructor. The scene value picks chat or timeline and, in several variants,
 * also reshapes the title. Every sharedToCircle variant catches and prints exceptions, so a failed
 * share sends nothing and tells the caller nothing. sharedToCircleAuthor first checks that WeChat
 * is installed, and sharedToWB only starts WBShareActivity with the share data as extras.
 */
package com.cyratia.stock.master.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.cyratia.stock.master.R;
import com.cyratia.stock.master.activities.WBShareActivity;
import com.cyratia.stock.master.UserSession;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareManager {
	Context mContext;
	/**
	 * Created once in the constructor and reused for every request sent from this instance.
	 */
	private IWXAPI api;

	public ShareManager(Context context){
		this.mContext=context;
		api = WXAPIFactory.createWXAPI(mContext,"YOUR_WX_APP_ID");
	}
	
	private String buildTransaction(final String type) {
		// Prefixes the type to the current millisecond count, giving "webpage" followed by the
		// millis; a null type yields the millis alone. Two calls in the same millisecond get the
		// same tag.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	private BitmapFactory.Options getOptions(String path){
		final int reqWidth=80;
        final int reqHeight=80;
         BitmapFactory.Options options=new BitmapFactory.Options();
         // The first pass decodes only the image bounds into outWidth and outHeight, so no pixels
         // are loaded before the sample size is chosen.
         options.inJustDecodeBounds=true;
         BitmapFactory.decodeFile(path,options);
        int h,w;
        h=options.outHeight;
        w=options.outWidth;
        int inSampleSize=1;
        if(h>reqHeight||w>reqWidth){
            int inSampleSizeH=Math.round(((float)h)/reqHeight);
            int inSampleSizeW=Math.round(((float)w)/reqWidth);
            // Takes the smaller rounded ratio so that neither side shrinks far below 80 px. A
            // 400×300 image gives round(3.75)=4 and round(5.0)=5, so inSampleSize is 4, about
            // 100×75.
            inSampleSize=inSampleSizeH<inSampleSizeW?inSampleSizeH:inSampleSizeW;
        }
        options.inSampleSize=inSampleSize;
        // Reset so that the later decodeFile with these options returns real pixels.
        options.inJustDecodeBounds=false;
        return options;
	}
	
	private boolean isWXAppInstalledAndSupported() {
		// Uses a separate API instance, registered with the same app id, only for this check. A
		// supported-API level of 0 or below counts as unsupported.
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext,null);
		msgApi.registerApp("YOUR_WX_APP_ID");
		return msgApi.isWXAppInstalled()&& msgApi.getWXAppSupportAPI() > 0;
	}

	/**
	 * 发现  微信朋友圈和微信好友
	 */
	public void sharedToCircle(long userId,long uid,String url,String name,float rmb,float zdf, String title, int scene) {
   	 	// The link carries the current user's uid and the given userId as mid. This runs before
   	 	// the try, so a null current user makes the NullPointerException reach the caller.
   	 	String titleUrl = "http://master.example/app/share/getStockDetail"
         +"?uid="+UserSession.getInstance().getCurrentUser().uid+"&mid="+userId;
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = titleUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(
					localWXWebpageObject);
			// Uses the "recommend" wording when uid is the current user, otherwise "discover".
			String flag= uid==UserSession.getInstance().getCurrentUser().uid?"推荐":"发现";
			// A positive zdf gets an explicit plus sign; negative values already print their
			// minus, and zero gets none. For example, rmb 12.5 and zdf 3.2 end with
			// 最新价12.5(+3.2%).
			localWXMediaMessage.title = "我在示例社区"+flag+"了股票\"" + name + "\"最新价" +rmb+"("+(zdf>0?"+":"")+zdf+"%)";
			localWXMediaMessage.description = title;
			// Descriptions longer than 50 characters are cut to the first 49: 60 characters become
			// 49, while exactly 50 stay. A null title argument throws here, and the share is
			// abandoned in the catch.
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49):localWXMediaMessage.description;
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = buildTransaction("webpage");
			localReq.message = localWXMediaMessage;
			// The scene is passed through unchecked; other variants also compare it with
			// WXSceneTimeline to change the title layout.
			localReq.scene = scene;//SendMessageToWX.Req.WXSceneSession:会话 SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(localReq);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	/**
	 * 感兴趣的股票分享，个股分享
	 */
	public void sharedToCircle(String stockCode,String name, float rmb,float zdf, int scene) {
		String titleUrl = "http://master.example/app/share/stockInfo/"+stockCode;
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = titleUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = name;
			// Unlike the other variants, this description is not trimmed to 50 characters.
			localWXMediaMessage.description = "我在示例社区发现了股票\"" + name + "\"最新价：" +rmb+"("+(zdf>0?"+":"")+zdf+"%)";
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = buildTransaction("webpage");
			localReq.message = localWXMediaMessage;
			localReq.scene = scene;//SendMessageToWX.Req.WXSceneSession:会话 SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(localReq);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	/**
	 * 感兴趣的组合分享
	 * @param groupName 组合名
	 * @param title 描述
	 * @param bannerId 分享页编号
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String groupName, String title, long bannerId,int scene) {
		String titleUrl = "http://master.example/app/share/banner/"+bannerId;
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = titleUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = "我在示例社区发现了组合 “" + groupName + "”";
			localWXMediaMessage.description = title;
			// Same 49-character cut as above; the group name inside the title is not trimmed.
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49):localWXMediaMessage.description;
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req localReq = new SendMessageToWX.Req();
			localReq.transaction = buildTransaction("webpage");
			localReq.message = localWXMediaMessage;
			localReq.scene = scene;//SendMessageToWX.Req.WXSceneSession:会话 SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(localReq);
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
	
	/**
	 * 自建组合/精选组合分享[朋友圈/微信]
	 * @param webpageUrl 分享网页链接
	 * @param groupName 组合标题
	 * @param stockName 股票名
	 * @param rmb 最新价
	 * @param zdf 涨跌幅
	 * @param riseCount 看涨人数
	 * @param fallCount 看跌人数
	 * @param reserved 未使用
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String webpageUrl,String groupName,String stockName, float rmb,float zdf, long riseCount,long fallCount, long reserved, int scene) {
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = groupName+"--成分股\"" + stockName + "\"最新价" +rmb+"（"+(zdf>0?"+":"")+zdf+"%)";
			// Chat shares show the price in the title and the vote counts in the description; the
			// timeline branch below moves the counts into the title instead.
			localWXMediaMessage.description = riseCount+"人看涨  "+fallCount+"人看跌";
			if(scene==SendMessageToWX.Req.WXSceneTimeline){
				localWXMediaMessage.title = groupName + "成分股\"" + stockName + "\" | " +riseCount+"人看涨  "+fallCount+"人看跌";
			}
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49): localWXMediaMessage.description;
			// Titles follow the same rule as descriptions, cut to 49 when over 50, while a null
			// title passes through untouched.
			localWXMediaMessage.title = localWXMediaMessage.title==null||localWXMediaMessage.title.length()<=50 ? localWXMediaMessage.title: localWXMediaMessage.title.substring(0,49);
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自建组合/精选组合分享[朋友圈/微信]
	 * @param webpageUrl 分享网页链接
	 * @param groupName 组合标题
	 * @param stockName 股票名
	 * @param rmb 最新价
	 * @param zdf 涨跌幅
	 * @param description 描述
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String webpageUrl,String groupName,String stockName, float rmb,float zdf, String description,int scene) {
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = groupName+"--成分股\"" + stockName + "\"最新价" +rmb+"（"+(zdf>0?"+":"")+zdf+"%)";
			localWXMediaMessage.description = description ;
			if(scene==SendMessageToWX.Req.WXSceneTimeline){
				// For the timeline, the description text is folded into the title, which is then
				// trimmed. A null description fails at the trim, and nothing is sent.
				localWXMediaMessage.title = groupName + "成分股\"" + stockName + "\" | " +description;
			}
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49): localWXMediaMessage.description;
			localWXMediaMessage.title = localWXMediaMessage.title==null||localWXMediaMessage.title.length()<=50 ? localWXMediaMessage.title: localWXMediaMessage.title.substring(0,49);
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享网页，缩略图为应用图标
	 * @param webpageUrl 分享网页链接
	 * @param title 标题
	 * @param description 描述
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String webpageUrl,String title,String description, int scene) {
		// Here the cut keeps 50 characters, not 49, and a null description passes through instead
		// of failing.
		description=description!=null&&description.length()>50 ? description.substring(0,50): description;
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = title;
			localWXMediaMessage.description = description ;
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
			// The launcher icon is converted by BitmapUtils into the thumbnail bytes attached to
			// the message.
			localWXMediaMessage.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享网页，描述为空时依次使用备用描述、"[图片]"
	 * @param webpageUrl 分享网页链接
	 * @param title 标题
	 * @param description 描述
	 * @param backupDescription 备用描述
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String webpageUrl,String title,String description,String backupDescription, int scene) {
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = title;
			// TextUtils.isEmpty treats null and "" alike, so the description falls back to
			// backupDescription, then to the literal "[图片]", and is never null afterwards.
			if(!TextUtils.isEmpty(description)){
				localWXMediaMessage.description = description;
			}else if(!TextUtils.isEmpty(backupDescription)){
				localWXMediaMessage.description = backupDescription;
			}else{
				localWXMediaMessage.description = "[图片]";
			}
			if(scene==SendMessageToWX.Req.WXSceneTimeline){
				// Joins title and description for the timeline before trimming. For example, title
				// "A" with both descriptions empty becomes "A | [图片]".
				localWXMediaMessage.title = localWXMediaMessage.title + " | " + localWXMediaMessage.description;
			}
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49): localWXMediaMessage.description;
			localWXMediaMessage.title = localWXMediaMessage.title==null||localWXMediaMessage.title.length()<=50 ? localWXMediaMessage.title: localWXMediaMessage.title.substring(0,49);
			BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_icon_sq);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 分享网页，使用传入的缩略图
	 * @param webpageUrl 分享网页链接
	 * @param thumbData 缩略图数据
	 * @param title 标题
	 * @param summary 摘要，朋友圈时作为标题
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircle(String webpageUrl,byte[] thumbData,String title,String summary, int scene) {
		try {
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			// On the timeline, the summary becomes the title and the description is emptied. In
			// chat, a null summary fails at the trim below and the share is dropped.
			if(scene==SendMessageToWX.Req.WXSceneTimeline){
				localWXMediaMessage.title = summary;
				localWXMediaMessage.description = "";
			}else{
				localWXMediaMessage.title = title;
				localWXMediaMessage.description = summary;
			}
			// On the timeline, the empty description needs no cut; the title, now holding the
			// summary, is cut to 49 when it is over 50.
			localWXMediaMessage.description=localWXMediaMessage.description.length()>50 ? localWXMediaMessage.description.substring(0,49): localWXMediaMessage.description;
			localWXMediaMessage.title = localWXMediaMessage.title==null||localWXMediaMessage.title.length()<=50 ? localWXMediaMessage.title: localWXMediaMessage.title.substring(0,49);
			localWXMediaMessage.thumbData = thumbData;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 作者相关分享，未安装微信时提示
	 * @param webpageUrl 分享网页链接
	 * @param title 标题
	 * @param description 描述
	 * @param picPath 缩略图路径，为空时使用默认图标
	 * @param scene   朋友圈：WXSceneTimeline  微信：WXSceneSession
	 */
	public void sharedToCircleAuthor(String webpageUrl,String title,String description,String picPath, int scene) {
		// Without an installed, supporting WeChat client, the user only sees a toast and nothing
		// is sent. Unlike the sharedToCircle variants, exceptions below are not caught.
		if(!isWXAppInstalledAndSupported()){
			ToastUtil.show(mContext, "请先安装微信客户端！");
		}else{
			description=description!=null&&description.length()>50 ? description.substring(0,50): description;
			Logcat.d(picPath);
			WXWebpageObject localWXWebpageObject = new WXWebpageObject();
			localWXWebpageObject.webpageUrl = webpageUrl;
			WXMediaMessage localWXMediaMessage = new WXMediaMessage(localWXWebpageObject);
			localWXMediaMessage.title = title;
			localWXMediaMessage.description = description ;
			// A given picture path is decoded with the inSampleSize from getOptions, which keeps
			// the thumbnail near 80 px; an empty or null path uses the ic_launcher_share resource.
			Bitmap thumb = TextUtils.isEmpty(picPath)?BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.ic_launcher_share):
					BitmapFactory.decodeFile(picPath,getOptions(picPath));
			localWXMediaMessage.thumbData = BitmapUtils.bmpToByteArray(thumb, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = localWXMediaMessage;
			req.scene = scene;  //SendMessageToWX.Req.WXSceneSession:会话  SendMessageToWX.Req.WXSceneTimeline:朋友圈
			api.sendReq(req);
		}
	}


	/**
	 * 发现  微博
	 */
	public void sharedToWB(Activity mActivity,String title, String content,
			String imageUrl,String url) {
		// Starts WBShareActivity from the given Activity rather than the stored Context, passing
		// the share fields as string extras under these keys.
		Intent intent = new Intent(mActivity, WBShareActivity.class);
        intent.putExtra("extra_key_share_title", title);
        intent.putExtra("extra_key_share_des", content);
        intent.putExtra("extra_key_share_imge", imageUrl);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
	}

}
