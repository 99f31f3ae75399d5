package com.jalromex.web.model;

/**
 * 启动图片项
 */
public class PopItem {
}
