/*
 * Holds the fixed in-app web page addresses; eventPage appends the given code to the event path,
 * so code abc ends the address with /e/abc.
 */
package com.belvarex.auto.guardianalliance.modules.web;

/**
 * 内置网页清单
 */
public class WebPageSet {

    // 客服中心
    public static final String CUSTOMER_SERVICE = "https://vendor.example/customer-service";

    // 隐私政策
    public static final String PRIVACY_POLICY = "https://vendor.example/privacy-policy";

    /**
     * 活动网页
     */
    public static String eventPage(String code) {
        return "https://vendor.example/e/" + code;
    }

    public static String gamePage() {
        return "https://api.vendor.example/game/";
    }
}
