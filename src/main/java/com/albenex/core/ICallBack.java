/*
 * Single callback through which a finished request hands back its Response.
 */
package com.albenex.core;

public interface ICallBack {
	void RequestCallBack(Response response);
}
