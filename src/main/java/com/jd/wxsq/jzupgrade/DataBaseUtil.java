package com.jd.wxsq.jzupgrade;

import android.content.Context;

import com.jd.wxsq.jztool.SharedPreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a ready-made SQLite file in the app's databases folder under dbName, from a raw resource
 * (the copy bundled with the app) or from a downloaded file. Once a copy is in place the
 * "loadAddress" preference is set, which the address pickers wait for.
 */
public class DataBaseUtil {
    private Context mContext;
    private String mDbName;
    private int mRawId;
    private String mSrcPath;

    public DataBaseUtil(Context context, String dbName, int rawId) {
        mContext = context;
        mDbName = dbName;
        mRawId = rawId;
    }

    public DataBaseUtil(Context context, String dbName, String srcPath) {
        mContext = context;
        mDbName = dbName;
        mSrcPath = srcPath;
    }

    /**
     * Copies the raw resource.
     */
    public void copyDataBase() throws IOException {
        copy(mContext.getResources().openRawResource(mRawId));
    }

    /**
     * Copies the file given as srcPath, replacing the database in use.
     */
    public void copyDataBaseToApp() throws IOException {
        copy(new FileInputStream(mSrcPath));
    }

    private void copy(InputStream in) throws IOException {
        File dest = mContext.getDatabasePath(mDbName);
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Written beside the target first, so a failed copy never leaves half a database.
        File tmp = new File(dest.getPath() + ".tmp");
        OutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        if (!tmp.renameTo(dest)) {
            tmp.delete();
            throw new IOException("cannot replace " + dest);
        }
        SharedPreferenceUtils.putBoolean(mContext, "loadAddress", true);
    }
}
