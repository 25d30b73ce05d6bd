package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's answer, which can't be had here: there is never a new
 * version, so it carries nothing.
 */
public class UpdateResponse {
}
