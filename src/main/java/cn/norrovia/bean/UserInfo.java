/*
 * Holds the profile of a user after a channel login: open id, nickname, avatar URL and gender;
 * each field stays null or 0 until its setter is called.
 */
package cn.norrovia.bean;

/**
 * 渠道登录后的用户信息
 */
public class UserInfo {
    private String openId;
    private String nickName;
    private String avatarUrl;
    /**
     * gender is kept as the raw int the caller sets; no range is checked.
     */
    private int gender;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    @Override
    public String toString() {
        return "UserInfo{openId=" + openId + ", nickName=" + nickName + ", avatarUrl=" + avatarUrl + ", gender=" + gender + "}";
    }
}
