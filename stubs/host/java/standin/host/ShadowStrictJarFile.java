/*
 * Stand-in for the device's native zip access behind android.util.jar.StrictJarFile (libandroid_runtime), which
 * Robolectric lacks: its natives return nothing there, so PackageManager.getPackageArchiveInfo(path, GET_SIGNATURES)
 * cannot read an APK's JAR signature. This reads the entries with java.util.zip; Android's own verifier (StrictJarVerifier)
 * still checks the digests and the signature. Use with @Config(shadows = ShadowStrictJarFile.class); the JVM needs
 * --add-opens java.base/java.io and --add-exports java.base/sun.security.pkcs and sun.security.jca (pom.xml, surefire).
 */
package standin.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@Implements(className = "android.util.jar.StrictJarFile", isInAndroidSdk = false)
public class ShadowStrictJarFile {
    private static final Map<Long, ZipFile> FILES = new ConcurrentHashMap<>();
    private static final Map<Long, Iterator<ZipEntry>> ITERATIONS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong(1);

    @RealObject
    private Object realFile;

    @Implementation
    protected static long nativeOpenJarFile(String name, int fd) throws IOException {
        long handle = HANDLES.getAndIncrement();
        FILES.put(handle, new ZipFile(name));
        return handle;
    }

    @Implementation
    protected static long nativeStartIteration(long handle, String prefix) {
        List<ZipEntry> entries = new ArrayList<>();
        for (Enumeration<? extends ZipEntry> e = FILES.get(handle).entries(); e.hasMoreElements(); ) {
            ZipEntry entry = e.nextElement();
            if (prefix == null || entry.getName().startsWith(prefix)) {
                entries.add(entry);
            }
        }
        long iteration = HANDLES.getAndIncrement();
        ITERATIONS.put(iteration, entries.iterator());
        return iteration;
    }

    @Implementation
    protected static ZipEntry nativeNextEntry(long iteration) {
        Iterator<ZipEntry> entries = ITERATIONS.get(iteration);
        if (entries != null && entries.hasNext()) {
            return entries.next();
        }
        ITERATIONS.remove(iteration);
        return null;
    }

    @Implementation
    protected static ZipEntry nativeFindEntry(long handle, String name) {
        return FILES.get(handle).getEntry(name);
    }

    @Implementation
    protected static void nativeClose(long handle) {
        ZipFile file = FILES.remove(handle);
        try {
            if (file != null) {
                file.close();
            }
        } catch (IOException ignored) {
            // nothing left to release
        }
    }

    /** The real one reads the entry at its data offset through the file descriptor (Android's ZipEntry only). */
    @Implementation
    protected InputStream getZipInputStream(ZipEntry entry) throws IOException {
        long handle = ReflectionHelpers.getField(realFile, "nativeHandle");
        return FILES.get(handle).getInputStream(entry);
    }
}
