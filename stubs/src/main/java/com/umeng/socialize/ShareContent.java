// Stand-in for Umeng U-Share's ShareContent: what is shared.
package com.umeng.socialize;

import com.umeng.socialize.media.UMWeb;

public class ShareContent {
    public UMWeb mMedia;
}
