/*
 * Holds process-wide static state that is set up once when the app starts: the application
 * context, the preferences name and an external cache directory path. init stores the context and
 * name first, because ensureCacheDir reads the context. It then creates the cache directory,
 * starts Fresco with downsampling enabled and finally calls SpUtils.init.
 */
package com.dralalia.xldutils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.dralalia.xldutils.helper.SpUtils;

import java.io.File;

public class AppInitializer {

    public static boolean initialized = false;
    //上下文
    public static Context context;
    /**
     * 缓存文件夹
     */
    public static String cacheDir;

    /**
     * Application初运行好用始化
     * 图片加载框架
     * SharedPreferences管理类
     */
    public static void init(Context context, String prefName) {
        AppInitializer.context = context;
        spName = prefName;

        ensureCacheDir();
        //图片加载框架
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setDownsampleEnabled(true)
                .build();
        Fresco.initialize(context, config);

        SpUtils.init(context);
    }

    /**
     * SPName
     */
    public static String spName;

    /**
     * 缓存文件夹
     */
    public static void ensureCacheDir(){
        if(TextUtils.isEmpty(cacheDir)){
            // When no external cache directory is available, the path is built by hand under the
            // package's Android/data folder. Both branches end the path with "/".
            if (context.getExternalCacheDir() == null) {
                cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Android/data/"+ context.getPackageName() +"/cache/";
            } else {
                cacheDir = context.getExternalCacheDir().getAbsolutePath()+"/";
            }
        }
        File file = new File(cacheDir);
        if(!file.exists()){
            file.mkdirs();
        }
    }

}
