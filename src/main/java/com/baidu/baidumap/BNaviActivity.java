/*
 * Shows one centered text line built from the name of the route plan node passed in the
 * "routePlanNode" serializable extra; without that extra it shows a generic navigation label.
 */
package com.baidu.baidumap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;

/**
 * 导航页面：显示算路成功后从起点出发的导航
 */
public class BNaviActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An extra of any other serializable type makes this cast throw.
		BNRoutePlanNode start = (BNRoutePlanNode) getIntent().getSerializableExtra("routePlanNode");
		TextView guide = new TextView(this);
		guide.setGravity(Gravity.CENTER);
		guide.setText(start == null ? "导航" : "从" + start.getName() + "出发导航");
		setContentView(guide);
	}
}
