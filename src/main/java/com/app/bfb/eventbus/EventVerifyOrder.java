package com.app.bfb.eventbus;

/**
 * 验证订单
 */

public class EventVerifyOrder {
}
