/*
 * Stand-in for com.luajava.LuaState (LuaJava/AndroLua, which needs a native libluajava).
 * A Lua stack over LuaJ (org.luaj:luaj-jse), with the members the antipiracy demo calls;
 * luajava.newInstance finds classes through this class's loader.
 */
package com.luajava;

import java.util.ArrayList;
import java.util.List;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

public class LuaState {
	public static final Integer LUA_GLOBALSINDEX = Integer.valueOf(-10002);

	private final Globals globals = JsePlatform.standardGlobals();
	private final List<LuaValue> stack = new ArrayList<LuaValue>();

	public LuaState() {
		globals.load(new Luajava());
	}

	/** LuaJ's luajava library, finding classes through this class's loader rather than the system one. */
	public static class Luajava extends LuajavaLib {
		protected Class classForName(String name) throws ClassNotFoundException {
			return Class.forName(name, true, LuaState.class.getClassLoader());
		}
	}

	public int LdoString(String str) {
		try {
			globals.load(str).call();
			return 0;
		} catch (LuaError e) {
			stack.add(LuaValue.valueOf(e.getMessage()));
			return 1;
		}
	}

	public void getGlobal(String name) {
		stack.add(globals.get(name));
	}

	public void getField(int idx, String k) {
		stack.add(value(idx).get(k));
	}

	public void setField(int idx, String k) {
		LuaValue t = value(idx);
		t.set(k, stack.remove(stack.size() - 1));
	}

	public void pushString(String str) {
		stack.add(LuaValue.valueOf(str));
	}

	public void pushJavaObject(Object obj) {
		stack.add(CoerceJavaToLua.coerce(obj));
	}

	public void call(int nArgs, int nResults) {
		int base = stack.size() - nArgs - 1;
		LuaValue[] args = stack.subList(base + 1, stack.size()).toArray(new LuaValue[nArgs]);
		LuaValue f = stack.get(base);
		stack.subList(base, stack.size()).clear();
		Varargs r = f.invoke(args);
		for (int i = 1; i <= (nResults < 0 ? r.narg() : nResults); i++)
			stack.add(r.arg(i));
	}

	public String toString(int idx) {
		LuaValue v = value(idx);
		return v.isstring() ? v.tojstring() : null;
	}

	private LuaValue value(int idx) {
		// Only LUA_GLOBALSINDEX is recognised as a pseudo-index here; Lua 5.1's registry (-10000)
		// or environment (-10001) index becomes an out-of-range stack offset and throws, where Lua
		// accepts them.
		if (idx == LUA_GLOBALSINDEX)
			return globals;
		return stack.get(idx < 0 ? stack.size() + idx : idx - 1);
	}
}
