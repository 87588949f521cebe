/*
 * Keeps a single process-wide instance that owns an on-disk cache directory and a pooled HTTP
 * client, and uses them to download images either straight into a Bitmap or into cache files.
 * init(Context) must run before getInstance(), which throws otherwise. The private constructor
 * picks the storage root from DiskState, creates the cache directory with a .nomedia entry, and
 * builds the client through createHttpClient, createParams and createSSLFactory. fetchUri and
 * loadBitmap send GETs through that shared client. saveStream writes a body to a temporary
 * .download file and renames it to a key from buildCacheKey, which isCached, getCachePath and
 * getCacheFile resolve against the same directory.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConstant;
import com.dortefen.loginsdk.login.network.toolbox.CustomSSLSocketFactory;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceStorage;
import com.dortefen.loginsdk.utils.tag.TagUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 *图片加载缓存工具类
 */
@Deprecated
public class ImageLoaderUtils {

    public static final int RETRY_COUNT = 9;
    private static final String TAG = TagUtil.makeTag(ImageLoaderUtils.class);
    /**
     * Suffix for the in-progress file in saveStream; the file gets its final name only after the
     * whole body is written, so isCached does not see a partial download.
     */
    private static final String DOWNLOAD_SUFFIX = ".download";
    private static final String NOMEDIA_FILE = ".nomedia";
    /**
     * In seconds; createParams multiplies it by 1000 for both the connect and the read timeout.
     */
    private static final int DEFAULT_TIMEOUT = 10;
    /**
     * Derived from RETRY_COUNT: 9 + 2 = 11, so changing RETRY_COUNT moves it too.
     */
    public static final int MAX_RETRY_COUNT = RETRY_COUNT + 2;
    public static final int CONNECT_TIMEOUT_SECONDS = 10;
    /**
     * Set by init and read by getInstance; each init call replaces the earlier instance, and the
     * new one has its own HTTP client.
     */
    private static ImageLoaderUtils instance;

    /**
     * The constructor reads this to choose between the app files directory and the external
     * storage root.
     */
    public DiskState diskState;

    /**
     * Root for every path built by getCacheFile and getCachePath; assigned once, at the end of the
     * constructor.
     */
    private File cacheDir;
    private HttpClient httpClient;

    public static ImageLoaderUtils getInstance() {
        // Precondition: init(Context) must have run in this process, otherwise callers get a
        // RuntimeException instead of null.
        if (instance == null) {
            throw new RuntimeException("the ImageLoaderUtils is null");
        }
        return instance;
    }

    public static void init(Context context) {
        // Starts as removed, so an exception from getExternalStorageState is treated like
        // unmounted storage.
        String mounted = Environment.MEDIA_REMOVED;
        try {
            mounted = Environment.getExternalStorageState();
        } catch (Exception ignored) {
        }
        if (Environment.MEDIA_MOUNTED.equals(mounted)) {
            instance = new ImageLoaderUtils(context, DiskState.InternalDisk);
        } else {
            if (DeviceStorage.getFreeSpace(context.getFilesDir()) > 500) {
                instance = new ImageLoaderUtils(context, DiskState.InternalDisk);
            } else {
                instance = new ImageLoaderUtils(context, DiskState.InternalDisk);
            }
        }
    }

    /**
     * @return cache capability, in Mb
     */
    public double getCacheCapability(Context context) {
        // Capacity is read before the directory is wiped, so the returned value is taken from the
        // directory as it was before this call.
        double capacity = DeviceStorage.getCapacityMb(cacheDir);
        LOGGER.d(TAG, "Cache capability : " + capacity + "MB");
        //清除缓存
        deleteRecursively(cacheDir);
        // deleteRecursively removes the directory itself, so it and its .nomedia entry are
        // recreated here; otherwise later saves in saveStream would have no directory to write
        // into.
        ensureDirectory(cacheDir);
        createNoMediaDir(cacheDir);
        return capacity;
    }


