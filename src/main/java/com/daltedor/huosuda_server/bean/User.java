/*
 * Holds one driver's account, identity documents, vehicle details, certification results, deposit
 * payments and dispatch state as one mutable bean. Every field is private and is reached only
 * through a plain getter and setter pair that stores or returns the value with no checks,
 * conversion or side effects. No field is shared with or derived from another, so keeping related
 * fields consistent is left to the code that fills the object. The class is Serializable, so an
 * instance's field values can go through standard Java serialization, and toString gives a
 * one-line dump for logs.
 */
package com.daltedor.huosuda_server.bean;

import java.io.Serializable;

/**
 * There is no explicit constructor, so the default no-argument one leaves every primitive at 0 or
 * false and every object field null. Nothing is marked transient, so all of these fields go into
 * the serialized form.
 */
public class User implements Serializable {

    /**
     * Both ids are primitive longs, so an id that was never set reads as 0 and cannot be told
     * apart from a real id of 0.
     */
    private long userId;
    private long driverId;
    private String headPic;//  头像;
    private String name;//  姓名;
    private String phone;//  手机号;
    /**
     * This number is kept apart from phone, and nothing in this class keeps the two in line.
     */
    private String sphone;// string 生意人手机号，提货卡用;
    private String usualRunArea;//  常跑城市;
    private String address;//  家庭住址;
    /**
     * The enum names listed here are stored as plain text. The setter accepts any string,
     * including null or a name outside the list, and stores it as given.
     */
    private String driverType;//  司机类型枚举: SoloDrive("单车司机"),YardDrive("场站司机"),TeamDrive("车队司机"),Forwarder("货代"),PickUpOnly("纯提征");
    private String idcardNum;//  身份证号;
    private String licenseType;//  行驶证类型 枚举: SmallCar("小车"),BigCar("大车"),FireArm("枪支"),Disciplinary("纪检用车");
    private String licenseNum;//  行驶证号;
    private String permitNum;//  道路运输证号;
    private String vehicleType;//  车辆型号: 6.8米/6.4/5.1/3.6/3;
    private String plateNum;//  车牌号;
    private String vehicleBrand;//  车辆品牌;
    private String vehicleOwner;//  车主名称;
    /**
     * This timestamp is a primitive long and reads 0 until it is set. The same holds for
     * permitValidDate, licenseValidDate, payTime, refundDepositTime and submitTime.
     */
    private long registDate;//  注册时间;
    private String idcardReversePic;//  身份证反面照;
    private String idcardPositivePic;//  身份证正面照;
    private String handingIdcardPic;//  身份证手持图;
    private String licensePic;//  行驶证;
    private String permitPositivePic;//  道路运输证正面;
    private String permitReversePic;//  道路运输证反面;
    private String vehicleInsurancePic;//  车辆保险图;
    private String vehicleInsidePic;//  车辆车厢内;
    private String vehicleSidePic;//  车辆车身图;
    /**
     * This status, identityStatus and certifyStatus are three independent strings. Changing one
     * through its setter leaves the other two as they were.
     */
    private String vehicleCertifyStatus;//  车辆认证状态枚举 "Certifying", "不通过", "已认证";
    private long permitValidDate;//  道路运输证有效期;
    private String identityStatus;//  认证状态 枚举: Certifying("认证中"),Ordinary("普通司机"),NotPass("未通过"),Authenticated("已认证");
    private long licenseValidDate;//  行驶证有效期;
    private String vehicleColor;//  车身颜色;
    /**
     * This is a String rather than a boolean, so besides the two listed values it can also be
     * null. It is stored separately from depositStatus and deposit.
     */
    private String isPayDeposit;//  string 是否缴纳押金枚举:  是,否;
    private String sex;//  string 性别;
    private String nickName;// string 微信呢称;
    private String refundReason;// string 退款原因;
    private String level;//  信用等级: Good,Common;
    private String deliveryExperience;// string 配送经验:  枚举:   运输车辆行驶1年以上/运输车辆行驶1年以下/无,但有开车经验/零/其他;
    private String payWay;// string 支付方式: 支付宝,微信;
    /**
     * Because the field carries the "is" prefix, its accessors are isAudit() and setAudit().
     * JavaBeans introspection exposes them as a property named "audit", so renaming the field or
     * the accessors changes the property name that such tools see.
     */
    private boolean isAudit;// bool 是否审计: 认证时默认false;
    private int age;// int 年龄;
    /**
     * A new instance starts with 0 here until setTradingState is called, and the setter accepts
     * any int.
     */
    private int tradingState;// int 交易状态: 0：无效司机，正常情况下不显示，在派单引擎里面使用，派上单的司机不能派单了，回单或取消时状态更新为3 1:有效可派单;
    /**
     * Nothing in this class assigns 100. A fresh instance holds 0 until setScore is called, and no
     * bound stops the value going below 0.
     */
    private int score;// int 司机的分数，默认100，每次罚单扣10分;
    private long belongTeam;// long 所属加盟商;
    /**
     * This id and currentDeveAdminId are boxed Long, so unlike the primitive belongTeam they can
     * be null. Unboxing a getter's result into a long throws NullPointerException when the id was
     * never set.
     */
    private Long registerDeveAdminId;// long 登记司机的开发人员ID;
    private Long currentDeveAdminId;// long 目前跟进司机的开发人;
    /**
     * Each name is stored beside its id, but the setters never update one from the other. A caller
     * that changes currentDeveAdminId must also set this name, or the two will disagree.
     */
    private String currentDeveAdminName;// string 目前开发人的名称，方便数据展示，避免通过ID跨服务查询;
    private String registerDeveAdminName;// string 登记司机的开发人员名称，方便数据展示，避免通过ID跨服务查询;
    /**
     * The deposit is held as a double, so amounts are binary floating-point values rather than
     * exact decimals.
     */
    private double deposit;// double 押金;
    private long payTime;// long 支付时间;
    private long refundDepositTime;// long 退押金时间;
    private long submitTime;// long 提交认证的时间;
    private String certifyStatus;// string 审计结果: 标识【认证中，认证不通过，通过】;
    private String notPassReason;// string 不过通过的原因（字符串）;
    private String managePhone;// string 运营部经理电话;
    private String driverClass;// string 司机类型：个人司机、加盟商司机
    private String team;// string 车队
    /**
     * This is an int rather than a boolean, and its setter accepts any value, not only 0 and 1.
     */
    private int isTrain; // 是否已培训 （0未，1是）
    private String grade; // 分层等级
    private String depositStatus; // 押金状态（认证阶段有相关的逻辑判断）
    /**
     * This field has no type-specific handling here and, like grade and depositStatus, is left out
     * of toString.
     */
    private String runTimes;

