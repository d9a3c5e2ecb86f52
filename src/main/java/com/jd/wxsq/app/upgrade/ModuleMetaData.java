/*
 * Describes one module as read from the upgrade document: its name, current and forced-minimum
 * versions, full and incremental download locations, and their md5 values. Versions are held in
 * the nested Version type, a two-part major.minor number that can be parsed from a string, printed
 * back and compared. The String setters parse into the Version object the field already holds,
 * while the Version setters replace that object.
 */
package com.jd.wxsq.app.upgrade;

import com.jd.wxsq.app.utils.ConvertUtil;

/**
 * 模块的基础配置规范描述
 * 
 * 描述模块的属性
 * 
 */
public class ModuleMetaData
{

    /**
     * 模块名字
     */
    private String name;

    /**
     * 模块版本号
     */
    private Version version = new Version();

    /**
     * 最低强制更新版本号
     */
    private Version forceVersion = new Version();

    /**
     * 模块URL
     */
    private String url;

    /**
     * 增量更新URL
     */
    private String incrementalUrl;

    /**
     * 增量更新生成差异文件的md5
     */
    private String incrementalMd5;

    /**
     * 缓存数据md5
     */
    private String md5;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public Version getVersion()
    {
        return version;
    }

    /**
     * 设置模块版本号 注：长度为2 例如：1.2
     * 
     * @param versionString
     *            模块版本号
     */
    public void setVersion(String versionString)
    {
        // Parses in place, so a Version obtained earlier from getVersion sees the new numbers
        // unless setVersion(Version) has since swapped the object.
        this.version.fromVersionString(versionString);
    }

    /**
     * Stores the given object itself, so later changes to it through another reference show up
     * here too.
     */
    public void setVersion(Version version)
    {
        this.version = version;
    }

    public Version getForceVersion()
    {
        return forceVersion;
    }

    /**
     * 设置最低强制更新版本号 注：长度为2 例如：1.2
     * 
     * @param forceVersion
     *            最低强制更新版本号
     */
    public void setForceVersion(String forceVersion)
    {
        this.forceVersion.fromVersionString(forceVersion);
    }

    public void setForceVersion(Version forceVersion)
    {
        this.forceVersion = forceVersion;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    public String getIncrementalUrl()
    {
        return incrementalUrl;
    }

    public void setIncrementalUrl(String incUrl)
    {
        this.incrementalUrl = incUrl;
    }

    public String getIncrementalMd5()
    {
        return incrementalMd5;
    }

    public void setIncrementalMd5(String incMd5)
    {
        this.incrementalMd5 = incMd5;
    }

    public String getMd5()
    {
        return md5;
    }

    public void setMd5(String md5)
    {
        this.md5 = md5;
    }

    /**
     * Both parts start at 0, so a fresh Version prints as "0.0" and isZero returns true.
     */
    public static class Version
    {
        int bigVersion;
        int smallVersion;

        @Override
        public String toString()
        {
            return getVersionString();
        }

        public String getVersionString()
        {
            return bigVersion + "." + smallVersion;
        }

        /**
         * Splits on dots and keeps only the first two parts: "1.2.3" gives 1 and 2, "3" gives 3
         * and 0, and null or "" gives 0 and 0. Each kept part goes through ConvertUtil.toInt.
         */
        public void fromVersionString(String verStr)
        {
            if (verStr == null || verStr.equals(""))
            {
                bigVersion = 0;
                smallVersion = 0;
                return;
            }

            String[] verStrList = verStr.split("\\.");
            if (verStrList != null)
            {
                if (verStrList.length > 0)
                {
                    bigVersion = ConvertUtil.toInt(verStrList[0]);
                }
                else
                {
                    bigVersion = 0;
                }

                if (verStrList.length > 1)
                {
                    smallVersion = ConvertUtil.toInt(verStrList[1]);
                }
                else
                {
                    smallVersion = 0;
                }
            }
            else
            {
                bigVersion = 0;
                smallVersion = 0;
            }
        }

        /**
         * A module version parsed from a missing attribute ends up here as 0.0.
         */
        public boolean isZero()
        {
            return (bigVersion == 0 && smallVersion == 0) ? true : false ;
        }

        /**
         * Compares both parts by value, unlike the object identity the == operator would test.
         */
        public boolean equal(Version version)
        {
            return (bigVersion == version.bigVersion && smallVersion == version.smallVersion)? true:false;
        }

        /**
         * Compares major first and minor only on a tie: 1.9 is less than 2.0 and 1.2 less than
         * 1.3, but 1.3 is not less than 1.3.
         */
        public boolean lt(Version version)
        {
            if (bigVersion < version.bigVersion || (bigVersion == version.bigVersion && smallVersion < version.smallVersion))
            {
                return true;
            }

            return false;
        }

        /**
         * Same as lt but also true when both parts are equal, so 1.3 le 1.3 holds.
         */
        public boolean le(Version version)
        {
            if (bigVersion < version.bigVersion || (bigVersion == version.bigVersion && smallVersion <= version.smallVersion) )
            {
                return true;
            }

            return false;
        }
        
        //判断是否可以增量更新
        public boolean incrementallyUpdate(Version incrementalVersion)
        {
            if ((bigVersion == incrementalVersion.bigVersion) && (smallVersion < incrementalVersion.smallVersion))
            {
                return true;
            }
            
            return false;
        }
    }
}
