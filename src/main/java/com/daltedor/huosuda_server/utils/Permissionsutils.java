/*
 * Checks runtime permissions through ContextCompat, exposed through a lazily created shared
 * instance.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class Permissionsutils {
   public static Permissionsutils instance;

   private Permissionsutils(){}

   public static synchronized Permissionsutils getInstance(){
       if (instance==null)instance=new Permissionsutils();
       return instance;
   }

   public boolean lacksPermissions(Context context,String[] permissions){
       boolean isLack=false;
       // Stops at the first denied permission and returns true; an empty array returns false.
       for (String permission:permissions){
           if (lacksPermission(context,permission)){
               isLack=true;
               break;
           }
       }
       return isLack;
   }

   public boolean lacksPermission(Context context,String permission){
       // These three lines only write the raw check result, and whether it equals -1, to logcat;
       // the answer comes from the return line.
       Log.i("test",""+ContextCompat.checkSelfPermission(context,permission));
       Log.i("test1","-1");
       Log.i("test2",(ContextCompat.checkSelfPermission(context,permission)==-1)+"");
       // PERMISSION_DENIED is -1, so true means the permission is not granted.
       return ContextCompat.checkSelfPermission(context,permission)==PackageManager.PERMISSION_DENIED;
   }
}
