/*
 * Turns an input into a dispatched call. Each public entry first converts the input through the
 * subclass hooks, then derives from the converted value both the content to send and a fully
 * qualified class name. It then loads that class by reflection, checks that it is an
 * AbstractMethod, hands it a form format if it is a status-setting method, and runs it with the
 * content. The entries differ only in which form format, Tiptop or CRM, reaches the loaded method.
 */
package com.welrivel.nana.services.sysintegration;

import com.welrivel.nana.domain.sysintegration.crm.model.CrmFormFormat;
import com.welrivel.nana.domain.sysintegration.tiptop.model.TiptopFormFormat;
import com.welrivel.nana.services.exception.ServiceException;
import com.welrivel.nana.services.sysintegration.tiptop.MethodSetStatus;
import com.welrivel.nana.services.tool_agent.FailToInvokeAppException;

/**
 * 介接dispatch的方法<br>
 * 由<b>SysGateWay</b>的客戶呼叫. 針對所要執行之動作加作處理.
 * 
 */
public abstract class AbstractMethodDispatcher extends AbstractMethod {

	protected AbstractMethodDispatcher() { }
	
	/*
	 * 未知的事，未知的Method，沒得辦法了。這就是HOOK出來的原因。
	 */
	@Override
	public Object runMethod(Object pInput)
		throws FailToInvokeAppException {
		
		// The order matters: getDispathContent and getMethodFullName both take the converted
		// value, not the raw input, so convertInput must run first.
		Object tObj = this.convertInput(pInput);
		Object tDispatchContent = this.getDispathContent(tObj);
		String tFullName = this.getMethodFullName(tObj);
		
		// No format is given here, so the two-argument run falls back to TiptopFormFormat.EFGP.
		return this.run(tDispatchContent, tFullName);
	}//End method runMethod
	
	
	/**
	 * 跟runMethod的不同點是：使用CrmFormFormat.EFGP
	 * @throws FailToInvokeAppException
	 */
	public Object runCrmMethod(Object pInput)
			throws FailToInvokeAppException {
		
		Object tObj = this.convertInput(pInput);
		Object tDispatchContent = this.getDispathContent(tObj);
		String tFullName = this.getMethodFullName(tObj);
		
		// Unlike runMethod(Object), this selects the CRM overload of run, so EFGP can reach a crm
		// MethodSetStatus rather than a tiptop one.
		return this.run(tDispatchContent, tFullName, CrmFormFormat.EFGP);
	}//End method runCrmMethod
	
	
	/*
	 *使用Tiptop的表單格式
	 */
	public Object runMethod(Object pInput, TiptopFormFormat pFormFormat)
	throws FailToInvokeAppException {
		
		Object tObj = this.convertInput(pInput);
		Object tDispatchContent = this.getDispathContent(tObj);
		String tFullName = this.getMethodFullName(tObj);
		
		return this.run(tDispatchContent, tFullName, pFormFormat);
	}//End method runMethod
	
	/*
	 *使用CRM的表單格式
	 */
	public Object runMethod(Object pInput, CrmFormFormat pFormFormat)
	throws FailToInvokeAppException {
		
		Object tObj = this.convertInput(pInput);
		Object tDispatchContent = this.getDispathContent(tObj);
		String tFullName = this.getMethodFullName(tObj);
		
		return this.run(tDispatchContent, tFullName, pFormFormat);
	}//End method runMethod

	
	/*
	 * 轉換Table之間的資料，也痛同時做客服化！
	 * 
	 * SysGateWay.dispatch()會先呼叫這個method，看看所取出來的資料的dispatcher，然後去動態載入哪一個方法object，執行。
	 */
	protected abstract Object convertInput(Object pInput)
		throws FailToInvokeAppException;
	
	/**
	 * 動態載入哪一個方法object，由這裡決定
	 * 
	 */
	protected abstract String getMethodFullName(Object pInput)
		throws FailToInvokeAppException;
	
	/**
	 *需要將哪些資料做dispatch
	 * 
	 * */
	protected abstract Object getDispathContent(Object pInput)
		throws FailToInvokeAppException;	
	
	/**
	 * 動態載入，並執行的部分
	 * 預設使用EFGP
	 */
	private Object run(Object pInput, String pClassFullName)
		throws FailToInvokeAppException {
		// Delegates to the Tiptop overload, so only a tiptop MethodSetStatus receives this default
		// format; a crm MethodSetStatus would get none.
		return this.run( pInput, pClassFullName, TiptopFormFormat.EFGP );
	}// end method run
	

