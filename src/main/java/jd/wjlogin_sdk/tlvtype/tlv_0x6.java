/*
 * Holds a name, a short NameTag tied to it, and a long Uin, each set and read independently
 * through its own getter and setter.
 */
package jd.wjlogin_sdk.tlvtype;

import cn.jiajixin.nuwa.Hack;

/**
 * 名称、名称类型与 Uin
 */
public class tlv_0x6 {
    /**
     * Nothing ties this tag to Name; callers set both.
     */
    private short NameTag;
    private String Name;
    private long Uin;

    public tlv_0x6() {
        // 引用热修复的 Hack 类
        Class<Hack> hackClass = Hack.class;
    }

    public long getUin() {
        return Uin;
    }

    public void setUin(long uin) {
        Uin = uin;
    }

    public short getNameTag() {
        return NameTag;
    }

    public void setNameTag(short nameTag) {
        NameTag = nameTag;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
