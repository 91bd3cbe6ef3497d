/*
 * Models JSON null: clone returns this same instance and toString gives the literal null.
 */
package com.json;

/**
 * 代表Json空
 */
final class JsonNull {
	JsonNull() {
		/** 包内构造函数，禁止包外创建实例 */
	}
	@Override
	protected final Object clone() {
		return this;
	}
	@Override
	public final boolean equals(Object o) {
		// A null argument counts as equal, so this matches Java null.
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