	/**
	 * 動態載入，並執行的部分
	 * @param pInput
	 * @param pClassFullName
	 * @param pFormFormat
	 * @throws FailToInvokeAppException
	 */
	private Object run(Object pInput, String pClassFullName, TiptopFormFormat pFormFormat)
		throws FailToInvokeAppException {
		
		try {
			this.getLog().info("Prepare to run method:" + pClassFullName);
			
			// The class needs an accessible no-argument constructor. A new instance is made on
			// every call, so nothing set on one instance carries over to the next dispatch.
			Object tObj = Class.forName( pClassFullName ).newInstance();
			
			// An IllegalArgumentException thrown here matches none of the catch clauses below, so
			// it leaves run unwrapped and unlogged.
			if ( !(tObj instanceof AbstractMethod) )  {
				throw new IllegalArgumentException(
					"Class name:" + pClassFullName + " is not an insntanceof " + AbstractMethod.class.getName() );
			}
			
			AbstractMethod tMethod = (AbstractMethod) tObj;
			
			// Only the tiptop MethodSetStatus receives the format, and it is set before runMethod
			// so it is in place when the call runs.
			if (tMethod instanceof MethodSetStatus) {
				//流程狀態亦增加formFormat
				if (this.getLog().isDebugEnabled() ) {
					this.getLog().debug("Start to set FormFormat(='" + pFormFormat + "')...");
				}
				
				((MethodSetStatus) tMethod).setFormFormat(pFormFormat);
				
				if (this.getLog().isDebugEnabled() ) {
					this.getLog().debug("Finished setting FormFormat(='" + pFormFormat + "').");
				}
			}//end if

			Object tRtnObject = null;

			// Any exception from the loaded method, checked or runtime, is wrapped in a new
			// FailToInvokeAppException. That wrapper is then caught by the outer handler, so the
			// failure is logged at debug level here and again at error level before it is
			// rethrown.
			try {
				tRtnObject = tMethod.runMethod(pInput);
			
			} catch (Exception e) {				
				this.getLog().debug("Exception occurred while invoking AbstractMethod's runMethod()! Exception:" + e);							
				throw new FailToInvokeAppException(e);
				
			}
			
			return tRtnObject;
			
		} catch (FailToInvokeAppException e) {
			this.getLog().error(e);
			throw e;
			
		} catch (InstantiationException e) {
			this.getLog().error(e);
			throw new ServiceException("Run Class failed!", e);
			
		} catch (IllegalAccessException e) {	
			this.getLog().error(e);					
			throw new ServiceException("Run Class failed!", e);
			
		} catch (ClassNotFoundException e) {
			this.getLog().error(e);
			throw new ServiceException("Run Class failed!", e);
		}
		
			
	}// end method run
	
	/**
	 * 動態載入，並執行的部分
	 * @param pInput
	 * @param pClassFullName
	 * @param pFormFormat
	 * @throws FailToInvokeAppException
	 */
	private Object run(Object pInput, String pClassFullName, CrmFormFormat pFormFormat)
			throws FailToInvokeAppException {
			
			try {
				this.getLog().info("Prepare to run method:" + pClassFullName);
				
				Object tObj = Class.forName( pClassFullName ).newInstance();
				
				if ( !(tObj instanceof AbstractMethod) )  {
					throw new IllegalArgumentException(
						"Class name:" + pClassFullName + " is not an insntanceof " + AbstractMethod.class.getName() );
				}
				
				AbstractMethod tMethod = (AbstractMethod) tObj;
				
				if (tMethod instanceof com.welrivel.nana.services.sysintegration.crm.MethodSetStatus) {
					//流程狀態亦增加formFormat
					if (this.getLog().isDebugEnabled() ) {
						this.getLog().debug("Start to set FormFormat(='" + pFormFormat + "')...");
					}
					
					((com.welrivel.nana.services.sysintegration.crm.MethodSetStatus) tMethod).setFormFormat(pFormFormat);
					
					if (this.getLog().isDebugEnabled() ) {
						this.getLog().debug("Finished setting FormFormat(='" + pFormFormat + "').");
					}
				}//end if

				Object tRtnObject = null;

				try {
					tRtnObject = tMethod.runMethod(pInput);
				
				} catch (Exception e) {				
					this.getLog().debug("Exception occurred while invoking AbstractMethod's runMethod()! Exception:" + e);							
					throw new FailToInvokeAppException(e);
					
				}
				
				return tRtnObject;
				
			} catch (FailToInvokeAppException e) {
				this.getLog().error(e);
				throw e;
				
			} catch (InstantiationException e) {
				this.getLog().error(e);
				throw new ServiceException("Run Class failed!", e);
				
			} catch (IllegalAccessException e) {	
				this.getLog().error(e);					
				throw new ServiceException("Run Class failed!", e);
				
			} catch (ClassNotFoundException e) {
				this.getLog().error(e);
				throw new ServiceException("Run Class failed!", e);
			}
			
				
		}// end method run

	
	/* (non-Javadoc)
	 * @see com.welrivel.nana.services.sysintegration.AbstractMethod#throwException(java.lang.String, java.lang.Throwable)
	 */
	@Override
	protected Object throwException(String pMsg, Throwable pCause)
		throws FailToInvokeAppException {
		
		// Always throws, so the declared Object return value is never produced.
		throw new FailToInvokeAppException(pMsg, pCause);		
	}//End method throwException
	
}// end class
