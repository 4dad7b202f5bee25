package com.app.bfb.eventbus;

/**
 * 检测剪切板
 */

public class EventCheckClipboard {
}
