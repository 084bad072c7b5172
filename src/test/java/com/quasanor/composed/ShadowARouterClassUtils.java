/*
 * Robolectric shadow for ARouter's ClassUtils.getFileNameByPackageName. It looks up the package as
 * a resource path in the test class loader and, for each directory or jar found, gathers the fully
 * qualified names of the classes placed directly in that package. Classes of sub-packages are left
 * out, and resources on any other protocol are skipped.
 */
package com.quasanor.composed;

import android.content.Context;
import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The JVM's stand-in for ARouter's dex scan. On a device ClassUtils.getFileNameByPackageName lists the
 * classes of a package found in the APK's dex files; under Robolectric there are none, so this lists the
 * same package from the test class path (directories and jars).
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowARouterClassUtils {
    @Implementation
    protected static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        String dir = packageName.replace('.', '/');
        Set<String> names = new HashSet<>();
        Enumeration<URL> urls = ShadowARouterClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                File[] files;
                // Going through the URI decodes escaped characters such as spaces in the path; a
                // bad URI is rethrown as the IOException the method declares.
                try { files = new File(url.toURI()).listFiles(); } catch (URISyntaxException e) { throw new IOException(e); }
                if (files == null) continue;
                for (File f : files) {
                    String n = f.getName();
                    // Cuts the 6 characters of .class, so Foo.class becomes packageName.Foo; a
                    // sub-directory has no .class suffix and is not entered.
                    if (n.endsWith(".class")) names.add(packageName + "." + n.substring(0, n.length() - 6));
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection c = (JarURLConnection) url.openConnection();
                // With caching off, the connection hands out its own JarFile, which the try block
                // can close without closing a shared one.
                c.setUseCaches(false);
                try (JarFile jar = c.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        // For dir a/b, the entry a/b/C.class is kept as a.b.C, while a/b/c/D.class
                        // is dropped because another slash follows the package prefix.
                        if (n.startsWith(dir + "/") && n.endsWith(".class") && n.indexOf('/', dir.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
