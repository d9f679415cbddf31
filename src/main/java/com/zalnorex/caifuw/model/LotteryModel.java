package com.zalnorex.caifuw.model;

public class LotteryModel {
    private int AWARD_ID;
    private int AWARD_MONEY;
    private String AWARD_NUMBER;
    private int AWARD_POOL;
    private String AWARD_TIME;
    private String CREATE_DATE;
    private Object EXT1;
    private Object EXT2;
    private Object FINALAWARD_TIME;
    private String ISSUE_ID;
    private String LotteryDates;
    private String MODIFY_DATE;
    private int TYPE_ID;
    private int awardMoney;
    private String issue;
    private String lotteryName;
    private int lotteryNo;
    private String openNumber;
    private int pourMoney;
    private String testaward_number;
    private String time;
    private int typeId;

    public int getAWARD_ID() {
        return AWARD_ID;
    }

    public int getAWARD_MONEY() {
        return AWARD_MONEY;
    }

    public String getAWARD_NUMBER() {
        return AWARD_NUMBER;
    }

    public int getAWARD_POOL() {
        return AWARD_POOL;
    }

    public String getAWARD_TIME() {
        return AWARD_TIME;
    }

    public int getAwardMoney() {
        return awardMoney;
    }

    public String getCREATE_DATE() {
        return CREATE_DATE;
    }

    public Object getEXT1() {
        return EXT1;
    }

    public Object getEXT2() {
        return EXT2;
    }

    public Object getFINALAWARD_TIME() {
        return FINALAWARD_TIME;
    }

    public String getISSUE_ID() {
        return ISSUE_ID;
    }

    public String getIssue() {
        return issue;
    }

    public String getLotteryDates() {
        return LotteryDates;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public int getLotteryNo() {
        return lotteryNo;
    }

    public String getMODIFY_DATE() {
        return MODIFY_DATE;
    }

    public String getOpenNumber() {
        return openNumber;
    }

    public int getPourMoney() {
        return pourMoney;
    }

    public int getTYPE_ID() {
        return TYPE_ID;
    }

    public String getTestaward_number() {
        return testaward_number;
    }

    public String getTime() {
        return time;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setAWARD_ID(int AWARD_ID) {
        this.AWARD_ID = AWARD_ID;
    }

    public void setAWARD_MONEY(int AWARD_MONEY) {
        this.AWARD_MONEY = AWARD_MONEY;
    }

    public void setAWARD_NUMBER(String AWARD_NUMBER) {
        this.AWARD_NUMBER = AWARD_NUMBER;
    }

    public void setAWARD_POOL(int AWARD_POOL) {
        this.AWARD_POOL = AWARD_POOL;
    }

    public void setAWARD_TIME(String AWARD_TIME) {
        this.AWARD_TIME = AWARD_TIME;
    }

    public void setAwardMoney(int awardMoney) {
        this.awardMoney = awardMoney;
    }

    public void setCREATE_DATE(String CREATE_DATE) {
        this.CREATE_DATE = CREATE_DATE;
    }

    public void setEXT1(Object EXT1) {
        this.EXT1 = EXT1;
    }

    public void setEXT2(Object EXT2) {
        this.EXT2 = EXT2;
    }

    public void setFINALAWARD_TIME(Object FINALAWARD_TIME) {
        this.FINALAWARD_TIME = FINALAWARD_TIME;
    }

    public void setISSUE_ID(String ISSUE_ID) {
        this.ISSUE_ID = ISSUE_ID;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setLotteryDates(String LotteryDates) {
        this.LotteryDates = LotteryDates;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public void setLotteryNo(int lotteryNo) {
        this.lotteryNo = lotteryNo;
    }

    public void setMODIFY_DATE(String MODIFY_DATE) {
        this.MODIFY_DATE = MODIFY_DATE;
    }

    public void setOpenNumber(String openNumber) {
        this.openNumber = openNumber;
    }

    public void setPourMoney(int pourMoney) {
        this.pourMoney = pourMoney;
    }

    public void setTYPE_ID(int TYPE_ID) {
        this.TYPE_ID = TYPE_ID;
    }

    public void setTestaward_number(String testaward_number) {
        this.testaward_number = testaward_number;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }
}
