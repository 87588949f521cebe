package com.dortefen.magicalinsurance.testing;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The host's part of ARouter's start under Robolectric: on a device ClassUtils lists the generated route classes
 * from the APK's dex files; here there is no dex, so the same names are read from the class path.
 * Use with {@code instrumentedPackages = "com.alibaba.android.arouter.utils"}.
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> names = new HashSet<>();
        String path = packageName.replace('.', '/');
        // Jars may hold no directory entries, so each class path entry is read itself.
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File f = new File(entry);
            if (f.isDirectory()) {
                File[] files = new File(f, path).listFiles();
                for (File c : files == null ? new File[0] : files) {
                    if (c.getName().endsWith(".class")) {
                        names.add(packageName + "." + c.getName().substring(0, c.getName().length() - 6));
                    }
                }
            } else if (f.getName().endsWith(".jar") && f.isFile()) {
                try (JarFile jar = new JarFile(f)) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        String n = e.nextElement().getName();
                        if (n.startsWith(path + "/") && n.endsWith(".class") && n.indexOf('/', path.length() + 1) < 0) {
                            names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                        }
                    }
                }
            }
        }
        return names;
    }
}
