package com.JallaTia.bean;

/**
 * Plain holder for one push notification: its title and message.
 */
public class NotificationListBean {

    private String title, message;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
