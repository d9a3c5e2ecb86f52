package com.jd.wxsq.jzupgrade;

import com.jd.wxsq.jztool.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModuleManager {
    static List<Module> moduleArrayList = Collections.synchronizedList(new ArrayList<Module>());

    public static void regist(Module module) {
        synchronized (moduleArrayList) {
        for (int i = 0; i < moduleArrayList.size(); i++) {
            if (moduleArrayList.get(i).getMetaData().getName().equals(module.getMetaData().getName())) {
                //合并urls而不是替换，保留已有的url-uri键值
                Module m = moduleArrayList.get(i);
                m.setMetaData(module.getMetaData());
                m.getUrls().putAll(module.getUrls());
                moduleArrayList.set(i, m);
                return;
            }
        }
        moduleArrayList.add(module);
        }
    }

    public static ModuleMetaData getModuleMetaData(String moduleName){
        synchronized (moduleArrayList) {
        for(Module m : moduleArrayList){
            if(m.getMetaData().getName().equals(moduleName))
                return m.getMetaData();
        }
        }
        return null;
    }

    /**
     * url->uri
     */
    public static Url getUrl(String k, StringBuffer path) {
        synchronized (moduleArrayList) {
        for (Module m : moduleArrayList) {
            if(m.getUrls().containsKey(k)) {
                Url url = m.getUrls().get(k);
                if (url.getCommonModule() == null) {
                    path.append(url.getModule()).append("/").append(url.getVersion()).append("/").append(url.getUri());
                } else {
                    try {
                        path.append(url.getCommonModule()).append("/").append(getModuleMetaData(url.getCommonModule()).getVersion()).append("/").append(url.getUri());
                    }catch (Exception e){
                        return null;
                    }
                }
                return url;
            }
        }
        }
        return null;
    }

    public static void dumpAllModule(){
        LogUtils.d("####################### DumpModule ======================= BEGIN ==========================");
        synchronized (moduleArrayList) {
        for(Module m : moduleArrayList){
            ModuleMetaData metaData = m.getMetaData();
            StringBuilder sb = new StringBuilder("");
            sb.append("Name[").append(metaData.getName()).append("-").append(metaData.getVersion()).append("]").append(" Keysize[").append(m.getUrls().size()).append("]").append("\n");
            for(String key : m.getUrls().keySet()){
                Url url = m.getUrls().get(key);
                sb.append("Key[").append(key).append("]").append(" Val[").append(url.getUri()).append("]").append("\n");
            }
            LogUtils.d("####################### DumpModule " + sb.toString());
        }
        }
        LogUtils.d("####################### DumpModule ======================= END ==========================");
    }
}
