/*
 * Callback that receives a command code with its request and response maps.
 */
package com.jd.wxsq.jzdal;

import java.util.HashMap;

public interface IDaoResultListener {
    public void onResult(int cmd,HashMap<String, Object> req,HashMap<String, Object> resp);
}
