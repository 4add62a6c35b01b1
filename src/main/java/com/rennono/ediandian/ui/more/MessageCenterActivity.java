/*
 * Message-center screen with two pager tabs, platform announcements and system messages; each tab
 * is a MessageListFragment created with its position, 0 or 1.
 */
package com.rennono.ediandian.ui.more;

import android.support.v4.app.Fragment;

import com.rennono.ediandian.ui.list.MessageListFragment;
import com.dralalia.xldutils.activitys.ViewPagerActivity;

/**
 * 消息中心
 */
public class MessageCenterActivity extends ViewPagerActivity {

	@Override
	protected void setupViews() {
		super.setupViews();
		setTitleText("消息中心");
	}

	@Override
	protected Fragment createFragment(int position) {
		return MessageListFragment.newInstance(position);
	}

	@Override
	protected String[] getTitles() {
		return new String[]{"平台公告", "系统消息"};
	}
}
