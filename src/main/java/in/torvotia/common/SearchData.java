/*
 * Process-wide search criteria kept as public static strings, each empty until some screen assigns
 * it, so values carry over between screens until reset or until the process ends.
 */
package in.torvotia.common;

public class SearchData {
	public static String FC_CODE = "";
	public static String SY_CODE = "";
	public static String FL_CODE = "";
	public static String FQ_CODE = "";
	public static String FCarat = "";
	public static String CT_CODE = "";
	public static String CR_CODE = "";
	public static String PL_CODE = "";
	public static String TQ_CODE = "";
	public static String TCarat = "";
	public static String TC_CODE = "";
	public static String CERTLIST = "";
	public static String STONELIST = "";
	public static String ShapeList = "";
}
