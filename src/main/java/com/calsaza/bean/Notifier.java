package com.calsaza.bean;

/**
 * A received push message.
 */
public class Notifier {
}
