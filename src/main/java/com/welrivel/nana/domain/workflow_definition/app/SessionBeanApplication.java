/*
 * Describes a stateless session bean to invoke and turns its server settings into JNDI environment
 * values. The server type selects the initial context factory class and the URL scheme. serverIp,
 * serverPort and, for the OC4J type only, moduleName form the provider URL. getInitialContext
 * combines these with an optional principal and credentials into a new InitialContext. Defaults
 * are the JBOSS type at localhost and port 1099. Method and home class names are only stored here
 * for callers.
 */
package com.welrivel.nana.domain.workflow_definition.app;

import com.welrivel.nana.domain.workflow_definition.ApplicationDefinition;
import com.welrivel.nana.domain.workflow_definition.enumTypes.ApplicationServerType;

import java.sql.Timestamp;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * 将无状态session bean应用定义为工作流定义中的一个应用<br>
 * 提供无状态bean调用所需要的属性：jndi名，bean对应的远程home和remote接口类位置，需要调用的方法名等。<br>
 * 
 */
public class SessionBeanApplication extends ApplicationDefinition {
	/**
	 * This seeds serverType, so a new instance resolves its factory and provider URL for the JBOSS
	 * type until setServerType is called.
	 */
	private static final ApplicationServerType DEFAULT_SERVER_TYPE=ApplicationServerType.JBOSS;
	private static final String DEFAULT_SERVER_IP="localhost";
	private static final String DEFAULT_SERVER_PORT="1099";
	private static final String JBOSS_JAVA_NAMING_FACTORY_INITIAL="org.jnp.interfaces.NamingContextFactory";
	private static final String WEBLOGIC_JAVA_NAMING_FACTORY_INITIAL="weblogic.jndi.WLInitialContextFactory";
	private static final String WEBSPHERE_JAVA_NAMING_FACTORY_INITIAL="com.ibm.websphere.naming.WsnInitialContextFactory";
	private static final String OC4J_JAVA_NAMING_FACTORY_INITIAL="com.evermind.server.rmi.RMIInitialContextFactory";
	private ApplicationServerType serverType=DEFAULT_SERVER_TYPE;
	
	public ApplicationServerType getServerType() {
		return this.serverType;
	}

	public void setServerType(ApplicationServerType pNewValue) {
		serverType = pNewValue;
	}
	private String serverIp = DEFAULT_SERVER_IP;
	
	public String getServerIp() {
		return this.serverIp;
	}

	public void setServerIp(String pNewValue) {
		serverIp = pNewValue;
	}
	private String serverPort=DEFAULT_SERVER_PORT;
	/**
	 * isLocalInvoke reads this, and its suffix decides between local and remote invocation.
	 */
	private String jndiName;
	private String methodName;
	private String homeClassName;
	private String moduleName;
	/**
	 * This is sent to the naming context only when it is non-blank, and serverCredentials is then
	 * added alongside it.
	 */
	private String serverPrincipal;
	private String serverCredentials;
	private Timestamp lastExcutingTime;
	
	/**
	 * <p>获得serverPort</p>
	 *
	 * @return 返回 serverPort。
	 */
	public String getServerPort() {
		return this.serverPort;
	}

	/**
	 * 设置serverPort
	 *
	 * @param pNewValue 新值。默认为"1099"。
	 */
	public void setServerPort(String pNewValue) {
		serverPort = pNewValue;
	}

	/**
	 * <p>获得jndiName</p>
	 *
	 * @return 返回 jndiName。
	 */
	public String getJndiName() {
		return this.jndiName;
	}

	public void setJndiName(String pNewValue) {
		this.jndiName=pNewValue;
	}

	public String getMethodName() {
		return methodName;
	}

	/**
	 * <p>方法名</p>
	 *
	 * @param pNewValue 新值
	 * 
	 */
	public void setMethodName(String pNewValue) {
		methodName = pNewValue;
	}

	/**
	 * <p>获得homeClassName</p>
	 *
	 * @return 返回 homeClassName。
	 */
	public String getHomeClassName() {
		return homeClassName;
	}

	public String getModuleName() {
		return moduleName;
	}

	/**
	 * <p>获得serverCredentials</p>
	 *
	 * @return 返回 serverCredentials。
	 */
	public String getServerCredentials() {
		return serverCredentials;
	}

	/**
	 * <p>获得serverPrincipal</p>
	 *
	 * @return 返回 serverPrincipal。
	 */
	public String getServerPrincipal() {
		return serverPrincipal;
	}

	public void setHomeClassName(String pNewValue) {
		homeClassName = pNewValue;
	}

	public void setModuleName(String pModuleName) {
		moduleName = pModuleName;
	}

	/**
	 * <p>设置serverCredentials</p>
	 *
	 * @param pServerCredentials 要设置的 serverCredentials。
	 */
	public void setServerCredentials(String pServerCredentials) {
		serverCredentials = pServerCredentials;
	}

	/**
	 * <p>设置serverPrincipal</p>
	 *
	 * @param pServerPrincipal 要设置的 serverPrincipal。
	 */
	public void setServerPrincipal(String pServerPrincipal) {
		serverPrincipal = pServerPrincipal;
	}

