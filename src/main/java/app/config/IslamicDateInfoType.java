/*
 * Enum of two short-coded kinds, DateDiff as 1 and SpecialDate as 2, with a static lookup map
 * keyed by code that tests whether a short is a known code.
 */
package app.config;

import java.util.HashMap;
import java.util.Map;

public enum IslamicDateInfoType {
    DateDiff((short)1),
    SpecialDate((short)2);

    private short code;
    private static Map<Short, IslamicDateInfoType> islamicDateInfoTypeMap = new HashMap<>();

    static {
        for (IslamicDateInfoType infoType : values()) {
            islamicDateInfoTypeMap.put(infoType.code, infoType);
        }
    }

    IslamicDateInfoType(short code) {
        this.code = code;
    }

    public static boolean isIslamicDateInfoType(IslamicDateInfoType islamicDateInfoType) {
        return islamicDateInfoTypeMap.containsKey(islamicDateInfoType.getCode());
    }

    /**
     * For example, 2 returns true and 3 returns false.
     */
    public static boolean isIslamicDateInfoType(short islamicDateInfoType) {
        return islamicDateInfoTypeMap.containsKey(islamicDateInfoType);
    }

    public short getCode() {
        return code;
    }

}
