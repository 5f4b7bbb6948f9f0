/*
 * Gson fills these fields by name from the ads endpoint's JSON.
 */
package uni.UNI9034F56.taoyouji.bean

/** The back end's ad configuration: status "0" and type "10140002" mean an own ad from adPics. */
class AdsShowBean(val data: Data) {
    class Data(val status: String, val thirdAdType: String, val adPics: List<MineAdsBean>)
}
