/*
 * Thin singleton that forwards synchronous insert, get, delete and update calls for the JS cache
 * to the CacheSqliteOpenHelper singleton. It keeps only the application context, so it does not
 * hold on to an activity.
 */
package com.jd.wxsq.jzdal.dao;

import android.content.Context;

import com.jd.wxsq.jzdal.bean.LocalCache;

public class CacheDao {
    private Context mContext;

    private static CacheDao sInstance;

    private CacheDao(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context is used for the life of the process; later contexts are ignored.
     */
    public static CacheDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CacheDao(context);
        }

        return sInstance;
    }

    public long syncInsertJsCache(LocalCache cache){
        return CacheSqliteOpenHelper.getInstance(mContext).insertCache(cache);
    }

    public LocalCache syncGetJsCache(String key){
        return CacheSqliteOpenHelper.getInstance(mContext).getCache(key);
    }

    public int syncDeleteJsCache(String key){
        return CacheSqliteOpenHelper.getInstance(mContext).deleteCache(key);
    }

    public int syncUpdateJsCache(LocalCache cache){
        return CacheSqliteOpenHelper.getInstance(mContext).updateCache(cache);
    }
}
