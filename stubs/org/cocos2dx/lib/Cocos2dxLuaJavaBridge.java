// Stand-in for the cocos2d-x Lua bridge. The game's Lua scripts are not part of this project, so a
// call into a global Lua function is only logged, with the thread it came on.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	/**
	 * Void here; cocos2d-x's native version returns int.
	 */
	public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
		Log.i("Cocos2dxLuaJavaBridge", luaFunctionName + "(" + value + ") on " + Thread.currentThread().getName());
	}
}
