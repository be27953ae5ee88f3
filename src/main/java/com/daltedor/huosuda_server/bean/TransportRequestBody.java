/*
 * Holds four yes/no options and a remark as strings, and renders the selected ones as display
 * lines.
 */
package com.daltedor.huosuda_server.bean;

public class TransportRequestBody {
    // 是否卸货
    private String isDischarge;
    // 是否自带小工
    private String isEmployee;
    // 是否司机搬运
    private String isHandling;
    // 是否装货
    private String isInstall;
    private String remark;

    public String getIsDischarge() {
        return isDischarge;
    }

    public void setIsDischarge(String isDischarge) {
        this.isDischarge = isDischarge;
    }

    public String getIsEmployee() {
        return isEmployee;
    }

    public void setIsEmployee(String isEmployee) {
        this.isEmployee = isEmployee;
    }

    public String getIsHandling() {
        return isHandling;
    }

    public void setIsHandling(String isHandling) {
        this.isHandling = isHandling;
    }

    public String getIsInstall() {
        return isInstall;
    }

    public void setIsInstall(String isInstall) {
        this.isInstall = isInstall;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Appends a fixed label for each field whose value is exactly "1", in the order handling,
     * employee, install, discharge, remark. With isHandling and isInstall set to "1" and the rest
     * null, the result is "司机搬运\n装货\n"; with none set it is empty.
     */
    public String display() {
        StringBuffer appender = new StringBuffer();
        if (isHandling != null && isHandling.equals("1")) {
            appender.append("司机搬运\n");
        }

        if (isEmployee != null && isEmployee.equals("1")) {
            appender.append("自带小工\n");
        }

        if (isInstall != null && isInstall.equals("1")) {
            appender.append("装货\n");
        }

        if (isDischarge != null && isDischarge.equals("1")) {
            appender.append("卸货\n");
        }

        // The label is added only when remark equals "1"; the remark text itself is never
        // included.
        if (remark != null && remark.equals("1")) {
            appender.append("其他说明\n");
        }
        return appender.toString();
    }

}
