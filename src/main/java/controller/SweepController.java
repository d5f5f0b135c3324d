package controller;

/** Drives a sweeper map view (the map being shown, its areas and the robot on it). */
public class SweepController {
}
