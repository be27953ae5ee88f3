// Stand-in for ShareSDK (cn.sharesdk): the platform's name constant.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
