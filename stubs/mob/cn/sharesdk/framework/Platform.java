// Stand-in for ShareSDK (cn.sharesdk): the platform type the share callback names.
package cn.sharesdk.framework;

public class Platform {
}
