package com.jd.wxsq.jztool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.jd.wxsq.app.BuildConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 文件目录与文件操作。
 * All roots lie under the app's external files directory (Android/data/&lt;package&gt;/files on
 * external storage); the gallery root is a folder in the public DCIM directory. Each getter
 * creates its directory when it is missing.
 */
public class FileUtil {

    private static File dir(File parent, String name) {
        File f = new File(parent, name);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    public static File getAppRoot() {
        return dir(Environment.getExternalStorageDirectory(), "Android/data/" + BuildConfig.APPLICATION_ID + "/files");
    }

    /** 下发的配置文件（主题包、地址库等） */
    public static File getConfigRoot() {
        return dir(getAppRoot(), "config");
    }

    /** H5离线模块，按 模块名/版本 存放 */
    public static File getModuleRoot() {
        return dir(getAppRoot(), "module");
    }

    /** 搭配图片 */
    public static File getMatchRoot() {
        return dir(getAppRoot(), "match");
    }

    /** 用户头像 */
    public static File getHeadImageRoot() {
        return dir(getAppRoot(), "headimage");
    }

    /** 发布前压缩的临时图片 */
    public static File getCopyRoot() {
        return dir(getAppRoot(), "copy");
    }

    /** 升级安装包 */
    public static File getUpdateRoot() {
        return dir(getAppRoot(), "update");
    }

    /** 保存到相册的图片 */
    public static File getDcimRoot() {
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "wxsq");
    }

    /**
     * A relative path names a folder under the module root ("module/version").
     */
    private static File resolve(String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(getModuleRoot(), path);
    }

    public static String getMd5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lower-case hex MD5 of the file's bytes, or "" when it cannot be read.
     */
    public static String getMd5ByFile(File file) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } catch (Exception e) {
            LogUtils.e("FileUtil.getMd5ByFile " + file + ": " + e.getMessage());
            return "";
        } finally {
            close(in);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static boolean copyFile(String srcPath, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            File dest = new File(destPath);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            in = new FileInputStream(srcPath);
            out = new FileOutputStream(dest);
            copy(in, out);
            return true;
        } catch (Exception e) {
            LogUtils.e("FileUtil.copyFile " + srcPath + " -> " + destPath + ": " + e.getMessage());
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Copies a whole folder tree; relative names are folders under the module root.
     */
    public static boolean copyDir(String srcDir, String destDir) {
        return copyDir(resolve(srcDir), resolve(destDir));
    }

    private static boolean copyDir(File src, File dest) {
        File[] files = src.listFiles();
        if (files == null) {
            return false;
        }
        dest.mkdirs();
        boolean ok = true;
        for (File f : files) {
            File target = new File(dest, f.getName());
            ok &= f.isDirectory() ? copyDir(f, target) : copyFile(f.getPath(), target.getPath());
        }
        return ok;
    }

    /**
     * Extracts the zip into outDir (relative names are folders under the module root), replacing
     * files of the same name. Entries that would land outside outDir are skipped.
     */
    public static boolean unzipFile(String zipPath, String outDir) {
        ZipInputStream zin = null;
        try {
            File root = resolve(outDir);
            root.mkdirs();
            String rootPath = root.getCanonicalPath() + File.separator;
            zin = new ZipInputStream(new FileInputStream(zipPath));
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File f = new File(root, entry.getName());
                if (!f.getCanonicalPath().startsWith(rootPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    f.mkdirs();
                } else {
                    f.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(f);
                    try {
                        copy(zin, out);
                    } finally {
                        close(out);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            LogUtils.e("FileUtil.unzipFile " + zipPath + ": " + e.getMessage());
            return false;
        } finally {
            close(zin);
        }
    }

    /**
     * Deletes everything inside the folder; the folder itself stays.
     */
    public static void deleteFiles(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                deleteFiles(f);
            }
            f.delete();
        }
    }

    /**
     * Tells the media scanner about the image so it shows in the gallery.
     */
    public static void saveImageToGallery(Context context, String path) {
        if (path == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Deletes a picture saved to the gallery and its media store entry.
     */
    public static void deleteAlbumFile(Context context, String path) {
        if (path == null || path.length() == 0) {
            return;
        }
        new File(path).delete();
        try {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        } catch (Exception e) {
            LogUtils.e("FileUtil.deleteAlbumFile " + path + ": " + e.getMessage());
        }
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception e) {
                // nothing to do
            }
        }
    }
}
