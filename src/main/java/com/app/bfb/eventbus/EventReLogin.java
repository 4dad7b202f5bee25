package com.app.bfb.eventbus;

/**
 * 重新登录
 */

public class EventReLogin {
}
