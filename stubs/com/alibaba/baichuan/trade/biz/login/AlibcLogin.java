// Stand-in for the Taobao sign-in service (not rebuilt): no login page is shown. The person at the
// login page is played by setLoginAccount, the one member the real service doesn't have; with no
// account handed in, sign-in fails.
package com.alibaba.baichuan.trade.biz.login;

public class AlibcLogin {
    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private String accountOpenId, accountNick;
    private String openId, nick;

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    public void setLoginAccount(String openId, String nick) {
        accountOpenId = openId;
        accountNick = nick;
    }

    public void showLogin(AlibcLoginCallback callback) {
        if (accountOpenId == null) {
            callback.onFailure(10003, "no account signed in");
            return;
        }
        openId = accountOpenId;
        nick = accountNick;
        callback.onSuccess(0, openId, nick);
    }

    public void logout(AlibcLoginCallback callback) {
        if (openId == null) {
            callback.onFailure(10004, "not signed in");
            return;
        }
        String oldOpenId = openId, oldNick = nick;
        openId = null;
        nick = null;
        callback.onSuccess(0, oldOpenId, oldNick);
    }
}
