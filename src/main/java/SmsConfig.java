/**
 * Loads startup settings from a UTF text file into static fields: menu entry text and link, logo
 * names with display times and background colours, an about text with the MIDlet-Version appended,
 * a payment limit and a free-code flag. Call readConfig before use; until then maxPayTotal is -1,
 * useFreeCode false and the rest null.
 */
public final class SmsConfig {

    static String[] logos;
    static String aboutus;
    static String addMenu;
    static String addMenuLink;
    static boolean useFreeCode;
    static short[] logoTime;
    static int[] logoBgColor;

    public static void readConfig() {
        String file = Tools.readUTFFile("/bin/sms.txt");

        addMenu = Tools.getStrProperty(file, "addMenu");
        addMenuLink = Tools.getStrProperty(file, "addMenuLink");
        logos = Tools.getStrArrProperty(file, "logo");
        logoTime = Tools.getShortArrProperty(file, "logoTime");
        logoBgColor = Tools.getIntArrProperty(file, "logoBgColor");

        aboutus = Tools.getSubString(file, "aboutus:", "aboutusEnd");
        String ver = Main.self.getAppProperty("MIDlet-Version");
        if (ver != null && aboutus != null) {
            aboutus += "版本号：" + ver;
        }
        maxPayTotal = Tools.getIntProperty(file, "maxPayTotal");
        useFreeCode = Tools.getBooleanProperty(file, "useFreeCode");
        //先读配置文件 jad中的设置优先
        String isfree = Main.self.getAppProperty("useFreeCode");
        // Only the exact string "1" enables it; any other value that is present disables it,
        // whatever the file said.
        if (isfree != null) {
            if (isfree.equals("1")) {
                useFreeCode = true;
            } else {
                useFreeCode = false;
            }
        }
    }
    static int maxPayTotal = -1;
}
