package com.obtafen.customerservice;

import com.obtafen.customerservice.binder.RobotContentBinder;

/** What the host app sets for the chat: the screen's title (null keeps the layout's) and what the robot's quick questions do. */
public class CustomerServiceConfigure {
    private static final CustomerServiceConfigure INSTANCE = new CustomerServiceConfigure();
    private String title;
    private RobotContentBinder.HotItemClick hotItemClick;

    public static CustomerServiceConfigure getInstance() { return INSTANCE; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public RobotContentBinder.HotItemClick getHotItemClick() { return hotItemClick; }

    public void setHotItemClick(RobotContentBinder.HotItemClick hotItemClick) { this.hotItemClick = hotItemClick; }
}
