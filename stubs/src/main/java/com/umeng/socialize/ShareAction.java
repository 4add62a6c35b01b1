// Stand-in for Umeng U-Share's ShareAction (a social sharing service): open() shows the share panel;
// the platform picked gets the page as text through its installed client app (Android's send
// intent), the share is logged, and a missing client is reported as a failed share.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private ShareContent content;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setShareContent(ShareContent content) {
        this.content = content;
        return this;
    }

    public void open() {
        String[] titles = new String[displayList.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = displayList[i].getTitle();
        }
        new AlertDialog.Builder(activity).setTitle("分享到").setItems(titles, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(displayList[which]);
            }
        }).show();
    }

    private void share(SHARE_MEDIA platform) {
        String text = content.mMedia.toText();
        Log.i("UMShare", "share to " + platform + ": " + text.replace('\n', ' '));
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setPackage(platform.getClientPackage());
        if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty()) {
            Toast.makeText(activity, "分享失败：未安装" + platform.getTitle() + "客户端", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.startActivity(intent);
    }
}
