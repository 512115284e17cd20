/*
 * Stand-in for Baidu's live sender SDK (com.baidu.channelrtc.medialivesender), which no registry serves:
 * the callback that carries the answer to LiveSenderControl.sendUserCmd.
 */
package com.baidu.channelrtc.medialivesender;

public class LiveNativeSender {
	public interface OnCommandResultListener {
		void onCommandCallback(int result, String cmdName, String cmdResult);
	}
}
