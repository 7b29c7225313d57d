/*
 * Reads /proc/cpuinfo once into a lazily created singleton and exposes the parsed values:
 * processor name and its first word, count of per-core entries, BogoMIPS, a feature bit mask, the
 * architecture digit, hardware name and an ARM family flag. The private constructor does all
 * parsing line by line, calling setFamily and setFeatures as matching lines appear. The getters
 * only return stored fields, so the values reflect the file as read at the first getInstance call.
 * If the file cannot be read, fields keep their zero or null defaults.
 */
package com.youku.jni;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CPUInfo {

	private String mHardware;
	private String mProcessor;
	private String mProcessorShort;
	private String mBogoMIPS;
	private int mProcessorNumber;
	private int mCPUFamily;
	private int mArch;
	private int mFeatures;
	private static CPUInfo mInstance = null;
	public static final int ARM = 1;
	public static final int X86 = 2;

	/**
	 * Unsynchronized fast check; syncInit rechecks under the class lock so one instance is built
	 * even if several threads see null together.
	 */
	public static CPUInfo getInstance() {
		if (null == mInstance) {
			syncInit();
		}
		return mInstance;
	}

	private CPUInfo() {
		mProcessor = null;
		mProcessorNumber = 0;
		mArch = 0;
		mFeatures = 0;
		mHardware = null;
		mProcessorShort = null;
		File file = new File("/proc/cpuinfo"); // 获取到硬件信息,并读取
		FileInputStream fis = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader br = null;
		try {
			fis = new FileInputStream(file);
			inputStreamReader = new InputStreamReader(fis);
			br = new BufferedReader(inputStreamReader);
			// 用正则表达式解析手机的硬件信息
			Pattern pr = Pattern.compile("Processor\\s*:\\s*(.*)");
			Pattern pp = Pattern.compile("processor\\s*:\\s*\\d*");
			Pattern pb = Pattern.compile("BogoMIPS\\s*:\\s*(.*)");
			Pattern pf = Pattern.compile("Features\\s*:\\s*(.*)");
			// Captures a single digit: "CPU architecture: 7" sets mArch to 7, which isARMv7
			// compares against.
			Pattern pa = Pattern.compile("CPU architecture\\s*:\\s*(\\d)");
			Pattern ph = Pattern.compile("Hardware\\s*:\\s*(.*)");
			for (String line; (line = br.readLine()) != null;) {
				Matcher mr = pr.matcher(line);// 创建正则表达式的对象，用来对数据进行解析.
				if (mr.find()) {
					mProcessor = mr.group(1);
					setFamily(mProcessor);
					continue;
				}
				Matcher mp = pp.matcher(line);
				if (mp.find()) {
					// Each lowercase processor line counts one core entry, so four such lines give
					// 4.
					++mProcessorNumber;
					continue;
				}
				Matcher mb = pb.matcher(line);
				if (mb.find()) {
					mBogoMIPS = mb.group(1);
					continue;
				}
				Matcher mf = pf.matcher(line);
				if (mf.find()) {
					setFeatures(mf.group(1));
					continue;
				}
				Matcher ma = pa.matcher(line);
				if (ma.find()) {
					String arch = ma.group(1);
					try {
						mArch = Integer.valueOf(arch);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					continue;
				}
				Matcher mh = ph.matcher(line);
				if (mh.find()) {
					mHardware = mh.group(1);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Closed outermost first; if one close throws, the trace is printed and the remaining
			// closes are skipped.
			try {
				if (br != null) {
					br.close();
				}
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private String notNullString(String s) {
		if (null == s) {
			return "";
		}
		return s;
	}

	/**
	 * Keeps the text before the first space as the short name, e.g. "ARMv7 Processor rev 3" gives
	 * "ARMv7"; text with no space, or starting with one, is kept whole. The family becomes ARM
	 * only if the full text contains "ARM", else it stays 0.
	 */
	private void setFamily(String processor) {
		if (null != processor) {
			int index = processor.indexOf(" ");
			if (index > 0) {
				mProcessorShort = processor.substring(0, index);
			} else {
				mProcessorShort = processor;
			}
		}
		if (processor.contains("ARM")) {
			mCPUFamily = ARM;
		}
	}

	/**
	 * Sets a bit for each token found by substring search, so one word can set several bits:
	 * "vfpv3d16" sets VFP, VFPV3 and VFPV3D16. For "swp half thumb vfp" the mask is
	 * 0x1|0x2|0x4|0x10 = 23.
	 */
	private void setFeatures(String f) {
		if (f.contains("swp")) {
			mFeatures |= SWP;
		}
		if (f.contains("half")) {
			mFeatures |= HALF;
		}
		if (f.contains("thumb")) {
			mFeatures |= THUMB;
		}
		if (f.contains("fastmult")) {
			mFeatures |= FASTMULT;
		}
		if (f.contains("vfp")) {
			mFeatures |= VFP;
		}
		if (f.contains("edsp")) {
			mFeatures |= EDSP;
		}
		if (f.contains("vfpv3")) {
			mFeatures |= VFPV3;
		}
		if (f.contains("vfpv3d16")) {
			mFeatures |= VFPV3D16;
		}
		if (f.contains("vfpv3d32")) {
			mFeatures |= VFPV3D32;
		}
		if (f.contains("neon")) {
			mFeatures |= NEON;
		}
		if (f.contains("java")) {
			mFeatures |= JAVA;
		}

	}

	private static synchronized void syncInit() {
		if (null == mInstance) {
			mInstance = new CPUInfo();
		}
	}

	public int getArch() {
		return mArch;
	}

	public String getBogoMIPS() {
		return mBogoMIPS;
	}

	public int getFamily() {
		return mCPUFamily;
	}

	public String getHardware() {
		return mHardware;
	}

	/**
	 * Joins short processor name, decimal feature mask and hardware with underscores, null parts
	 * becoming empty; "ARMv7", 23 and null give "ARMv7_23_".
	 */
	public String getInfomation() {
		String info = notNullString(mProcessorShort) + "_"
				+ notNullString(String.valueOf(mFeatures)) + "_"
				+ notNullString(mHardware);
		return info;
	}

	public int getProcessorNumber() {
		return mProcessorNumber;
	}

	/**
	 * True only when a Processor line contained ARM and the architecture digit is 7 or more.
	 */
	public boolean isARMv7() {
		return (mCPUFamily == ARM && mArch >= 7);
	}

	public boolean isSupportNEON() {
		return (mFeatures & NEON) != 0;
	}

	public boolean isSupportVFPV3() {
		return (mFeatures & VFPV3) != 0;
	}

	/**
	 * One bit per feature token, combined into mFeatures by setFeatures and tested by the
	 * isSupport methods.
	 */
	private static final int SWP = 0x00000001;// 下面是features字段的相关定义
	private static final int HALF = 0x00000002;
	private static final int THUMB = 0x00000004;
	private static final int FASTMULT = 0x00000008;
	private static final int VFP = 0x00000010;
	private static final int EDSP = 0x00000020;
	private static final int VFPV3 = 0x00000040;
	private static final int VFPV3D16 = 0x00000080;
	private static final int VFPV3D32 = 0x00000100;
	private static final int NEON = 0x00000200;
	private static final int JAVA = 0x00000400;
	private static final int ARM_V7 = 7;
}
