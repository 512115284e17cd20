/*
 * Stand-in for Baidu's live sender SDK (com.baidu.channelrtc.medialivesender), which no registry serves:
 * the status callback of LiveSenderControl.
 */
package com.baidu.channelrtc.medialivesender;

public interface OnStatusEventListener {
	void onStatusReport(int status);

	void onErrorReport(int errorno);
}
