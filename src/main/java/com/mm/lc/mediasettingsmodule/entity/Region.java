package com.mm.lc.mediasettingsmodule.entity;

/**
 * A detection region of a channel: by name and motion points (cross region), or the human and car
 * region texts and the human region count of AI detection.
 */
public class Region {
    private String name;
    private String motion;
    private String car;
    private String human;
    private String humanCount;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMotion() { return motion; }
    public void setMotion(String motion) { this.motion = motion; }
    public String getCar() { return car; }
    public void setCar(String car) { this.car = car; }
    public String getHuman() { return human; }
    public void setHuman(String human) { this.human = human; }
    public String getHumanCount() { return humanCount; }
    public void setHumanCount(String humanCount) { this.humanCount = humanCount; }
}
