/*
 * Reads a text file packaged in the app's assets as UTF-8 and returns its content as one string,
 * through a lazily created shared instance. Lines are joined without their line breaks, which
 * suits JSON where line breaks are only whitespace.
 */
package com.daltedor.huosuda_server.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class JsonAssetsReaderUtil {
    public static JsonAssetsReaderUtil instance;
    public static synchronized JsonAssetsReaderUtil getInstance(){
        if (instance==null)instance=new JsonAssetsReaderUtil();
        return instance;
    }

    //读取assets目录下json文件的内容，按行拼接后返回
    public String getJsonStrFromAssets(Context context, String jsonFileName){
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            // An IOException from opening or reading is printed and whatever was read so far is
            // returned, so a missing asset yields an empty string.
            inputStreamReader = new InputStreamReader(context.getAssets().open(jsonFileName), "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            String line;
            while ((line=reader.readLine())!=null){
                sb.append(line);
            }
        }catch (IOException e){
            e.printStackTrace();
        }finally {
            try {
                    if (inputStreamReader != null) inputStreamReader.close();
                    if (reader != null) reader.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
        }
        return sb.toString();
    }
}
