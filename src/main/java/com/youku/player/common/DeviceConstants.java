/*
 * Gathers device and app identifiers into a lazily created singleton. After initInstance(context)
 * runs, the public fields hold the device id, Wi-Fi MAC address, model, manufacturer, app version,
 * OS release, SIM presence and screen size, and getmUID returns a stable id. That id is loaded
 * from preferences when present. Otherwise it is an MD5 of concatenated telephony, CPU and
 * hardware serial values, or of a random UUID, and it is then saved so later runs reuse it. Until
 * init has run, the string fields are null and the screen size keeps its 480 by 800 defaults.
 */
package com.youku.player.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.youku.player.base.logger.LG;
import com.youku.player.base.utils.PreferencesUtil;
import com.youku.player.base.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceConstants {

    private static final String TAG = "DeviceConstants";
    private static DeviceConstants mInstance;
    private Context mContext;

    /**
     * Matches a string made only of one or more zeros; a CPU serial like that is treated as
     * missing.
     */
    private static final String REGEX_ONE_MORE_ZERO = "0+";
    /**
     * Default passed to the system property lookup, so an equal result means no hardware serial
     * was found.
     */
    private static final String UNKNOWN_HW_SERIALNO = "unknown";

    /** device unique constant，it's an unchanged uid */
    public static final String PREFERENCES_KEY_UID = "uid";
    private String mUID;

    /** 0，autogeneration，1，calculated through Android APIs，2，get from saved file. */
    public static final int UID_GEN_TYPE_RANDOM = 0;
    public static final int UID_GEN_TYPE_DEVICE = 1;
    public static final int UID_GEN_TYPE_LOCAL_SAVED = 2;
    /**
     * Records how mUID was produced, using one of the UID_GEN_TYPE_* values; generateUID sets it,
     * and it stays 0 before that runs.
     */
    private int mGenType = 0;

    public String mPID; // Device Id
    public String mMac; // WI-FI ADDR
    private String mManufacturer; // Manufacturer
    public String mDeviceName; // Device Model
    public String mAppVersion; // Application - Version
    public String mSystemVersion; // System release version
    public String mHasSim; // if has SIM card
    public int mScreenWidth = 480;
    public int mScreenHeight = 800;

    private DeviceConstants() {
    }

    /**
     * use the saved uid if there is one, otherwise derive it from device
     * identifiers, or from a random UUID if none are available
     */
    private void generateUID(Context context) {

        /** first judge uid from saved config file */
        String uid = PreferencesUtil.load(context, PREFERENCES_KEY_UID, "");
        // A saved uid wins, so an id produced once keeps being returned across launches even if
        // the device identifiers change later.
        if(!TextUtils.isEmpty(uid)) {
            LG.i(TAG, "local saved uid:" + uid);
            mUID = uid;
            setGenType(2);
            return ;
        }

        String imei = null, imsi = null, cpusn = null, hwsn = null, result = null;
        TelephonyManager mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if(mTelephonyMgr != null) {
            imei = mTelephonyMgr.getDeviceId(); // Fetch IMEI
            imsi = mTelephonyMgr.getSubscriberId(); // Fetch IMSI
        }
        cpusn = getCPUSerialNumber(); // CPU serial number
        hwsn = getHWSerialNumber(context); // HW serial number，including MODEL NAME and SERIAL NUMBER

        // Each part passes through checkDeviceParam, which turns null or empty into an empty
        // string, so any missing part drops out of the concatenation. Only when all four are
        // missing is the result empty, and a random UUID is hashed instead.
        result = checkDeviceParam(imei) +  checkDeviceParam(imsi) + checkDeviceParam(cpusn) + checkDeviceParam(hwsn);
        if (!TextUtils.isEmpty(result)) {
            uid = StringUtil.toMD5(result);
            setGenType(1);
        } else {
            uid = StringUtil.toMD5(UUID.randomUUID().toString());
            setGenType(0);
        }
        // The new id is written back under the same key read at the start, which is what lets the
        // early-return branch find it on the next call.
        mUID = uid;
        // persistent uid
        PreferencesUtil.save(mContext, PREFERENCES_KEY_UID, uid);
        LG.i(TAG, "imei:"+imei+",\nimsi:"+imsi+",\ncpusn:"+cpusn+",\nhwsn:"+hwsn+",\nresult:"+result+",\nuid:"+uid);
    }

    public String getDeviceInfomation() {
        return mManufacturer + "_"+ mDeviceName;
    }

    public static String getAppVersion(Context context) {
        return "1.1.2";
    }

    private String checkDeviceParam(String deviceParam) {
        if (TextUtils.isEmpty(deviceParam)) {
            return "";
        }
        // Trims and strips every space, so "AB 12 " becomes "AB12".
        return deviceParam.trim().replaceAll(" ", "");
    }

    /*
	 * The serial number of CPU is stored in kernel file system, /proc/cpuinfo
	 * file Get number,
	 * 
	 * return null if not found
	 */
    private String getCPUSerialNumber() {
        String str = "", strCPU = "", cpuAddress;
        try {
            // open flow cpu info
            Process pp = new ProcessBuilder(new String[]{"/system/bin/cat", "/proc/cpuinfo"}).start();
            InputStream ir = pp.getInputStream();
            byte[] buffIn = new byte[1024];
            // format output to string
            while (ir.read(buffIn) != -1) {
                str += new String(buffIn);
            }
            // get Serial
            int beginIndex = str.indexOf("Serial");
            // Takes the text after the first ": " that follows the word Serial, then keeps its
            // first 17 characters with line breaks removed.
            str = str.substring(str.indexOf(": ", beginIndex) + 2);
            strCPU = str.substring(0, 17);
            // trim	blank	space	or	off-linke
            strCPU = strCPU.replace("\n", "").replace("\r", "");
            ir.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // If reading failed, strCPU is still empty, which does not match the zero pattern, so an
        // empty string rather than null comes back; checkDeviceParam treats both alike.
        cpuAddress = strCPU;
        if (cpuAddress.matches(REGEX_ONE_MORE_ZERO)) {
            cpuAddress = null;
        }
        return cpuAddress;
    }

	/*
	 * Get HW none-pseudo serial number,
	 * 
	 * max 20 length string
	 * 
	 * return null if not found
	 */
    private String getHWSerialNumber(Context context) {
        String serialNo = null;

        // pseudo serial, in order to form a 20-length hw serial
        try {
            Class<?> buildClass = Class.forName("android.os.SystemProperties");
            Method buildMethod = buildClass.getMethod("get", new Class[]{String.class,String.class}) ;
            // Reads the ro.serialno system property through reflection and gets "unknown" when it
            // is not set.
            serialNo = (String) buildMethod.invoke(buildClass, new Object[]{"ro.serialno", "unknown"});
            if(!UNKNOWN_HW_SERIALNO.equals(serialNo)) {
                String model = Build.MODEL.replaceAll(" ", "");
                String [] strs = model.split("-");
                String mtmp = strs[strs.length-1];
                // Prefixes the serial with the last hyphen-separated part of the model name, cut
                // so the total stays at 20 characters. With model segment "G9250" and a
                // 6-character serial the result is 11 characters, but with an 18-character serial
                // only the first 2 model characters, "G9", are kept.
                if((mtmp.length() + serialNo.length()) > 20) {
                    int left = 20 - serialNo.length();
                    mtmp = mtmp.substring(0, left) + serialNo;
                } else {
                    mtmp = mtmp + serialNo;
                }
                serialNo = mtmp;
            }
        } catch (Exception e) {
        }
        // If any step above throws, the exception is swallowed and serialNo keeps its last
        // assigned value, so only an unset property maps to null.
        if(UNKNOWN_HW_SERIALNO.equals(serialNo)) {
            return null;
        } else {
            return serialNo;
        }
    }

    public static String getLocalMacAddress(Context context) {
        WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
        // Returns an empty string when the Wi-Fi service or its connection info is unavailable.
        String mac = info != null ? info.getMacAddress() : "";
        return mac;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        if (telephonyMgr == null) {
            LG.e("[NetTools|getDeviceId]Error, cannot get TelephonyManager!");
        } else {
            deviceId = telephonyMgr.getDeviceId();
        }
        return deviceId;
    }

    public static String getSimState(Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telManager.getSimState();
        // Reports "0" only for an absent SIM; every other SIM state, including unknown or locked,
        // counts as present and gives "1".
        return state == TelephonyManager.SIM_STATE_ABSENT ? "0" : "1";
    }

    /**
     * 使用Double Checking Locking单例模式，特此说明
     */
    public static DeviceConstants getInstance() {
        // Only creates the empty object; the fields stay unset until initInstance calls init.
        if (mInstance == null) {
            synchronized (DeviceConstants.class) {
                if (mInstance == null) {
                    mInstance = new DeviceConstants();
                }
            }
        }
        return mInstance;
    }

    public static void initInstance(Context context) {
        DeviceConstants instance = DeviceConstants.getInstance();
        instance.init(context);
    }

    private void init(Context context) {
        // The context is stored first because generateUID saves the uid through mContext rather
        // than through its parameter.
        setContext(context);
        Context appContext = getContext();
        generateUID(appContext);
        mPID = getDeviceId(appContext);
        mMac = getLocalMacAddress(appContext);
        LG.d(TAG, "mMac:"+mMac);
        mDeviceName = (Build.MODEL);
        mManufacturer = (Build.MANUFACTURER);
        mAppVersion = getAppVersion(appContext);
        mSystemVersion = Build.VERSION.RELEASE;
        mHasSim = getSimState(appContext);
        
		// Screen size comes from the default display's metrics and replaces the 480x800 defaults
		// with real pixel dimensions.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)appContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		mScreenHeight = dm.heightPixels;
    }

    private Context getContext() {
        return mContext;
    }

    private void setContext(Context context) {
        mContext = context;
    }
    
    public String getmUID() {
        return mUID;
    }

    public int getGenType() {
        return mGenType;
    }

    public void setGenType(int genType) {
        this.mGenType = genType;
    }

    public String getManufacturer() {
        return mManufacturer;
    }
}
