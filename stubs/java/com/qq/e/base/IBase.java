package com.qq.e.base;

/** Stand-in for the marker interface of Tencent's ad SDK (not served here) that its ad activities carry. */
public interface IBase {
}
