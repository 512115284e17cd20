/*
 * Sets up process-wide services at startup and keeps a static, thread-safe session map that every
 * screen shares. onCreate stores the application context, starts the push library unless the saved
 * "push" setting is off, configures the image loader and registers the exception handler. It
 * creates the session map last, so the static accessors work only after onCreate has run.
 * getCurrentUser lazily restores the logged-in user from the local user database into that map,
 * and the other static methods read and write the map directly.
 */
package com.mirivia.mrhaosi.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import cn.jpush.android.api.JPushInterface;

import com.mirivia.mrhaosi.bo.entity.UserInfo;
import com.mirivia.mrhaosi.db.CurrentUserDbHelper;
import com.mirivia.mrhaosi.utils.ExternalStorage;
import com.mirivia.mrhaosi.utils.SharedConfig;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.HttpClientImageDownloader;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class MyApplication extends Application {
    /**
     * Application context kept for static helpers such as getCurrentUser, which run without an
     * Activity.
     */
    private static Context context;
    /**
     * Shared key/value store for the whole process; as a ConcurrentHashMap it rejects null keys
     * and values with a NullPointerException.
     */
    private static Map<String, Object> session;
    @Override  
    public void onCreate() {   
        super.onCreate();      
        context=getApplicationContext();
        SharedConfig sc=new SharedConfig(context);
        // Push defaults to on when the "push" preference has never been written.
        Boolean push=sc.GetConfig().getBoolean("push",true);
        if(push) {
            //正式版的时候设置false，关闭调试
            JPushInterface.setDebugMode(false);
            JPushInterface.init(this);
        }
        onInitImageLoader();
        //异常处理
        ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();
        //注册
        exceptionHandler.init(getApplicationContext());
        session = new ConcurrentHashMap<String, Object>();
    }

    
    
    private void onInitImageLoader(){
        // HTTP settings for image downloads: 10 s connect and read timeouts, an 8192-byte socket
        // buffer, no stale-connection check, and redirects not followed.
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10 * 1000);
        HttpConnectionParams.setSoTimeout(params, 10 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, false);
        // 设置用户代理
        HttpProtocolParams.setUserAgent(params, "some_random_user_agent");
        // 设置客户端支持的协议以及端口
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        // The connection manager is given just these two schemes, plain http on port 80 and https
        // on port 443.
        schemeRegistry.register(new Scheme("http",
                PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https",
                SSLSocketFactory.getSocketFactory(), 443));
        File cacheDir;
        if (ExternalStorage.isWritable()) { // 只有SD卡可读写时才使用外部存储目录
            cacheDir = ExternalStorage.getImgCachePath();
        }else {
            cacheDir = getCacheDir();
        }
        // A thread-safe connection manager lets the loader's worker threads share one HTTP client.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params,
                schemeRegistry);
        // NORM_PRIORITY - 2 gives the workers priority 3; with a pool of one thread, images
        // download one at a time, newest request first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
            .threadPriority(Thread.NORM_PRIORITY - 2)
            .denyCacheImageMultipleSizesInMemory()//内存中同一图片只缓存一种尺寸
            .memoryCache(new UsingFreqLimitedMemoryCache(getFreeMemory()))//使用频率最低的图片最先被回收
            .discCache(new UnlimitedDiscCache(cacheDir))//没有缓存大小和缓存时间的限制，这里只有缓存地址
            .tasksProcessingOrder(QueueProcessingType.LIFO)//使用栈后进先出的顺序显示图片
            .threadPoolSize(1)
            .imageDownloader(new HttpClientImageDownloader(getApplicationContext(), new DefaultHttpClient(manager, params)))
            .build();
        // ImageLoader is a singleton, so later getInstance calls anywhere in the app use this
        // configuration.
        ImageLoader.getInstance().init(config);
    }
    
    //图片内存缓存上限取当前可用内存的1/8
    private int getFreeMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes, so 800 MB free gives 100 MB, about 104857600 bytes, as the cache
        // limit; it is measured once, when the loader is configured.
        return (int) (mi.availMem / 8L);
    }
    public static UserInfo getCurrentUser() {
        // Lazy restore: the database is read only when the session holds no user and a saved
        // "db_userId" exists in the "Function" preferences; otherwise the current session value,
        // possibly null, is returned.
        if(session.get("CURRENT_USER")==null) {
            SharedPreferences sp=context.getSharedPreferences("Function", Context.MODE_PRIVATE);
            if(sp.getString("db_userId", null) != null) {
                String db_userId=sp.getString("db_userId", null);
                CurrentUserDbHelper db=new CurrentUserDbHelper(context);
                Cursor myCursor=null;
                myCursor=db.select(db_userId);
                // The first matching row is read by column position 0 to 16, so the select must
                // return its columns in exactly this order.
                myCursor.moveToFirst();
                UserInfo user=new UserInfo();
                user.setUserId(myCursor.getString(0));
                user.setUsername(myCursor.getString(1));
                user.setEmail(myCursor.getString(2));
                user.setTel(myCursor.getString(3));
                user.setSex(myCursor.getString(4));
                user.setPhoto(myCursor.getString(5));
                user.setRegtime(myCursor.getString(6));
                user.setUpdateTime(myCursor.getString(7));
                user.setRegip(myCursor.getString(8));
                user.setIslock(myCursor.getString(9));
                user.setNickname(myCursor.getString(10));
                user.setGrowupval(myCursor.getString(11));
                user.setFlag(myCursor.getString(12));
                user.setPayPassword(myCursor.getString(13));
                user.setPayerrorTime(myCursor.getString(14));
                user.setPayerrorNum(myCursor.getString(15));
                user.setSessionId(myCursor.getString(16));
                // Once cached, later calls skip the database until the entry is replaced.
                session.put("CURRENT_USER", user);
                myCursor.close();
                db.close();
            }
        }
        return (UserInfo) session.get("CURRENT_USER");
    }
    public static void setCurrentUser(UserInfo user) {
        // Replaces the cached user; passing null throws because the map rejects null values.
        session.put("CURRENT_USER", user);
    }
    public static Map<String, Object> getSession(){
        // Returns the live map itself, so changes made by callers are seen by every other reader
        // of the session.
        return session;
    }
    
    public static Object getSession(String key) {
        return session.get(key);
    }
    
    public static void put(String attribute,Object value) {
        session.put(attribute, value);
    }

    public static Context getContext() {
        return context;
    }
}
