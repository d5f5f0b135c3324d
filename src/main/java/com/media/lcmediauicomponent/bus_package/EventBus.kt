package com.media.lcmediauicomponent.bus_package

/** The record page controller's business bus; the controller only holds one. */
class EventBus
