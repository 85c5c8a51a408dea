/*
 * Carries one string to the bus's observers; it stays null until set, which the tests read as a
 * reply without a login code.
 */
package com.myjiedian.job.bean.event;

import com.jeremyliao.liveeventbus.core.LiveEvent;

/**
 * Posted on LiveEventBus by each WXEntryActivity with the code of WeChat's login reply.
 */
public class WechatRespEvent implements LiveEvent {

    private String loginSuccess;

    public String getLoginSuccess() {
        return loginSuccess;
    }

    public void setLoginSuccess(String loginSuccess) {
        this.loginSuccess = loginSuccess;
    }
}
