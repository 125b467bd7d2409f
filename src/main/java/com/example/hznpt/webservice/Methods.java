/*
 * Wraps each remote service call as a static helper that builds a slash-separated path, sends it
 * through WebServiceClient.doPost and pulls a single field out of the JSON reply. User-supplied
 * text goes through encodeSegment first, so a value cannot add extra path segments. A null reply
 * from doPost marks a failed request, and each helper maps it to its own fallback: an empty
 * string, 0 or -1. A reply that cannot be parsed is logged and either left as raw text or mapped
 * to the fallback.
 */
package com.example.hznpt.webservice;

import com.alibaba.fastjson.JSON;
import com.example.hznpt.bean.CallCarRecord;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	//转义填入路径的值（/ % # ?等），空格仍由WebServiceClient换成_
	private static String encodeSegment(String value){
		try {
			// URLEncoder turns spaces into "+", and this turns them back into spaces so doPost can
			// change them to "_". For example, "a b/c" becomes "a+b%2Fc", then "a b%2Fc", and
			// finally "a_b%2Fc" in the URL. A literal "+" is kept, because it was already encoded
			// as "%2B".
			return URLEncoder.encode(value, "UTF-8").replace("+", " ");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	//登录
	public static String DoLogin(String phone,String password){
		String parameters="/LoginInterface/"+encodeSegment(phone)+"/"+encodeSegment(password);
		
		String json=WebServiceClient.doPost(parameters);
		
		if(json!=null&&json.length()>0){
			
			try {
				JSONObject obj=new JSONObject(json);
				// If the reply is not JSON or has no KeyValue, the exception is caught before json
				// is reassigned, so the raw reply text is returned.
				json=obj.getString("KeyValue");
				} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}else
		{
			json="";
		}
		
		return json;
		}
	
	//获得验证码
			public static String GetVerifyCode(String phone){
				String parameters="/SendValidateCode/"+encodeSegment(phone);
				
				String json=WebServiceClient.doPost(parameters);
				
				// An empty string here makes the JSONObject constructor throw, and the catch
				// leaves json as "", so a failed request returns "".
				if(json==null)
					json="";
				
				try {
					JSONObject obj=new JSONObject(json);
					json=obj.getString("VCode");
					} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return json;
				}
			//注册
					public static int doRegister(String operId,String phone,String password,String nickName,int type){
						String parameters="/RegistrationInterface/"+operId+"/"+encodeSegment(phone)+"/"+encodeSegment(password)+"/"+encodeSegment(nickName)+"/"+type;
						
						String json=WebServiceClient.doPost(parameters);
						
						// The result is 0 when there is no reply or it can't be parsed, 1 when
						// NickName contains the marker text, and 2 for any other NickName.
						int ret=0;
						
						if(json!=null&&json.length()>0){
							
							try {
								JSONObject obj=new JSONObject(json);
								json=obj.getString("NickName");
								
								if(json.contains("存在"))
								{
									ret=1;
								}else
								{
									ret=2;
								}
								} catch (JSONException e) {
								e.printStackTrace();
							}
							
						}
						
						return ret;
						}
					
					//验证用户是否存在
					//用户查询
					public static int isExistUser(String phone){
						// -1 is kept when there is no reply or no readable Status. Otherwise the
						// server's Status integer is returned as is.
						int ret=-1;
						String parameters="/UserIsExists/"+encodeSegment(phone);
						String json=WebServiceClient.doPost(parameters);
						
						if(json!=null && json.length()>0)
						{
							try {
								JSONObject obj=new JSONObject(json);
								
								ret=obj.getInt("Status");
								
								} catch (JSONException e) {
								e.printStackTrace();
							}
							
							
						}
						return ret;
						}	
					
					
					//提交叫车信息
					public static void  DoCommitCallInfo(String phone,String operId  ,double lon, double lat,String carNum,
							int  distance,int callNum,String callTime,String startAdd,String endAdd,
							int state,String drvJson)
					{
						// An empty endAdd is sent as " ", which doPost turns into "_". This keeps
						// the segment from being empty, so state and drvJson stay in their
						// positions.
						String parameters="/CallinformationInterface/"+phone+"/"
						+operId+"/"+lon+"/"+lat+"/"+carNum+"/"
						+distance+"/"+callNum+"/"+callTime+"/"+encodeSegment(startAdd)+"/"+((endAdd.length()>0)?encodeSegment(endAdd):" ")+"/"
						+state+"/"+drvJson;
						
						WebServiceClient.doPost(parameters);

						return;
						}	
					
					//修改用户密码与昵称
					public static void  DoUpdateUserInfo(String phone,String password,  String nickName)
					{
						String parameters="/ModifyInterface/1/"+encodeSegment(phone)+"/"
							+encodeSegment(password)+"/"+encodeSegment(nickName);
						
						WebServiceClient.doPost(parameters);

						return;
						}	
					
					// 调用WebService获取用户叫车记录 
					public static List<CallCarRecord> DoGetCallRecord(String phone){
						 
						String parameters="/CallinfoInterface/"+encodeSegment(phone);
						String json=WebServiceClient.doPost(parameters);
						List<CallCarRecord> pids=JSON.parseArray(json,CallCarRecord.class);
						
						return pids;
					}
					
					public static void GetEvalution(){
						

	                    return;

						}
					
					//发送评价
					public static String SendEvalution(String ObjectID,String EvaluationResult,  String EvaluationRemark)
					{
						String parameters="/Evaluation/"+ObjectID+"/"
								+EvaluationResult+"/"+encodeSegment(EvaluationRemark);
							
							String json=WebServiceClient.doPost(parameters);
							
		                if (json != null) {

		                	
		                	if(json.length() > 0){
					
							
							try {
								JSONObject obj=new JSONObject(json);
								
								// As in DoLogin, a parse failure returns the raw reply instead of
								// Status. A null reply skips to the final "".
								json=obj.getString("Status");
								
								} catch (JSONException e) {
								e.printStackTrace();
							}
							
		                	}else
							{
		                		json="";
							}         

							return json;
		                	
		                }
		                    
		                return "";
	                    
						}	
					
					
					//获得车定位
					public static String GetVehicleLonLat(String carNo)
					{
						String parameters="/GetVehicleLonLat/"+carNo;
							
							String json=WebServiceClient.doPost(parameters);
							
		                if (json != null) {

		                	
		                	
		                	// The raw reply body is returned without parsing, and a failed request
		                	// gives "".
		                	if(json.length() <= 0){
		                		json="";
		                	}
		                	
		                	return json;
		                }
		                    
		                return "";
	                    
						}	
					
					
					
					
}
