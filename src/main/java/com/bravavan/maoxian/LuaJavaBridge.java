/*
 * Native hooks for calling Lua from Java with a string argument, either by integer handle or by
 * global function name.
 */
package com.bravavan.maoxian;

/*
负责java和lua之间的交互
 */

public class LuaJavaBridge {
    
    public static native int callLuaFunctionWithString(int nHandler, String msg);
    public static native int callLuaGlobalFunctionWithString(String cMethod, String msg);
    public static native int releaseLuaFunction(int nHandler);
    public static native int retainLuaFunction(int nHandler);
}
