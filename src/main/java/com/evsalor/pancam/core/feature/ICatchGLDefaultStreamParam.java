/*
 * Stream parameter with codec fixed at 255 and -1 for width, height, bit rate and frame rate, so
 * only the transport type and the wrapped string carry information. toString and getCmdLineParam
 * both return that string with a prefix chosen by the transport type.
 */
package com.evsalor.pancam.core.feature;

import com.evsalor.reliant.customer.type.ICatchStreamParam;

public class ICatchGLDefaultStreamParam implements ICatchStreamParam {
	private String streamingParam;
	private int streamingPort;
	private int transportType;

	public ICatchGLDefaultStreamParam(int transportType, String streamingParam,
			int streamingPort) {
		this.transportType = transportType;
		this.streamingParam = streamingParam;
		this.streamingPort = streamingPort;
	}

	@Override
	public int getCodec() {
		return 255;
	}

	@Override
	public int getWidth() {
		return -1;
	}

	@Override
	public int getHeight() {
		return -1;
	}

	@Override
	public int getBitRate() {
		return -1;
	}

	@Override
	public int getFrameRate() {
		return -1;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Every value other than 2 takes the USB prefix, so type 1 with "abc" gives "USB::abc" and
		// type 2 gives "NET::abc".
		if (transportType == 2) {// net
			builder.append("NET::");
			builder.append(this.streamingParam);
		} else {
			builder.append("USB::");
			builder.append(streamingParam);
		}
		return builder.toString();
	}

	@Override
	public String getCmdLineParam() {
		// The command-line form is exactly the prefixed toString text.
		return this.toString();
	}

	@Override
	public int getTransportType() {
		return transportType;
	}
}
