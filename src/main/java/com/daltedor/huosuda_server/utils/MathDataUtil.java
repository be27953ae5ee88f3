package com.daltedor.huosuda_server.utils;

import java.math.BigDecimal;

public class MathDataUtil {
    public static MathDataUtil instance;

    public static synchronized MathDataUtil getInstance(){
        if (instance==null){
            instance=new MathDataUtil();
        }
        return instance;
    }

    /**
     * BigDecimal数值格式化
     * @param num
     * @return
     */
    public java.math.BigDecimal stripTrailingZeros(double num){
       // BigDecimal.valueOf(double) uses the double's canonical string, e.g. 0.1 gives
       // "0.1"; stripTrailingZeros may yield exponent form such as 1E+2 for 100.
       return BigDecimal.valueOf(num).stripTrailingZeros();
    }
}
