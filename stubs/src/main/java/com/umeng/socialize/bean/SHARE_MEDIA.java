// Stand-in for Umeng U-Share's SHARE_MEDIA: the platforms a page can be shared to, each with the
// package of its client app.
package com.umeng.socialize.bean;

/**
 * Only five of U-Share's many platforms.
 */
public enum SHARE_MEDIA {
    WEIXIN("微信", "com.tencent.mm"),
    WEIXIN_CIRCLE("微信朋友圈", "com.tencent.mm"),
    SINA("新浪微博", "com.sina.weibo"),
    QQ("QQ", "com.tencent.mobileqq"),
    QZONE("QQ空间", "com.tencent.mobileqq");

    final String title;
    final String clientPackage;

    SHARE_MEDIA(String title, String clientPackage) {
        this.title = title;
        this.clientPackage = clientPackage;
    }

    public String getTitle() {
        return title;
    }

    public String getClientPackage() {
        return clientPackage;
    }
}