    private ImageLoaderUtils(Context context, DiskState diskState) {
        this.diskState = diskState;

        File storageDirectory;
        if (diskState == DiskState.InternalDisk) {
            storageDirectory = context.getFilesDir();
        } else {
            storageDirectory = Environment.getExternalStorageDirectory();
        }

        httpClient = createHttpClient(DEFAULT_TIMEOUT);
        // The cache lives in a subdirectory named by LoginConstant.MP3_STORAGE under the chosen
        // root, and it is created before cacheDir is assigned.
        File downloadDir = new File(storageDirectory, LoginConstant.MP3_STORAGE);

        ensureDirectory(downloadDir);
        createNoMediaDir(downloadDir);

        cacheDir = downloadDir;
    }

    /**
     * Registers plain sockets on port 80 and TLS on 443. Redirects are turned off, so a 3xx
     * response reaches callers as a non-200 status, which fetchUri and loadBitmap treat as a
     * failure.
     */
    public static BaseHttpClient createHttpClient(int timeout) {
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        final SocketFactory plain = PlainSocketFactory.getSocketFactory();
        schemeRegistry.register(new Scheme("http", plain, 80));
        final SocketFactory ssl = createSSLFactory();
        schemeRegistry.register(new Scheme("https", ssl, 443));

        HttpParams params = createParams(timeout);
        HttpClientParams.setRedirecting(params, false);

        // The thread-safe manager lets several threads share the pool that createParams sizes.
        ClientConnectionManager manager = new ThreadSafeClientConnManager(params, schemeRegistry);
        BaseHttpClient httpClient = new PooledHttpClient(manager, params);
        return httpClient;
    }

    private static final HttpParams createParams(int timeout) {
        HttpParams result = new BasicHttpParams();
        // With stale checking off, a pooled connection is not probed before reuse; execute instead
        // closes expired connections before each request.
        HttpConnectionParams.setStaleCheckingEnabled(result, false);
        // Example: timeout 10 gives 10000 ms for both connecting and waiting on a socket read.
        int timeoutMillis = 1000 * timeout;
        HttpConnectionParams.setConnectionTimeout(result, timeoutMillis);
        HttpConnectionParams.setSoTimeout(result, timeoutMillis);
        HttpConnectionParams.setSocketBufferSize(result, 8192);
        HttpConnectionParams.setTcpNoDelay(result, true);

        // A request waits at most 1000 ms for a free pooled connection; the pool holds at most 128
        // connections, 32 per host route.
        ConnManagerParams.setTimeout(result, 1000L);
        ConnManagerParams.setMaxTotalConnections(result, 128);
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(32);
        ConnManagerParams.setMaxConnectionsPerRoute(result, connPerRoute);

        return result;
    }

