package com.dorvalix.oc.resolver;

import java.util.List;

/**
 * 一个内部接口,
 * 方便对列表类型json数据的统一解析做处理
 * dataResolver():对数据源进行解析
 * getLists():返回解析得到的{@link List}对象
 */
public interface JsonDataInterface {
	 /**
	  * Must run before getLists; implementations build their list only here.
	  */
	 void dataResolver();
	 List<?> getLists();
}
