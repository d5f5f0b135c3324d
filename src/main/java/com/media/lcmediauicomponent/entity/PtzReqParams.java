package com.media.lcmediauicomponent.entity;

/**
 * 云台控制请求参数：操作、方向、持续时长
 */
public class PtzReqParams {

    public enum Operation {
        Move, Stop
    }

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
    private Duration duration = Duration.Generral;

    public PtzReqParams(Operation operation, Direction direction) {
        this.operation = operation;
        this.direction = direction;
    }

    public PtzReqParams(Operation operation, Direction direction, Duration duration) {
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
}
