package com.evrolia.ger.database;

/**
 * The spinner and lookup queries, each as its SQL followed by the values that DBAdapter binds to
 * its "?" marks. Ids nest: a mandal id begins with its district id, a village id with its mandal id.
 */
public class SP {

    public static String[] getMandalList_SP(String distId) {
        return new String[]{"select MANDAL_NAME from MANDAL_MASTER where MANDAL_ID like ? || '%' ORDER BY MANDAL_NAME", distId};
    }

    public static String[] getVillageList(String distId, String mandalId) {
        return new String[]{"select VILLAGE_NAME from VILLAGE_MASTER where VILLAGE_ID like ? || '%' and VILLAGE_ID like ? || '%' ORDER BY VILLAGE_NAME", distId, mandalId};
    }

    public static String[] getDistrictID_SP(String distName) {
        return new String[]{"select DISTRICT_ID from DISTRICT_MASTER where DISTRICT_NAME = ?", distName};
    }

    public static String[] getMandalList_SP_OLD(String distId) {
        return new String[]{"select MANDAL_NAME_OLD from MANDAL_MASTER_OLD where MANDAL_ID_OLD like ? || '%' ORDER BY MANDAL_NAME_OLD", distId};
    }

    public static String[] getVillageList_OLD(String distId, String mandalId) {
        return new String[]{"select VILLAGE_NAME_OLD from VILLAGE_MASTER_OLD where VILLAGE_ID_OLD like ? || '%' and VILLAGE_ID_OLD like ? || '%' ORDER BY VILLAGE_NAME_OLD", distId, mandalId};
    }
}
