/*
 * Event object carrying a single code string, set once by the constructor.
 */
package uni.UNI9034F56.taoyouji.bean;

public class LoginWXEvent {
    public LoginWXEvent(String code) {
        this.code = code;
    }

    public String code;
}