	/**
	 * @return lastExcutingTime
	 */
	public Timestamp getLastExcutingTime() {
		return this.lastExcutingTime;
	}
	/**
	 * @param pNewValue new value to set.
	 */
	public void setLastExcutingTime(Timestamp pNewValue) {
		this.lastExcutingTime = pNewValue;
	}
	
	/**
	 * 返回用来获得Initial的factory参数的值<br>
	 * @see javax.naming.Context#INITIAL_CONTEXT_FACTORY
	 * @see javax.naming.InitialContext#InitialContext(Hashtable)
	 */
	public String getFactoryInitialValue(){
		// The four known types are checked in turn. Any other serverType value reaches the
		// RuntimeException, whose message names that type.
		if(ApplicationServerType.JBOSS.equals(this.getServerType()))
			{return JBOSS_JAVA_NAMING_FACTORY_INITIAL;}
		if(ApplicationServerType.WEBLOGIC.equals(this.getServerType()))
			{return WEBLOGIC_JAVA_NAMING_FACTORY_INITIAL;}
		if(ApplicationServerType.WEBSPHERE.equals(this.getServerType()))
			{return WEBSPHERE_JAVA_NAMING_FACTORY_INITIAL;}
		if(ApplicationServerType.OC4J.equals(this.getServerType()))
			{return OC4J_JAVA_NAMING_FACTORY_INITIAL;}
		throw new RuntimeException("The server type not be handled. Type:"+this.getServerType());
	}
	/**
	 * 返回用来获得Initial的provider.url参数的值<br>
	 * @see javax.naming.Context#PROVIDER_URL
	 */
	public String getProviderUrlValue(){
		StringBuffer tResult=new StringBuffer();
		tResult.append(this.getServerIp());
		// A null or blank port drops the colon as well, leaving just the host.
		if(this.getServerPort()!=null && this.getServerPort().trim().length()>0){
			tResult.append(":");
			tResult.append(this.getServerPort());
		}
		if(ApplicationServerType.WEBLOGIC.equals(this.getServerType())){
			// Host and port are appended before the scheme is inserted at index 0, so the scheme
			// still lands in front.
			tResult.insert(0,"t3://");
		}else if(ApplicationServerType.WEBSPHERE.equals(this.getServerType())){
			tResult.insert(0,"iiop://");
		}else if (ApplicationServerType.OC4J.equals(this.getServerType())){
			tResult.insert(0,"ormi://");
			// moduleName is appended after the port only for OC4J and is ignored for every other
			// type.
			if(this.getModuleName()!=null && this.getModuleName().trim().length()>0){
				tResult.append("/");
				tResult.append(this.getModuleName());
			}
		}
		return tResult.toString();
	}
	/**
	 * 返回用来获得Initial的url.pkg.prefixes参数的值<br>
	 * 只适用于JBoss和weblogic（weblogic返回null），其它服务器抛出RuntimeException。<br>
	 * @see javax.naming.Context#URL_PKG_PREFIXES
	 */
	public String getUrlPkgsValue(){
		// Only two types are handled. WEBLOGIC yields null, so a caller must not put this result
		// straight into a Hashtable.
		if(ApplicationServerType.JBOSS.equals(this.getServerType()))
			{return "org.jboss.naming:org.jnp.interfaces";}
		if(ApplicationServerType.WEBLOGIC.equals(this.getServerType()))
			{return null;}
		throw new RuntimeException("The server type not be handled. Type:"+this.getServerType());
	}
	/**
	 * 依据当前设置判断应该使用远程还是本地接口调用
	 * @return true 本地调用 <br>false 远程调用
	 */
	public boolean isLocalInvoke(){
		// This is a case-sensitive suffix test on jndiName, so jndiName must be set first.
		// 'ejb/OrderLocal' counts as local and 'ejb/Order' as remote.
		if(jndiName.endsWith("Local")){
				return true;
		}else{
			return false;
		}
	}
	/**
	 * 返回需要的InitialContext实例
	 * @throws NamingException
	 */
	public Context getInitialContext() throws NamingException {
		Hashtable tHashTable=new Hashtable();
		// getFactoryInitialValue throws for unhandled server types, so the call fails here before
		// any context is built.
		tHashTable.put(Context.INITIAL_CONTEXT_FACTORY,this.getFactoryInitialValue());
		tHashTable.put(Context.PROVIDER_URL, this.getProviderUrlValue());
		// Security entries are added only for a non-blank principal. Hashtable rejects null
		// values, so serverCredentials must be non-null whenever a principal is set.
		if(this.getServerPrincipal()!=null && this.getServerPrincipal().trim().length()>0){
			tHashTable.put(Context.SECURITY_PRINCIPAL, this.getServerPrincipal());
			tHashTable.put(Context.SECURITY_CREDENTIALS, this.getServerCredentials());
		}
		// Nothing is cached, so each call yields a separate context.
		return new InitialContext(tHashTable);
	}

}
