/*
 * Key, secret and channel values shared by the push setup calls.
 */
package uni.UNI9034F56.taoyouji.umhelper;

public class PushConstants {
    public static final String APP_KEY = "YOUR_UMENG_APP_KEY";
    public static final String MESSAGE_SECRET = "YOUR_UMENG_MESSAGE_SECRET";
    public static final String CHANNEL = "taoyouji";
}
