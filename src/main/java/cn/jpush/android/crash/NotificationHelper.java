/*
 * Builds, shows, cancels and announces status-bar notifications for incoming push messages, all
 * through static methods with no instance state. A message enters through showNotification, which
 * hands it to postNotification directly or on a new thread; postNotification derives an id with
 * getNotificationId, picks a click intent, posts the notification, records the id through
 * startPushServiceForNotification and finally broadcasts the message data with
 * sendNotificationBroadcast. Ids posted here are kept in NotificationIdPool, and the cancel
 * methods drain that pool or rebuild ids the same way they were first derived. Almost every
 * literal is read by index from the strings table, so the order of that table must not change.
 */
package cn.jpush.android.crash;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import cn.jpush.android.JPushConfig;
import cn.jpush.android.core.NotificationIdPool;
import cn.jpush.android.core.PushStatistics;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.data.RichPushMessage;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PushCrypto;
import cn.jpush.android.util.PushTextHelper;
import cn.jpush.android.util.StringUtils;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.PushService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.Adler32;

public final class NotificationHelper {

    // 混淆过的字符串表，类加载时解码
    private static final String[] strings;

    static {
        // Runs once at class load, passing every entry through decode so that later code reads the
        // strings table by index. Index positions matter more than values, since the methods below
        // refer to entries such as strings[3] or strings[28] by number.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            decoded[i] = decode(encoded[i]);
        }
        strings = decoded;
    }

    /**
     * 按位置循环异或解码字符串
     */
    private static String decode(String value) {
        // Each character is XORed with a key chosen by its position modulo 5, so the cycle repeats
        // every five characters. For example, position 7 gives 7 % 5 = 2 and uses key 111. Running
        // the result through decode again returns the input, and an empty input returns an empty
        // interned string.
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 8;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 104;
                    break;
                default:
                    key = 6;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
        }
        return new String(chars).intern();
    }

    /**
     * 通过iconFlag获取icon的resourceId
     * @param iconFlag iconFlag
     * @return resourceId
     */
    public static int getIconRes(int iconFlag) {
        // The share icon is the default for any flag not matched below; for example, iconFlag 5
        // returns ic_menu_share.
        int iconRes = android.R.drawable.ic_menu_share;
        switch (iconFlag) {
            case 2:
                iconRes = android.R.drawable.star_big_on;
                break;
            case 0:
                iconRes = android.R.drawable.sym_action_email;
                break;
            case -1:
                // Flag -1 reads an icon id from the host app's generated resource class by
                // reflection.
                HashMap<String, Integer> iconIds =
                        getResourceIds(strings[0], new String[] { strings[1] });
                try {
                    // A missing entry makes get return null, and unboxing it throws; the catch
                    // turns that into 0, and the check below then falls back to the star icon.
                    iconRes = iconIds.get(strings[1]);
                } catch (Exception e) {
                	iconRes = 0;
                    Logger.error();
                }
                if (iconRes <= 0) {
                    iconRes = android.R.drawable.star_big_on;
                }
                break;
            case 3:
                iconRes = android.R.drawable.ic_menu_gallery;
                break;
            default:
                break;
        }
        return iconRes;
    }

    /**
	 * 根据消息生成notification id：优先使用消息中指定的 id，否则使用 message_id。
	 * 不是数字时取 Adler32 校验值并按 initValue 偏移。
	 * @param message
	 * @param initValue :用于计算 notification id 的偏移
	 * @return notification id
	 */
    public static int getNotificationId(PushMessage message, int initValue){
    	int notificationId = initValue;
		// A non-empty overrideId replaces messageId, so two messages sharing an overrideId get the
		// same id and the later one replaces the earlier on the status bar.
		String msgId = message.messageId;
		if(!StringUtils.isEmpty(message.overrideId)){
			msgId = message.overrideId;
		}
		notificationId = parseNotificationId(msgId, notificationId);
    	return notificationId;
    }

	/**
	 * Returns 0 for an empty string, the number itself for a numeric string (offset ignored), and
	 * otherwise a non-negative checksum shifted by offset times 13889152.
	 */
	private static int parseNotificationId(String notificationIdStr,int offset){
		if(TextUtils.isEmpty(notificationIdStr)){
		    Logger.debug();
		    return 0;
		}else{
		    try {
		        return Integer.valueOf(notificationIdStr);
		    }catch(Exception e){
		        Logger.warn();
		    }
		    // Example: "abc" has Adler32 value 38600999, so offset 0 gives 38600999 and offset 1
		    // gives 38600999 + 13889152 = 52490151; cancelNotificationByTag relies on these two
		    // offsets.
		    Adler32 adler = new Adler32();
		    adler.update(notificationIdStr.getBytes());
		    int tmp = (int)adler.getValue();
		    tmp = tmp<0?Math.abs(tmp):tmp;
		    tmp = offset*13889152 + tmp;
		    // The sum can wrap past Integer.MAX_VALUE for large offsets, so the sign is folded
		    // back after adding.
		    return tmp < 0 ? Math.abs(tmp):tmp;
		}
		
	}
    
    /**
	 * 创建通知
	 * @param context
	 * @param requestCode
	 * @param intent
	 * @param message
	 * @param hasView ：为 false 时不获取应用图标，不创建通知
	 * @param isBroadcast : 是否通过广播启动广播receiver
	 * @return
	 */
	public static Notification buildNotification(Context context, int requestCode, Intent intent,PushMessage message,
			boolean hasView, boolean isBroadcast) {
		int notiIcon = -1;
		// When hasView is false notiIcon stays -1 and the method returns null below, so callers
		// get a notification only with hasView true.
		if(hasView){
			
				// 获取应用图标的 id
			Logger.debug();
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
							PackageManager.GET_GIDS);
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				notiIcon = applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e1) {
				notiIcon = -1;
				Logger.warnException();
			}
		}
		// Only a failed package lookup leaves a negative icon; an app icon id of 0 still passes
		// this check.
		if (notiIcon < 0) {
			Logger.warn();
			return null;
		}
		// 设置 PendingIntent 对象
		
		PendingIntent pendingIntent;
		// The requestCode keeps each PendingIntent separate, and FLAG_UPDATE_CURRENT refreshes the
		// extras of an existing one that has the same code and an equal intent.
		if(isBroadcast){
			pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT) ;
		}
		// 设置有通知栏的notification
		Notification notification = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {//API 11以上
			Notification.Builder builder = new Notification.Builder(context.getApplicationContext())
			.setWhen(System.currentTimeMillis()).setSmallIcon(notiIcon).setTicker(message.content);
			// Sound and vibration are added only when alerts are enabled and are then cleared
			// again if the device is silent.
			if(message.alertEnabled){// 声音和震动
				builder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE);
				if (DeviceUtils.isSilent(context)) {
					builder.setDefaults(0);
				}
			}

			// With an image path the notification gets a custom view holding only the bitmap, and
			// no title or text. A bitmap that fails to decode, a missing layout or view id, or any
			// exception makes the whole method return null rather than fall back to plain text.
			if(!StringUtils.isEmpty(message.imagePath)){
				try{
					Bitmap mBitmap = BitmapFactory.decodeFile(message.imagePath);
					if(mBitmap== null){
						Logger.warn();
						return null;
					}
					HashMap<String, Integer> ids = getResourceIds( strings[24], new String[] { strings[23] });
					Integer imageRes = ids.get(strings[23]);
					HashMap<String, Integer> viewIds = getResourceIds( strings[22], new String[] { strings[25] });
					Integer viewRes = viewIds.get(strings[25]);
					if(imageRes == null || viewRes == null || imageRes <= 0 || viewRes <= 0){
						Logger.warn();
						return null;
					}
					RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), viewRes);
					mRemoteViews.setImageViewBitmap(imageRes, mBitmap);
					builder.setContent(mRemoteViews);
					builder.setContentIntent(pendingIntent);
				}catch(Exception e){
					Logger.errorException();
					return null;
				}
			}else{
				builder.setContentTitle(message.title).setContentText(message.content).setContentIntent(pendingIntent);
			}

			notification = builder.getNotification();		
			// Flags are replaced, not combined, so any flags the builder set are lost.
			notification.flags = getNotificationFlags(message.flagType);

			
		} else {
			// Below API 11 the fields are set directly, following the same alert and image rules
			// as the builder branch above.
			notification = new Notification();
			notification.when = System.currentTimeMillis();// 设置何时该事件发生。
			notification.icon = notiIcon;// 指定在状态栏中使用的图标。
			notification.tickerText = message.content;// 设置通知出现时将在状态栏中滚动的文本。
			notification.flags = getNotificationFlags(message.flagType);
			if(message.alertEnabled){// 声音和震动
				notification.defaults |= Notification.DEFAULT_SOUND;// 添加效果
				notification.defaults |= Notification.DEFAULT_VIBRATE;// 添加默认震动提醒
				if (DeviceUtils.isSilent(context)) {
						notification.defaults = 0;
				}
			}
			if(!StringUtils.isEmpty(message.imagePath)){
				try{
					Bitmap mBitmap = BitmapFactory.decodeFile(message.imagePath);
					if(mBitmap== null){
						Logger.warn();
						return null;
					}
					HashMap<String, Integer> ids = getResourceIds( strings[24], new String[] { strings[23] });
					Integer imageRes = ids.get(strings[23]);
					HashMap<String, Integer> viewIds = getResourceIds( strings[22], new String[] { strings[25] });
					Integer viewRes = viewIds.get(strings[25]);
					if(imageRes == null || viewRes == null || imageRes <= 0 || viewRes <= 0){
						Logger.warn();
						return null;
					}
					RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), viewRes);
					mRemoteViews.setImageViewBitmap(imageRes, mBitmap);
					notification.contentView = mRemoteViews;
		  	        notification.contentIntent = pendingIntent;
				}catch(Exception e){
					Logger.errorException();
					return null;
				}
			}else{
				// The text goes through reflection so that an error leaves the notification
				// without text instead of throwing.
				setEventInfoCompat(notification,  context, message.title, message.content, pendingIntent);
			}
		}
		return notification;
	}

      /**
	   * 通过反射读取应用包下某个类的内部类中的静态 int 字段值
	   * @param innerClassName :内部类名称中包含的字符串
	   * @param fields :要读取的字段名
	   * @return
	   */
	public static HashMap<String, Integer> getResourceIds (String innerClassName, String [] fields){
		// An empty class name or empty field list throws at once; a null fields array would fail
		// on the length check.
		if (StringUtils.isEmpty(innerClassName) || fields.length==0) {
	        throw new NullPointerException(strings[27]);
	    }
	    HashMap<String, Integer> ids = new HashMap<String, Integer>();
	    try {
	        // Depends on JPushConfig.appContext being set before the first call.
	        String packageName = JPushConfig.appContext.getPackageName();
	        // Scans the nested classes of the app's class named by packageName plus strings[26],
	        // and stops at the first one whose name contains innerClassName.
	        Class<?> classes[] = Class.forName(packageName + strings[26]).getDeclaredClasses(); //获得所有内部类
	        for(Class<?> clazz: classes){//遍历所有内部类，找到需要的名字的内部类
	            if(clazz.getName().contains(innerClassName)){
	                for( String field: fields)
	                {
	                    Field idField = clazz.getDeclaredField(field);//利用java反射获得指定类的指定名称的id值
	                    // The fields are static, so getInt ignores the object passed to it; a
	                    // missing field throws, and the catch then returns only the ids found so
	                    // far.
	                    ids.put(field, idField.getInt(field));
	                }
	                break;
	            }
	        }
	    } catch (Exception e) {
	    	Logger.errorException();
	    }
	    return ids;
	}

	/**
     * 通过反射设置 notification 显示的消息，捕获异常，
     * 防止发生错误时推送或app不能运行
     */
   public static void setEventInfoCompat(Notification notification, Context context, String contextTitle, String contextText,
        PendingIntent contextIntent) {
            try {
                // Looks up a method by name with a (Context, CharSequence, CharSequence,
                // PendingIntent) signature and invokes it on the notification. Any failure is
                // printed and swallowed, leaving the notification without title and text.
                Class<?> notificationClass = Class.forName(strings[35]);
                Method method = notificationClass.getDeclaredMethod(strings[36],
                        new Class[] { Context.class,CharSequence.class,CharSequence.class,PendingIntent.class });
                method.invoke(notification, context, contextTitle, contextText, contextIntent);
            } catch (Exception e) {
    			e.printStackTrace();
    		}
    }

	
	/**
	 * 清除状态栏上的所有消息
	 * 
	 * @param context
	 */
	public static void cancelAllNotifications(Context context) {
		// Polls ids until the pool yields 0, cancelling each one, so ids polled here are removed
		// from the pool as they are cancelled.
		while (true) {
			Integer notificationId = NotificationIdPool.poll();
			if (notificationId == 0) {
				break;
			} else {
				cancelNotificationId(context, notificationId);
			}
		}
	}
	
	/**
     * @param context
     * @param cancelNum :取消通知的条数
     */
	public static void cancelNotifications(Context context, int cancelNum) {
		// Polls at most cancelNum ids; a zero result is skipped but still uses up one turn, and a
		// count of zero or less does nothing.
		if (cancelNum > 0) {
			for (int i = 0; i < cancelNum; i++) {
				Integer notificationId = NotificationIdPool.poll();
				if (notificationId != 0) {
					cancelNotificationId(context, notificationId);
				}
			}
		}
	}

	/**
	 * 显示通知；在推送服务线程中调用时另起线程处理
	 * @param context
	 * @param message
	 */
	public static void showNotification(final Context context, PushMessage message){
		// A call on the push service's worker thread hands the work to a new thread so that worker
		// is not tied up; any other thread posts the notification directly.
		if(Thread.currentThread().getId() == PushService.workerThreadId){
			Logger.info();
			new Thread(new NotificationTask(context, message)).start();
		}else{
			postNotification(context, message);
		}
	}

	/**
	 * 关闭状态栏上某条消息对应的通知
	 * 
	 * @param context
	 * @param message
	 * @param initValue :计算 notification id 用的偏移
	 */
	public static void cancelNotification(Context context, PushMessage message, int initValue) {
		new StringBuilder(strings[5]).append(message.messageId);
		Logger.debug();
		Context receiverContext=context;
		// A null context falls back to the application context kept in JPushConfig.
		if(context==null){
			receiverContext=JPushConfig.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) receiverContext
				.getSystemService(strings[3]);
		// The id must be derived with the same initValue that was used when posting, or a
		// different id is cancelled.
		notificationManager.cancel(getNotificationId(message, initValue));
	}

   /**
     * 关闭状态栏上指定标签 tag 的下的所有消息
     * @param context
     * @param tag
     */
	public static void cancelNotificationByTag(Context context, String tag){
		new StringBuilder(strings[37]).append(tag);
		Logger.debug();
		Context receiverContext=context;
		if(context==null){
			receiverContext=JPushConfig.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) receiverContext
				.getSystemService(strings[3]);
		//清除之前这个id的所有           
		notificationManager.cancel( parseNotificationId(tag, 0) );
		// Cancels both ids a tag yields with offsets 0 and 1; a numeric tag yields the same id for
		// both.
		notificationManager.cancel( parseNotificationId(tag, 1) );
	}
	
	/**
	 * 发送广播，通知上层应用收到消息
	 * @param context
	 * @param paramMap
	 * @param mNotificationId
	 * @param category
	 * @param packageName
	 * @param message
	 */
	private static void sendNotificationBroadcast(Context context, Map<String, String> paramMap, int mNotificationId, 
			String category, String packageName, PushMessage message) {
		Logger.debug(strings[8], strings[33]);
	    // Receivers get every entry of paramMap, the notification id when it is non-zero, and the
	    // category when it is non-empty.
	    final Intent notificationIntent = new Intent( strings[28] );
	    putNotificationExtras(notificationIntent, paramMap, mNotificationId);
	    if (!StringUtils.isEmpty(category)) {
	    	notificationIntent.putExtra(strings[6], category);
	    }
	    if(message.isRichPush() && message instanceof RichPushMessage){
	    	RichPushMessage richMessage = (RichPushMessage)message;
	    	int openType = richMessage.openType;
	    	// Open types 0 and 4 send no url or resource list.
	    	if (openType != 0 && openType != 4) {
	    		if (richMessage.url != null && richMessage.url.startsWith(strings[29])) {
	    			// Removes the strings[29] prefix and writes the shorter url back into the
	    			// message object.
	    			richMessage.url = richMessage.url.replaceFirst(strings[29], "");
	    			notificationIntent.putExtra(strings[31], richMessage.url);
	    		}
	    		if (richMessage.resourceUrls != null && richMessage.resourceUrls.size() > 0) {
	    			StringBuilder sb = new StringBuilder();
	    			String dir = PushTextHelper.getMessageDir(context, message.messageId);
	    			for (String string : richMessage.resourceUrls) {
	    				if (string.startsWith(strings[34])) {
	    					// Entries starting with strings[34] are converted by PushCrypto before
	    					// being joined to the message's directory.
	    					string = PushCrypto.convert(string);
	    				}
	    				if (StringUtils.isEmpty(sb.toString())) {
	    					sb.append(dir).append(string);
	    				}else {
	    					sb.append("").append(dir).append(string);
	    				}
	    			}
	    			notificationIntent.putExtra(strings[30], sb.toString());
	    		}
	    	}
	    }
	    notificationIntent.addCategory(packageName);
		// The broadcast is limited to the target package's category and to receivers holding the
		// permission named by packageName plus strings[32].
		context.sendBroadcast(notificationIntent, packageName+strings[32]);
	}
	
	/**
     * 将广播需要传递的数据放入Intent
     * @param notiIntent
     * @param paramMap
     * @param notificationId
     */
	private static void putNotificationExtras(Intent notiIntent, Map<String, String> paramMap, int notificationId){
		 // Copies every map entry as a String extra; keys already present on the intent are
		 // overwritten.
		 Set<String> keys = paramMap.keySet();
		    for( String key: keys){
		    	notiIntent.putExtra(key, paramMap.get(key));
		    }
		    // An id of 0 is treated as having no notification, so no id extra is written.
		    if (notificationId != 0) {
		    	notiIntent.putExtra(strings[2], notificationId);
		    }
	}
	
	/**
	 * 根据类型得到通知的 flags
	 * @param flagType :1 点击后自动清除，2 不可清除，其他值为 FLAG_SHOW_LIGHTS
	 * @return flags :
	 */
	private static int getNotificationFlags(int flagType){
		// Returns exactly one flag. For example, flagType 1 gives FLAG_AUTO_CANCEL, 2 gives
		// FLAG_NO_CLEAR, and 5 gives FLAG_SHOW_LIGHTS.
		int flags = Notification.FLAG_SHOW_LIGHTS;
		switch(flagType){
		//1: 点击后自动清除
		case 1 :
			flags = Notification.FLAG_AUTO_CANCEL;
			break;
		//2: 通知消除后，不消失。
		case 2 :
			flags = Notification.FLAG_NO_CLEAR;
			break;
		}
    	return flags;
	}

	/**
	 * 关闭状态栏上的一条消息
	 * 
	 * @param context
	 * @param notificationId
	 */
	public static void cancelNotificationId(Context context,int notificationId) {
		new StringBuilder(strings[4]).append(notificationId);
		Logger.debug();
		
		Context receiverContext=context;
		if(context==null){
			receiverContext=JPushConfig.appContext;
		}
		NotificationManager notificationManager = (NotificationManager) receiverContext
				.getSystemService(strings[3]);
		//清除之前这个id的所有           
		notificationManager.cancel(notificationId);
	}

	/**
	 * 显示通知并发送广播，只处理 RichPushMessage
	 * @param context
	 * @param message
	 */
	public static void postNotification(final Context context, PushMessage message){
		Logger.verbose();
		// Offset 0 is used here, so cancelNotification must be called with initValue 0 to reach
		// the same notification.
		int mNotificationId = getNotificationId(message, 0);
		//不需要显示通知时直接返回
		if(!(message.alertEnabled && message.displayable)){
			return;
		}
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(strings[3]);
		if(!(message instanceof RichPushMessage)){
			return;
		}
		RichPushMessage richMessage = (RichPushMessage)message;
		String content = richMessage.content;
		String title = richMessage.title;
		String developerArg = richMessage.extras;
		String packageName;
		if(StringUtils.isEmpty(richMessage.targetPackage)){
			packageName = context.getPackageName();
		}else{
			packageName = richMessage.targetPackage;
		}

		
		//创建并填充 Map，用于发送广播
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put(strings[7], message.messageId);
		paramMap.put(strings[10], content);
		if (!TextUtils.isEmpty(title)) {
			paramMap.put(strings[13], title);
		}
		if (!StringUtils.isEmpty(developerArg)) {
			paramMap.put(strings[11], developerArg);
		}

		// Empty content skips the notification but still broadcasts the data, with id 0 and no
		// category.
		if (StringUtils.isEmpty(content)) {
			sendNotificationBroadcast(context, paramMap, 0, "", packageName, message);
			return;
		}

		//根据 builder id 取得通知构建器并生成通知
		PushNotificationBuilder builder = PushNotificationBuilders.getBuilder(message.builderId);
		String category = builder.getCategory();
		Notification notification = builder.buildNotification(paramMap);
		// A builder that returns null ends the call with no notification and no broadcast.
		if (notification == null || StringUtils.isEmpty(content)) {
			//通知为空或内容为空时不显示通知，也不发广播
			Logger.warn(strings[8], strings[12]);
			return;
		}
		
		Intent in = null;
		PendingIntent contentIntent = null;
		// Plain messages open through a broadcast. When the app declares PushReceiver, an explicit
		// intent goes to it, and its action carries a random UUID so that each notification gets a
		// distinct PendingIntent. Otherwise an implicit intent is limited to the target package's
		// category.
		if(!richMessage.isRichPush()){// receiver
			if(DeviceUtils.hasComponent(context, PushReceiver.class.getCanonicalName())){
				in = new Intent(strings[16] + UUID.randomUUID().toString());
				in.setClass(context, PushReceiver.class);// 设置广播接收者
				in.putExtra(strings[14], ""+message.notificationType);
			}else{
				Logger.info();
				in = new Intent(strings[9]);
				in.addCategory(packageName);
			}
			putNotificationExtras(in, paramMap, mNotificationId);
			in.putExtra(strings[17], packageName);
			if (!StringUtils.isEmpty(category)) {
				in.putExtra(strings[6], category);
			}
			// FLAG_ONE_SHOT lets each click intent fire only once.
			contentIntent = 
				PendingIntent.getBroadcast(context, mNotificationId,
						in, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		}else{// activity 
			new StringBuilder(strings[15]).append(((RichPushMessage)message).openType);
			Logger.info();
			// Only open type 2 builds an activity intent; every other type, including 0, 3 and 4,
			// opens the launch intent.
			if(3 == ((RichPushMessage)message).openType || 4 == ((RichPushMessage)message).openType ||((RichPushMessage)message).openType==0){
				in = DeviceUtils.createLaunchIntent(context, message, false);
			}else if(2 == ((RichPushMessage)message).openType){
				in = DeviceUtils.createActivityIntent(context, message);
			}else{
				in = DeviceUtils.createLaunchIntent(context, message, false);
			}
			
			contentIntent = PendingIntent.getActivity(context, mNotificationId, in, 
						PendingIntent.FLAG_UPDATE_CURRENT);
		}
		notification.contentIntent = contentIntent;
		
		//非自定义构建器时使用消息自带的 flags 和默认的声音、震动
		if (!PushNotificationBuilders.isCustomBuilder(message.builderId)) {
			if (1 == message.notificationType) {//消息类型为 1 时通知自动清除
				// Sets flagType in the message object itself, so later reads of the message also
				// see 1.
				message.flagType = 1;
			}
			notification.flags = getNotificationFlags(message.flagType);
			if(notification.defaults == 0){
				notification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE;
			}
		}
		// Silent mode clears sound and vibration for every builder, including custom ones.
		if (DeviceUtils.isSilent(context) ) {// 静默时去掉声音和震动
			notification.defaults = 0;
		}
		
			//正常显示通知
			if (notification != null) {
				notificationManager.notify(mNotificationId, notification);
			}
			// Type 1 messages are not recorded in the id pool and are not reported with statistic
			// 1018, but they are still broadcast.
			if (1 != message.notificationType) {
				startPushServiceForNotification(context, mNotificationId);
				PushStatistics.report(message.messageId, 1018, context);
			}
			sendNotificationBroadcast(context, paramMap, mNotificationId, category, packageName, message);
	}
	
	
	private static void startPushServiceForNotification(final Context context, final int notificationId){
	  	      // When the service is not running and service mode is on, the id is sent to
	  	      // PushService with action strings[19] and a bundle whose strings[21] entry is 9; a
	  	      // SecurityException is logged and the id is not stored here.
	  	      if (JPushConfig.serviceHandle == null && JPushConfig.isServiceMode) {
	               try {
	                   Intent intent = new Intent(context, PushService.class);
	                   intent.setAction(strings[19]);
	                   Bundle bundle = new Bundle();
	                   bundle.putInt(strings[21], 9);
	                   bundle.putInt(strings[20], notificationId);
	                   intent.putExtras(bundle);
	                   context.startService(intent);
	               } catch (SecurityException e) {
	                   Logger.warn(strings[8], strings[18]);
	                   e.printStackTrace();
	               }
	           } else {
	               // Otherwise the id is stored locally; an id already present is not added twice.
	               if(!NotificationIdPool.contains(notificationId)){
	                   NotificationIdPool.add(notificationId);
	               }
	               // Each call removes at most one id, so a pool already far over the limit
	               // shrinks by only one per new notification.
	               if(NotificationIdPool.size() > JPushConfig.getMaxNotificationCount(context)){
	                   //数量超过上限时，清除取出的一条状态栏消息
	                   int deleteId = NotificationIdPool.poll();
	                   if(deleteId != 0){
	                       NotificationHelper.cancelNotificationId(context, deleteId);
	                   }
	               }
	           }
	}

}
