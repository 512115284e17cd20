/*
 * Holds a single public key constant, written as concatenated string literals; the class is final
 * and has no other members or logic.
 */
package com.mirivia.mrhaosi.activity.ordering.alipayutil;

public final class Keys {
	//支付宝公钥
	public static final String PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNA"
			+ "DCBiQKBgQDGyueOcVlcwiMRNMXBEMkY4pCSqm0v3G5kJerI s+hZ"
			+ "/SvuAVN6DFg0yFfqX8SpSDKBy5JYgHHxRea6r+YcBfVScMFbA2x"
			+ "q0sS3XsdPM9Z1Ttu9jOuj HyqYhEk+6IUz9Z1L/hvnwQE5MTRcZIU2m"
			+ "SV/cGQc5EA1k8n8UoCLR46O9QIDAQAB";
}
