/*
 * AspectJ around advice that times each matched OkHttp method or app callback and fills an
 * HttpLogItem kept per thread. The first matched call to finish on a thread creates the item with
 * that call's start time and type 2. Later calls record connect, DNS and response times, url,
 * business result and HTTP code, chosen by method name. When AsyncCall.execute finishes, the item
 * gets its end time, goes to AopLogUtil.add, and is cleared so the thread's next request starts a
 * new one. Stages that run on another thread fill that thread's own item.
 */
package com.jd.wxsq.frameworks.jzaop.http;

import com.jd.wxsq.frameworks.jzaop.AopLogUtil;
import com.jd.wxsq.frameworks.jzaop.bean.HttpLogItem;
import com.jd.wxsq.frameworks.jzaop.http.internal.DebugLog;
import com.jd.wxsq.frameworks.jzaop.http.internal.StopWatch;

import java.lang.reflect.Field;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class HttpTraceAspect implements HttpTraceAspectPoint {

	/**
	 * Holds one in-progress item per thread, from its creation until AsyncCall.execute completes.
	 */
	protected ThreadLocal<HttpLogItem> threadLocal = new ThreadLocal<HttpLogItem>();

	
	/*** 切入点***/

	/*** 网络连接点***/
	@Pointcut(POINTCUT_CONNECT)
	public void setPointcutConect(){	}
	/*** DNS解析点***/
	@Pointcut(POINTCUT_DNS)
	public void setPointcutDns(){	}
	/*** 接受应答点***/
	@Pointcut(POINTCUT_RESPONSE)
	public void setPointcutResponse(){	}
	/*** url点***/
	@Pointcut(POINTCUT_URL)
	public void setPointcutUrl(){	}

	public void setPointcutNetExecute() {}
	/*** 发送请求点***/
	@Pointcut(POINTCUT_NET_START)
	public void setPointcutNetStart(){	}
	/*** 网络请求结束点***/
	@Pointcut(POINTCUT_NET_END)
	public void setPointcutNetEnd(){	}

	/*** 获取错误码点***/
	@Pointcut(POINTCUT_ERR_CODE)
	public void setPointcutErrCode(){	}
	/*** httpcode 点***/
	@Pointcut(POINTCUT_HTTP_CODE)
	public void setPointcutHttpCode(){	}



	//配置切入点
	@Around("setPointcutNetStart()||setPointcutConect()||setPointcutDns()||setPointcutResponse()||setPointcutUrl()||setPointcutNetEnd()||setPointcutErrCode()||setPointcutHttpCode()")
	public Object weaveJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {		
		// Bookkeeping happens only after proceed returns. If the wrapped call throws, nothing is
		// recorded and the thread's current item is left in place.
		Object result = null;
	      MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
	      String fullyQualifiedTargetType = methodSignature.getDeclaringType().getName();//方法所属的类

	      String methodName = methodSignature.getName();
		  StopWatch stopWatch = new StopWatch();
		  stopWatch.start();
		  result = joinPoint.proceed();
		  stopWatch.stop();

		  // sendRequest has no case below, but as the first matched call to finish it may be the
		  // one that creates the item and sets its start time.
		  if(threadLocal.get() == null) {
			  threadLocal.set(new HttpLogItem());
			  threadLocal.get().setStartTime(stopWatch.getStartTime());
			  threadLocal.get().setType(2);
		  }
		  switch (methodName) {
			  case "connectSocket":
			  	  threadLocal.get().setConnectTime(stopWatch.getTotalTimeMillis());
				  break;
			  case "networkRequest":
			  	  threadLocal.get().setUrl(parseUrl(joinPoint.getArgs()));
				  break;
			  case "readNetworkResponse":
			  	  threadLocal.get().setResponseTime(stopWatch.getTotalTimeMillis());
				  break;
			  case "lookup":
			  	  threadLocal.get().setDnsTime(stopWatch.getTotalTimeMillis());
				  break;
			  case "execute":
				  // Other methods named execute match by name too, so the declaring class is also
				  // checked. getName returns the nested-class form with "$", which is why the
				  // constant uses it.
				  if(fullyQualifiedTargetType.equals(CLASS_POINTCUT_NET_NED)) {
				  	threadLocal.get().setEndTime(stopWatch.getEndTime());
					AopLogUtil.add(threadLocal.get());// 网络日志统计
					DebugLog.log("msg", "content:"+threadLocal.get().toString());
					threadLocal.set(null);
				  }
				  break;
			  case "isUnlogin":
				  threadLocal.get().setBizResult(parseErrCode(joinPoint.getArgs()));
				  break;
			  case "onResponse":
				  threadLocal.get().setHttpCode(parseHttpCode(joinPoint.getArgs()));
				  break;
			  default:
				  break;
		  }
		  DebugLog.log("msg", "current time:"+System.currentTimeMillis());
		  DebugLog.log("msg", "thread id："+Thread.currentThread().getId()+"   "+fullyQualifiedTargetType + ":"+buildLogMessage(methodName, stopWatch.getTotalTimeMillis()));
		  return result;
	}
    /**
     * 从请求参数中解析url
     *
     * @param request
     */
    private static String parseUrl(Object[] request) {
    	// Used when there are no arguments or the first one has no url field.
    	String url = "http://wq.example";
    	if (null != request && request.length>0){
    		String str = String.valueOf(request[0]);
    		int start = str.indexOf("url=");
    		int end = start < 0 ? -1 : str.indexOf(", ", start);
    		if (end > start) {
    			url = str.substring(start + 4, end);
    		}
    	}
    	DebugLog.log("msg", "url:" + url);
        return url;
    }
	/**
	 * 解析服务器返回的http状态码，通过反射读取第一个参数的code字段
	 * @param httpCodeArray
	 */
	private static String parseHttpCode(Object[] httpCodeArray){
		// Reads the int field "code" declared on the first argument's own class through
		// reflection. For example, a code of 404 gives "404". Any failure, such as no arguments, a
		// null argument or no such field, leaves "0".
		String httpCode = "0";
		int code = 0;
		try {
			Field codeF = httpCodeArray[0].getClass().getDeclaredField("code");
			codeF.setAccessible(true);
			code = codeF.getInt(httpCodeArray[0]);
			httpCode = String.valueOf(code);
		} catch (Exception e) {
			e.getMessage();
		}		
		return httpCode;
	}
    
    /**
     * 解析服务器返回的错误码
     *
     * @param errCodeArray
     */
    private static String parseErrCode(Object[] errCodeArray){
    	// With no arguments the result is "-1". Otherwise it is the first argument's toString.
    	String errCode = "-1";
    		if (null != errCodeArray && errCodeArray.length>0){
				errCode=errCodeArray[0].toString();
			}
    	DebugLog.log("msg", "errCode:"+errCode);
        if (errCode == null) {
        	errCode = "-1";
        }
        return errCode;
    }
	//创建所有切入点的log
	private static String buildLogMessage(String methodName, long methodDuration) {      
	      // For example, ("lookup", 12) builds "aop --> lookup --> [12ms]".
	      StringBuilder message = new StringBuilder();
	      message.append("aop --> ");
	      message.append(methodName);
	      message.append(" --> ");
	      message.append("[");
	      message.append(methodDuration);
	      message.append("ms");
	      message.append("]");      
	      return message.toString();
	   }
}
