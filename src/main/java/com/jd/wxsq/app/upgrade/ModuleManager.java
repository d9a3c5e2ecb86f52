/*
 * Keeps an in-memory registry of modules, each holding metadata and a map of Url entries keyed by
 * name, all in one static list shared by every caller. regist adds a module or merges it into one
 * with the same name, unregist removes by name, and getModuleMetaData finds metadata by name.
 * getUrl resolves a key to a relative path "module/version/uri" and appends it to the caller's
 * buffer. When the entry names a common module, getUrl takes the version from that module's
 * registered metadata.
 */
package com.jd.wxsq.app.upgrade;

import com.jd.wxsq.app.utils.LogUtils;

import java.util.ArrayList;

public class ModuleManager
{
    /**
     * Names stay unique here because regist merges into an existing entry instead of adding a
     * second module with the same name; every lookup is a linear scan.
     */
    static ArrayList<Module> moduleArrayList = new ArrayList<Module>();

    public static void init()
    {

    }

    public static void destroy()
    {

    }

    /**
     * Matching is by metadata name only, so a newer version of an already registered module
     * updates it in place rather than adding an entry.
     */
    public static void regist(Module module)
    {

        // 若模块列表中包含当前模块，则不必重复添加了
        boolean exist = false;
        for (int i = 0; i < moduleArrayList.size(); i++)
        {
            if (moduleArrayList.get(i).getMetaData().getName().equals(module.getMetaData().getName()))
            {
                // 替换已有module的元数据，并合并urlMap
                Module o = moduleArrayList.get(i);
                o.setMetaData(module.getMetaData());
                // putAll lets keys present in both maps take the new module's Url, while keys
                // found only in the old map survive.
                o.getUrls().putAll(module.getUrls());
                moduleArrayList.set(i, o);
                exist = true;
                LogUtils.d("####################### regist update name[" + o.getMetaData().getName() + "-" + o.getMetaData().getVersion() + "]");
                break;
            }
        }

        if (!exist)
        {
            LogUtils.d("####################### regist add name[" + module.getMetaData().getName() + "-" + module.getMetaData().getVersion() + "]");
            moduleArrayList.add(module);
        }
    }

    /**
     * Removes only the first module whose name matches; an unknown name leaves the list unchanged.
     */
    public static void unregist(String moduleName)
    {
        for (int i = 0; i < moduleArrayList.size(); i++)
        {
            if (moduleArrayList.get(i).getMetaData().getName().equals(moduleName))
            {
                // 找到相应的模块，将该项删除
                moduleArrayList.remove(i);
                break;
            }
        }
    }

    /**
     * Returns null when no registered module has this name.
     */
    public static ModuleMetaData getModuleMetaData(String moduleName)
    {
        ModuleMetaData moduleMetaData = null;

        // 通过模块名寻找模块，若存在相应模块
        for (Module module : moduleArrayList)
        {
            if (module.getMetaData().getName().equals(moduleName))
            {
                moduleMetaData = module.getMetaData();
                break;
            }
        }

        return moduleMetaData;
    }

    /**
     * Scans modules in registration order and uses the first whose Url map holds the key; returns
     * that Url after appending its path, or null when no module has the key.
     */
    public static Url getUrl(String keyName, StringBuffer apkAbsUrl)
    {
        Url acturlUrl = null;

        // 通过keyName寻找模块，若存在相应的module进行相应的替换
        for (Module module : moduleArrayList)
        {
            if (module.getUrls().containsKey(keyName))
            {
                // 找到相应的模块，由于keyName不能重复，即找到一个即可
                Url url = (Url) module.getUrls().get(keyName);
                // Without a common module, the path is built from the Url's own module, version
                // and uri.
                if (url.getCommonModule() == null)
                {
                    apkAbsUrl.append(url.getModule() + "/" + url.getVersion() + "/" + url.getUri());
                    acturlUrl = url;
                }
                else
                {
                    // If the entry names a common module registered at version 2.3, this appends
                    // "<commonModule>/2.3/<uri>". If that module is not registered,
                    // getModuleMetaData returns null and the dereference throws before anything is
                    // appended, so the buffer is untouched and null is returned.
                    ModuleMetaData moduleMetaData = null;
                    try
                    {
                        moduleMetaData = getModuleMetaData(url.getCommonModule());
                        apkAbsUrl.append(url.getCommonModule() + "/" + moduleMetaData.getVersion() + "/" + url.getUri());
                        acturlUrl = url;
                    }
                    catch (NullPointerException e)
                    {
                        acturlUrl = null;
                    }

                }
                break;
            }
        }

        return acturlUrl;
    }

    /**
     * Logs one block per module, giving name-version, the number of Url keys and each key with its
     * uri, between begin and end marker lines.
     */
    public static void dumpAllModule()
    {
        LogUtils.d("####################### DumpModule ======================= BEGIN ==========================");
        for (Module module : moduleArrayList)
        {
            ModuleMetaData moduleMetaData = module.getMetaData();
            StringBuilder sBuilder = new StringBuilder("");
            sBuilder.append("Name[" + moduleMetaData.getName() + "-" + moduleMetaData.getVersion() + "] Keysize[" + module.getUrls().size() + "]\n");
            for (String key : module.getUrls().keySet())
            {
                Url url = (Url) module.getUrls().get(key);
                sBuilder.append("Key[" + key + "] Val[" + url.getUri() + "]\n");
            }
            String fullURL = sBuilder.toString();
            LogUtils.d("####################### DumpModule " + fullURL);
        }
        LogUtils.d("####################### DumpModule ======================= END ==========================");
    }
}
