package com.dorvalix.oc.activity;

/**
 * Held by MyApplication (getActivityManager / setActivityManager). No members are used yet.
 */
public class MyActivityManager {
}
