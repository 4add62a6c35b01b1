/*
 * Opens the Umeng share panel for a web link, offering the same five platforms in both methods.
 * The two methods differ only in the thumbnail: the first uses the app's icon resource and the
 * second uses an image supplied by the caller.
 */
package com.torletor.share;

import android.app.Activity;

import com.rennono.ediandian.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareHelper {
	public static void shareWebPage(Activity context, String content,
			String title, String tagUrl) {

		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
		SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

		UMImage image = new UMImage(context, R.mipmap.icon);

		UMWeb web = new UMWeb(tagUrl, title, content, image);

		ShareContent shareContent = new ShareContent();
		// The link card is attached through the public mMedia field rather than a setter.
		shareContent.mMedia = web;

		new ShareAction(context).setDisplayList(displaylist)
				.setShareContent(shareContent)
				.open();
	}

	/**
	 * The caller's UMImage is passed to UMWeb as given.
	 */
	public static void shareWebPageWithImage(Activity context, String content,
			String title, String tagUrl, UMImage image) {

		SHARE_MEDIA[] displaylist = new SHARE_MEDIA[] {
		SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE };

		UMWeb web = new UMWeb(tagUrl, title, content, image);

		ShareContent shareContent = new ShareContent();
		shareContent.mMedia = web;

		new ShareAction(context).setDisplayList(displaylist)
				.setShareContent(shareContent)
				.open();
	}
}
