package com.rd.qnz.share;

public interface Constants {
    /** 当前应用的 APP_KEY */
	public static final String APP_KEY="00000";

    /** 授权回调页 */
    public static final String REDIRECT_URL = "http://www.finance-portal.example/";

    /**
     *  Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，
     *  支持传入多个 Scope 权限，用逗号分隔。
     */
    public static final String SCOPE =
            "email,"
            + "direct_messages_read,"
            + "direct_messages_write,"
            + "friendships_groups_read,"
            + "friendships_groups_write,"
            + "statuses_to_me_read,"
            + "follow_app_official_microblog,"
            + "invitation_write";
}