    private static CustomSSLSocketFactory createSSLFactory() {
        SSLContext sslcontext = null;
        try {
            sslcontext = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            LOGGER.e(TAG, e.getMessage(),e);
        }

        // Null key managers, trust managers and SecureRandom make the context fall back to the
        // platform defaults for each.
        try {
            // use the system default trust managers
            sslcontext.init(null, null, null);
        } catch (KeyManagementException e) {
            LOGGER.e(TAG, e.getMessage(),e);
        }

        CustomSSLSocketFactory factory = new CustomSSLSocketFactory(sslcontext.getSocketFactory());
        // Strict verification checks the names in the server certificate against the requested
        // host name.
        factory.setHostnameVerifier(CustomSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return factory;
    }

    // ------------------------------------------------------------------------------------------------------
    // Cache folder existence
    // ------------------------------------------------------------------------------------------------------

    /**
     * @return the app cache dir
     */
    public File getCacheDir() {
        return cacheDir;
    }

    public void ensureCacheDir() {
        // Public counterpart of ensureDirectory for cacheDir, for callers after the directory may
        // have been removed, for example by deleteRecursively.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    // ------------------------------------------------------------------------------------------------------
    // Http related
    // ------------------------------------------------------------------------------------------------------

    HttpResponse execute(HttpRequestBase request) throws IOException {
        try {
            // Evicts pooled connections past their keep-alive expiry before the pool hands one
            // out.
            httpClient.getConnectionManager().closeExpiredConnections();
            return httpClient.execute(request);
        } catch (UnknownHostException uhe) {
            throw new UnknownHostException("网络有问题，请重试");
        } catch (IOException e) {
            // Aborting releases the request's connection back to the manager before the error
            // propagates.
            request.abort();
            throw e;
        }
    }

    /**
     * 获取图片
     *
     * @param request the GET request
     * @return The bitmap or null
     */
    public Bitmap loadBitmap(HttpGet request) {

        InputStream in = null;
        Bitmap bitmap = null;
        try {
            //执行网络请求返回response
            LOGGER.d("58", "AppApiRequest: ");
            // Calls the client directly rather than execute, so expired connections are not closed
            // first and failures are logged instead of thrown; the result is null on any failure.
            HttpResponse response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();
                // decodeStream returns null when the body cannot be decoded as an image, so a 200
                // response can still yield null.
                bitmap = BitmapFactory.decodeStream(in);
            } else {
                // On a non-200 status the body is not read; abort drops the connection and the
                // result stays null.
                request.abort();
            }
        } catch (IllegalArgumentException e) {
            LOGGER.d("network", "IllegalArgumentException", e);
        } catch (IOException e) {
            LOGGER.d("network", "IOException", e);
        } catch (Exception e) {
            LOGGER.d("network", "Exception=" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;

    }

    /**
     * @return the cookies held by the http client
     */
    public List<Cookie> getCookies2() {
        // The cast requires the client from createHttpClient to extend AbstractHttpClient,
        // otherwise it throws ClassCastException; the method returns the cookie list from that
        // client's store.
        CookieStore cookieStore = ((AbstractHttpClient) httpClient).getCookieStore();
        List<Cookie> cookies = cookieStore.getCookies();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            String cookieName = cookie.getName();

            String cookieValue = cookie.getValue();
            if (!TextUtils.isEmpty(cookieName) && !TextUtils.isEmpty(cookieValue)) {
                sb.append(cookieName);
                sb.append("=");
                sb.append(cookieValue);
                sb.append(";");
            }
        }

        return cookies;
    }


    /**
     * @param uri         uri to fetch data on
     * @param saveToCache set to true in order to save the data into cache instead of decoding it
     * @return fetched image data as bitmap or null
     */
    public Bitmap fetchUri(Uri uri, boolean saveToCache) {

        InputStream in = null;
        Bitmap bitmap = null;

        try {
            LOGGER.d("58", "Requesting: " + uri);
            // A malformed string makes HttpGet throw IllegalArgumentException, which is caught
            // below, and the result is then null.
            HttpGet request = new HttpGet(uri.toString());
            HttpResponse response = httpClient.execute(request);

            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                in = response.getEntity().getContent();

                // When saving, the body goes to disk and bitmap stays null, so in this mode the
                // method always returns null and callers read the file via getCachePath.
                if (saveToCache) {
                    saveStream(buildCacheKey(uri), in);
                } else {
                    bitmap = BitmapFactory.decodeStream(in);
                }
                LOGGER.d("58", "Request successful: " + uri);
            } else {
                request.abort();
            }
        } catch (IllegalArgumentException e) {
            LOGGER.d("network", "IllegalArgumentException", e);
        } catch (IOException e) {
            LOGGER.d("network", "IOException", e);
        } catch (Exception e) {
            LOGGER.d("network", "Exception=" + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            // Logged on every outcome, including errors and non-200 responses.
            LOGGER.d("58", "Request finished: " + uri);
        }

        return bitmap;
    }


    /**
     * Cache data pointed by a particular URI
     *
     * @param uri uri to request, and cache data into binary content
     */
    public void cacheUri(Uri uri) {
        // fetchUri's return value is dropped; in save mode it is always null.
        fetchUri(uri, true);
    }

    // ------------------------------------------------------------------------------------------------------
    // Cache related
    // ------------------------------------------------------------------------------------------------------

    /**
     * Only store image into file repository
     *
     * @param key to identify the saved data
     * @param in  input stream that need to be cached into disk
     */
    public void saveStream(String key, InputStream in) {
        LOGGER.d("58", "store: " + key);
        BufferedInputStream bis = new BufferedInputStream(in);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        // The temporary name is key plus .download inside cacheDir, next to where the final file
        // will go.
        final File downloadFile = getCacheFile(key + DOWNLOAD_SUFFIX);
        try {
            fos = new FileOutputStream(downloadFile);
            bos = new BufferedOutputStream(fos);

            byte[] buffer = new byte[2048];
            int len;
            while ((len = bis.read(buffer)) > 0) {
                // Interrupting the calling thread cancels the download between chunks; the
                // IOException is caught below, which deletes the partial .download file.
                if (Thread.currentThread().isInterrupted()) {
                    bos.close();
                    throw new IOException("the download is canceled!");
                }
                bos.write(buffer, 0, len);
            }
            bos.close();

            ensureDirectory(cacheDir);

            // Renaming inside the same directory gives the finished download the name isCached
            // checks, so readers only find complete files.
            downloadFile.renameTo(getCacheFile(key));
            LOGGER.d("network", "store complete: " + key);
        } catch (IOException e) {
            LOGGER.d("network", "store failed to store: " + key, e);
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
            // On an I/O failure or a cancellation the partial file is removed, so a later attempt
            // starts with no leftover.
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
        } catch (Exception e) {
            LOGGER.d("network", "store failed to store: " + key, e);
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ignored) {
                }
            }
        } finally {
            IoUtils.closeAll(bos, fos);
        }
    }

