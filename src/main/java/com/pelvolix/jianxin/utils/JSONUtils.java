/*
 * Turns a JSON response string into a list of BusinessData by reading the object's "data" array
 * and copying each element's contactTitle, contactPhone and contactAddress.
 */
package com.pelvolix.jianxin.utils;

import com.pelvolix.jianxin.dataClass.BusinessData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//业务分类列表
public class JSONUtils {

	/**
	 * 解析业务联系数据
	 * @param jsonString  请求后的字符串
	 * @return 返回业务联系数据集合，解析失败时返回已解析的部分
	 */
	public static List<BusinessData> getBusinessData(String jsonString){
		List<BusinessData> businessDatas = new ArrayList<BusinessData>();
		// A missing "data" key, a non-array data value or an element lacking one of the three keys
		// throws JSONException. The catch then falls through and returns whatever was added before
		// the failure, for example an empty list when the top-level object cannot be parsed.
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
				JSONArray json = jsonObject.getJSONArray("data");
				LogTools.e("=====", "==请求到的结果是==="+json.length());
				for(int i =0; i < json.length(); i++){
					BusinessData businessData = new BusinessData();
					JSONObject jsonObject2 = json.getJSONObject(i);
					businessData.setContactTitle(jsonObject2.getString("contactTitle")); //加入标题
					businessData.setContactPhone(jsonObject2.getString("contactPhone")); //加入电话
					businessData.setContactAddress(jsonObject2.getString("contactAddress")); //加入地址
					
					businessDatas.add(businessData);
				}//遍历拼接 ,最后加入集合
		 
				return businessDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return businessDatas;
	}
	
}
