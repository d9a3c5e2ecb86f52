package com.jd.wxsq.app.application;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.io.File;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Checks a downloaded patch before it is loaded: every file in the patch jar must be signed with
 * a certificate the installed app is signed with.
 */
public class SecurityChecker {
    private final Context mContext;

    public SecurityChecker(Context context) {
        mContext = context;
    }

    /**
     * False for an unsigned, partly signed or foreign-signed jar, and when it can't be read.
     */
    public boolean verifyApk(File file) {
        JarFile jar = null;
        try {
            Set<String> appCerts = getAppCertificates();
            if (appCerts.isEmpty()) {
                return false;
            }
            jar = new JarFile(file, true);
            boolean hasEntries = false;
            byte[] buffer = new byte[8192];
            Enumeration<JarEntry> entries = jar.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) {
                    continue;
                }
                // An entry's certificates are known only after it has been read to the end.
                InputStream in = jar.getInputStream(entry);
                while (in.read(buffer) != -1) {
                }
                in.close();
                if (!signedByApp(entry.getCertificates(), appCerts)) {
                    return false;
                }
                hasEntries = true;
            }
            return hasEntries;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (jar != null) {
                try {
                    jar.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean signedByApp(Certificate[] certs, Set<String> appCerts) throws Exception {
        if (certs == null) {
            return false;
        }
        for (Certificate cert : certs) {
            if (appCerts.contains(Base64.encodeToString(cert.getEncoded(), Base64.NO_WRAP))) {
                return true;
            }
        }
        return false;
    }

    @SuppressWarnings("deprecation")
    private Set<String> getAppCertificates() throws PackageManager.NameNotFoundException {
        Set<String> certs = new HashSet<String>();
        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_SIGNATURES);
        if (info.signatures != null) {
            for (Signature signature : info.signatures) {
                certs.add(Base64.encodeToString(signature.toByteArray(), Base64.NO_WRAP));
            }
        }
        return certs;
    }
}
