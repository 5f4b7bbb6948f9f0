/*
 * Plain data holder for one ad record, with a private field and a getter and setter pair for each
 * value. Every field is a String except level, which is an int. No setter validates or converts
 * anything, so each getter returns exactly what was last set.
 */
package uni.UNI9034F56.taoyouji.bean;

public class MineAdsBean {
    private String avId;
    private String value;
    private String adImgName;
    private String adImgUrl;
    /**
     * The only field with a non-null default: getLinksUrl returns an empty string until
     * setLinksUrl is called, while every other String getter returns null until its setter runs.
     */
    private String linksUrl = "";
    private String limit;
    private String status;
    private String page;
    private String createTime;
    private String videoUrl;
    private String urlType;
    private String recallTime;
    private String type;
    /**
     * A primitive int, so getLevel returns 0 when it was never set rather than null.
     */
    private int level;
    private String publishTime;
    private String winFrequencyType;

    public void setWinFrequencyType(String winFrequencyType) {
        this.winFrequencyType = winFrequencyType;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    /**
     * Accepts null, which replaces the empty-string default, so after this call readers of
     * getLinksUrl can no longer count on a non-null value.
     */
    public void setLinksUrl(String linksUrl) {
        this.linksUrl = linksUrl;
    }

    public void setAdImgName(String adImgName) {
        this.adImgName = adImgName;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }

    public void setRecallTime(String recallTime) {
        this.recallTime = recallTime;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setAvId(String avId) {
        this.avId = avId;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWinFrequencyType() {
        return winFrequencyType;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public int getLevel() {
        return level;
    }

    public String getType() {
        return type;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public String getLinksUrl() {
        return linksUrl;
    }

    public String getAdImgName() {
        return adImgName;
    }

    public String getUrlType() {
        return urlType;
    }

    public String getRecallTime() {
        return recallTime;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLimit() {
        return limit;
    }

    public String getPage() {
        return page;
    }

    public String getAvId() {
        return avId;
    }

    public String getValue() {
        return value;
    }

    public String getStatus() {
        return status;
    }
}
