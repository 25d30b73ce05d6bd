package com.umeng.update;

/**
 * Stand-in for the Umeng update SDK's listener: status 0 = a new version, 1 = none.
 */
public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
