package com.app.bfb.eventbus;

/**
 * 首页未读红点
 */

public class EventHomeRedDot {
}
