/*
 * Defines the JSON key names of a stone result record and gathers them into ResultParaList once,
 * when the class is loaded. The list has the type Global.parseResult takes as its key list, and
 * parseResult copies only these keys out of each JSON object.
 */
package in.torvotia.para;

import java.util.ArrayList;

public class ResultPara {
    /**
     * The reference is final, but any caller can still change the list itself.
     */
    public static final ArrayList<String> ResultParaList = new ArrayList<String>();
    /**
     * Each value equals its field name and is matched case-sensitively against JSON keys, so
     * Measurements must match that exact mixed case; the list takes these values at class load, so
     * reassigning a field later does not change the list.
     */
    public static String PID = "PID";
    public static String S_CODE = "S_CODE";
    public static String S_NAME = "S_NAME";
    public static String CARAT = "CARAT";
    public static String C_CODE = "C_CODE";
    public static String C_NAME = "C_NAME";
    public static String Q_CODE = "Q_CODE";
    public static String Q_NAME = "Q_NAME";
    public static String CT_CODE = "CT_CODE";
    public static String CT_NAME = "CT_NAME";
    public static String PL_CODE = "PL_CODE";
    public static String PL_NAME = "PL_NAME";
    public static String SY_CODE = "SY_CODE";
    public static String SYM_NAME = "SYM_NAME";
    public static String FL_CODE = "FL_CODE";
    public static String FLO_NAME = "FLO_NAME";
    public static String GRAP = "GRAP";
    public static String GPER = "GPER";
    public static String AMOUNT = "AMOUNT";
    public static String CR_NAME = "CR_NAME";
    public static String CR_CODE = "CR_CODE";
    public static String CRNO = "CRNO";
    public static String ISIMAGE = "ISIMAGE";
    public static String DIAMOND_IMAGE = "DIAMOND_IMAGE";
    public static String CERTIFICATE_FILENAME = "CERTIFICATE_FILENAME";
    public static String ISHDFILE = "ISHDFILE";
    public static String HD_FILE = "HD_FILE";
    public static String IMAGEPATH = "IMAGEPATH";
    public static String Measurements = "Measurements";
    public static String ISJAN = "ISJAN";
    public static String PRATE = "PRATE";
    public static String ISCONF = "ISCONF";

    static {
        // Each index equals the list size at that moment, so these calls append in order; a
        // skipped index would throw IndexOutOfBoundsException and a repeated one would shift later
        // entries.
        ResultParaList.add(0, PID);
        ResultParaList.add(1, S_CODE);
        ResultParaList.add(2, S_NAME);
        ResultParaList.add(3, CARAT);
        ResultParaList.add(4, C_CODE);
        ResultParaList.add(5, C_NAME);
        ResultParaList.add(6, Q_CODE);
        ResultParaList.add(7, Q_NAME);
        ResultParaList.add(8, CT_CODE);
        ResultParaList.add(9, CT_NAME);
        ResultParaList.add(10, PL_CODE);
        ResultParaList.add(11, PL_NAME);
        ResultParaList.add(12, SY_CODE);
        ResultParaList.add(13, SYM_NAME);
        ResultParaList.add(14, FL_CODE);
        ResultParaList.add(15, FLO_NAME);
        ResultParaList.add(16, GRAP);
        ResultParaList.add(17, GPER);
        ResultParaList.add(18, AMOUNT);
        ResultParaList.add(19, CR_NAME);
        ResultParaList.add(20, CR_CODE);
        ResultParaList.add(21, CRNO);
        ResultParaList.add(22, ISIMAGE);
        ResultParaList.add(23, DIAMOND_IMAGE);
        ResultParaList.add(24, CERTIFICATE_FILENAME);
        ResultParaList.add(25, ISHDFILE);
        ResultParaList.add(26, HD_FILE);
        ResultParaList.add(27, IMAGEPATH);
        ResultParaList.add(28, Measurements);
        // PRATE sits before ISJAN here, unlike the field order; the order only affects iteration
        // over the list, since parseResult stores values in a HashMap.
        ResultParaList.add(29, PRATE);
        ResultParaList.add(30, ISJAN);
        // There are 32 keys in all, and a new field must also be added here to be parsed.
        ResultParaList.add(31, ISCONF);

    }


}