    public String getRunTimes() {
        return runTimes;
    }

    public void setRunTimes(String runTimes) {
        this.runTimes = runTimes;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    /**
     * Because the field has no boolean "is" handling, the int accessor pair getIsTrain/setIsTrain
     * exposes a bean property named "isTrain".
     */
    public int getIsTrain() {
        return isTrain;
    }

    public void setIsTrain(int isTrain) {
        this.isTrain = isTrain;
    }

    public String getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(String depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getCurrentDeveAdminName() {
        return currentDeveAdminName;
    }

    public void setCurrentDeveAdminName(String currentDeveAdminName) {
        this.currentDeveAdminName = currentDeveAdminName;
    }

    public String getRegisterDeveAdminName() {
        return registerDeveAdminName;
    }

    public void setRegisterDeveAdminName(String registerDeveAdminName) {
        this.registerDeveAdminName = registerDeveAdminName;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getDriverClass() {
        return driverClass;
    }

    public void setDriverClass(String driverClass) {
        this.driverClass = driverClass;
    }

    public String getPermitPositivePic() {
        return permitPositivePic;
    }

    public void setPermitPositivePic(String permitPositivePic) {
        this.permitPositivePic = permitPositivePic;
    }

    public String getPermitReversePic() {
        return permitReversePic;
    }

    public void setPermitReversePic(String permitReversePic) {
        this.permitReversePic = permitReversePic;
    }

    public String getVehicleInsurancePic() {
        return vehicleInsurancePic;
    }

    public void setVehicleInsurancePic(String vehicleInsurancePic) {
        this.vehicleInsurancePic = vehicleInsurancePic;
    }

    public String getManagePhone() {
        return managePhone;
    }

    public void setManagePhone(String managePhone) {
        this.managePhone = managePhone;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getDriverId() {
        return driverId;
    }

    public void setDriverId(long driverId) {
        this.driverId = driverId;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSphone() {
        return sphone;
    }

    public void setSphone(String sphone) {
        this.sphone = sphone;
    }

    public String getUsualRunArea() {
        return usualRunArea;
    }

    public void setUsualRunArea(String usualRunArea) {
        this.usualRunArea = usualRunArea;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDriverType() {
        return driverType;
    }

    public void setDriverType(String driverType) {
        this.driverType = driverType;
    }

    public String getIdcardNum() {
        return idcardNum;
    }

    public void setIdcardNum(String idcardNum) {
        this.idcardNum = idcardNum;
    }

    public String getLicenseType() {
        return licenseType;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public void setLicenseNum(String licenseNum) {
        this.licenseNum = licenseNum;
    }

    public String getPermitNum() {
        return permitNum;
    }

    public void setPermitNum(String permitNum) {
        this.permitNum = permitNum;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public String getVehicleOwner() {
        return vehicleOwner;
    }

    public void setVehicleOwner(String vehicleOwner) {
        this.vehicleOwner = vehicleOwner;
    }

    public long getRegistDate() {
        return registDate;
    }

    public void setRegistDate(long registDate) {
        this.registDate = registDate;
    }

    public String getIdcardReversePic() {
        return idcardReversePic;
    }

    public void setIdcardReversePic(String idcardReversePic) {
        this.idcardReversePic = idcardReversePic;
    }

    public String getIdcardPositivePic() {
        return idcardPositivePic;
    }

    public void setIdcardPositivePic(String idcardPositivePic) {
        this.idcardPositivePic = idcardPositivePic;
    }

    public String getHandingIdcardPic() {
        return handingIdcardPic;
    }

    public void setHandingIdcardPic(String handingIdcardPic) {
        this.handingIdcardPic = handingIdcardPic;
    }

    public String getLicensePic() {
        return licensePic;
    }

    public void setLicensePic(String licensePic) {
        this.licensePic = licensePic;
    }

    public String getVehicleInsidePic() {
        return vehicleInsidePic;
    }

    public void setVehicleInsidePic(String vehicleInsidePic) {
        this.vehicleInsidePic = vehicleInsidePic;
    }

    public String getVehicleSidePic() {
        return vehicleSidePic;
    }

    public void setVehicleSidePic(String vehicleSidePic) {
        this.vehicleSidePic = vehicleSidePic;
    }

    public String getVehicleCertifyStatus() {
        return vehicleCertifyStatus;
    }

    public void setVehicleCertifyStatus(String vehicleCertifyStatus) {
        this.vehicleCertifyStatus = vehicleCertifyStatus;
    }

    public long getPermitValidDate() {
        return permitValidDate;
    }

    public void setPermitValidDate(long permitValidDate) {
        this.permitValidDate = permitValidDate;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public long getLicenseValidDate() {
        return licenseValidDate;
    }

    public void setLicenseValidDate(long licenseValidDate) {
        this.licenseValidDate = licenseValidDate;
    }

    public String getVehicleColor() {
        return vehicleColor;
    }

    public void setVehicleColor(String vehicleColor) {
        this.vehicleColor = vehicleColor;
    }

    public String getIsPayDeposit() {
        return isPayDeposit;
    }

    public void setIsPayDeposit(String isPayDeposit) {
        this.isPayDeposit = isPayDeposit;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public void setRefundReason(String refundReason) {
        this.refundReason = refundReason;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDeliveryExperience() {
        return deliveryExperience;
    }

    public void setDeliveryExperience(String deliveryExperience) {
        this.deliveryExperience = deliveryExperience;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    /**
     * This follows the boolean getter naming form, so bean tools read it as the "audit" property
     * rather than through a getIsAudit method.
     */
    public boolean isAudit() {
        return isAudit;
    }

    /**
     * The parameter is named audit, so it does not shadow the field isAudit, and the assignment
     * needs no "this.".
     */
    public void setAudit(boolean audit) {
        isAudit = audit;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getTradingState() {
        return tradingState;
    }

    public void setTradingState(int tradingState) {
        this.tradingState = tradingState;
    }

    public long getBelongTeam() {
        return belongTeam;
    }

    public void setBelongTeam(long belongTeam) {
        this.belongTeam = belongTeam;
    }

    /**
     * This can return null when no id was assigned, since the field is a boxed Long.
     */
    public Long getRegisterDeveAdminId() {
        return registerDeveAdminId;
    }

    public void setRegisterDeveAdminId(Long registerDeveAdminId) {
        this.registerDeveAdminId = registerDeveAdminId;
    }

    public Long getCurrentDeveAdminId() {
        return currentDeveAdminId;
    }

    public void setCurrentDeveAdminId(Long currentDeveAdminId) {
        this.currentDeveAdminId = currentDeveAdminId;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getRefundDepositTime() {
        return refundDepositTime;
    }

    public void setRefundDepositTime(long refundDepositTime) {
        this.refundDepositTime = refundDepositTime;
    }

    public long getSubmitTime() {
        return submitTime;
    }

    public void setSubmitTime(long submitTime) {
        this.submitTime = submitTime;
    }

    public String getCertifyStatus() {
        return certifyStatus;
    }

    public void setCertifyStatus(String certifyStatus) {
        this.certifyStatus = certifyStatus;
    }

    public String getNotPassReason() {
        return notPassReason;
    }

    public void setNotPassReason(String notPassReason) {
        this.notPassReason = notPassReason;
    }

    /**
     * Builds a single-line text from the fields in declaration order, up to isTrain. String values
     * are wrapped in single quotes, and a null string prints as the word null inside the quotes.
     * For example, a new instance starts as User{userId=0, driverId=0, headPic='null', ... The
     * runTimes, grade and depositStatus fields do not appear in the output.
     */
    @Override
    public String toString() {
        return "User{" +
                "userId=" + userId +
                ", driverId=" + driverId +
                ", headPic='" + headPic + '\'' +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", sphone='" + sphone + '\'' +
                ", usualRunArea='" + usualRunArea + '\'' +
                ", address='" + address + '\'' +
                ", driverType='" + driverType + '\'' +
                ", idcardNum='" + idcardNum + '\'' +
                ", licenseType='" + licenseType + '\'' +
                ", licenseNum='" + licenseNum + '\'' +
                ", permitNum='" + permitNum + '\'' +
                ", vehicleType='" + vehicleType + '\'' +
                ", plateNum='" + plateNum + '\'' +
                ", vehicleBrand='" + vehicleBrand + '\'' +
                ", vehicleOwner='" + vehicleOwner + '\'' +
                ", registDate=" + registDate +
                ", idcardReversePic='" + idcardReversePic + '\'' +
                ", idcardPositivePic='" + idcardPositivePic + '\'' +
                ", handingIdcardPic='" + handingIdcardPic + '\'' +
                ", licensePic='" + licensePic + '\'' +
                ", permitPositivePic='" + permitPositivePic + '\'' +
                ", permitReversePic='" + permitReversePic + '\'' +
                ", vehicleInsurancePic='" + vehicleInsurancePic + '\'' +
                ", vehicleInsidePic='" + vehicleInsidePic + '\'' +
                ", vehicleSidePic='" + vehicleSidePic + '\'' +
                ", vehicleCertifyStatus='" + vehicleCertifyStatus + '\'' +
                ", permitValidDate=" + permitValidDate +
                ", identityStatus='" + identityStatus + '\'' +
                ", licenseValidDate=" + licenseValidDate +
                ", vehicleColor='" + vehicleColor + '\'' +
                ", isPayDeposit='" + isPayDeposit + '\'' +
                ", sex='" + sex + '\'' +
                ", nickName='" + nickName + '\'' +
                ", refundReason='" + refundReason + '\'' +
                ", level='" + level + '\'' +
                ", deliveryExperience='" + deliveryExperience + '\'' +
                ", payWay='" + payWay + '\'' +
                ", isAudit=" + isAudit +
                ", age=" + age +
                ", tradingState=" + tradingState +
                ", score=" + score +
                ", belongTeam=" + belongTeam +
                ", registerDeveAdminId=" + registerDeveAdminId +
                ", currentDeveAdminId=" + currentDeveAdminId +
                ", currentDeveAdminName='" + currentDeveAdminName + '\'' +
                ", registerDeveAdminName='" + registerDeveAdminName + '\'' +
                ", deposit=" + deposit +
                ", payTime=" + payTime +
                ", refundDepositTime=" + refundDepositTime +
                ", submitTime=" + submitTime +
                ", certifyStatus='" + certifyStatus + '\'' +
                ", notPassReason='" + notPassReason + '\'' +
                ", managePhone='" + managePhone + '\'' +
                ", driverClass='" + driverClass + '\'' +
                ", team='" + team + '\'' +
                ", isTrain=" + isTrain +
                '}';
    }
}
