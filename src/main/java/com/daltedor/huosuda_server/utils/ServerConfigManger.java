/*
 * Chooses the server address by the app's process name, through a singleton created on the first
 * getInstance call by the holder class idiom.
 */
package com.daltedor.huosuda_server.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;

public class ServerConfigManger {

     private ServerConfigManger(){}

    private static class ServerConfigMangerHolder{
         private static final ServerConfigManger instance=new ServerConfigManger();
    }

    public static ServerConfigManger getInstance(){
         return ServerConfigMangerHolder.instance;
    }

    /**
     * 返回地址，debug进程使用测试地址
     * @return
     */
    public String getServerURL(Application pApplication){
        String url = "test-server.example:15206";
        ApplicationInfo applicationInfo=pApplication.getApplicationInfo();
        // A process name ending in ".debug" keeps the test address; any other name switches to the
        // production host.
        if (!applicationInfo.processName.endsWith(".debug")) {
                url = "www.app-server.example";
        }

        return  url;
    }
}
