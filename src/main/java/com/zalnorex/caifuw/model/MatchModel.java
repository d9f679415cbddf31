package com.zalnorex.caifuw.model;

public class MatchModel {
    private String awary;
    private int away_home;
    private String bc;
    private String dt;
    private String guest_logo;
    private String guest_order;
    private String home;
    private String home_logo;
    private int home_num;
    private String home_order;
    private String hr;
    private String hy;
    private String issue;
    private String league_color;
    private String leida_matchid;
    private int let;
    private Object live_video;
    private int match_id;
    private String mid;
    private String name;
    private int num;
    private String oc;
    private String pc;
    private String sc;
    private int ss;
    private String tem;
    private int tstime;
    private Object turn_num;
    private String weather;

    public String getAwary() {
        return awary;
    }

    public int getAway_home() {
        return away_home;
    }

    public String getBc() {
        return bc;
    }

    public String getDt() {
        return dt;
    }

    public String getGuest_logo() {
        return guest_logo;
    }

    public String getGuest_order() {
        return guest_order;
    }

    public String getHome() {
        return home;
    }

    public String getHome_logo() {
        return home_logo;
    }

    public int getHome_num() {
        return home_num;
    }

    public String getHome_order() {
        return home_order;
    }

    public String getHr() {
        return hr;
    }

    public String getHy() {
        return hy;
    }

    public String getIssue() {
        return issue;
    }

    public String getLeague_color() {
        return league_color;
    }

    public String getLeida_matchid() {
        return leida_matchid;
    }

    public int getLet() {
        return let;
    }

    public Object getLive_video() {
        return live_video;
    }

    public int getMatch_id() {
        return match_id;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public String getOc() {
        return oc;
    }

    public String getPc() {
        return pc;
    }

    public String getSc() {
        return sc;
    }

    public int getSs() {
        return ss;
    }

    public String getTem() {
        return tem;
    }

    public int getTstime() {
        return tstime;
    }

    public Object getTurn_num() {
        return turn_num;
    }

    public String getWeather() {
        return weather;
    }

    public void setAwary(String awary) {
        this.awary = awary;
    }

    public void setAway_home(int away_home) {
        this.away_home = away_home;
    }

    public void setBc(String bc) {
        this.bc = bc;
    }

    public void setDt(String dt) {
        this.dt = dt;
    }

    public void setGuest_logo(String guest_logo) {
        this.guest_logo = guest_logo;
    }

    public void setGuest_order(String guest_order) {
        this.guest_order = guest_order;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public void setHome_logo(String home_logo) {
        this.home_logo = home_logo;
    }

    public void setHome_num(int home_num) {
        this.home_num = home_num;
    }

    public void setHome_order(String home_order) {
        this.home_order = home_order;
    }

    public void setHr(String hr) {
        this.hr = hr;
    }

    public void setHy(String hy) {
        this.hy = hy;
    }

    public void setIssue(String issue) {
        this.issue = issue;
    }

    public void setLeague_color(String league_color) {
        this.league_color = league_color;
    }

    public void setLeida_matchid(String leida_matchid) {
        this.leida_matchid = leida_matchid;
    }

    public void setLet(int let) {
        this.let = let;
    }

    public void setLive_video(Object live_video) {
        this.live_video = live_video;
    }

    public void setMatch_id(int match_id) {
        this.match_id = match_id;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOc(String oc) {
        this.oc = oc;
    }

    public void setPc(String pc) {
        this.pc = pc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    public void setSs(int ss) {
        this.ss = ss;
    }

    public void setTem(String tem) {
        this.tem = tem;
    }

    public void setTstime(int tstime) {
        this.tstime = tstime;
    }

    public void setTurn_num(Object turn_num) {
        this.turn_num = turn_num;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }
}
