/*
 * Collects up to two device IDs and per-slot SIM readiness through TelephonyManager and caches
 * them in a lazily created singleton. getInstance first takes the standard single-slot values. It
 * then tries reflective per-slot methods with a Gemini suffix for slots 0 and 1, and if either
 * call fails it retries with the plain per-slot names. When both attempts fail, the standard
 * first-slot values stay and the second slot keeps a null ID and false readiness;
 * hasSecondDeviceId reports which case happened.
 */
package com.dorsalix.mellat.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Singleton filled once, on the first getInstance call that completes. Later calls ignore their
 * context and return the cached values.
 */
public final class DeviceInfo {

	/**
	 * Set only at the end of getInstance, after every field is filled.
	 */
	private static DeviceInfo instance;

	private String deviceId;
	private boolean simReady;

	private String secondDeviceId;
	private boolean secondSimReady;

	private DeviceInfo() {
	}

	public static DeviceInfo getInstance(Context context) {
		if (instance == null) {
			DeviceInfo info = new DeviceInfo();
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			info.deviceId = telephonyManager.getDeviceId();
			info.secondDeviceId = null;
			// If slot 0 succeeds but slot 1 throws, deviceId already holds the Gemini value. The
			// fallback then overwrites the IDs in turn and stops at its own first failure.
			try {
					info.deviceId = getDeviceIdBySlot(context, "getDeviceIdGemini", 0);
					info.secondDeviceId = getDeviceIdBySlot(context, "getDeviceIdGemini", 1);
			} catch (DeviceInfoException e) {
				e.printStackTrace();
				try {
					info.deviceId = getDeviceIdBySlot(context, "getDeviceId", 0);
					info.secondDeviceId = getDeviceIdBySlot(context, "getDeviceId", 1);
				} catch (DeviceInfoException e2) {
					e2.printStackTrace();
				}

			}
			// Same pattern as the IDs: the standard state is the default, replaced by per-slot
			// results when reflection works.
			info.simReady = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
			info.secondSimReady = false;
			try {
				info.simReady = isSimReadyBySlot(context, "getSimStateGemini", 0);
				info.secondSimReady = isSimReadyBySlot(context, "getSimStateGemini", 1);
			} catch (DeviceInfoException e) {
				e.printStackTrace();
				try {
					info.simReady = isSimReadyBySlot(context, "getSimState", 0);
					info.secondSimReady = isSimReadyBySlot(context, "getSimState", 1);
				} catch (DeviceInfoException e2) {
					e2.printStackTrace();
				}

			}
			instance = info;
		}
		return instance;
	}

	// Calls a per-slot TelephonyManager method by reflection.
	private static String getDeviceIdBySlot(Context context, String predictedMethodName, int slotID) throws DeviceInfoException {
		String imei = null;

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {

			// Uses the manager's runtime class, so getMethod also finds public methods declared on
			// a subclass.
			Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

			Object[] obParameter = new Object[1];
			obParameter[0] = slotID;
			Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

			if (ob_phone != null) {
				imei = ob_phone.toString();

			}
		} catch (Exception e) {
			e.printStackTrace();
            // Any failure, including a missing method or an exception thrown inside the invoked
            // method, becomes a DeviceInfoException carrying the method name. getInstance uses it
            // to choose the fallback names.
            throw new DeviceInfoException(predictedMethodName);
		}
		return imei;
	}

	private static boolean isSimReadyBySlot(Context context, String predictedMethodName, int slotID) throws DeviceInfoException {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		try {

			Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
			Class<?>[] parameter = new Class[1];
			parameter[0] = int.class;
			Method getSimID = telephonyClass.getMethod(predictedMethodName, parameter);

			Object[] obParameter = new Object[1];
			obParameter[0] = slotID;
			Object ob_phone = getSimID.invoke(telephonyManager, obParameter);

			if (ob_phone != null) {
                // The returned state is read as text and parsed as an int. A non-numeric value
                // throws NumberFormatException, which the catch turns into DeviceInfoException.
                return Integer.parseInt(ob_phone.toString()) == TelephonyManager.SIM_STATE_READY;

			}
		} catch (Exception e) {
			e.printStackTrace();
            throw new DeviceInfoException(predictedMethodName);
		}
		return false;
	}

    // Thrown when a per-slot method cannot be called by reflection.
    private static class DeviceInfoException extends Exception {

        public DeviceInfoException(String message) {
            super(message);
        }

    }

    /**
     * True only when a per-slot lookup for slot 1 returned a non-null ID.
     */
    public boolean hasSecondDeviceId() {
		return secondDeviceId != null;
	}
}