    /**
     * Query to see if a downloading task is already finished in the cache sub directory
     *
     * @param uri uri to check if there is content corresponding to it in cache
     * @return true if there is data cached, otherwise false
     */
    public boolean isCached(Uri uri) {
        // Checks only the final name, so a download still sitting in its .download file counts as
        // not cached.
        return getCacheFile(buildCacheKey(uri)).exists();
    }

    /**
     * Where the data of a uri is cached
     *
     * @param uri uri needed check and to be locate in cache
     * @return fileuri saved in the disk cache dir
     */
    public String getCachePath(Uri uri) {
        // Yields the same path that getCacheFile(buildCacheKey(uri)) points to, as a string.
        return new StringBuilder()
                .append(cacheDir.toString())
                .append(File.separator)
                .append(buildCacheKey(uri)).toString();
    }

    private String buildCacheKey(Uri uri) {
        if (uri == null) {
            return null;
        }
        return Uri.encode(uri.getPath() + "?" + uri.getQuery());
    }

    // ------------------------------------------------------------------------------------------------------
    // Utils
    // ------------------------------------------------------------------------------------------------------
    private static final void ensureDirectory(File cacheDir) {
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }

    private static final void createNoMediaDir(File directory) {
        final File noMedia = new File(directory, NOMEDIA_FILE);
        if (!noMedia.exists()) {
            // Created with mkdirs, so the .nomedia entry is a directory; it is left alone if it
            // already exists.
            noMedia.mkdirs();
        }
    }

    /**
     * @param key uri path to be saved
     * @return image file pointed to the uri
     */
    public File getCacheFile(String key) {
        // The key is appended as is; a null key from buildCacheKey(null) becomes a file named
        // null.
        return new File(new StringBuilder()
                .append(cacheDir.toString())
                .append(File.separator)
                .append(key).toString());
    }

    public static void deleteRecursively(File directory) {
        if (directory.isFile()) {
            directory.delete();
        } else if (directory.isDirectory()) {
            File[] files = directory.listFiles();
            // An empty listing, or a null one from an I/O error, skips the loop and deletes the
            // directory directly.
            if (files == null || files.length == 0) {
                directory.delete();
                return;
            }

            // Children go first, since File.delete cannot remove a directory that still has
            // entries.
            for (int i = 0; i < files.length; i++) {
                deleteRecursively(files[i]);
            }

            directory.delete();
        }
    }

    /**
     * InternalDisk maps to the app files directory in the constructor; any other value maps to the
     * external storage root.
     */
    public static enum DiskState {
        ExternalDisk,
        InternalDisk
    }
}
