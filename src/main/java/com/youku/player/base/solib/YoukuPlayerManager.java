/*
 * Finds, downloads, unpacks and loads the player's native libraries. initPlayer records the app
 * data directory, then isSoPrepared looks for all five libraries under the app's lib directory,
 * then under SYSTEM_DIR, then under mylib/lib; mylib/lib counts only if a flag in the "so_config"
 * preferences is set. When they are found, loadLibrary loads two of them from soLoadDir. Otherwise
 * mylib/lib is cleared and the listener is asked to confirm a download. After onComfirm(true)
 * starts a LibDownloadRunnable, that runnable reports back through onProgressUpdate, onFailed or
 * onDownloadonComplete, and the last of these unzips, loads and saves the flag.
 */
package com.youku.player.base.solib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.youku.jni.YoukuMediaPlayer;
import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * 播放器管理类，主要负责检查、下载、校验、加载SO文件
 */
public class YoukuPlayerManager implements DownloadLibComfirmListener {

    /**
     * Carries the total and downloaded sizes that onProgressUpdate passes to the listener.
     */
    public static class DownloadProgressEntity {
        public long totalSize;
        public long downloadedSize;

        public long getDownloadedSize() {
            return downloadedSize;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setDownloadedSize(long downloadedSize) {
            this.downloadedSize = downloadedSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }
    }

    private final static String TAG = YoukuPlayerManager.class.getSimpleName();
    public final static String APP_LIB_DIR = "lib";
    public final static String SYSTEM_DIR = "system";
    /**
     * Resolved against appDataDir, so downloads land in <dataDir>/mylib/lib.
     */
    public final static String MYLIB_DIR = "mylib" + File.separator + "lib";

    /**
     * The three constants below are keys in the "so_config" preferences file written by
     * saveVersion.
     */
    public final static String APK_VERSION = "apk_version";
    public final static String SO_VERSION = "so_version";
    /**
     * Despite its name, this key holds the flag 1 once a downloaded set has loaded, and
     * isSoMatching reads it.
     */
    public final static String SDK_VERSION = "sdk_version";
    public final static int DOWNLOAD_SUCCESS = 100;
    /**
     * Evaluates to 101.
     */
    public final static int DOWNLOAD_FAILED = DOWNLOAD_SUCCESS + 1;

    private final static String SO_FLYFOXFFMPEG = "libflyfoxffmpeg.so";
    private final static String SO_YOUKUPLAYER_JNI = "libyoukuplayer_jni.so";
    private final static String SO_VIDEO_HWDECODER_JNI_9 = "libVideoHWDecoder_jni_9.so";
    private final static String SO_VIDEO_HWDECODER_JNI_14 = "libVideoHWDecoder_jni_14.so";
    private final static String SO_VIDEO_HWDECODER_JNI_16 = "libVideoHWDecoder_jni_16.so";
    public Context mContext;
    /**
     * Created once by getInstance and kept for the life of the process.
     */
    private static YoukuPlayerManager mInstance;
    public LibLoadNotify libloadListener;

    /**
     * Static, so a later initPlayer call on the same process returns early instead of loading
     * again.
     */
    private static boolean isSoLoaded = false;
    public static boolean isSoPrepared = false;
    /**
     * Set only in initPlayer; every one-argument buildAbsoluteDirPath call concatenates it, so
     * initPlayer must run before any path is built.
     */
    private static String appDataDir;
    /**
     * The directory loadLibrary reads from; isSoPrepared always assigns it.
     */
    public static String soLoadDir;

    private YoukuPlayerManager() {

    }

    private String buildAbsoluteDirPath(String dirName) {
        return buildAbsoluteDirPath(appDataDir, dirName);
    }

    /**
     * For example, appDir "/d" and dirName "lib" give "/d/lib".
     */
    private String buildAbsoluteDirPath(String appDir, String dirName) {
        return appDir + File.separator + dirName;
    }

