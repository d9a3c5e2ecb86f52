package com.jd.wxsq.jzupgrade;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.jd.wxsq.jztool.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AntiEmulator {
	private static AntiEmulator instance = null;
	private static final String[] PIPES = {"/dev/socket/qemud", "/dev/qemu_pipe"};
	private static final String[] DRIVERS = {"goldfish"};
	private static String[] EMUFILE = {"/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace"};
	private static String[] PHONE_NUMBERS =
			{"15555215554", "15555215556", "15555215558", "15555215560", "15555215562",
					"15555215564", "15555215566", "15555215568", "15555215570", "15555215572",
					"15555215574", "15555215576", "15555215578", "15555215580", "15555215582",
					"15555215584"};
	private static final String[] DEVICEIDS = {"000000000000000"};
	private static final String[] IMSI = {"310260000000000"};

	private AntiEmulator() {
	}

	public static AntiEmulator getInstance() {
		if (instance == null) {
			instance = new AntiEmulator();
		}
		return instance;
	}

	public int checkPipes(Context context) {
		for(String pipe : PIPES){
			File qemu_socket = new File(pipe);
			if(qemu_socket.exists()) {
				LogUtils.v("AntiEmulator: PIPE检查: 模拟器");
				return 1;
			}
		}
		LogUtils.v("AntiEmulator: PIPE检查: 真机");
		return 0;
	}
	public int checkDriverFile(Context context){
		File driver_file = new File("/proc/tty/drivers");
		InputStream fin = null;
		if(driver_file.exists() && driver_file.canRead()){
			byte[] data = new byte[(int) driver_file.length()];
			String s = "";
			try {
				fin = new FileInputStream(driver_file);
				fin.read(data);
				fin.close();
				s = new String(data);
				for(String d : DRIVERS){
					if(s.contains(d)){
						LogUtils.v("AntiEmulator: Driver检查: 模拟器");
						return 1;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}finally {
				if(fin!=null){
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		LogUtils.v("AntiEmulator: Driver检查: 真机");
		return 0;
	}

	public int checkEmulatorFile(Context context){
		for (String file : EMUFILE){
			File f = new File(file);
			if(f.exists()){
				LogUtils.v("AntiEmulator: EMUFILE检查: 模拟器");
				return 1;
			}
		}
		LogUtils.v("AntiEmulator: EMUFILE检查: 真机");
		return 0;
	}

	public int checkPhoneNumber(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String phonenumber = tm.getLine1Number();
			for (String number : PHONE_NUMBERS) {
				if (number.equals(phonenumber)) {
					LogUtils.v("AntiEmulator: PhoneNumber检查: 模拟器");
					return 1;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		LogUtils.v("AntiEmulator: PhoneNumber检查: 真机");
		return 0;
	}

	public int checkDeviceId(Context context) {//需要,权限 READ_PHONE_STATE
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceId = tm.getDeviceId();
			for (String deviceid : DEVICEIDS) {
				if (deviceId.equals(deviceid)) {
					LogUtils.v("AntiEmulator: DeviceId检查: 模拟器");
					return 1;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		LogUtils.v("AntiEmulator: DeviceId检查: 真机");
		return 0;
	}

	public int checkImsi(Context context){//需要,权限 READ_PHONE_STATE
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			for (String id : IMSI) {
				if (id.equals(imsi)) {
					LogUtils.v("AntiEmulator: IMSI检查: 模拟器");
					return 1;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		LogUtils.v("AntiEmulator: IMSI检查: 真机");
		return 0;
	}

	public int checkEmulatorBuild(Context context){
		String BOARD="";
		String BOOTLOADER="";
		String BRAND="";
		String DEVICE="";
		String HARDWARE="";
		String MODEL="";
		String PRODUCT="";
		BOARD = Build.BOARD;
		BOOTLOADER = Build.BOOTLOADER;
		BRAND = Build.BRAND;
		DEVICE = Build.DEVICE;
		HARDWARE = Build.HARDWARE;
		MODEL = Build.MODEL;
		PRODUCT = Build.PRODUCT;
		if(BRAND.equals("generic")||DEVICE.equals("generic")||MODEL.equals("sdk")||PRODUCT.equals("sdk")||HARDWARE.equals("goldfish")){
			LogUtils.v("AntiEmulator: Build检查: 模拟器");
			return 1;
		}
		LogUtils.v("AntiEmulator: Build检查: 真机");
		return 0;
	}

	public int checkOperator(Context context){
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = tm.getNetworkOperatorName();
			if(operator.equalsIgnoreCase("android")){
				LogUtils.v("AntiEmulator: 运营商检查: 模拟器");
				return 1;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		LogUtils.v("AntiEmulator: 运营商检查: 真机");
		return 0;
	}
}
