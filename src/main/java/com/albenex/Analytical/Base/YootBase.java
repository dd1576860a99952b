/*
 * Root of the XML-driven UI elements: it holds the DOM node and the analyzer, and init copies the
 * node's attributes into Attributes for subclasses to read.
 */
package com.albenex.Analytical.Base;

import android.view.View;

import com.albenex.Analytical.Interface.IAnalyzer;

import java.util.HashMap;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public abstract class YootBase {

	/**解析器节点**/
	protected Node parser = null;
	
	//分析器
	protected IAnalyzer analyzer = null;
	
	/**解析器节点属性**/
	public HashMap<String, String> Attributes = null;
	
	/**创建控件**/
	public abstract View create();
	
	protected YootBase() {
		Attributes = new HashMap<String, String>();
	}
	
	/**初始化该解析器**/
	protected void init() {
		//获取节点属性
		if(parser==null) return;
		// Attributes is created in the constructor, so a null node leaves it empty rather than
		// null.
		NamedNodeMap nodeMap = parser.getAttributes();
		for(int i=0; i<nodeMap.getLength(); i++) {
			if(nodeMap.item(i).getNodeType()==Node.ATTRIBUTE_NODE) {
				Attributes.put(nodeMap.item(i).getNodeName(), nodeMap.item(i).getNodeValue());
			}
		}
	}
}
