package com.bralazo.papapa.util;

/**
 * App-wide settings read at run time. Holds the WeChat app id that WeChat Pay answers to; it is
 * the same id that the WeChat login registers (LoginActivity).
 */
public final class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    private final String wxAppId = "YOUR_WX_APP_ID";

    private AppConfig() {
    }

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getWxAppId() {
        return wxAppId;
    }
}
