// Stand-in for the cloud drive's sign-in SDK (not served by any registry): the social accounts it
// signs in with.
package com.baidu.sapi2.utils.enums;

public enum SocialType {
    SINA_WEIBO(1), QQ(2), WEIXIN(3);

    private final int type;

    SocialType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static SocialType getSocialType(int type) {
        for (SocialType t : values()) {
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }
}
