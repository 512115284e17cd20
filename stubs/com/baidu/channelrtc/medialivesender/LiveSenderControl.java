/*
 * Stand-in for LiveSenderControl of Baidu's live sender SDK (com.baidu.channelrtc.medialivesender, a native
 * RTMP publisher that no registry serves). Only the members the app calls. The app uses it as the camera's
 * command channel: prepare, set the options (devid, accesstoken, ...), connect to the rtmp control server,
 * then sendUserCmd hands a userCmd to the camera and calls back with the camera's answer.
 * The camera on the other end is whatever is set in the hook CAMERA (the stand-in camera sets it); with none
 * set, a command gets no answer and is called back as failed (-1).
 * Status codes as the SDK reports them: 100 idle, 101 inited, 102 connected, 105 closed.
 */
package com.baidu.channelrtc.medialivesender;

import java.util.HashMap;
import java.util.Map;

public class LiveSenderControl {
	static final int STATE_IDLE = 100;
	static final int STATE_INITED = 101;
	static final int STATE_CONNECT_ESTABLISHED = 102;
	static final int STATE_CONNECT_CLOSED = 105;

	// the camera at the other end of the channel: answers a userCmd of the camera devId, or null
	public interface Camera {
		String onUserCmd(String devId, String accessToken, String cmdName, String userData);
	}

	public static volatile Camera CAMERA;

	private final Map<String, String> m_options = new HashMap<String, String>();
	private OnStatusEventListener m_listener;
	private int m_iStatus = STATE_IDLE;

	private void setStatus(int iStatus) {
		m_iStatus = iStatus;
		if (m_listener != null)
			m_listener.onStatusReport(iStatus);
	}

	public void prepare() {
		setStatus(STATE_INITED);
	}

	public void setEventListener(OnStatusEventListener listener) {
		m_listener = listener;
	}

	public void setOption(String key, String value) {
		m_options.put(key, value);
	}

	public void setLogLevel(int level) {
		m_options.put("loglevel", Integer.toString(level));
	}

	public void setRecordMode(int mode) {
		m_options.put("recordmode", Integer.toString(mode));
	}

	public void setAudioParams(int sampleRate, int channels) {
		m_options.put("audio", sampleRate + "/" + channels);
	}

	public int connect(String url) {
		if (m_iStatus != STATE_INITED || url == null || !url.startsWith("rtmp://")) {
			if (m_listener != null)
				m_listener.onErrorReport(-1);
			return -1;
		}
		m_options.put("url", url);
		setStatus(STATE_CONNECT_ESTABLISHED);
		return 0;
	}

	public void stop() {
		if (m_iStatus == STATE_CONNECT_ESTABLISHED)
			setStatus(STATE_INITED);
	}

	public void close() {
		setStatus(STATE_CONNECT_CLOSED);
	}

	public void shutdown() {
		m_listener = null;
		m_iStatus = STATE_IDLE;
	}

	public int sendUserCmd(final String cmdName, final String userData,
			final LiveNativeSender.OnCommandResultListener listener) {
		if (m_iStatus != STATE_CONNECT_ESTABLISHED)
			return -1;
		final Camera camera = CAMERA;
		final String devId = m_options.get("devid");
		final String token = m_options.get("accesstoken");
		new Thread(new Runnable() {
			public void run() {
				String answer = camera == null ? null : camera.onUserCmd(devId, token, cmdName, userData);
				if (listener != null)
					listener.onCommandCallback(answer == null ? -1 : 0, cmdName, answer);
			}
		}).start();
		return 0;
	}
}
