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
       // new BigDecimal(double) keeps the exact binary value, e.g. 0.1 gives a long expansion, not
       // "0.1"; stripTrailingZeros may yield exponent form such as 1E+2 for 100.
       return new BigDecimal(num).stripTrailingZeros();
    }
}
