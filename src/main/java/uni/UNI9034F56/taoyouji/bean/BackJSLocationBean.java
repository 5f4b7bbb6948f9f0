/*
 * Location result holder: coordinates, city, province, plus a status code and message.
 */
package uni.UNI9034F56.taoyouji.bean;

public class BackJSLocationBean {
    public float longitude = 0;
    public float latitude = 0;
    public String city = "";
    public String province = "";
    public int code = 0;
    public String msg = "";
}
