/*
 * Holds one shared JDMaCore in a static field. The constructor sets that field as a side effect
 * and is run only by getJDMaInstance when the field is null. Only RECORD_BY_DB creates an
 * instance; any other type leaves it null, so the getter returns null. clearInstance destroys the
 * instance and clears the field.
 */
package com.weltetia.jdmanew;

import android.content.Context;

import cn.jiajixin.nuwa.Hack;

import com.weltetia.jdmanew.record.JDMaCore;
import com.weltetia.jdmanew.record.JDMaDbImpl;
import com.weltetia.jdmanew.sdkinterface.MaInitCommonInfo;

public class JDMaFactory {
    public static final int RECORD_BY_DB = 0; //通过数据库保存数据
    public static final int RECORD_BY_FILE = 1; //通过文件保存数据
    private static JDMaCore mInstance;

    protected JDMaFactory(int type, Context context, MaInitCommonInfo ic) {
        if (type == RECORD_BY_DB) {
            mInstance = new JDMaDbImpl(context, ic);
        }
        Class<Hack> c = Hack.class;
    }

    public synchronized static JDMaCore getJDMaInstance(int type, Context context, MaInitCommonInfo ic) {
        if (null == mInstance) {
            // The application context is passed in, so the shared instance does not keep a
            // caller's Activity context.
            new JDMaFactory(type, context.getApplicationContext(), ic);
        }
        return mInstance;
    }

    public synchronized static void clearInstance() {
        if (mInstance != null) {
            mInstance.destroy();
        }
        mInstance = null;
    }
}
