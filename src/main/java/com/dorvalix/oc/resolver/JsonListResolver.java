/*
 * Runs the given parser's dataResolver once when constructed, then passes its list through
 * getLists.
 */
package com.dorvalix.oc.resolver;

import java.util.List;

/**
 * json解析的总体类
 * 利用多态的方式统一对列表类的json数据进行解析处理
 */
public class JsonListResolver {
	
	private JsonDataInterface data;

	public JsonListResolver(JsonDataInterface data){
		this.data=data;
		this.data.dataResolver();
	}
	
	
	public List<?> getLists(){
		return data.getLists();
	}
	
}