    /**
     * For example, ("/d", "lib", "a.so") gives "/d/lib/a.so".
     */
    private String buildSoPath(String rootDir, String afterRootDir, String soName) {
        return rootDir + File.separator + afterRootDir + File.separator + soName;
    }

    /**
     * 获取当前应用的版本信息
     */
    public static String getAppVersion(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            LG.printStackTrace(e);
            // An empty string stands for an unknown version when the package lookup fails.
            return "";
        }
        return info.versionName;
    }

    /**
     * The context is stored only on the first call; contexts passed on later calls are ignored.
     */
    public static synchronized YoukuPlayerManager getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new YoukuPlayerManager();
            mInstance.mContext = context;
        }
        return mInstance;
    }

    public static String getSoLoadDir() {
        return soLoadDir;
    }

    private void isAgreeDownload(boolean isAgreeDownload) {
        if (isAgreeDownload) {
            startDownloadlibs();
        } else {
            // A refusal marks the player as unsupported before reporting failure to the listener.
            YoukuMediaPlayer.getInstance().setSupportYoukuPlayer(false);
            if (null != libloadListener) {
                libloadListener.onLoadResult(false);
            }
        }
    }

    /**
     * 判断指定目录下是否有SO文件存在
     */
    private boolean isSoExist(String dirDecorator, String libDir) {
        List<String> libs = new ArrayList<String>();
        libs.add(buildSoPath(dirDecorator, libDir, SO_FLYFOXFFMPEG));
        libs.add(buildSoPath(dirDecorator, libDir, SO_YOUKUPLAYER_JNI));
        libs.add(buildSoPath(dirDecorator, libDir, SO_VIDEO_HWDECODER_JNI_9));
        libs.add(buildSoPath(dirDecorator, libDir, SO_VIDEO_HWDECODER_JNI_14));
        libs.add(buildSoPath(dirDecorator, libDir, SO_VIDEO_HWDECODER_JNI_16));

        // All five libraries must exist, even though loadLibrary loads only two; the first missing
        // file ends the check with false.
        for (String filePath : libs) {
            File file = new File(filePath);
            LG.d(TAG, "check so file:" + filePath);
            if (!file.exists()) {
                LG.w(TAG, "so file not exists:" + filePath);
                return false;
            } else {
                LG.d(TAG, "file exist:" + filePath);
            }
        }
        return true;
    }

    /**
     * Returns the root that holds all five libraries, trying appDataDir before SYSTEM_DIR, or an
     * empty string when neither does.
     */
    private String isSoExistInLibs() {

        if (isSoExist(appDataDir, APP_LIB_DIR)) {
            return appDataDir;
        }

        if (isSoExist(SYSTEM_DIR, APP_LIB_DIR)) {
            return SYSTEM_DIR;
        }

        return "";
    }

    /**
     * 判断在mylibs目录下是否有SO文件存在
     */
    private boolean isSoExistInMylibs() {
        return isSoExist(appDataDir, MYLIB_DIR);
    }

    /**
     * 判断当前SO文件是否跟应用的版本号一一对应。
     */
    private boolean isSoMatching() {
        SharedPreferences shDuringProcess = mContext.getSharedPreferences("so_config", Context.MODE_PRIVATE);
        // Reads 0 when the key is absent, so only a value of exactly 1 written by saveVersion
        // counts as matching.
        int process_rate = shDuringProcess.getInt(SDK_VERSION, 0);
        if (process_rate == 1) {
            return true;
        }
        return false;
    }

    /**
     * 从指定目录加载SO文件
     */
    private void loadLibrary() throws UnsatisfiedLinkError {

        String loadPath = getSoLoadDir();
        LG.d(TAG, "loadLibrary, so_dir:" + loadPath);
        // If either load throws UnsatisfiedLinkError, the lines after it do not run, so isSoLoaded
        // stays false and support is not switched on.
        System.load(loadPath + File.separator + SO_FLYFOXFFMPEG);
        System.load(loadPath + File.separator + SO_YOUKUPLAYER_JNI);
        isSoLoaded = true;
        YoukuMediaPlayer.getInstance().setSupportYoukuPlayer(true);
        LG.d(TAG, "libraryload success!");
    }

    /**
     * 记录更新app/sdk/so版本信息
     */
    private void saveVersion(String clientVersion, int sdkVersion) {
        SharedPreferences shDuringProcess = mContext.getSharedPreferences("so_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shDuringProcess.edit();
        editor.putString(APK_VERSION, clientVersion);
        editor.putInt(SO_VERSION, sdkVersion);
        editor.putInt(SDK_VERSION, 1);
        // commit writes synchronously, so the flag is on disk before onDownloadonComplete reports
        // success.
        editor.commit();
    }

    private static void setSoLoadDir(String soLoadDir) {
        YoukuPlayerManager.soLoadDir = soLoadDir;
        LG.d(TAG, "setSoLoadDir:" + soLoadDir);
    }

    /**
     * 开启so文件的下载
     */
    private void startDownloadlibs() {
        String saveDir = buildAbsoluteDirPath(MYLIB_DIR);
        // The runnable is given this manager as the target of its progress, failure and completion
        // callbacks.
        new Thread(new LibDownloadRunnable(saveDir, this)).start();
    }

    /**
     * 解压ZIP文件
     */
    @SuppressWarnings({ "rawtypes", "resource" })
    private boolean unZipFile() {

        String saveDir = buildAbsoluteDirPath(MYLIB_DIR);
        File file = new File(saveDir + File.separator + "libso.zip");
        LG.d(TAG, "zipfile path:" + file.getPath());
        LG.d(TAG, "start unzip file....");

        boolean isSuccess = false;
        OutputStream os = null;
        InputStream is = null;
        ZipInputStream zipIS = null;
        try {
            // Entry names come from the ZipInputStream, while each entry's bytes are read through
            // this ZipFile.
            ZipFile zipFile = new ZipFile(file);
            zipIS = new ZipInputStream(new FileInputStream(file));
            ZipEntry zipEntry = null;
            while ((zipEntry = zipIS.getNextEntry()) != null) {
                String name = zipEntry.getName();
                File outFile = new File(saveDir + File.separator + name);
                // Rejects any entry that resolves outside saveDir, such as "../x", and the
                // exception then triggers the cleanup in the catch block.
                if (!outFile.getCanonicalPath().startsWith(new File(saveDir).getCanonicalPath() + File.separator)) {
                    throw new IOException("invalid zip entry: " + name);
                }
                os = new FileOutputStream(outFile);
                is = zipFile.getInputStream(zipEntry);
                int length = 1024;
                byte[] buffer = new byte[length];
                int current = 0;
                // Copies the entry in chunks of at most 1024 bytes until read returns -1.
                while (-1 != (current = is.read(buffer, 0, length))) {
                    os.write(buffer, 0, current);
                    os.flush();
                }
            }
            // The archive is deleted only after every entry has been written.
            file.delete();
            isSuccess = true;
            LG.d(TAG, "unZipFile SUCCESS!~~~");
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the whole mylib/lib directory is removed, so the next isSoPrepared
            // call reports the libraries as missing.
            FileUtil.deleteFile(new File(saveDir));
            isSuccess = false;
            LG.e(TAG, "unZipFile FAILED!~~~");

        } finally {

            try {
                if (null != os) {
                    os.close();
                }
                if (null != is) {
                    is.close();
                }
                if (null != zipIS) {
                    zipIS.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return isSuccess;
    }

    public LibLoadNotify getLibloadListener() {
        return libloadListener;
    }

    public void initPlayer(LibLoadNotify listener) {
        this.libloadListener = listener;
        // 判断path目录下的so文件是否可用
        appDataDir = mContext.getApplicationInfo().dataDir;
        LG.d(TAG, "dataDir:" + appDataDir);
        if (isSoLoaded) {
            LG.d(TAG, "soes is already loaded");
            return;
        }

        if (isSoPrepared()) {
            try {
                loadLibrary();
            } catch (Error e) {
                e.printStackTrace();
                LG.d(TAG, "library load error");
            }
        } else {
            // Clears leftover or mismatched files in mylib/lib before offering a fresh download.
            FileUtil.deleteFile(new File(buildAbsoluteDirPath(MYLIB_DIR)));
            if (null != libloadListener) {
                libloadListener.onAskForDownload(this);
            }
        }
    }

    /**
     * 判断是否存在需要的so文件
     */
    public boolean isSoPrepared() {
        // For example, with the app lib directory missing, mylib/lib complete and the flag still
        // 0, result becomes false and soLoadDir points at <dataDir>/mylib/lib. The static
        // isSoPrepared field is only ever set to true here, never reset.
        boolean result = true;
        String rootDir = isSoExistInLibs();
        if (!TextUtils.isEmpty(rootDir)) {
            LG.d(TAG, "isSoExistInLibs:" + rootDir);
            isSoPrepared = true;
            setSoLoadDir(buildAbsoluteDirPath(rootDir, APP_LIB_DIR));
        } else if (isSoExistInMylibs()) {
            LG.d(TAG, "isSoExistInLibs");
            if (isSoMatching()) {
                LG.d(TAG, "isSoMatching");
                isSoPrepared = true;
                setSoLoadDir(buildAbsoluteDirPath(MYLIB_DIR));
            } else {
                result = false;
                LG.w(TAG, "soes exist in custom dir, but is not matching with this app");
            }
        } else {
            result = false;
            LG.w(TAG, "soes are not exist");
        }

        if (!result) {
            // On failure soLoadDir still points at the download target, so loadLibrary can use it
            // after a download is unpacked.
            setSoLoadDir(buildAbsoluteDirPath(MYLIB_DIR));
        }

        return result;
    }

    @Override
    public void onComfirm(boolean isAgreeDownload) {
        isAgreeDownload(isAgreeDownload);
    }

    /**
     * 下载完成回调
     */
    void onDownloadonComplete() {
        LG.d(TAG, "so download completed, going to unzipfile  and loadlibrary...");
        if (null != libloadListener) {
            // The listener hears of completion before unzipping, so it may still receive a failed
            // load result afterwards.
            libloadListener.onDownloadComplete();
        }
        if (unZipFile()) {
            try {
                // The version is read from the freshly loaded library, and saving it also sets the
                // matching flag so that the next launch accepts mylib/lib.
                isSoPrepared = true;
                loadLibrary();
                int version = YoukuMediaPlayer.getInstance().getDLLVersion();
                saveVersion(getAppVersion(mContext), version);
                libloadListener.onLoadResult(true);
            } catch (Throwable e) {
                e.printStackTrace();
                libloadListener.onLoadResult(false);
            }

        } else {
            // 解压文件失败，需要提示用户操作情况
            LG.e(TAG, " unZipFile failed!");
            // A failed unzip marks the player unsupported, in the same way as a refused download.
            YoukuMediaPlayer.getInstance().setSupportYoukuPlayer(false);
            libloadListener.onLoadResult(false);
        }

    }

    void onFailed() {
        // A download failure also disables support before notifying the listener.
        YoukuMediaPlayer.getInstance().setSupportYoukuPlayer(false);
        if (libloadListener != null) {
            libloadListener.onFailed();
        }
    }

    void onProgressUpdate(DownloadProgressEntity progressEntity) {
        if (null != libloadListener) {
            // Forwards the sizes as downloaded first, then total.
            libloadListener.onProgressUpdate(progressEntity.getDownloadedSize(), progressEntity.getTotalSize());
        }
    }

    /**
     * Replaces the listener that initPlayer stored; the callbacks below read the current value of
     * this field.
     */
    public void setLibloadListener(LibLoadNotify libloadListener) {
        this.libloadListener = libloadListener;
    }

}
