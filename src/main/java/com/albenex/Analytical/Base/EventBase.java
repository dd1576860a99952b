/*
 * Base for events run through Exec: its helpers resolve "@name" references against the analyzer's
 * memory, so analyzer must be set before either buildVar is called.
 */
package com.albenex.Analytical.Base;

import com.albenex.Analytical.Entity.ValueEntity;
import com.albenex.Analytical.Interface.IAnalyzer;
import com.albenex.Analytical.Interface.IFuncCallback;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class EventBase {
	protected IAnalyzer analyzer = null;
	protected IFuncCallback callback = null;
	
	/**执行事件**/
	abstract public void Exec(Object data, String value);
	
	protected ArrayList<ValueEntity> buildVar() {
		// Writes through to the ValueEntity objects returned by getMemoryList; the key is all text
		// after the first @, not a parsed name, and unknown keys leave the entry unchanged.
		ArrayList<ValueEntity> ves = analyzer.getMemoryList();
		Iterator<ValueEntity> it = ves.iterator();
		while(it.hasNext()) {
			ValueEntity ve = it.next();
			String var = ve.getValue();
			if(var.indexOf("@")>=0) {
				var = var.substring(var.indexOf("@")+1);
				if(analyzer.getMemory().containsKey(var)) {
					ve.setValue(analyzer.getMemory().get(var).getValue());
				}
			}
		}
		return ves;
	}
	
	protected String buildVar(String value) {
		//只替换找到的这一处，再从替换内容之后继续查找，以免@a改写@ab，或替换内容中的@引起死循环
		int at = value.indexOf("@");
		while(at>=0) {
			String var = getVar(at+1, value);
			if(analyzer.getMemory().containsKey(var)) {
				String v = analyzer.getMemory().get(var).getValue();
				// Example: with a mapped to x, "@a+@ab" becomes "x+@ab" when ab is unknown,
				// because the first name stops at + and the search resumes after the inserted x.
				value = value.substring(0, at) + v + value.substring(at+1+var.length());
				at = value.indexOf("@", at+v.length());
			} else {
				//未知变量跳过，继续查找后面的变量
				at = value.indexOf("@", at+1);
			}
		}
		
		return value;
	}
	
	//变量名由数字、大写字母及 ^ 到 z 之间的字符组成，遇到其他字符即结束
	private String getVar(int index, String value) {
		String var = "";
		for(int i=index; i<value.length(); i++) {
			char c = value.charAt(i);
			if(c<0x30) return var;
			if(c>0x39 && c<0x41) return var;
			if(c>0x5A && c<0x5E) return var;
			if(c>0x7A) return var;
			var += c;
		}
		
		return var;
	}
}
