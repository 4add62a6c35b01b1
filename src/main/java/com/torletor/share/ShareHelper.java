package com.torletor.share;

import android.app.Activity;

import com.umeng.b.b_2;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.b.c;
import com.umeng.socialize.media.j;
import com.umeng.socialize.media.m;

public class ShareHelper {
	public static void shareWebPage(Activity context, String content,
			String title, String tagUrl) {

		// Both share methods offer the same five platforms in this order.
		c[] displaylist = new c[] {
		c.WEIXIN, c.WEIXIN_CIRCLE, c.SINA, c.QQ, c.QZONE };

		// The share thumbnail is always the icon resource; use shareWebPageWithImage to pass
		// another image.
		j image = new j(context, b_2.j.icon);

		// The constructor arguments run url, title, content, image, unlike the parameter order of
		// this method.
		m web = new m(tagUrl, title, content, image);

		ShareContent shareContent = new ShareContent();
		shareContent.mMedia = web;

		new ShareAction(context).setDisplayList(displaylist)
				.setShareContent(shareContent)
				.open();
	}

	public static void shareWebPageWithImage(Activity context, String content,
			String title, String tagUrl, j image) {

		c[] displaylist = new c[] {
		c.WEIXIN, c.WEIXIN_CIRCLE, c.SINA, c.QQ, c.QZONE };

		m web = new m(tagUrl, title, content, image);

		ShareContent shareContent = new ShareContent();
		shareContent.mMedia = web;

		new ShareAction(context).setDisplayList(displaylist)
				.setShareContent(shareContent)
				.open();
	}
}
