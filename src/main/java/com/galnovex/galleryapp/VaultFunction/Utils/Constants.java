/*
 * String keys and one integer id, gathered in one class for other code to reference. Most are
 * final. Install_First, PINLOCK and CRAETE_FIRSTTIME are not, so any code can reassign them while
 * the app runs, and every later reader then sees the new value rather than the one written here.
 */
package com.galnovex.galleryapp.VaultFunction.Utils;

public class Constants {

    public static final String SELECTPICTUREPATH = "uri";
    public static final String PREFS_NAME = "GalleryVault_Prefrence";
    public static final String CHANGEPASSWORD = "changePassword";
    public static final String CHANGESECURITYQUES = "changeSecurityQues";
    public static final String VAULTRATINGCOUNTER = "vaultratingcounter";
    public static final String SECURITYQUESTION = "securityquestion";
    public static final String SECURITYQUESTIONPOSITION = "securityquestionposition";
    public static final String SECURITYQUESTIONANSWER = "securityQuestionAnswer";
    public static String Install_First = "isInstall_First";
    public static final String FOLDERPOSITION = "folderposition";
    public static final String FOLDERNAME = "foldername";

    public static final String PATHLIST = "pathlist";
    public static final String IDLIST = "idlist";
    public static String PINLOCK = "pinlock";
    public static String CRAETE_FIRSTTIME = "craete_firsttime";
    public static final String IS_FRISTTIME = "is_fristtime";
    public static final String DOCUMENTFOLDERPATH = "documentfolderpath";
    public static final String IMAGEID = "imageId";
    /**
     * The only int constant; all the other members are strings.
     */
    public static final int LOADER_ID = 101;
}
