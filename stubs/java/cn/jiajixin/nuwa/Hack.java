// Stand-in for the Nuwa hot-patch library's marker class (the library is not served by any
// registry). App classes name Hack.class so the patch loader could reach them; nothing more.
package cn.jiajixin.nuwa;

public class Hack {
}
