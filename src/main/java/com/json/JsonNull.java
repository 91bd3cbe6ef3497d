package com.json;

/**
 * 代表Json空
 */
final class JsonNull {
	private JsonNull() {
		/** 私有构造函数，禁止外部创建实例 */
	}
	JsonNull(byte b) {
		this();
	}
	@Override
	protected final Object clone() {
		return this;
	}
	@Override
	public final boolean equals(Object o) {
		if (o == null || o == this) {
			return true;
		}
		return false;
	}
	@Override
	public final String toString() {
		return "null";
	}
}
