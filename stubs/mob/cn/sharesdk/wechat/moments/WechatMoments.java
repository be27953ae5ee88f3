// Stand-in for ShareSDK (cn.sharesdk): the platform's name constant.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
