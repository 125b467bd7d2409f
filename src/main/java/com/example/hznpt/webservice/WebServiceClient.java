/*
 * Sends one request to the remote service and returns the response body as UTF-8 text, or null if
 * the request fails. The URL is SERVER, then the caller's path, then KEY. Every call creates its
 * own HttpClient and shuts it down afterwards, so connections are never reused.
 */
package com.example.hznpt.webservice;

import com.example.hznpt.utils.GlobalConstents;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class WebServiceClient {
    // 远程Service服务器地址
	private static final String KEY="/YOUR_SERVICE_KEY";
	private static final String SERVER=GlobalConstents.SERVER;
 
	public static String doPost(String parameters){   
		String responseEntityStr=null;
		// 第1步，创建HttpClient对象  
        HttpClient httpCient = new DefaultHttpClient();  
        try {
		
        // Replaces every space in the whole path with "_", including spaces that encodeSegment
        // restored.
        parameters=parameters.replace(" ", "_");
        String url =SERVER+parameters+KEY;  
      
            HttpGet httpGet = new HttpGet(url);  
            
            //服务器响应超时
            HttpParams httpParameters = new BasicHttpParams();  
            // Both the connect and read timeouts are 200000 ms, which is 200 seconds. The socket
            // buffer is 81920 bytes.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 200000);  
            HttpConnectionParams.setSoTimeout(httpParameters, 200000);
            HttpConnectionParams.setSocketBufferSize(httpParameters, 8192*10);  
            HttpClientParams.setRedirecting(httpParameters,true);      
            httpGet.setParams(httpParameters);
            HttpResponse httpResp=httpCient.execute(httpGet);
			// Any status other than 200 leaves responseEntityStr null, just like an exception
			// does.
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {  
	                // 第5步，  使用getEntiry方法活得返回结果  
	            responseEntityStr = EntityUtils.toString(httpResp.getEntity(),"UTF-8");  

	        }  
			System.setProperty("http.keepAlive", "false");
		
        }catch(Exception e){
        	e.printStackTrace();
        	responseEntityStr=null;
        	
        }
        // This runs on both the success and the failure path, because the exception is caught
        // above.
        httpCient.getConnectionManager().shutdown();
       
        return responseEntityStr;  
	}
}
