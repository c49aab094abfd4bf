/*
 * Holds the base address of an ASMX web service and a set of operation names, each string equal to
 * its field name.
 */
package in.torvotia.utils;

public class Webservices {
    /**
     * None of these fields is final, so reassigning URL changes it for every later reader.
     */
    public static String URL = "https://ws.example/WebServiceV1.asmx";

    public static String Login = "Login";

    public static String FillMaster = "FillMaster";

    public static String FillBasket = "FillBasket";
    /**
     * V1 and V2 variants exist as separate names, so callers must pick one explicitly.
     */
    public static String FillBasketV2 = "FillBasketV2";

    public static String BasketAvail = "BasketAvail";

    public static String AddToBasket = "AddToBasket";

    public static String RemoveFromBasket = "RemoveFromBasket";

    public static String RegSave = "RegSave";

    public static String FillDiamondSearch = "FillDiamondSearch";
    public static String FillDiamondSearchV2 = "FillDiamondSearchV2";

    public static String FillCounty = "FillCounty";

    public static String FillConfirm = "FillConfirm";
    public static String FillConfirmV2 = "FillConfirmV2";

    public static String ConfirmStone = "ConfirmStone";

    public static String SendStoneListEmail = "SendStoneListEmail";


    public static String StoneDetails = "StoneDetails";
    public static String StoneCalculation = "StoneCalculation";


}
