/*
 * Starts turn-by-turn navigation between two points. When getBaiduMapVersion returns 0 or less,
 * the embedded navigation SDK plans the route and opens BNaviActivity once planning reports it is
 * ready. Otherwise the request is handed to the Baidu Map app through NaviParaOption.
 */
package com.baidu.baidumap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.OpenClientUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapUtil {
	public static void openNav(final Context context, LatLng start, LatLng end, String startAddress, String endAddress) {
		int version = OpenClientUtil.getBaiduMapVersion(context);
		Log.e("baidu navi", "---------->" + version);
		if (version <= 0) {
			// 未安装百度地图客户端时使用内置导航
			final BNRoutePlanNode sNode = new BNRoutePlanNode(start.longitude, start.latitude, startAddress, startAddress, 3);
			final BNRoutePlanNode eNode = new BNRoutePlanNode(end.longitude, end.latitude, endAddress, endAddress, 3);
			List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
			list.add(sNode);
			list.add(eNode);
			// The result handler is bound to the main looper, so the toasts and startActivity
			// below run on the UI thread.
			BaiduNaviManagerFactory.getRoutePlanManager().routeplanToNavi(list, // 算路节点
					1, // 算路方式
					null, new Handler(Looper.getMainLooper()) {
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							switch (msg.what) {

							case 1000: // 算路开始
								Toast.makeText(context.getApplicationContext(), "算路开始", Toast.LENGTH_SHORT).show();
								break;
							case 1002: // 算路成功
								Toast.makeText(context.getApplicationContext(), "算路成功", Toast.LENGTH_SHORT).show();
								break;
							case 1003: // 算路失败
								Toast.makeText(context.getApplicationContext(), "算路失败", Toast.LENGTH_SHORT).show();
								break;
							// Only the start node is put into the extras for BNaviActivity.
							case 8000: // 算路成功准备进入导航页面
								Toast.makeText(context.getApplicationContext(), "算路成功准备进入导航", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(context, BNaviActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("routePlanNode", sNode);
								intent.putExtras(bundle);
								context.startActivity(intent);
								break;
							default:
								break;

							}
						}
					});
		} else {
			NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end).startName(startAddress).endName(endAddress);

			try {
				BaiduMapNavigation.openBaiduMapNavi(para, context);
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
			}

		}
	}
}
