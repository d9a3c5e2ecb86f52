/*
 * Holds the SDK's fixed request settings, preference key names, a logging switch and three mode
 * flags that pick which server URL callers receive. setTest sets the test and beta flags together
 * and derives IS_DEVELOP from them. The two host getters read all three flags on every call, so
 * later changes take effect at once.
 */
package com.jd.cpa.security;

public class CpaConfig {
	protected static final int HTTP_TIMEOUT = 60000;
	protected static final String SDK_VERSION = "2.0.1";
	protected static final String SDK_CLIENT = "cpasdk";
	
	public static final String CPA_PREFRENCES = "jdAndroidClient";
	public static final String SHARED_PREFERENCES_ALREADY_CPA = "cpaFlag";
	public static final String SHARED_PREFERENCES_ALREADY_CPA_APPLUNCH = "cpaFlag_appLunch";
	public static final String SHARED_PREFERENCES_ALREADY_CPA_APPSTART = "cpaFlag_appStart";
	protected static final MethodType HTTP_METHOD_TYPE = MethodType.POST;
	/**
	 * Public and mutable; EncryptUtil and HttpUrlUtils check it before printing logs or stack
	 * traces.
	 */
	public static boolean Logable = false;
	
    // 外网地址
    private static final String CPA_HOST_PRODUCT = "http://api.m.vendor.example/client.action";
    private static final String CPATALK_HOST_TEST = "http://cpabeta.m.vendor-test.example/newCpaTalk";
    private static final String CPA_HOST_BATE = "http://api.m.vendor-test.example/client.action";
    private static final String CPA_HOST_TEST = "http://cpabeta.m.vendor-test.example/newCpa";

	private static boolean IS_DEVELOP = false;
    private static boolean IS_TEST = false;
    private static boolean IS_BATE = false;
    
    
	public static boolean isIS_TEST() {
		return IS_TEST;
	}

	public static void setIS_TEST(boolean iS_TEST) {
		IS_TEST = iS_TEST;
	}

	public static boolean isIS_BATE() {
		return IS_BATE;
	}

	public static void setIS_BATE(boolean iS_BATE) {
		IS_BATE = iS_BATE;
	}

	/**
	 * This is the only place that recomputes IS_DEVELOP. setIS_TEST and setIS_BATE leave it
	 * unchanged, so the hosts keep following the older value until setTest is called.
	 */
	public static void setTest(boolean isTest, boolean isBate) {
		IS_TEST = isTest;
		IS_BATE = isBate;
		if(IS_TEST || IS_BATE) {
			IS_DEVELOP = true;
		}else {
			IS_DEVELOP = false;
		}
	}

	public static void setLogable(boolean log) {
		Logable = log;
	}

	/**
	 * When IS_DEVELOP is false, the production host is returned whatever the other flags say. For
	 * example, setTest(true, false) gives the test talk host, setTest(false, true) gives the beta
	 * host, and setTest(false, false) gives production.
	 */
	public static String getCpaTalkHost() {
    	String hostUrl = CPA_HOST_BATE;
        if (IS_TEST) {
        	hostUrl = CPATALK_HOST_TEST;
        } else if(IS_BATE){
        	hostUrl = CPA_HOST_BATE;
        }
        if(!IS_DEVELOP) {
        	hostUrl = CPA_HOST_PRODUCT;
        }
        return hostUrl;
    }

    /**
     * Uses the same selection as getCpaTalkHost; only the host chosen when IS_TEST is set is
     * different.
     */
    public static String getCpaHost() {
    	String hostUrl = CPA_HOST_BATE;
        if (IS_TEST) {
        	hostUrl = CPA_HOST_TEST;
        } else if(IS_BATE){
        	hostUrl = CPA_HOST_BATE;
        }
        if(!IS_DEVELOP) {
        	hostUrl = CPA_HOST_PRODUCT;
        }
        return hostUrl;
    }

	enum MethodType {
		POST, GET
	}
}
