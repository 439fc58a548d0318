/*
 * Stand-in for the Qiyu customer-service SDK (com.qiyukf.unicorn.api), which no registry serves:
 * the status-bar notification settings. The stand-in posts no notifications, so it has none.
 */
package com.qiyukf.unicorn.api;

public class StatusBarNotificationConfig {
}
