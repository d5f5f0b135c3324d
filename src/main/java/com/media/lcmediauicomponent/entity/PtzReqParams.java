/*
 * A mutable request holder: the two constructors fix operation and direction, duration defaults to
 * Generral, and setters fill the device and SDK fields afterwards. Only useNetSdk lacks a getter,
 * so its value cannot be read back through this class.
 */
package com.media.lcmediauicomponent.entity;

/**
 * 云台控制请求参数：操作、方向、持续时长
 */
public class PtzReqParams {

    public enum Operation {
        Move, Stop
    }

    /**
     * Has the same names as the top-level Direction plus ZoomIn and ZoomOut. The two enums are
     * distinct types, so values must be mapped by name rather than passed across.
     */
    public enum Direction {
        Up, Down, Left, Right, Left_up, Left_down, Right_up, Right_down, ZoomIn, ZoomOut
    }

    /**
     * 移动时长：Long 30s，Generral 500ms，Short 200ms
     */
    public enum Duration {
        Long, Generral, Short
    }

    private Operation operation;
    private Direction direction;
    /**
     * Kept unless the three-argument constructor or setDuration replaces it.
     */
    private Duration duration = Duration.Generral;
    /** 设备序列号、通道号，经设备网络 SDK 发送时的登录句柄与速度，是否经 SDK 发送 */
    private String deviceId;
    private int channel;
    private long loginHandle;
    /**
     * channel, loginHandle and speed stay 0 until their setters are called.
     */
    private int speed;
    private boolean useNetSdk;

    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public PtzReqParams(Operation operation, Direction direction, Duration duration) {
        // Delegates to the two-argument constructor, then overwrites the default duration.
        this(operation, direction);
        this.duration = duration;
    }

    public Operation getOperation() {
        return operation;
    }

    public void setOperation(Operation operation) {
        this.operation = operation;
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public Duration getDuration() {
        return duration;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public long getLoginHandle() {
        return loginHandle;
    }

    public void setLoginHandle(long loginHandle) {
        this.loginHandle = loginHandle;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setUseNetSdk(boolean useNetSdk) {
        this.useNetSdk = useNetSdk;
    }
}
