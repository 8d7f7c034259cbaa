/*
 * Callback that carries each result, as a function name plus JSON text, to C#.
 */
package com.pridevio.game;

/**
 * Implemented on Unity's C# side (an AndroidJavaProxy) and handed in through
 * QYMainActivity.SetProxy. DoCallBack sends every result through it.
 */
public interface CSharpProxy {
    void Proxy(String funcName, String jsonStr);
}
