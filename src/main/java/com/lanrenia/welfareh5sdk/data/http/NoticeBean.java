/*
 * Holds one notice or message entry. Its text fields are set and read through plain accessors, and
 * a few fields carry UI state: isSelected, count and BulletinType. Two reads go beyond a plain
 * return. getSendtime treats the stored value as epoch seconds and formats it through stampToTime,
 * and hasRead decides from has_read. Most fields start as null, except tid_img, tid_title and the
 * primitives.
 */
package com.lanrenia.welfareh5sdk.data.http;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NoticeBean implements Serializable {

    private String id;

    private String title;

    private String content;

    private String msg_id;

    private String tid;

    private String type;

    private String sendtime;

    private String has_read;

    private String sender;

    private String appid;

    private String start_time;

    private String end_time;

    private String imageLinks;
    private String url;


    /**
     * This field is public, has no accessors and defaults to 0 until assigned.
     */
    public int BulletinType;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTid() {
        return tid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    /**
     * Appending "000" turns seconds into milliseconds, so "12" becomes "12000", which is 12
     * seconds after the epoch. A null sendtime becomes "null000", and Long.parseLong throws
     * NumberFormatException on that or on any non-digit text.
     */
    public String getSendtime() {
        return stampToTime(sendtime + "000");
    }

    public void setHas_read(String has_read) {
        this.has_read = has_read;
    }

    /**
     * Only the exact string "0" counts as unread. Null, "" and "1" all return true.
     */
    public boolean hasRead() {
        return !"0".equals(has_read);
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getSender() {
        return sender;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppid() {
        return appid;
    }


    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setImageLinks(String imageLinks) {
        this.imageLinks = imageLinks;
    }

    public String getImageLinks() {
        return imageLinks;
    }


    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * This is a UI selection flag, not a server field, and it starts false.
     */
    private boolean isSelected = false;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }


    /**
     * Starts as "" rather than null, so the tid getters never return null unless a setter stores
     * null.
     */
    private String tid_img = "";

    private String tid_title = "";

    public void setTid_img(String tid_img) {
        this.tid_img = tid_img;
    }

    public String getTid_img() {
        return tid_img;
    }

    public void setTid_title(String tid_title) {
        this.tid_title = tid_title;
    }

    public String getTid_title() {
        return tid_title;
    }


    /**
     * This counter is public and starts at 0. Nothing shown here reads or changes it.
     */
    public int count = 0;

    //传入毫秒值，返回时间
    public String stampToTime(String s) {

        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads. It uses the default time zone and locale, so the same instant can give a
        // different day on devices in other zones.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

        //把时间搓转成Date
        Date date = new Date(Long.parseLong(s));

        //把Date转换成指定时间格式的字符串
        return simpleDateFormat.format(date);
    }
}
